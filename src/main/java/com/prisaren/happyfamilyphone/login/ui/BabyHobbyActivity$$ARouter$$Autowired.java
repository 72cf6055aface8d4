/*
 * Copies the intent extras babyIcon, familyId and babySex into a BabyHobbyActivity; the two int
 * fields keep their current values when their extra is absent, while babyIcon becomes null.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BabyHobbyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BabyHobbyActivity substitute = (BabyHobbyActivity)target;
    substitute.babyIcon = substitute.getIntent().getStringExtra("babyIcon");
    substitute.familyId = substitute.getIntent().getIntExtra("familyId", substitute.familyId);
    substitute.babySex = substitute.getIntent().getIntExtra("babySex", substitute.babySex);
  }
}
