/*
 * Copies the intent extras used to open the user info screen into that activity's annotated
 * fields. Each read passes the field's current value as the default, so a missing extra leaves the
 * field's initializer in place.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserInfoActivity substitute = (UserInfoActivity)target;
    // The extra keys are the names given in the annotations, not the field names: "can_back" fills
    // isCanBack and "login" fills isLogin.
    substitute.isCanBack = substitute.getIntent().getBooleanExtra("can_back", substitute.isCanBack);
    substitute.isLogin = substitute.getIntent().getBooleanExtra("login", substitute.isLogin);
    substitute.isAdd = substitute.getIntent().getBooleanExtra("isAdd", substitute.isAdd);
    substitute.isCurrentUser = substitute.getIntent().getBooleanExtra("isCurrentUser", substitute.isCurrentUser);
    substitute.familyId = substitute.getIntent().getIntExtra("familyId", substitute.familyId);
    substitute.userId = substitute.getIntent().getIntExtra("userId", substitute.userId);
  }
}
