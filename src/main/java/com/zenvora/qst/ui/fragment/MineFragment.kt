/*
 * The mine tab. Each row logs analytics where set and then opens a routed screen, the QR scanner
 * or the phone dialer. showUser draws the name, avatar, phone, bind-phone row and logout row from
 * the User state. It runs at initView, when the tab is shown again, and on LoginEvent and
 * RefreshUserEvent from EventBus. Logging out follows a confirm dialog. It unbinds the push client
 * id on the server, clears the user and the favourite stocks, posts FavorStocksChangedEvent and
 * LogoutEvent, and redraws.
 */
package com.zenvora.qst.ui.fragment

import android.app.AlertDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.orhanobut.hawk.Hawk
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.ClickMyAboutUs
import com.zenvora.qst.commen.ClickMyAdvice
import com.zenvora.qst.commen.ClickMyBindPhone
import com.zenvora.qst.commen.ClickMyMessageCentre
import com.zenvora.qst.commen.ClickMyOutLogin
import com.zenvora.qst.commen.ClickMyToLogin
import com.zenvora.qst.commen.callPhone
import com.zenvora.qst.commen.currentUser
import com.zenvora.qst.commen.isBindPhone
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.commen.logout
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.showElseGone
import com.zenvora.qst.model.FavorStocksChangedEvent
import com.zenvora.qst.model.LoginEvent
import com.zenvora.qst.model.LogoutEvent
import com.zenvora.qst.model.RefreshUserEvent
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.service.FutureService
import com.zenvora.qst.ui.service.IntentService
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.uploadLogout
import com.zenvora.qst.util.uploadOnclickAboutUs
import com.zenvora.qst.util.uploadOnclickCallUs
import com.zenvora.qst.util.uploadOnclickNewsCenter
import com.zenvora.qst.util.uploadOnclickSuggest
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The mine tab: the user's header (login when logged out), the message center, trading accounts,
 * phone binding, QR scan, feedback, customer service, about us and log out.
 */
class MineFragment : BaseFragment() {
    /**
     * This cast is made on every use and throws if the host activity is not a BaseActivity.
     */
    private val baseActivity get() = activity as BaseActivity

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initView() {
        super.initView()
        // The check stops a second initView from registering again, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        ll_user.setOnClickListener {
            // While logged in, tapping the header does nothing.
            if (!User.isLogin) {
                MobclickAgent.onEvent(context, ClickMyToLogin)
                ARouter.getInstance().build("/app/login").navigation(activity)
            }
        }
        tv_news_center.setOnClickListener {
            MobclickAgent.onEvent(context, ClickMyMessageCentre)
            baseActivity.uploadOnclickNewsCenter()
            ARouter.getInstance().build("/news/center").navigation(activity)
        }
        tv_account.setOnClickListener { ARouter.getInstance().build("/mine/accountSafety").navigation(activity) }
        tv_bind_phone.setOnClickListener {
            MobclickAgent.onEvent(context, ClickMyBindPhone)
            ARouter.getInstance().build("/bind/phone").navigation(activity)
        }
        // The scan's answer comes back to MainActivity.onActivityResult.
        tv_scan.setOnClickListener { IntentIntegrator(activity).initiateScan() }
        tv_feedback.setOnClickListener {
            MobclickAgent.onEvent(context, ClickMyAdvice)
            baseActivity.uploadOnclickSuggest()
            ARouter.getInstance().build("/mine/feedback").navigation(activity)
        }
        tv_service.setOnClickListener {
            baseActivity.uploadOnclickCallUs()
            context.callPhone()
        }
        tv_about.setOnClickListener {
            MobclickAgent.onEvent(context, ClickMyAboutUs)
            baseActivity.uploadOnclickAboutUs()
            ARouter.getInstance().build("/mine/about").navigation(activity)
        }
        tv_logout.setOnClickListener {
            // logout runs only from the positive button; the negative button closes the dialog
            // with no action.
            AlertDialog.Builder(context).setMessage("确定退出登录吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("退出") { _, _ -> logout() }
                    .show()
        }
        showUser()
    }

    private fun showUser() {
        val user = User.currentUser
        // The nickname is shown only while logged in; otherwise the row shows the login prompt.
        tv_nickname.text = if (User.isLogin) user?.nickname else "点击登录"
        // ic_head_logout is passed as the fallback image for a missing avatar.
        iv_head.setImageUrl(user?.avatar, R.drawable.ic_head_logout)
        tv_phone.text = user?.attrs?.phone
        // The row shows only when logged in and isBindPhone is false; a null user hides it, since
        // null == false is false.
        tv_bind_phone.showElseGone { User.isLogin && user?.isBindPhone() == false }
        tv_logout.showElseGone { User.isLogin }
    }

    private fun logout() {
        MobclickAgent.onEvent(context, ClickMyOutLogin)
        baseActivity.uploadLogout()
        // The unbind request starts before User.logout, so the current user's id is still
        // readable. Nothing waits for it, and a failure is only logged.
        RetrofitManager.model.unBindGeTui(User.currentUser?.id, Hawk.get<String>(IntentService.KEY_CLIENT_ID))
                .filterApiError()
                .subscribeBy({ LogUtils.e(it) })
        User.logout()
        // Favourites in FutureService are emptied before the event that announces the change is
        // posted.
        FutureService.setFavorStocks(ArrayList())
        EventBus.getDefault().post(FavorStocksChangedEvent())
        EventBus.getDefault().post(LogoutEvent())
        // The header is redrawn directly because this tab receives LogoutEvent through no
        // subscriber of its own.
        showUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The header is redrawn when the tab is shown again, which picks up user changes made
        // while it was hidden, but only if the view exists.
        if (!hidden && isViewPrepared()) showUser()
    }

    /**
     * Events are delivered on the main thread, so showUser can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) = showUser()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserEvent(event: RefreshUserEvent) = showUser()
}
