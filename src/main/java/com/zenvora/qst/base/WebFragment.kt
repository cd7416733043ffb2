/*
 * Shows a web page in an X5WebView built in code, with a thin progress bar above it, and connects
 * page JavaScript to app actions through named bridge handlers. initView reads the url argument,
 * builds the views and clears cookies. lazyload then installs the clients and handlers and loads
 * the url, adding the signed-in user's token for the API host. onResume reloads with the token if
 * the user has signed in since the last load, and onDestroy detaches and tears down the web view.
 * Subclasses can override registerHandler, setTitle and loadUrl.
 */
package com.zenvora.qst.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import cn.get88.jsbridge.x5.lib.BridgeHandler
import cn.get88.jsbridge.x5.lib.BridgeWebViewClient
import cn.get88.jsbridge.x5.lib.CallBackFunction
import cn.get88.jsbridge.x5.lib.DefaultHandler
import cn.get88.jsbridge.x5.lib.X5WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.R
import com.zenvora.qst.commen.currentUser
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.User
import com.zenvora.qst.util.ConfigCenter
import com.zenvora.qst.util.parseJSONObject
import com.zenvora.qst.util.startHtml

open class WebFragment : BaseFragment() {

    /**
     * Null until initView; WebActivity's toolbar reads it to decide between going back in the page
     * and leaving.
     */
    var web_x5: X5WebView? = null

    /**
     * Holds the url as last loaded, token included once added; the "_token=" checks in lazyload
     * and onResume read it so the token is not appended twice.
     */
    var firstUrl: String? = null

    private var progress: ProgressBar? = null

    /**
     * Does nothing by default; WebActivity replaces it only when it has no fixed title to show.
     */
    var titleBlock: (title: String?) -> Unit = {}

    val x5WebView get() = web_x5

    override fun getLayoutId() = R.layout.fragment_webview_no_title

    override fun initView() {
        super.initView()
        firstUrl = arguments?.getString("url")
        //添加进度条
        progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        // The bar is a fixed 5 pixels high and spans the full width.
        val layout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5)
        progress?.progressDrawable = ContextCompat.getDrawable(context!!, R.drawable.drawable_web_loading)
        progress?.max = 100

        web_x5 = X5WebView(requireActivity().application)
        val webLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Clearing the group first leaves only the bar and the web view, added in that order.
        requireView().findViewById<LinearLayout>(R.id.ll_group).removeAllViews()

        requireView().findViewById<LinearLayout>(R.id.ll_group).addView(progress, layout)
        requireView().findViewById<LinearLayout>(R.id.ll_group).addView(web_x5, webLayout)

        //清除CooKie
        clearCookiesAndCache()
    }

    override fun lazyload() {
        super.lazyload()
        web_x5?.defaultHandler = DefaultHandler()

        web_x5?.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                setTitle(title)
            }

            override fun onProgressChanged(p0: WebView?, newProgress: Int) {
                super.onProgressChanged(p0, newProgress)
                // A value of 100 hides the bar; any lower value shows it filled to that fraction
                // of max, e.g. 40 fills 40 of 100.
                if (newProgress == 100) {
                    progress?.gone()
                } else {
                    progress?.show()
                    progress?.progress = newProgress
                }
            }
        }
        web_x5?.webViewClient = object : BridgeWebViewClient(web_x5) {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val override = super.shouldOverrideUrlLoading(view, url)
                if (!override) {
                    try {
                        Uri.parse(url)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return override
            }
        }
        registerHandler()
        //load
        firstUrl?.let {
            // When signed in, the token is added unless the url already carries "_token=";
            // firstUrl is updated so onResume sees the token.
            if (User.isLogin()) {
                val url = if (it.contains("_token=")) it else tokenUrl(it)
                firstUrl = url
                loadUrl(url)
            } else {
                loadUrl(it)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (mActivity.isFinishing && web_x5 != null && web_x5!!.canGoBack()) {
            web_x5?.goBack()
        }
    }

    /**
     * The page calls these by name: finish, nav, link, open-website and app-login.
     */
    open fun registerHandler() {
        web_x5?.registerHandler("finish", object : BridgeHandler {
            override fun handler(s: String?, function: CallBackFunction?) {
                mActivity.finish()
            }

        })

        web_x5?.registerHandler("nav", object : BridgeHandler {
            override fun handler(s: String, function: CallBackFunction?) {
                // Expects JSON with a "url" field. Unparsable JSON or an empty url does nothing;
                // otherwise the url goes to SchemeFilterActivity as a Uri under "scheme_uri".
                val json = s.parseJSONObject()
                if (json != null) {
                    val url = json.optString("url")
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(context, SchemeFilterActivity::class.java)
                        intent.putExtra("scheme_uri", Uri.parse(url))
                        startActivity(intent)
                    }
                }
            }
        })

        web_x5?.registerHandler("link", object : BridgeHandler {
            override fun handler(s: String?, function: CallBackFunction?) {
                LogUtils.d(getTAG(), s)
            }
        })

        web_x5?.registerHandler("open-website", object : BridgeHandler {
            override fun handler(s: String, function: CallBackFunction?) {
                startHtml(context, s)
            }
        })

        //      用于H5跳转登录页面
        web_x5?.registerHandler("app-login", object : BridgeHandler {
            override fun handler(p0: String?, p1: CallBackFunction?) {
                // Opens the login route only when nobody is signed in, recording the
                // "ClickMyToLogin" event first.
                if (!User.isLogin()) {
                    MobclickAgent.onEvent(context, "ClickMyToLogin")
                    ARouter.getInstance().build("/app/login")
                            .navigation()
                }
            }
        })
    }

    private fun clearCookiesAndCache() {
        // The sync manager is created before CookieManager is used. From Lollipop on,
        // removeAllCookies runs with no callback; older versions use removeAllCookie.
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
        } else {
            cookieManager.removeAllCookie()
        }
    }

    // The token goes only to the app's own server: a page on another host loads as it is.
    private fun tokenUrl(url: String) = if (Uri.parse(url).host != Uri.parse(ConfigCenter.getString("api")).host) url else
            url + (if (url.contains("?")) "&" else "?") + "_token=${User.currentUser?.token}"

    open fun setTitle(title: String?) {
        titleBlock(title)
    }

    open fun loadUrl(url: String) {
        // Before initView this does nothing. An empty url is logged but not loaded.
        if (web_x5 != null) {
            if (!TextUtils.isEmpty(url)) {
                web_x5!!.loadUrl(url)
            }
            LogUtils.d("load url: $url")
        }
    }

    override fun onDestroy() {


        // The view is taken out of its parent and stopped, with JavaScript off and history
        // cleared, before destroy.
        web_x5?.let {
            val parent = it.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(it)
            }
            it.stopLoading()
            it.settings?.javaScriptEnabled = false
            it.clearHistory()
            it.clearView()
            it.removeAllViews()

            it.destroy()
        }


        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        if (User.isLogin()) {
            val firstUrl = firstUrl
            firstUrl?.let {
                if (!it.contains("_token=") && tokenUrl(it) != it) {
                    val url = tokenUrl(it)
                    this.firstUrl = url
                    loadUrl(url)
                }
            }
        }

    }

}
