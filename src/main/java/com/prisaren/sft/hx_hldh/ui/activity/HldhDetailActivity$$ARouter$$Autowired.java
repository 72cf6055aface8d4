/*
 * Fills HldhDetailActivity's launch fields from its Intent when ARouter calls inject with that
 * activity as target. Any other target fails the cast, and an absent string extra comes back null.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HldhDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HldhDetailActivity substitute = (HldhDetailActivity)target;
    substitute.pageCode = substitute.getIntent().getStringExtra("pageCode");
    substitute.pageType = substitute.getIntent().getStringExtra("pageType");
    substitute.pageTitle = substitute.getIntent().getStringExtra("pageTitle");
    substitute.currentId = substitute.getIntent().getStringExtra("currentId");
    // The field's current value is the default, so a missing isOem extra leaves the field's false.
    substitute.isOem = substitute.getIntent().getBooleanExtra("isOem", substitute.isOem);
    substitute.imgUrl = substitute.getIntent().getStringExtra("imgUrl");
  }
}
