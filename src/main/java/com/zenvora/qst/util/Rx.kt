package com.zenvora.qst.util

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import com.kingja.loadsir.core.LoadService
import com.zenvora.qst.commen.EmptyCallback
import com.zenvora.qst.commen.ErrorCallback
import com.zenvora.qst.commen.LoadingCallback
import com.zenvora.qst.model.HttpListInfoResp
import com.zenvora.qst.model.HttpListResp
import com.zenvora.qst.model.HttpResp
import com.zenvora.qst.model.ListInfo
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import retrofit2.HttpException

/**
 * An error answer (an HTTP status outside 2xx) goes on as ApiException: the message of its body,
 * and the body's code, else the status ("503": the trading session has ended).
 */
fun <T> Flowable<T>.filterApiError(): Flowable<T> = onErrorResumeNext { e: Throwable ->
    Flowable.error(if (e is HttpException) e.toApiException() else e)
}

private fun HttpException.toApiException(): ApiException {
    val body = response()?.errorBody()?.string()?.let { runCatching { JSONObject(it) }.getOrNull() }
    val message = body?.optString("message")?.takeIf { it.isNotEmpty() } ?: body?.optString("msg")?.takeIf { it.isNotEmpty() } ?: message()
    return ApiException(message, body?.optString("code")?.takeIf { it.isNotEmpty() } ?: code().toString())
}

fun Throwable.isApiExcetion() = this is ApiException

fun <T> Flowable<T>.subscribeBy(onError: (Throwable) -> Unit = { it.printStackTrace() }, onNext: (T) -> Unit = {}): Disposable =
        subscribe(onNext, onError)

/**
 * Hands on the answer's info.
 */
fun <T> Flowable<HttpResp<T>>.subscribeResp(onNext: (T) -> Unit, onError: (Throwable) -> Unit = { it.printStackTrace() }): Disposable =
        subscribe({ onNext(it.info) }, onError)

fun <T> Flowable<HttpListResp<T>>.subscribeListResp(onNext: (List<T>) -> Unit, onError: (Throwable) -> Unit = { it.printStackTrace() }): Disposable =
        subscribe({ onNext(it.info) }, onError)

fun <T> Flowable<HttpListInfoResp<T>>.subscribeListInfoResp(onNext: (ListInfo<T>) -> Unit, onError: (Throwable) -> Unit = { it.printStackTrace() }): Disposable =
        subscribe({ onNext(it.info) }, onError)

/**
 * Drops the call's answer once the dialog has left the screen (answers come on the main thread). The
 * call itself runs to its end: a request sent as the dialog closes still reaches the server.
 */
fun <T> Flowable<T>.bindUntilEvent(dialog: Dialog, @Suppress("UNUSED_PARAMETER") event: Lifecycle.Event): Flowable<T> =
        filter { dialog.isShowing }

fun LoadService<*>.showLoading() = showCallback(LoadingCallback::class.java)

fun LoadService<*>.showEmpty() = showCallback(EmptyCallback::class.java)

fun LoadService<*>.showError() = showCallback(ErrorCallback::class.java)
