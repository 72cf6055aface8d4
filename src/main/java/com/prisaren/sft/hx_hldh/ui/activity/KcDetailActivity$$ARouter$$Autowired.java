/*
 * Copies the launch Intent's extras into the matching fields of a KcDetailActivity, one key per
 * field, when the router injects its autowired fields.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class KcDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    KcDetailActivity substitute = (KcDetailActivity)target;
    substitute.pageCode = substitute.getIntent().getStringExtra("pageCode");
    substitute.pageType = substitute.getIntent().getStringExtra("pageType");
    substitute.pageTitle = substitute.getIntent().getStringExtra("pageTitle");
    substitute.currentId = substitute.getIntent().getStringExtra("currentId");
    substitute.packId = substitute.getIntent().getStringExtra("packId");
    // Boolean extras default to the field's current value, so a missing key keeps the field as it
    // was; a missing String extra sets its field to null.
    substitute.isOem = substitute.getIntent().getBooleanExtra("isOem", substitute.isOem);
    substitute.isOrder = substitute.getIntent().getBooleanExtra("isOrder", substitute.isOrder);
    substitute.isPush = substitute.getIntent().getBooleanExtra("isPush", substitute.isPush);
  }
}
