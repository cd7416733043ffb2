/*
 * Adds toast helpers to both the platform Fragment and the support-library Fragment: each overload
 * passes its text or string resource to Toast.makeText with a long or short duration and shows it
 * at once.
 */
package com.zenvora.qst.commen

import android.app.Fragment
import android.support.annotation.StringRes
import android.widget.Toast

/**
 * Platform overloads take their Context from activity.
 */
fun Fragment.showLongToast(text: CharSequence) = Toast.makeText(activity, text, Toast.LENGTH_LONG).show()

fun Fragment.showLongToast(@StringRes resId: Int) = Toast.makeText(activity, resId, Toast.LENGTH_LONG).show()

fun Fragment.showShortToast(text: CharSequence) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()

fun Fragment.showShortToast(@StringRes resId: Int) = Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()

/**
 * Support overloads take their Context from context instead.
 */
fun android.support.v4.app.Fragment.showLongToast(text: CharSequence) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

fun android.support.v4.app.Fragment.showLongToast(@StringRes resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_LONG).show()

fun android.support.v4.app.Fragment.showShortToast(text: CharSequence) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

fun android.support.v4.app.Fragment.showShortToast(@StringRes resId: Int) = Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
