/*
 * Logs each error passed to it at error level.
 */
package com.zenvora.qst.ui.fragment

import com.blankj.utilcode.util.LogUtils

internal object FutureErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LogUtils.e(throwable)
    }
}
