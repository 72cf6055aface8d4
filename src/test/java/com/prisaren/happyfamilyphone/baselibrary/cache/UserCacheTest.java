/*
 * Checks that values written through UserCache and SpHelp are read back after both singletons are
 * discarded, so they have to come from persistent storage rather than from the old objects. Each
 * test writes, calls restart to null the static instance fields and run SpHelp's init again, then
 * reads through new instances. The login test also clears the user and restarts a second time to
 * check that the cleared state persists as well.
 */
package com.prisaren.happyfamilyphone.baselibrary.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * A login and the preferences survive a restart: fresh SpHelp and UserCache singletons, the new
 * SpHelp initialised again, read what the old ones wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    @Test
    public void login_survivesRestart_andClearingEndsIt() throws Exception {
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken("tk-9").setPhone("13900000000")
                .setUserId(5).setFamilyId(11).setBoxNum(3).setIsAdmin(1).build());
        UserCache.getInstance().saveBabyName("小明");
        // Only positivity is checked afterwards, because the stored update time depends on the
        // clock.
        UserCache.getInstance().saveUpdateTime();

        restart();
        UserCache user = UserCache.getInstance();
        assertEquals("tk-9", user.getToken());
        assertEquals("13900000000", user.getPhone());
        assertEquals(5, user.getUserId());
        assertEquals(11, user.getFamilyId());
        assertEquals(3, user.getBoxNum());
        assertEquals(1, user.getIsAdmin());
        assertEquals("小明", user.getBabyName());
        assertTrue(user.getUpdateTime() > 0);

        // After clearUser and another restart, an absent login is expected to read as an empty
        // token and a family id of -1.
        user.clearUser();
        restart();
        assertEquals("", UserCache.getInstance().getToken());
        assertEquals(-1, UserCache.getInstance().getFamilyId());
    }

    @Test
    public void preferences_keepEachType_withDefaultsAndRemove() throws Exception {
        SpHelp sp = SpHelp.getInstance();
        // Nothing is saved yet, so the two-argument getBoolean returns its default true and the
        // one-argument form yields false.
        assertTrue(sp.getBoolean("show_proxy_tip", true));
        assertFalse(sp.getBoolean("first_login"));
        assertEquals("", sp.getString("httpdns_ip"));
        sp.save("show_proxy_tip", false);
        sp.save("httpdns_ip", "198.51.100.7");
        sp.save("count", 4);
        sp.save("first_open", 1700000000000L);

        restart();
        sp = SpHelp.getInstance();
        assertFalse(sp.getBoolean("show_proxy_tip", true));
        assertEquals("198.51.100.7", sp.getString("httpdns_ip", "x"));
        assertEquals(4, sp.getInt("count", 0));
        assertEquals(1700000000000L, sp.getLong("first_open", 0));
        // After remove, the read falls back to the caller's default "x", not to an empty string.
        sp.remove("httpdns_ip");
        assertEquals("x", sp.getString("httpdns_ip", "x"));
    }

    /**
     * Drops the in-memory singletons, as a new process would start without them.
     */
    private static void restart() throws Exception {
        // Both instance fields are nulled before SpHelp.getInstance().init() runs, so the next
        // getInstance call on either class cannot hand back an object from before the restart.
        for (Class<?> c : new Class<?>[]{SpHelp.class, UserCache.class}) {
            // The reflection needs each class to declare a field named exactly instance; a rename
            // makes getDeclaredField throw NoSuchFieldException.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The target is null because the field is static.
            f.set(null, null);
        }
        SpHelp.getInstance().init();
    }
}
