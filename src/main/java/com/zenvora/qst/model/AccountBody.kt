/*
 * Account request body. Each default is evaluated anew on every construction that omits it: appId
 * embeds the current app version name, and the three sys fields are read from HsSysInfoUtils at
 * that moment.
 */
package com.zenvora.qst.model

import com.blankj.utilcode.util.AppUtils
import com.hundsun.base.HsSysInfoUtils

class AccountBody(
        val username: String,
        val password: String,
        val broker: String = "SANLI_HS_PROD",
        val appId: String = "qsb_zhengshuo_${AppUtils.getAppVersionName()}",
        val sysInfo: String = HsSysInfoUtils.getInstance().sysInfo,
        val sysInfoIntegrity: String = HsSysInfoUtils.getInstance().sysInfoCompletion,
        val appAbnormalType: String = HsSysInfoUtils.getInstance().abnormalType
)
