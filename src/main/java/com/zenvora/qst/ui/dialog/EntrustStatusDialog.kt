/*
 * Shows a short status message as a full-width banner at the top of the window, using the
 * DialogTop animation. The dialog closes itself three seconds after it is created. Taps outside
 * the dialog do not close it, so the timer is normally what dismisses it.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

class EntrustStatusDialog(context: Context, val status: String?) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tv_status).text = status

        // The interval equals the total duration, so onTick has nothing to do and onFinish closes
        // the dialog after 3000 ms.
        object : CountDownTimer(3000, 3000) {
            override fun onFinish() {
                dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {

            }

        }.start()

    }

    /**
     * Overrides BaseDialog's window setup to make the dialog match the parent width, anchor it to
     * the top, and apply the DialogTop animation.
     */
    override fun setWindowParams() {
        window?.let {
            val params = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.TOP //dialog位置设置
            it.attributes = params
            it.setWindowAnimations(R.style.DialogTop)
        }
    }

    override fun getLayoutId() = R.layout.dialog_entrust_status
}
