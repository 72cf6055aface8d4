/*
 * Copies the routing extras from the launching Intent into a BaseWebViewActivity's fields. url and
 * title are read as strings and are null when absent. The two booleans fall back to their current
 * field values, so a missing extra leaves them unchanged.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BaseWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BaseWebViewActivity substitute = (BaseWebViewActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.noNeedDeviceInfo = substitute.getIntent().getBooleanExtra("noNeedDeviceInfo", substitute.noNeedDeviceInfo);
    substitute.isFromJygy = substitute.getIntent().getBooleanExtra("isFromJygy", substitute.isFromJygy);
  }
}
