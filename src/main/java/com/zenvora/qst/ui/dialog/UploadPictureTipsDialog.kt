/*
 * Shows tips about uploading a picture, closed by its acknowledge button.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

class UploadPictureTipsDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_upload_picture_tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside is turned off so the tips stay on screen until the button is pressed.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_i_see)?.setOnClickListener { dismiss() }
    }

}
