package com.zenvora.qst.ui.activity

import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.ui.view.InviteCodeView

/**
 * The first step of opening an account: the six-digit invite code (kept for the next visit), then
 * the ID card upload.
 */
class InviteCodeActivity : BaseActivity() {

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_invite_code)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        val code = findViewById<InviteCodeView>(R.id.icv_code)
        val next = findViewById<TextView>(R.id.tv_next)
        // A faded button until six digits are in.
        val enable = { on: Boolean ->
            next.isEnabled = on
            next.alpha = if (on) 1f else 0.4f
        }
        enable(false)
        code.setOnFinishInputCodeListener { enable(true) }
        code.setText(Hawk.get("inviteCode", ""))
        next.setOnClickListener {
            if (code.numberText.length < 6) {
                enable(false)
                return@setOnClickListener
            }
            Hawk.put("inviteCode", code.numberText)
            ARouter.getInstance().build("/mine/identity-card-upload").navigation(this)
            finish()
        }
    }
}
