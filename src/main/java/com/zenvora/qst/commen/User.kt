package com.zenvora.qst.commen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import android.support.annotation.StringRes
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.model.User
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

private const val KEY_USER = "USER"

/**
 * The signed-in user: read once from Hawk into UserHolder, so a login survives a restart.
 */
val User.Companion.currentUser: User?
    get() {
        if (!UserHolder.initialized) {
            UserHolder.user = Hawk.get<User>(KEY_USER)
            UserHolder.initialized = true
        }
        return UserHolder.user
    }

@JvmName("currentUserNow")
fun User.Companion.getCurrentUser() = currentUser

/**
 * Logged in while a user with a token is kept.
 */
val User.Companion.isLogin get() = !currentUser?.token.isNullOrEmpty()

@JvmName("isLoginNow")
fun User.Companion.isLogin() = isLogin

fun User.isBindPhone() = !attrs?.phone.isNullOrEmpty()

/**
 * Turns a WeChat auth code into a token, then loads that user. With keep the user becomes the
 * current one and is stored.
 */
fun User.Companion.login(code: String, channel: String?, keep: Boolean): Flowable<User> =
        RetrofitManager.model.wechatAuth(code, channel).filterApiError().flatMap { auth ->
            RetrofitManager.model.getUserInfo(auth.token).filterApiError().map { it.info.apply { token = auth.token } }
        }.doOnNext { if (keep) it.saveAsync() }

/**
 * Makes this the current user at once and stores it in the background.
 */
fun User.saveAsync() {
    UserHolder.user = this
    UserHolder.initialized = true
    Flowable.just(this).subscribeOn(Schedulers.io()).subscribe { Hawk.put(KEY_USER, it) }
}

/**
 * Forgets the current user, here and in Hawk.
 */
fun User.Companion.logout() {
    UserHolder.user = null
    UserHolder.initialized = true
    Hawk.delete(KEY_USER)
}

/**
 * Loads this user's profile again and keeps it, with the same token.
 */
fun User.refreshUserInfoAsync() {
    val token = token
    RetrofitManager.model.getUserInfo(token).filterApiError().subscribe({ it.info.apply { this.token = token }.saveAsync() }, { it.printStackTrace() })
}

/**
 * The device's Android id ("" when it has none). A plain function: newer Context has its own getDeviceId().
 */
fun getDeviceId(context: Context): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

/**
 * Opens the dialer on the current user's service number.
 */
fun Context?.callPhone() {
    val phone = User.currentUser?.attrs?.servicePhone ?: ""
    this?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Context.showLongToast(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

fun Context.showLongToast(@StringRes resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
