/*
 * Copies the `strategyId` intent extra into the activity's field, keeping its current value when
 * the extra is missing.
 */
package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StrategyTeamQuantificationDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null


    override fun inject(`object`: Any) {
        // The serialization service is looked up and stored, but the injection below does not use
        // it.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as StrategyTeamQuantificationDetailActivity

        target.strategyId = target.intent.getIntExtra("strategyId", target.strategyId)

    }
}
