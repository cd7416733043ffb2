package com.zenvora.qst.commen

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.showElseGone(visible: () -> Boolean) = if (visible()) show() else gone()

fun View.goneElseShow(gone: () -> Boolean) = if (gone()) this.gone() else show()

/**
 * Loads the image at url, showing placeholder (when given) until it comes and when it fails.
 */
fun ImageView.setImageUrl(url: String?, placeholder: Int = 0) {
    Glide.with(this).load(url).apply(RequestOptions().placeholder(placeholder).error(placeholder)).into(this)
}
