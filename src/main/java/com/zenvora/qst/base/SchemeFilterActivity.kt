/*
 * Routes an incoming link URI, taken from the intent data or a "scheme_uri" extra, and then always
 * finishes. Without a host it opens /app/main. A logged-in user with MainActivity alive goes
 * straight to the URI with its title; otherwise main or login receive the URI as "scheme_uri".
 */
package com.zenvora.qst.base

import android.app.Activity
import android.net.Uri
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qst.commen.ActivityManager
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.activity.MainActivity

class SchemeFilterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data ?: intent.getParcelableExtra<Uri>("scheme_uri")
        val title: String? = intent.getStringExtra("__title")
        if (uri?.host != null) {
            if (User.isLogin()) {
                if (ActivityManager.hasActivity(MainActivity::class.java)) {
                    ARouter.getInstance().build(uri).withString("__title", title).navigation(this)
                } else {
                    ARouter.getInstance().build("/app/main")
                            .withParcelable("scheme_uri", uri)
                            .navigation(this)
                }
            } else {
                // Not logged in: login is told to continue to main and carries the URI along.
                ARouter.getInstance().build("/app/login")
                        .withBoolean("EXTRA_JUMP_TO_MAIN", true)
                        .withParcelable("scheme_uri", uri)
                        .navigation(this)
            }
        } else {
            ARouter.getInstance().build("/app/main").navigation(this)
        }
        finish()
    }
}
