package com.zenvora.qst.util

import android.content.Context
import com.zenvora.qst.R

/**
 * Where each server is. They all come from one setting, R.string.server_url (res/values/config.xml):
 * the quote host (quote_http) and the update check are that address itself, every other name a folder of it.
 */
object ConfigCenter {
    /**
     * The names the app's calls ask for (the main API, the trading API, the @Scope names of
     * HttpService) and their folders on the server; the quote host and the update check are its root.
     */
    private val folders = mapOf("api" to "api", "trade_api" to "trade", "xgt_api" to "xgt_api", "upload_info" to "upload_info",
            "xpush_api" to "xpush", "oauth_api" to "oauth", "bury_point_api" to "bury", "upload_api" to "upload")
    val urls = HashMap<String, String>()

    fun init(context: Context) {
        val server = context.getString(R.string.server_url).trimEnd('/')
        folders.forEach { (name, folder) -> urls[name] = "$server/$folder/" }
        urls["quote_http"] = server
        urls["hotfix"] = server
    }

    fun getString(key: String) = urls[key] ?: ""
}
