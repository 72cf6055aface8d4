/*
 * Adds nothing to the Umeng social library's WXCallbackActivity; all of its behaviour is
 * inherited.
 */
package com.prisaren.happyfamilyphone.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
