/*
 * Fills the routed fields of GettingStartedDetailActivity when ARouter.inject is called on it,
 * setting articleId from the "articleId" string extra.
 */
package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GettingStartedDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any object other than GettingStartedDetailActivity fails this cast.
        val substitute = `object` as GettingStartedDetailActivity

        // Field autowired
        substitute.articleId = substitute.intent.getStringExtra("articleId")
    }
}
