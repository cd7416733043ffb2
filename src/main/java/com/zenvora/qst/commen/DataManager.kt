package com.zenvora.qst.commen

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * The WeChat API, registered with the app's id in QSBApp.
 */
object DataManager {
    lateinit var wechatApi: IWXAPI
}
