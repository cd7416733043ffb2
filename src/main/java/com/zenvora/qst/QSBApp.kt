/*
 * Runs the app's start-up inside a Tinker application-like class. onCreate stores the Application
 * as context and reads the app id, APP_SECRET and the hot-fix base URL into the companion fields.
 * It then sets up Hawk storage, ARouter, Umeng analytics, the WeChat API kept in DataManager, the
 * three LoadSir states and ActivityManager's lifecycle tracking. Code elsewhere reads the
 * companion fields statically, so they hold values only after onCreate has run.
 */
package com.zenvora.qst

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tinker.entry.DefaultApplicationLike
import com.umeng.commonsdk.UMConfigure
import com.zenvora.qst.commen.ActivityManager
import com.zenvora.qst.commen.DataManager
import com.zenvora.qst.commen.EmptyCallback
import com.zenvora.qst.commen.ErrorCallback
import com.zenvora.qst.commen.LoadingCallback
import com.zenvora.qst.util.ConfigCenter

/**
 * The application's own start, which QSBApplication (Tinker) loads by name: storage, routes,
 * analytics, the WeChat API, the list states, the servers' addresses and the update check's keys.
 */
class QSBApp(application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long,
             applicationStartMillisTime: Long, tinkerResultIntent: Intent) : DefaultApplicationLike(application, tinkerFlags,
        tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    companion object {
        /**
         * Only the Application is stored here, never an activity, which is why the static-Context
         * lint warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        /**
         * These are lateinit, so reading any of them before onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var APP_ID: String
        lateinit var APP_SECRET: String
        lateinit var HOTFIX_BASE_URL: String
    }

    override fun onCreate() {
        super.onCreate()
        context = application
        // ConfigCenter.init has to come before HOTFIX_BASE_URL is read from its "hotfix" entry
        // below.
        ConfigCenter.init(application)
        APP_ID = application.getString(R.string.app_id)
        APP_SECRET = application.getString(R.string.app_secret)
        HOTFIX_BASE_URL = ConfigCenter.getString("hotfix")
        Hawk.init(application).build()
        ARouter.init(application)
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, null)
        val wechatAppId = application.getString(R.string.wechat_app_id)
        // The API is registered under the same id inside apply, before it is stored, so
        // DataManager.wechatApi is already registered when first read.
        DataManager.wechatApi = WXAPIFactory.createWXAPI(application, wechatAppId, true).apply { registerApp(wechatAppId) }
        LoadSir.beginBuilder().addCallback(LoadingCallback()).addCallback(EmptyCallback()).addCallback(ErrorCallback()).commit()
        application.registerActivityLifecycleCallbacks(ActivityManager)
    }
}
