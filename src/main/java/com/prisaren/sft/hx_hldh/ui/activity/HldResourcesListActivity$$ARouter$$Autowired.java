/*
 * Copies the pageCode, pageType and pageTitle string extras and the isOem boolean extra from the
 * target activity's launching intent into its matching fields when ARouter injects the activity.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HldResourcesListActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HldResourcesListActivity substitute = (HldResourcesListActivity)target;
    substitute.pageCode = substitute.getIntent().getStringExtra("pageCode");
    substitute.pageType = substitute.getIntent().getStringExtra("pageType");
    substitute.pageTitle = substitute.getIntent().getStringExtra("pageTitle");
    // A missing isOem extra leaves the field's current value, which is false unless it was set
    // earlier.
    substitute.isOem = substitute.getIntent().getBooleanExtra("isOem", substitute.isOem);
  }
}
