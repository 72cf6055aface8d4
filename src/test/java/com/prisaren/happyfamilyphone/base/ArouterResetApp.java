package com.prisaren.happyfamilyphone.base;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Test isolation only: ARouter keeps its tables and context in statics, which Robolectric keeps from one test to the
 * next while it gives each test a new Application. Debug mode lets destroy() clear them, so that the app's own
 * start (MainApplication, with its real ARouter.init and route registration) runs whole in every test.
 * It registers no route.
 */
public class ArouterResetApp extends MainApplication {
    @Override
    public void onCreate() {
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (RuntimeException firstTest) {
            // not initialised yet
        }
        super.onCreate();
    }
}
