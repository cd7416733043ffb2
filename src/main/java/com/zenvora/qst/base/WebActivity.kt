/*
 * Hosts a WebFragment inside a single-fragment activity, passing the url extra on as the
 * fragment's arguments and wiring up the toolbar. The toolbar shows either a fixed "__title" extra
 * or, when that is missing, each title the page reports through the fragment's titleBlock. The
 * back arrow first steps back through the web history. Once there is nothing to go back to, it
 * leaves the screen, as the close button always does, and with isToMainPage it also starts
 * MainActivity. The companion start packs these extras into the intent.
 */
package com.zenvora.qst.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qst.ui.activity.MainActivity

@Route(path = "/app/webview")
class WebActivity : SingleFragmentActivity<WebFragment>() {

    override fun createFragment(): WebFragment {

        val fragment = WebFragment()
        // A missing url extra becomes a null argument, and the fragment then loads nothing.
        fragment.arguments = bundleOf("url" to intent.getStringExtra("url"))

        val title = intent.getStringExtra("__title")
        val isToMainPage = intent.getBooleanExtra("isToMainPage", false)

        // An empty or missing title hands the toolbar over to the page, since WebFragment.setTitle
        // calls titleBlock for every title the page reports.
        if (title.isNullOrEmpty()) {
            fragment.titleBlock = {
                toolbar_title?.text = it
            }
        } else {
            toolbar_title?.text = title
        }
        if (isToMainPage) {
            toolbar?.setNavigationOnClickListener {
                // web_x5 stays null until the fragment's initView runs, so before that the arrow
                // just leaves the screen.
                if (fragment.web_x5 != null && fragment.web_x5!!.canGoBack()) {
                    fragment.web_x5?.goBack()
                } else {
                    // MainActivity is started before onBackPressed closes this screen, so the user
                    // lands on it instead of the previous screen.
                    startActivity(Intent(this, MainActivity::class.java))
                    onBackPressed()
                }
            }
            toolbar_close?.setOnClickListener {
                startActivity(Intent(this, MainActivity::class.java))
                onBackPressed()
            }
        } else {
            toolbar?.setNavigationOnClickListener {
                if (fragment.web_x5 != null && fragment.web_x5!!.canGoBack()) {
                    fragment.web_x5?.goBack()
                } else {
                    onBackPressed()
                }
            }
            toolbar_close?.setOnClickListener {
                onBackPressed()
            }
        }
        return fragment
    }

    companion object {

        fun start(context: Context?, url: String, title: String? = null, isToMainPage: Boolean? = null) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("__title", title)
            // A null isToMainPage reads back as false, because getBooleanExtra falls back to its
            // default when the stored value is null.
            intent.putExtra("isToMainPage", isToMainPage)

            // A context that is not an Activity, such as the application, needs NEW_TASK to start
            // an activity. A null context also passes this test, and then nothing is started.
            if (context !is Activity) {
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context?.startActivity(intent)
        }
    }
}
