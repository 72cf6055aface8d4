/*
 * Fills a MobileVerifyActivity's identity and mode fields from the string extras of its launching
 * Intent, using each field's name as the extra key.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MobileVerifyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes the target is a MobileVerifyActivity; any other object fails here with
    // ClassCastException. An extra that is missing leaves its field null.
    MobileVerifyActivity substitute = (MobileVerifyActivity)target;
    substitute.wxId = substitute.getIntent().getStringExtra("wxId");
    substitute.openId = substitute.getIntent().getStringExtra("openId");
    substitute.nickName = substitute.getIntent().getStringExtra("nickName");
    substitute.gender = substitute.getIntent().getStringExtra("gender");
    substitute.avatarUrl = substitute.getIntent().getStringExtra("avatarUrl");
    substitute.type = substitute.getIntent().getStringExtra("type");
  }
}
