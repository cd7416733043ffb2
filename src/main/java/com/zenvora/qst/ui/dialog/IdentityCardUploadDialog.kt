/*
 * Bottom sheet that lets the user take a photo of an ID card or pick one from the album. Each
 * option calls the matching listener method and then closes the sheet. setWindowParams overrides
 * the base window setup to make the window full width, content height and pinned to the bottom,
 * with a slide animation.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

/**
 * desc： 上传身份证弹窗
 */
class IdentityCardUploadDialog(context: Context) : BaseDialog(context, R.style.IdentityCardUploadDialog) {


    interface OnclickListener {
        fun onclickTackAPhone()
        fun openAlbum()
    }

    /**
     * While null, both options only dismiss.
     */
    private var onclickListener: OnclickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_take_a_picture).setOnClickListener {
            onclickListener?.onclickTackAPhone()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_album_picture).setOnClickListener {
            onclickListener?.openAlbum()
            dismiss()
        }

    }


    override fun getLayoutId() = R.layout.dialog_identity_card_upload

    /**
     * Replaces the base class window setup, so only these attributes are applied here.
     */
    override fun setWindowParams() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.windowAnimations = R.style.bottom_in_out
            layoutParams.gravity = Gravity.BOTTOM
            // The edited attributes are assigned back to the window so it applies them.
            this.window?.attributes = layoutParams
        }
    }

    fun setOnclickListener(listener: OnclickListener) {
        this.onclickListener = listener
    }


}
