/*
 * A ListView that asks its ancestors not to intercept touch events while a finger is down, so an
 * enclosing scrolling container cannot take over the gesture; releasing or cancelling lifts the
 * request.
 */
package com.garviria.qxtchart.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class EventListView extends ListView {

    public EventListView(Context context) {
        super(context);
    }

    public EventListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EventListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer events match no case and leave the request
        // unchanged; every event still goes on to ListView's own handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(ev);
    }

}
