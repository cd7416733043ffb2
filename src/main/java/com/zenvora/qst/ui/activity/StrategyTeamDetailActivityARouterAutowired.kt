/*
 * When inject is called, copies the intent extra "strategyId" into
 * StrategyTeamDetailActivity.strategyId, keeping the field's current value when the extra is
 * missing.
 */
package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StrategyTeamDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as StrategyTeamDetailActivity
    substitute.strategyId = substitute.intent.getIntExtra("strategyId", substitute.strategyId)
  }
}
