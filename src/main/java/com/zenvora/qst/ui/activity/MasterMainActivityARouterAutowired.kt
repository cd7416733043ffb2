/*
 * Fills MasterMainActivity's routed `id` field when ARouter's inject is called on an instance of
 * it.
 */
package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MasterMainActivity$$ARouter$$Autowired`: ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(obj: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: MasterMainActivity = obj as MasterMainActivity
    // Copies the launch intent's "id" string extra; the field becomes null if the extra is absent.
    substitute.id = substitute.intent.getStringExtra("id")
  }
}
