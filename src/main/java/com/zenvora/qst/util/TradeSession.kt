package com.zenvora.qst.util

import com.orhanobut.hawk.Hawk

/**
 * A trading account's session: it starts when its login (or a validation) succeeds and ends
 * SESSION_MILLIS later, or at logout. An ended session asks for the trading password again.
 */
const val SESSION_MILLIS = 30 * 60 * 1000L
const val KEY_SESSIONS = "TRADE_LOGIN_TIME"

private fun sessions(): HashMap<String, Long> = Hawk.get(KEY_SESSIONS, HashMap())

fun updateTime(username: String) {
    Hawk.put(KEY_SESSIONS, sessions().apply { put(username, System.currentTimeMillis()) })
}

fun isExpire(username: String?): Boolean {
    val start = sessions()[username ?: return true] ?: return true
    return System.currentTimeMillis() - start !in 0 until SESSION_MILLIS
}

fun accountExpireCheck(username: String, onExpired: () -> Unit, onValid: () -> Unit) = if (isExpire(username)) onExpired() else onValid()

fun clearTime() {
    Hawk.delete(KEY_SESSIONS)
}
