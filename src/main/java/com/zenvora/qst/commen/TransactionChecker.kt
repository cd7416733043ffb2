/*
 * Checks the user before a launch and returns true when it has sent them to login or phone binding
 * in place of the launch. It returns false when neither step is needed.
 */
package com.zenvora.qst.commen

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qst.model.User

class TransactionChecker : ActivityChecker {
    override fun doCheck(context: Context?, launcher: ActivityLauncher?, intent: Intent?, requestCode: Int): Boolean {
        if (!User.isLogin) {
            //未登录
            val postcard = ARouter.getInstance()
                    .build("/app/login")
                    .withBoolean("extra_login_transaction_flag", true)
            // Casts context to Activity so the result for requestCode comes back to it; a
            // non-Activity context makes the cast throw.
            postcard.navigation(context as Activity, requestCode)
            return true
        }
        val currentUser = User.currentUser
        // A null currentUser skips the phone check and falls through to false.
        if (currentUser != null && !currentUser.isBindPhone()) {
            val postcard = ARouter.getInstance()
                    .build("/bind/phone")
            postcard.navigation(context as Activity, requestCode)
            return true
        }
        return false
    }
}
