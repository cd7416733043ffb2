/*
 * Shows a banner of open-account ads loaded from the "qsb-app" module's "open-account-ads" config,
 * plus a button that opens InviteCodeActivity. onInit sets the layout, wires the button, installs
 * the banner's image loader and then starts the request, so the loader is in place before images
 * arrive. The response's info.data.ads array is parsed into ADSBean items and handed to the
 * banner, which starts cycling them.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.model.ADSBean
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_open_account_prepare.*

@Route(path = "/transaction/openAccount")
class OpenAccountPrepareActivity : BaseActivity() {

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_open_account_prepare)
        findViewById<TextView>(R.id.tv_open_account).setOnClickListener {
            startActivity(Intent(this,InviteCodeActivity::class.java))
        }
        initBanner()
        loadData()
    }

    private fun initBanner() {
        view_banner?.apply {
            // Draws only ADSBean items, loading their img with the default drawable as both
            // placeholder and error image; other item types leave the view untouched.
            setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                    if (path is ADSBean) {
                        Glide.with(this@apply.context)
                                .load(path.img)
                                .apply(RequestOptions
                                        .placeholderOf(R.drawable.drawable_default_img)
                                        .error(R.drawable.drawable_default_img))
                                .into(imageView)
                    }
                }
            })
        }
    }

    private fun loadData() {
        // The request is bound to ON_DESTROY, so a response after the screen is destroyed is not
        // delivered; errors are only printed.
        RetrofitManager.model
                .getConfigsByModule("qsb-app", "open-account-ads")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    it.printStackTrace()
                }, onNext = {
                    val adsList = ArrayList<ADSBean>()
                    it.optJSONObject("info").optJSONObject("data").optJSONArray("ads").let {
                        val gson = Gson()
                        // Each ads entry is turned back into JSON text and parsed by Gson into an
                        // ADSBean, keeping array order; an empty array gives the banner an empty
                        // list.
                        for (i in 0 until it.length()) {
                            adsList.add(gson.fromJson(it.getJSONObject(i).toString(), ADSBean::class.java))
                        }
                    }
                    view_banner.setImages(adsList).start()
                })
    }
}
