package com.zenvora.qst.model

data class Entrustment(val id: Long) {
    var isOpened: Boolean = false
}
