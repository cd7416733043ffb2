package com.zenvora.qst.commen

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

/**
 * Puts an activity behind a check: each start of it asks the checker first.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Checker(val value: KClass<out ActivityChecker>)

/**
 * Returns true when it has taken the start over (sent the user elsewhere); false lets it go on.
 */
interface ActivityChecker {
    fun doCheck(context: Context?, launcher: ActivityLauncher?, intent: Intent?, requestCode: Int): Boolean
}

/**
 * What started the checked activity.
 */
interface ActivityLauncher

class ActivityCheckerManager private constructor() {
    companion object {
        private val instance = ActivityCheckerManager()

        fun getInstance() = instance
    }

    /**
     * Runs the check of the activity the intent starts, if its class carries @Checker.
     */
    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int): Boolean {
        val target = intent.component?.className ?: return false
        val checker = try {
            Class.forName(target).getAnnotation(Checker::class.java)
        } catch (e: ClassNotFoundException) {
            null
        } ?: return false
        return checker.value.java.newInstance().doCheck(activity, null, intent, requestCode)
    }
}
