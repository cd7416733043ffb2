/*
 * Prints the stack trace of each error passed to it.
 */
package com.zenvora.qst.ui.fragment

internal object FourIconErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
