/*
 * Hosts the login or register view in a dialog. The dialog closes as soon as the view reports a
 * successful login.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle

import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.ui.view.LoginAccountView

/**
 * desc：登录或注册弹窗
 */
class LoginAccountDialog(context: Context) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<LoginAccountView>(R.id.v_login).setOnLoginStatusListener(object :LoginAccountView.OnLoginStatusListener{
            override fun loginStatus(isLoginIn: Boolean, msg: String) {
                // A failed login leaves the dialog open. msg is not shown here.
                if(isLoginIn){
                    dismiss()
                }
            }

        })

    }


    override fun getLayoutId() = R.layout.dialog_account_login

}
