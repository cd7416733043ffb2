/*
 * Copies routed intent extras into an AccountAddActivity; ARouter calls inject with that activity
 * as the target.
 */
package com.zenvora.qst.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AccountAddActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AccountAddActivity substitute = (AccountAddActivity)target;
    // Reads the boolean extra isSimulationAccount, and keeps the field's current value when the
    // extra is absent.
    substitute.isSimulationAccount = substitute.getIntent().getBooleanExtra("isSimulationAccount", substitute.isSimulationAccount);
  }
}
