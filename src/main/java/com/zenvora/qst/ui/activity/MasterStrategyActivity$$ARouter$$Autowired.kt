/*
 * Copies the strategyId and infoId extras from a MasterStrategyActivity's launch intent into its
 * fields, keeping each field's current value when an extra is missing; ARouter runs inject when
 * the activity calls ARouter.getInstance().inject(this).
 */
package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MasterStrategyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target type.
        val substitute =
                target as MasterStrategyActivity
        substitute.strategyId =
                substitute.intent.getIntExtra(
                        "strategyId",
                        substitute.strategyId
                )
        substitute.infoId = substitute.intent.getIntExtra(
                "infoId",
                substitute.infoId
        )
    }
}
