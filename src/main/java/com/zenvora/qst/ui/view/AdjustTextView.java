package com.zenvora.qst.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The order panel's stepper: it can also show a plain word (市价) instead of a number, takes typed
 * input only while the number keyboard is allowed, and tells its listener each value the user sets.
 */
public class AdjustTextView extends AdjustEditTextView {
    private OnClickListener listener;

    public interface OnClickListener {
        void setPriceClick(String price);
    }

    public AdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unAllowShowNumKeyboard();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && editText.isEnabled()) listener.setPriceClick(s.toString());
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void initString(String text) {
        editText.setEnabled(false);
        editText.setText(text);
    }

    public void allowShowNumKeyboard() {
        editText.setFocusableInTouchMode(true);
    }

    public void unAllowShowNumKeyboard() {
        editText.setFocusable(false);
    }

    /** PRICE_KEYBOARD takes decimals, HAND_NUM_KEYBOARD whole lots. */
    public void setKeyboardType(String type) {
        editText.setInputType("PRICE_KEYBOARD".equals(type) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
    }

    public String getTextValue() {
        return getResultText();
    }

    /** The lots the available funds open at most: the "+" stops there. */
    public void setMaxOpenAndPrice(int maxOpen, double priceEachHand) {
        max = maxOpen;
    }
}
