package com.zenvora.qst.util

import com.dx168.retrofit.router.RetrofitRouter
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.commen.currentUser
import com.zenvora.qst.model.User
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * The app's two API clients: model for the main API, tradeModel for trading, whose address comes
 * from the server's config (Hawk "TRADE_BASE_URL", written at start). A method marked @Scope goes
 * to the address ConfigCenter gives that name. Calls run on the IO thread and answer on the main
 * thread; a logged-in user's token goes with each call as _token.
 */
object RetrofitManager {
    private val client by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val token = User.currentUser?.token
            if (token.isNullOrEmpty() || request.url().queryParameter("_token") != null) chain.proceed(request)
            else chain.proceed(request.newBuilder().url(request.url().newBuilder().addQueryParameter("_token", token).build()).build())
        }.build()
    }

    val model: HttpService by lazy { create(ConfigCenter.getString("api")) }

    private var trade: Pair<String, HttpService>? = null

    val tradeModel: HttpService
        @Synchronized get() {
            val url = Hawk.get("TRADE_BASE_URL", ConfigCenter.getString("trade_api"))
            return trade?.takeIf { it.first == url }?.second ?: create(url).also { trade = url to it }
        }

    private fun create(baseUrl: String): HttpService = RetrofitRouter(Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(JsonObjectConverter).addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(MainThreadCallAdapter).build(), ConfigCenter.urls).create(HttpService::class.java)

    private object JsonObjectConverter : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
                if (type == JSONObject::class.java) Converter<ResponseBody, JSONObject> { JSONObject(it.string()) } else null
    }

    private object MainThreadCallAdapter : CallAdapter.Factory() {
        private val rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        @Suppress("UNCHECKED_CAST")
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            val adapter = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            return object : CallAdapter<Any, Any> by adapter {
                override fun adapt(call: Call<Any>) = (adapter.adapt(call) as Flowable<*>).observeOn(AndroidSchedulers.mainThread())
            }
        }
    }
}
