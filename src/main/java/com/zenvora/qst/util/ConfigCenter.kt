package com.zenvora.qst.util

import android.content.Context
import com.zenvora.qst.R

/**
 * Where each server is. They all come from one setting, R.string.server_url (res/values/config.xml):
 * the quote host (quote_http) is that address itself, every other name a folder of it.
 */
object ConfigCenter {
    /**
     * The names the app's calls ask for: the main API, the trading API, the @Scope names of
     * HttpService, and the update host.
     */
    private val names = listOf("api", "trade_api", "xgt_api", "upload_info", "xpush_api", "oauth_api", "bury_point_api", "upload_api", "hotfix")
    val urls = HashMap<String, String>()

    fun init(context: Context) {
        val server = context.getString(R.string.server_url).trimEnd('/')
        names.forEach { urls[it] = "$server/$it/" }
        urls["quote_http"] = server
    }

    fun getString(key: String) = urls[key] ?: ""
}
