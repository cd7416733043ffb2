/*
 * Copies the int extra "strategyId" from the activity's intent into its strategyId field during
 * ARouter injection. When the extra is absent, the field keeps its current value.
 */
package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StrategyQuantificationDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as StrategyQuantificationDetailActivity
        activity.strategyId = activity.intent.getIntExtra("strategyId", activity.strategyId);
    }
}
