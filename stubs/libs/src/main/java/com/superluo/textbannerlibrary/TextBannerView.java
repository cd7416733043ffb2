// Stand-in for TextBannerView (not served): shows its lines one at a time, moving to the next every few
// seconds while started; a tap tells the listener the line shown.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends FrameLayout {
    private static final long INTERVAL_MILLIS = 3000;
    private final TextView line;
    private List<String> datas = new ArrayList<>();
    private int position;
    private ITextBannerItemClickListener listener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!datas.isEmpty()) {
                show((position + 1) % datas.size());
            }
            postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line = new TextView(context);
        line.setSingleLine();
        line.setEllipsize(TextUtils.TruncateAt.END);
        line.setGravity(Gravity.CENTER_VERTICAL);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && position < datas.size()) {
                    listener.onItemClick(datas.get(position), position);
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        this.datas = datas == null ? new ArrayList<String>() : datas;
        show(0);
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void startViewAnimator() {
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MILLIS);
    }

    public void stopViewAnimator() {
        removeCallbacks(next);
    }

    /**
     * The new line replaces the old one with no animation in this stub, where the library animates
     * lines in and out.
     */
    private void show(int index) {
        position = index;
        line.setText(index < datas.size() ? datas.get(index) : "");
    }
}
