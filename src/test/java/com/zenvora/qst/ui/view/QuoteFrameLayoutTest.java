/*
 * Checks how QuoteFrameLayout shares a touch with its parent by recording the last
 * requestDisallowInterceptTouchEvent call in a FrameLayout subclass. A down and then moves are
 * dispatched straight to the view. A move to (5, 3) leaves the parent untouched, and a further
 * drag to (12, 5) makes the view keep the touch. A drag to (14, 25) hands interception back to the
 * parent.
 */
package com.zenvora.qst.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the view needs no app start
public class QuoteFrameLayoutTest {
    static class Parent extends FrameLayout {
        /**
         * Null until the view first calls requestDisallowInterceptTouchEvent, so the first assert
         * can tell no call from a call with false.
         */
        Boolean disallow;
        Parent(Context context) { super(context); }
        @Override public void requestDisallowInterceptTouchEvent(boolean b) { disallow = b; }
    }

    private static void send(QuoteFrameLayout view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void horizontalDragsKeepTheTouchAndVerticalOnesLetTheParentIntercept() {
        Context context = RuntimeEnvironment.getApplication();
        Parent parent = new Parent(context);
        QuoteFrameLayout view = new QuoteFrameLayout(context);
        parent.addView(view);
        send(view, MotionEvent.ACTION_DOWN, 0, 0);
        send(view, MotionEvent.ACTION_MOVE, 5, 3);
        assertEquals(null, parent.disallow);
        send(view, MotionEvent.ACTION_MOVE, 12, 5);
        assertEquals(Boolean.TRUE, parent.disallow);
        send(view, MotionEvent.ACTION_MOVE, 14, 25);
        assertEquals(Boolean.FALSE, parent.disallow);
    }
}
