/*
 * Logs the error passed in and does nothing else.
 */
package com.zenvora.qst.ui.fragment

import com.blankj.utilcode.util.LogUtils

object TopNoticeErrorHandler :
    ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        LogUtils.e(it)
    }
}
