/*
 * Wraps the inflated search_bar layout as one view, with a text field sb_et and a clear button
 * sb_cancel. Focus changes and text changes both recompute the clear button's visibility. The
 * focus listener also forwards each change to an outside listener, reporting the SearchBar as the
 * view. Most public methods pass straight through to sb_et.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zenvora.qst.R
import com.zenvora.qst.commen.goneElseShow
import kotlinx.android.synthetic.main.search_bar.view.*

class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Receives sb_et's focus changes, not this layout's, because setOnFocusChangeListener is
    // overridden below.
    private var focusChangeListener: OnFocusChangeListener? = null

    init {
        View.inflate(context, R.layout.search_bar, this)

        sb_et.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Gaining focus shows the clear button only if text is already present, and losing
                // focus always hides it.
                if (hasFocus) {   //获得焦点时
                    //判断输入框是不是有内容
                    if (!TextUtils.isEmpty(sb_et.text.toString())) {
                        sb_cancel.visibility = VISIBLE
                    } else {
                        sb_cancel.visibility = GONE
                    }
                } else {
                    sb_cancel.visibility = GONE
                }
                focusChangeListener?.onFocusChange(this@SearchBar, hasFocus)
            }
        }

        sb_cancel.setOnClickListener {
            // Emptying the text fires onTextChanged below, which re-evaluates the button.
            sb_et.setText("")
        }

        sb_et.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Passes "empty or unfocused" to goneElseShow on every edit, including edits made
                // by setText.
                sb_cancel.goneElseShow{ TextUtils.isEmpty(sb_et.text.toString()) || !sb_et.hasFocus() }
            }

        })
    }

    // Listeners never attach to the SearchBar itself, so they fire only for focus changes of
    // sb_et.
    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        focusChangeListener = l
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        sb_et.addTextChangedListener(textWatcher)
    }

    fun setTextColor(resId: Int) {
        sb_et.setTextColor(resId)
    }

    fun getText(): CharSequence = sb_et.text

    fun setText(text: CharSequence) {
        sb_et.setText(text)
    }

    override fun clearFocus() {
        // Acts on sb_et_container only, and super.clearFocus is not called.
        sb_et_container.clearFocus()
    }

    fun setHint(hintText: String) {
        sb_et.hint = hintText
    }
}
