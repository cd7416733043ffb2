/*
 * Shows a trading-account login form under a clickable ad banner. onInit builds the view and wires
 * the form listeners, then sets up the banner before fetching its items, so the image loader and
 * click handler are ready when items arrive. The login button checks both fields and posts the
 * trimmed credentials. On a SUCCESS code it loads the account units, which are cached under the
 * current user's id before the screen finishes. Any other outcome hides the progress and shows a
 * toast. One shared text watcher turns the login card red only while both fields hold text.
 */
package com.zenvora.qst.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.commen.Checker
import com.zenvora.qst.commen.TransactionChecker
import com.zenvora.qst.commen.callPhone
import com.zenvora.qst.commen.currentUser
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.ADSBean
import com.zenvora.qst.model.AccountBody
import com.zenvora.qst.model.AddAccountSuccessEvent
import com.zenvora.qst.model.User
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListResp
import com.zenvora.qst.util.subscribeResp
import com.zenvora.qst.util.updateTime
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.fragment_transaction_login.*

import org.greenrobot.eventbus.EventBus

import www.linwg.org.lib.LCardView

@Checker(TransactionChecker::class)
@Route(path = "/transaction/login")
class TransactionLoginActivity : BaseActivity() {

    /**
     * Assigned only when a non-empty banner list arrives, and it is the same list given to
     * setImages, so click positions index into it directly.
     */
    private lateinit var banners: MutableList<ADSBean>


    override fun onInit() {
        super.onInit()
        setContentView(R.layout.fragment_transaction_login)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        initListener()
        // Must run before getBanner so the loader and click listener are attached before setImages
        // and start are called.
        initBanner()
        getBanner()
    }

    private fun getBanner() {
        // Asks for the front-page items under the fixed key "qsb-app-assetlogin". The subscription
        // is dropped at ON_DESTROY so neither callback touches a destroyed view. A failed request
        // falls back to the default background.
        RetrofitManager.model.getFrontPage("qsb-app-assetlogin")
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp({
                    // The response is cast to a nullable list, so onGetBanner must handle null as
                    // well as empty.
                    onGetBanner(it as MutableList<ADSBean>?)
                }, {
                    view_banner?.setBackgroundResource(R.drawable.drawable_default_img)
                })
    }

    private fun initBanner() {
        view_banner?.apply {
            setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                    if (path is ADSBean) {
                        // Only ADSBean items are drawn; Glide shows the default image both while
                        // loading and when the load fails.
                        Glide.with(this@apply.context).load(path.img).apply(RequestOptions.placeholderOf(R.drawable.drawable_default_img).error(R.drawable.drawable_default_img)).into(imageView)
                    }
                }
            })
            // A null url becomes an empty string, which is passed as a Uri under "scheme_uri" to
            // SchemeFilterActivity.
            setOnBannerListener { position ->
                val uri = banners[position].url.orEmpty()
                val intent = Intent(this@TransactionLoginActivity, SchemeFilterActivity::class.java)
                intent.putExtra("scheme_uri", Uri.parse(uri))
                startActivity(intent)
            }
        }
    }

    private fun onGetBanner(banners: MutableList<ADSBean>?) {
        // With no items, the banner is never started, the list field is left untouched, and only
        // the fallback background shows.
        if (null == banners || banners.isEmpty()) {
            view_banner?.setBackgroundResource(R.drawable.drawable_default_img)
            return
        }
        this.banners = banners
        view_banner?.setImages(banners)
        view_banner?.start()
    }

    private fun initListener() {
        card_login_account.setOnClickListener(View.OnClickListener {
            // The account is checked before the password, so only one toast appears per tap.
            if (0 == et_input_account.text.length) {
                this.showLongToast("请输入您的交易账号")
                return@OnClickListener
            }

            if (0 == et_input_psw.text.length) {
                this.showLongToast("请输入您的交易密码")
                return@OnClickListener
            }

            val account = et_input_account.text.trim().toString()
            val psw = et_input_psw.text.trim().toString()
            val accountBody = AccountBody(account, psw)
            // This progress is hidden in the error path, in the non-SUCCESS branch, or on success
            // only after getDealAccountInfo completes.
            this.showProgress()



            RetrofitManager.tradeModel.accountLogin(accountBody).filterApiError()
                    .subscribeBy(
                            onError = {
                                LogUtils.e(it)
                                this.hideProgress()
                                // 登录报错
                                this.showLongToast("登录失败")
                            },
                            onNext = {
                                val msg = it.optJSONObject("info").optString("message")
                                if (it.optJSONObject("info").optString("code").equals("SUCCESS")) {
                                    // On success the progress is not hidden here, because
                                    // getDealAccountInfo hides it and then finishes the screen.
                                    this.showLongToast("登陆成功")
                                    // 登陆成功
                                    this.getDealAccountInfo()
                                    updateTime(accountBody.username)
                                    // Listeners are notified and RESULT_OK is set before the
                                    // account request ends, so the result is already in place when
                                    // finish runs.
                                    EventBus.getDefault().post(AddAccountSuccessEvent())
                                    setResult(Activity.RESULT_OK)
                                } else {
                                    // Any code other than SUCCESS shows the server's message and
                                    // leaves the screen open for another try.
                                    this.showLongToast(msg)
                                    this.hideProgress()
                                }
                                LogUtils.e(msg)
                            })
        })
        et_input_account.addTextChangedListener(textChangedListener)
        et_input_psw.addTextChangedListener(textChangedListener)
        iv_service.setOnClickListener {
            //打客户电话
            this.callPhone()
        }
    }


    /**
     * Both outcomes hide the progress and finish the screen. Only success caches the list in Hawk,
     * under the user id followed by "DEAL_ACCOUNT_INFO", so id "42" gives the key
     * "42DEAL_ACCOUNT_INFO".
     */
    fun getDealAccountInfo() {
        RetrofitManager.tradeModel.myAccountUnits()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    Hawk.put(User.currentUser?.id + "DEAL_ACCOUNT_INFO", it)
                    hideProgress()
                    finish()
                }, {
                    hideProgress()
                    finish()
                })
    }

    /**
     * Runs on each edit of either field and reads both fields instead of s, so the colour is right
     * whichever field changed. It is registered only in initListener, after setContentView, so the
     * views exist by the time it fires.
     */
    private val textChangedListener = object : android.text.TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (et_input_account.text.isEmpty().not() &&
                    et_input_psw.text.isEmpty().not()) {
                this@TransactionLoginActivity.apply {
                    val color = ContextCompat.getColor(this, R.color.master_red)
                    card_login_account.setShadowColor(color)
                    card_login_account.setCardBackgroundColor(color)
                }
            } else {
                this@TransactionLoginActivity.apply {
                    val color = ContextCompat.getColor(this, R.color.master_gray)
                    card_login_account.setShadowColor(color)
                    card_login_account.setCardBackgroundColor(color)
                }
            }
        }

        override fun afterTextChanged(s: android.text.Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

    }

    /**
     * Result code 2 marks a screen the user backed out of, as distinct from the RESULT_OK set
     * after a login. It is set before super, which finishes the activity.
     */
    override fun onBackPressed() {
        setResult(2)
        super.onBackPressed()
    }
}
