package com.prisaren.happyfamilyphone.base;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;

/**
 * Test isolation only: ARouter keeps its tables and context in statics, which Robolectric keeps from one test to the
 * next while it gives each test a new Application. Debug mode lets destroy() clear them, so that the app's own
 * start (MainApplication, with its real ARouter.init and route registration) runs whole in every test.
 * It registers no route. UserCache keeps the signed-in user in a static too: it is dropped, so that each test reads
 * the user from its own fresh preferences. EventBus's default bus is dropped likewise, so that screens an earlier
 * test left open get none of this test's events, and so are the box-state and box-version helpers' "checked once"
 * marks, the kicked-off flag and the IM stand-in's session.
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
        try {
            java.lang.reflect.Field cache = UserCache.class.getDeclaredField("instance");
            cache.setAccessible(true);
            cache.set(null, null);
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (Class<?> once : new Class<?>[]{com.prisaren.happyfamilyphone.baselibrary.util.help.VersionControllHelp.class,
                    com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateDispatchHelp.class}) {
                java.lang.reflect.Field f = once.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication.isKickedOffline = false;
        io.rong.imlib.RongIMClient.getInstance().logout();
        super.onCreate();
    }
}
