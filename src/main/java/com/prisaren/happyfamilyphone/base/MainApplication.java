/*
 * Application entry point that runs only the shared base initialization, unchanged.
 */
package com.prisaren.happyfamilyphone.base;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

public class MainApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
