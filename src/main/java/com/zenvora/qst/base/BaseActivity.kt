/*
 * Base for the app's activities: every startActivityForResult call goes through
 * ActivityCheckerManager first, the status bar is styled, and a one-shot onInit hook is queued for
 * subclasses. On API 26 only, fixOrientation clears the declared orientation in onCreate and
 * setRequestedOrientation ignores later requests, so the two work as a pair. Resume and pause are
 * reported to MobclickAgent, and onDestroy releases QuoteProvider, EventBus and handler state
 * before the superclass runs.
 */
package com.zenvora.qst.base

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LifecycleRegistry
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue

import com.githang.statusbar.StatusBarCompat
import com.garviria.qxtquote.QuoteProvider
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.commen.ActivityCheckerManager
import com.zenvora.qst.commen.FixMemLeakUtils
import com.zenvora.qst.commen.SVProgressHUD

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : RxAppCompatActivity() {
    /**
     * Simple name of the runtime subclass, so a MainActivity instance gets "MainActivity".
     */
    val TAG = this.javaClass.simpleName

    companion object {
        const val KEY_DATA = "data"
    }

    val lifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    val lifecycleProvider by lazy {
        AndroidLifecycle.createLifecycleProvider(this)
    }

    val progressBar by lazy {
        SVProgressHUD(context)
    }

    val context: Activity get() = this

    /**
     * Each activity gets its own main-looper Handler, and onDestroy clears only this instance's
     * queued work.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // The checker is asked first, and the normal launch happens only when it returns false.
        if (!ActivityCheckerManager.getInstance()
                        .startActivityForResult(this, intent, requestCode)
        ) {
            super.startActivityForResult(intent, requestCode)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // The checker never sees the options; they reach super only when it declines the launch.
        if (!ActivityCheckerManager.getInstance()
                        .startActivityForResult(this, intent, requestCode)
        ) {
            super.startActivityForResult(intent, requestCode, options)
        }
    }

    fun showProgress() {
        progressBar.show()
    }

    fun hideProgress() {
        progressBar.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // API 26 alone; other versions keep the orientation declared for the activity.
        if (Build.VERSION.SDK_INT == 26) {
            fixOrientation()
        }
        StatusBarCompat.setFitsSystemWindows(this.window, true)
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffffff"))
        // Returning false removes the handler after one call, so onInit runs once, when the main
        // queue first goes idle after onCreate, not inside onCreate.
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
            onInit()
            false
        })
        super.onCreate(savedInstanceState)
    }

    // 通过反射将 Activity 的屏幕方向重置为未指定
    private fun fixOrientation(): Boolean {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field.get(this) as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            // A missing or changed field is only logged, and the orientation stays as declared.
            e.printStackTrace()
            return false
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        QuoteProvider.getInstance().destroy(this)
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback and message on this handler, so posted work
        // cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        FixMemLeakUtils.fixLeak(this)
        super.onDestroy()
    }

    open fun onInit() {
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT == 26) {
            /**Android 8.0 上忽略屏幕方向设置*/
            return
        } else {
            super.setRequestedOrientation(requestedOrientation)
        }
    }
}
