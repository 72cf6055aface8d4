/*
 * ARouter injector for TakeCameraActivity that copies the "un_finish_activity", "type" and "count"
 * extras into its fields. When an extra is missing, the boolean and int fields keep their current
 * values, while type becomes null.
 */
package com.prisaren.happyfamilyphone.camera.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TakeCameraActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TakeCameraActivity substitute = (TakeCameraActivity)target;
    // The current field value is passed as the default, so a missing extra leaves the field
    // unchanged.
    substitute.unFinishActivity = substitute.getIntent().getBooleanExtra("un_finish_activity", substitute.unFinishActivity);
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.count = substitute.getIntent().getIntExtra("count", substitute.count);
  }
}
