/*
 * Robolectric tests of the welcome screen: it has three pages with a dot indicator that tracks the
 * current page. A tap on the last page's button writes the first-login flag as false and routes to
 * login or main, depending on whether a user is cached when the tap happens. The user cache is
 * cleared around every test so no test sees another's user.
 */
package com.prisaren.happyfamilyphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.prisaren.happyfamilyphone.R;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Runs both before and after each test, so the user saved in aSignedInUser_goesToMain cannot
     * leak into the other tests or later classes sharing the cache singleton.
     */
    @Before
    @After
    public void noUser() {
        UserCache.getInstance().clearUser();
    }

    @Test
    public void threePages_lastButtonSavesAndGoesToLogin() {
        WelcomeActivity welcome = Screens.launch(WelcomeActivity.class, null);
        ViewPager pager = welcome.findViewById(R.id.vp_welcome);
        assertEquals(3, pager.getAdapter().getCount());

        // Passing false jumps straight to the third page (index 2); Screens.idle then lets pending
        // work settle before tv_item3, which sits on that page, is clicked.
        pager.setCurrentItem(2, false);
        Screens.idle();
        welcome.findViewById(R.id.tv_item3).performClick();
        // The default passed is true, so this passes only if the key was written as false, not
        // merely left absent.
        assertFalse(SpHelp.getInstance().getBoolean("first_login", true));
        // With no cached user the button routes to the login screen and finishes the welcome
        // screen.
        Screens.navigated("/login/LoginActivity");
        assertTrue(welcome.isFinishing());
    }

    // ---- the rules the job rests on

    @Test
    public void theDotFollowsThePage() {
        WelcomeActivity welcome = Screens.launch(WelcomeActivity.class, null);
        ViewPager pager = welcome.findViewById(R.id.vp_welcome);
        LinearLayout dots = welcome.findViewById(R.id.ll_welcome);
        // One dot per page; assertLit then checks that exactly the current page's dot is enabled.
        assertEquals(3, dots.getChildCount());
        assertLit(dots, 0);
        pager.setCurrentItem(1, false);
        assertLit(dots, 1);
        pager.setCurrentItem(2, false);
        assertLit(dots, 2);
        // Changing pages alone must not finish the screen; only the last button does.
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void aSignedInUser_goesToMain() {
        WelcomeActivity welcome = Screens.launch(WelcomeActivity.class, null);
        // The user is saved after launch, so the login-or-main choice is made when the button is
        // tapped, not when the screen opens.
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken("tk").setPhone("13800000000").build());
        UserCache.getInstance().saveUserName("妈妈");
        ((ViewPager) welcome.findViewById(R.id.vp_welcome)).setCurrentItem(2, false);
        Screens.idle();
        welcome.findViewById(R.id.tv_item3).performClick();
        assertFalse(SpHelp.getInstance().getBoolean("first_login", true));
        Screens.navigated("/main/MainActivity");
        assertTrue(welcome.isFinishing());
    }

    /**
     * Every dot except the given page's must be disabled; the message names the dot that broke the
     * rule, e.g. "dot 1" if page 0 is current and dot 1 is also enabled.
     */
    private static void assertLit(LinearLayout dots, int page) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == page, dots.getChildAt(i).isEnabled());
        }
    }
}
