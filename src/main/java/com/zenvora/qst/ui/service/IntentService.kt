package com.zenvora.qst.ui.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTTransmitMessage
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.commen.currentUser
import com.zenvora.qst.model.BindingGetuiReq
import com.zenvora.qst.model.User
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.parseJSONObject
import com.zenvora.qst.util.showGlobalDialog
import com.zenvora.qst.util.subscribeBy

/**
 * Getui's receiver: binds this device's client id to the user, and turns a pass-through message
 * ({"title", "content", "options": {"type", "url", ...}}) into the in-app dialog of its type, or a
 * notification that opens its url.
 */
class IntentService : GTIntentService() {
    companion object {
        const val KEY_CLIENT_ID = "GETUI_CLIENT_ID"
    }

    override fun onReceiveClientId(context: Context, clientId: String) {
        Hawk.put(KEY_CLIENT_ID, clientId)
        val userId = User.currentUser?.id ?: return
        RetrofitManager.model.bindGeTui(BindingGetuiReq(userId, clientId)).filterApiError().subscribeBy({ LogUtils.e(it) })
    }

    override fun onReceiveMessageData(context: Context, message: GTTransmitMessage) {
        val json = message.payload?.let { String(it) }?.parseJSONObject() ?: return
        val options = json.optJSONObject("options") ?: return
        val intent = Intent(context, SchemeFilterActivity::class.java).putExtra("scheme_uri", Uri.parse(options.optString("url")))
        showGlobalDialog(options, context, json.optString("title"), json.optString("content"), intent)
    }
}
