package com.zenvora.qst.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number field between a "-" and a "+" that step it by the step given to init, never below 0.
 * Values are cut (not rounded) to the decimals given to init.
 */
public class AdjustEditTextView extends LinearLayout {
    protected final EditText editText;
    private BigDecimal step = BigDecimal.ONE;
    private int decimals;
    /** The "+" goes no higher than this; a negative max leaves it free. */
    protected long max = -1;

    public AdjustEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine();
        addView(stepButton("-", -1));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(stepButton("+", 1));
    }

    private TextView stepButton(String text, final int sign) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(20);
        button.setPadding(24, 8, 24, 8);
        button.setOnClickListener(v -> {
            BigDecimal value = value();
            if (!editText.isEnabled() || value == null) return;
            value = value.add(step.multiply(BigDecimal.valueOf(sign))).max(BigDecimal.ZERO);
            if (sign > 0 && max >= 0 && value.compareTo(BigDecimal.valueOf(max)) > 0) return;
            show(value);
        });
        return button;
    }

    public void init(double value, double step, int decimals) {
        this.step = BigDecimal.valueOf(step);
        this.decimals = decimals;
        editText.setEnabled(true);
        editText.setInputType(decimals > 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        setResult(value);
    }

    public void setResult(double value) {
        show(BigDecimal.valueOf(value));
    }

    public void setResult(long value) {
        show(BigDecimal.valueOf(value));
    }

    /** Shows 市价 (a market order has no price of its own) and stops editing. */
    public void setMarketPrice() {
        editText.setEnabled(false);
        editText.setText("市价");
    }

    public String getResultText() {
        return editText.getText().toString().trim();
    }

    private void show(BigDecimal value) {
        editText.setText(value.setScale(decimals, RoundingMode.DOWN).toPlainString());
        editText.setSelection(editText.length());
    }

    private BigDecimal value() {
        try {
            return new BigDecimal(getResultText());
        } catch (NumberFormatException e) {
            return getResultText().isEmpty() ? BigDecimal.ZERO : null;
        }
    }
}
