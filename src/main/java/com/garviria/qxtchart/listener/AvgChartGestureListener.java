/*
 * Turns chart touch gestures into highlight show and hide broadcasts. A long press inside a
 * gesture switches highlighting on and forwards the touch to every registered GestureObserver, and
 * later drags keep moving that highlight. The highlight is cleared either when the finger lifts or
 * on a single tap, chosen by isHideHighlightWhenTouchUp. A double tap blocks long-press
 * highlighting for the rest of the gesture and passes the event to the orientation listener. The
 * flags assume the chart library reports gesture start, then the specific gesture, then gesture
 * end.
 */
package com.garviria.qxtchart.listener;

import android.database.Observable;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class AvgChartGestureListener implements OnChartGestureListener {
    private IRequestedOrientationListener requestedOrientationListener;
    private IHighLightListener highLightListener;
    /**
     * True only between gesture start and end, and only if no double tap was seen in that gesture;
     * long presses are ignored while it is false.
     */
    private boolean isLongEnable;
    /**
     * Set by the first long press and cleared by hideHighlight; while true, drags move the
     * highlight instead of being ignored.
     */
    private boolean showingHighlight;
    /**
     * Set by a double tap and cleared at gesture end, so a gesture start arriving in between
     * cannot re-enable long press.
     */
    private boolean isDoubleClick;
    /**
     * Defaults to true, so the highlight lasts only while the finger is down; with false it stays
     * until a single tap.
     */
    private boolean isHideHighlightWhenTouchUp = true;
    /**
     * Final and created inline, so it is never null; observers registered here receive every show
     * and hide call.
     */
    private final GestureObservable observable = new GestureObservable();

    public boolean isHideHighlightWhenTouchUp() {
        return isHideHighlightWhenTouchUp;
    }
    public AvgChartGestureListener() {
    }
    public void setIsHideHighLightWhenTouchUp(boolean isHideHighlightWhenTouchUp) {
        this.isHideHighlightWhenTouchUp = isHideHighlightWhenTouchUp;
    }


    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        if (!isDoubleClick) {
            isLongEnable = true;
        }
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        isLongEnable = false;
        isDoubleClick = false;

        if(isHideHighlightWhenTouchUp) {
            hideHighlight();
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        if (isLongEnable) {
            // Only the first long press of a highlight session acts, so onShowHighLight fires once
            // per off-to-on transition.
            if (!showingHighlight) {
                // The flag must be set before performHighlight, which returns early while it is
                // false.
                showingHighlight = true;
                performHighlight(me);
                if (highLightListener != null) {
                    highLightListener.onShowHighLight();
                }
            }
        }
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        isDoubleClick = true; /*双击屏幕时，不允许执行长按事件*/
        isLongEnable = false;
        if (requestedOrientationListener != null) {
            requestedOrientationListener.onRequestedOrientation(me);
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        // This is the counterpart of the touch-up path: with hide-on-touch-up off, a single tap is
        // what dismisses the highlight.
        if(!isHideHighlightWhenTouchUp) {
            hideHighlight();
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY, BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onChartDrag(MotionEvent me, BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {
        // Drags matter here only after a long press has turned highlighting on; otherwise they are
        // ignored.
        if (showingHighlight) {
            performHighlight(me);
        }
    }


    /**
     * Changes only the flag, with no observer or highLightListener call; setting true lets the
     * next drag move a highlight without a long press.
     */
    public void setShowingHighlight(boolean showingHighlight) {
        this.showingHighlight = showingHighlight;
    }

    public void registerObserver(GestureObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(GestureObserver observer) {
        observable.unregisterObserver(observer);
    }

    private void performHighlight(MotionEvent me) {
        if (!showingHighlight) {
            return;
        }
        observable.showHighlight(me);
    }

    /**
     * Runs in full even if nothing is showing: the flag is reset and every observer plus
     * onHideHighLight is notified on each call.
     */
    public void hideHighlight() {
        if (observable != null) {
            showingHighlight = false;
            observable.hideHighlight();
            if (highLightListener != null) {
                highLightListener.onHideHighLight();
            }
        }
    }

    public void setRequestedOrientationListener(IRequestedOrientationListener requestedOrientationListener) {
        this.requestedOrientationListener = requestedOrientationListener;
    }

    public void setHighLightListener(IHighLightListener highLightListener) {
        this.highLightListener = highLightListener;
    }


    public interface GestureObserver {

        void showHighlight(MotionEvent me);

        void hideHighlight();

    }

    /**
     * Inner class that fans calls out over mObservers from android.database.Observable; its
     * unregisterObserver returns silently for null or unregistered observers, where the base class
     * throws.
     */
    public final class GestureObservable extends Observable<GestureObserver> {

        public void showHighlight(MotionEvent me) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).showHighlight(me);
            }
        }

        public void hideHighlight() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).hideHighlight();
            }
        }

        @Override
        public void unregisterObserver(GestureObserver observer) {
            if (observer == null) {
                return;
            }
            synchronized (mObservers) {
                int index = mObservers.indexOf(observer);
                if (index == -1) {
                    return;
                }
                mObservers.remove(index);
            }
        }
    }
}
