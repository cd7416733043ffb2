package com.zenvora.qst.model

/**
 * ver is the dictionary version the app holds ("" for none), so the server can answer what changed.
 */
data class InstCode(val ver: String)
