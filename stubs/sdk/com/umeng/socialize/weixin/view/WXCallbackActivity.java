// Stand-in for Umeng share WXCallbackActivity: the screen WeChat would call back into; a plain Activity here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
