/*
 * Runs repeating quote-refresh callbacks on one background HandlerThread. startSchedule keys a
 * TaskRunnable by category and line type and posts it after its delay. Each run calls the shared
 * listener and reposts itself after its period. checkHandlerThread creates the thread lazily and
 * creates it again after cancelAll quits it. The listener is therefore called on that background
 * thread, not on the caller's thread.
 */
package com.garviria.qxtchart.dataProvide;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.garviria.qxtchart.model.LineType;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情定时器
 */
public class QuoteScheduleTask {

    private static final String TAG = "QuoteScheduleTask";

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Holds one runnable per getKey key; for example, category "A" with a line type whose value is
     * 5 maps to "A_5". Nothing ever removes entries, not even cancelAll.
     */
    private Map<String, TaskRunnable> taskMap = new HashMap<>();

    private OnQuoteScheduleTaskListener listener;

    final void setListener(OnQuoteScheduleTaskListener listener) {
        this.listener = listener;
    }

    public interface OnQuoteScheduleTaskListener {
        void onScheduleExecute(String category, LineType lineType);
    }

    public class TaskRunnable implements Runnable {
        private String categoryId;
        private LineType lineType;
        private long delay;
        private long period;

        public TaskRunnable(String categoryId, LineType lineType, long delay, long period) {
            this.categoryId = categoryId;
            this.lineType = lineType;
            this.delay = delay;
            this.period = period;
        }

        public TaskRunnable(String category, LineType lineType, long delay) {
            this(category, lineType, delay, 0);
        }

        public void doAction() {
            if (listener != null) {
                listener.onScheduleExecute(categoryId, lineType);
            }
        }

        @Override
        public final void run() {
            doAction();
            // A period of 0, as set by the three-argument constructor, makes the task run once.
            // Otherwise the task reposts itself, so only removeCallbacks in cancelSchedule stops
            // the loop.
            if (period > 0 && handler != null) {
                handler.postDelayed(this, period);
            }
        }

    }

    private String getKey(String category, LineType lineType) {
        return category + "_" + lineType.value;
    }

    public void startSchedule(String category, LineType lineType, long delay, long period) {
        String key = getKey(category, lineType);
        TaskRunnable runnable = taskMap.get(key);
        Log.i(TAG, String.format("=====startSchedule=====category: %s, lineType: %s", category, lineType.value));
        if (runnable == null) {
            runnable = new TaskRunnable(category, lineType, delay, period);
            taskMap.put(key, runnable);
            startSchedule(runnable);
        } else {
            cancelSchedule(runnable);
            startSchedule(runnable);
        }
    }

    private synchronized void checkHandlerThread() {
        // Synchronized so that concurrent first calls build only one thread. A thread ended by
        // quit in cancelAll fails isAlive and is replaced, which also gives a new handler.
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("QuoteTaskManager");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    private void startSchedule(TaskRunnable runnable) {
        if (runnable != null) {
            checkHandlerThread();
            // A zero delay posts straight to the queue; any other delay goes through postDelayed.
            if (runnable.delay == 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, runnable.delay);
            }
        }
    }

    public void cancelSchedule(String category, LineType lineType) {
        String key = getKey(category, lineType);
        cancelSchedule(taskMap.get(key));
    }

    private void cancelSchedule(TaskRunnable runnable) {
        // Before the first start the handler is null, so cancelling does nothing. An unknown key
        // from the public overload also arrives here as null.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Removes every queued task, then quits the looper. A later startSchedule builds a new thread
     * and handler.
     */
    public void cancelAll() {
        for (TaskRunnable task : taskMap.values()) {
            cancelSchedule(task);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }
}
