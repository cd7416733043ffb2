package com.zenvora.qst.ui.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenvora.qst.util.uploadCloseApp

/**
 * Started when the main screen ends: tells the usage server that the app closed, then stops itself.
 */
class CloseAppService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        uploadCloseApp()
        return START_NOT_STICKY
    }
}
