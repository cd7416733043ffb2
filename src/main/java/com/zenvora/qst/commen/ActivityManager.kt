/*
 * Tracks live activities in creation order through the lifecycle callbacks: each one is added when
 * created and removed when destroyed. The top is therefore the most recently created activity
 * still alive, not necessarily the one in front.
 */
package com.zenvora.qst.commen

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The activities alive now, newest last (registered in QSBApp).
 */
object ActivityManager : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    /**
     * Returns null when no activity is alive.
     */
    fun getTopActivity(): Activity? = activities.lastOrNull()

    /**
     * isInstance also matches subclasses of type.
     */
    fun hasActivity(type: Class<out Activity>) = activities.any { type.isInstance(it) }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
