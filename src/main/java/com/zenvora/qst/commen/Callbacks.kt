package com.zenvora.qst.commen

import com.kingja.loadsir.callback.Callback
import com.zenvora.qst.R

/**
 * The states that LoadSir shows over a list (registered in QSBApp); a tap on empty or error reloads.
 */
class LoadingCallback : Callback() {
    override fun onCreateView() = R.layout.callback_loading
}

class EmptyCallback : Callback() {
    override fun onCreateView() = R.layout.callback_empty
}

class ErrorCallback : Callback() {
    override fun onCreateView() = R.layout.callback_error
}
