/*
 * Shows settings for a single account unit received as the serializable extra "extra_unit". The
 * default-account button starts in one of two looks chosen by initUI. Clicking it opens a
 * confirmation dialog, and only a confirm sends the set-default request. A successful response
 * switches the button to the disabled "current default" look. The password row forwards the same
 * unit to the modify screen.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.RelativeLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.model.DefaultAccountBody
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.ui.dialog.DefaultAccountConfirmDialog
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy

@Route(path = "/account/setting")
class AccountSettingActivity : BaseActivity() {

    /**
     * Null when the extra is absent or is not a FundUnit.
     */
    var unit: FundUnit? = null

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_account_setting)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // The safe cast yields null instead of throwing on a wrong type.
        unit = intent.getSerializableExtra("extra_unit") as? FundUnit

        // Sets the button state before its listener is attached.
        initUI()
        findViewById<SuperButton>(R.id.sb_default_account).setOnClickListener {
            DefaultAccountConfirmDialog(this)
                    .also { dialog ->
                        dialog.setOnConfirmListener(object : DefaultAccountConfirmDialog.OnConfirmListener {
                            override fun onConfirm() {
                                setDefaultAccount()
                            }
                        })
                    }.show()
        }

        findViewById<RelativeLayout>(R.id.modify_psw).setOnClickListener {
            // Forwards the unit as received, even when it is null.
            ARouter.getInstance().build("/account/modify")
                    .withSerializable("extra_unit", unit)
                    .navigation()
        }
    }

    private fun initUI() {
        // A missing unit counts as not default, so the button stays enabled.
        val isDefail = unit?.isDefault() ?: false
        if (isDefail){
            showStatusDefault()
        }else{
            showStatusDefaultNone()
        }
    }

    fun showStatusDefault() {
        findViewById<SuperButton>(R.id.sb_default_account).text="当前默认"
        // Disabled so an account that is already default cannot be submitted again.
        findViewById<SuperButton>(R.id.sb_default_account).isEnabled =false
        findViewById<SuperButton>(R.id.sb_default_account).setShapeSolidColor(Color.parseColor("#ECECEC")).setUseShape()
    }

    fun showStatusDefaultNone() {
        findViewById<SuperButton>(R.id.sb_default_account).text="设为默认"
        findViewById<SuperButton>(R.id.sb_default_account).isEnabled=true
        findViewById<SuperButton>(R.id.sb_default_account).setShapeSolidColor(ContextCompat.getColor(this@AccountSettingActivity, R.color.master_red)).setUseShape()
    }

    fun setDefaultAccount() {
        // With no unit, accountUnitId is null and the request is still sent.
        val body = DefaultAccountBody(accountUnitId = unit?.getId())

        // Success only restyles the button; the local unit object is not modified.
        RetrofitManager.tradeModel.setDefaultAccount(body)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(
                onError = {
                    LogUtils.e(it)
                },
                onNext = {
                    showStatusDefault()
                }
            )
    }
}
