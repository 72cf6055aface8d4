package com.prisaren.happyfamilyphone.main.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseWebViewActivity;

/**
 * The Kx page (the interact tab's Kx button, function BBJK): its URL (with the baby's info) in the app's web view with
 * the JS bridge. Extras url and title, as BaseWebViewActivity reads them.
 */
@Route(path = "/main/KxWebViewActivity")
public class KxWebViewActivity extends BaseWebViewActivity {
}
