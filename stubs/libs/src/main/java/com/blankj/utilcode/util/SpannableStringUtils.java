// Stand-in for Blankj AndroidUtilCode's SpannableStringUtils (not served): builds styled text piece by
// piece; each setter styles the piece appended last.
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public final class SpannableStringUtils {
    private SpannableStringUtils() {
    }

    public static final class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;

        public Builder append(CharSequence piece) {
            start = text.length();
            text.append(piece);
            return this;
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setFontSize(int size, boolean isDp) {
            return span(new AbsoluteSizeSpan(size, isDp));
        }

        public SpannableStringBuilder create() {
            return text;
        }

        private Builder span(Object span) {
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
