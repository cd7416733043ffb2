/*
 * An AppBarLayout behavior that stops any running fling when a touch goes down. On ACTION_DOWN it
 * reads a private OverScroller field named "scroller" through reflection and aborts its animation.
 * It then leaves the intercept decision to the superclass.
 */
package com.zenvora.qst.ui.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FixShakeAppBarLayoutBehavior extends AppBarLayout.Behavior {

  private static final String TAG = "FixShakeAppBarLayoutBehavior";

  public FixShakeAppBarLayoutBehavior() {
    super();
  }

  public FixShakeAppBarLayoutBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child,
      MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Other actions pass straight through to the superclass.
        Object overScroller = getSuperSuperField(FixShakeAppBarLayoutBehavior.this, "scroller");
        if (overScroller != null && overScroller instanceof OverScroller) {
          ((OverScroller) overScroller).abortAnimation();
        }
        break;

      default:
        break;
    }

    return super.onInterceptTouchEvent(parent, child, ev);
  }

  private Object getSuperSuperField(Object object, String filedName) {
    Object obj = null;

    try {
      // The field is looked up three superclass levels above the runtime class; if it is not found
      // there, the exception is printed, null is returned, and the abort is skipped.
      Field field = object.getClass()
          .getSuperclass()
          .getSuperclass()
          .getSuperclass()
          .getDeclaredField(filedName);
      field.setAccessible(true);

      obj = field.get(object);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return obj;
  }
}
