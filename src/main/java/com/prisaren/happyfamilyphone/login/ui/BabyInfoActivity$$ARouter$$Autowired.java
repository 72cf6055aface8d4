/*
 * Copies launch extras from the Intent of a BabyInfoActivity into its route fields when ARouter
 * injects into that activity. Each lookup passes the field's current value as the default, so a
 * missing extra leaves that field unchanged. The service lookup runs first, then the five reads.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BabyInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BabyInfoActivity substitute = (BabyInfoActivity)target;
    // The extra keys differ from the field names: "can_back" fills isCanBack and "login" fills
    // isLogin. Callers must use these exact strings, as updateFinish does when it routes to
    // UserInfoActivity.
    substitute.isCanBack = substitute.getIntent().getBooleanExtra("can_back", substitute.isCanBack);
    substitute.isLogin = substitute.getIntent().getBooleanExtra("login", substitute.isLogin);
    substitute.isAdd = substitute.getIntent().getBooleanExtra("isAdd", substitute.isAdd);
    substitute.isCurrentUser = substitute.getIntent().getBooleanExtra("isCurrentUser", substitute.isCurrentUser);
    // Without a "familyId" extra this stays at the field's value, which is 0 for an int field that
    // was never assigned.
    substitute.familyId = substitute.getIntent().getIntExtra("familyId", substitute.familyId);
  }
}
