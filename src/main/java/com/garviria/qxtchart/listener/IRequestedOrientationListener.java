/*
 * Receives the double-tap MotionEvent from the gesture listeners.
 */
package com.garviria.qxtchart.listener;

import android.view.MotionEvent;

public interface IRequestedOrientationListener {
    boolean onRequestedOrientation(MotionEvent me);
}
