/*
 * Drives the main screen's home and interact tabs and its function-code router, signed in as one
 * online account per test and taken offline afterwards. open launches MainActivity through the
 * router, reports it as the top activity of the only running task, and waits for quiet. Each test
 * then taps rows, menus and dialogs, and checks the started intents, the recorded routes, and what
 * the stub server received or served. The static row and page helpers wait until a list row or
 * pager page exists and are also used by GrowthTest. Done is a callback that discards the outcome
 * of calls made only to set up the scene.
 */
package com.prisaren.happyfamilyphone.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideView;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.message.SystemMessage;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.camera.presenter.PhotoCommentImpl;
import com.prisaren.happyfamilyphone.login.model.BindModel;
import com.prisaren.happyfamilyphone.login.model.InfoModel;
import com.prisaren.happyfamilyphone.main.model.FamilyAlbumModel;
import com.prisaren.happyfamilyphone.main.ui.activity.ControllerActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.FamilyAlbumActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.sft.hx_hldh.ui.activity.HldResourceListActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhDetailActivity;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Jobs of the main screen's home and interact tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * The signed-in account. GRANDPA is bound to the same box in the unbind test.
     */
    private static final String PHONE = "13800000071";
    private static final String GRANDPA = "13800000072";
    /**
     * Base URL of the stub server's photos. The preview check strips it to compare bare file
     * names.
     */
    private static final String PHOTOS = "http://127.0.0.1:8866/hjh-ref/photo/";
    /**
     * The account map from Family.online. Its familyId and userId build the class join, the like
     * message and the unread-likes key.
     */
    private Map<String, Object> me;
    /**
     * The box number cached at sign-in, used to ask the stub server what the box received and its
     * state.
     */
    private int box;
    /**
     * Set by open. Helpers such as dialogHint and scanRow read it, so each test calls open before
     * using them.
     */
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        me = Family.online(PHONE);
        box = UserCache.getInstance().getBoxNum();
    }

    @After
    public void tearDown() {
        Family.offline();
    }

    @Test
    public void homeTab_photoWallCoverFirst_todaysClasses_courseBlocks_classCard() throws IOException {
        // The cover is saved first, then three items are sent, with quiet between sends so that
        // they are stored in send order.
        FamilyAlbumModel.getInstance().saveSurfacePlot(PHOTOS + "cover.jpg", new Done<>());
        for (String sent : new String[]{"first.jpg", "clip.mp4", "second.jpg"}) {
            new PhotoCommentImpl().sendFamilyPhoto(PHOTOS + sent, "", 0);
            Family.quiet();
        }
        // Joins class code K7Q2M9, which the class card's web URL must end with below.
        InfoModel.getInstance().joinClass(me.get("familyId") + "", "K7Q2M9", "豆豆", 0, "妈妈", "王芳", PHONE, new Done<>());
        Family.quiet();
        open();

        ViewPager wall = main.findViewById(R.id.home_viewpager);
        assertEquals(3, wall.getAdapter().getCount());
        page(wall, 0).performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        List<String> shown = new ArrayList<>();
        // The preview activity keeps its photos in a static field, read here by reflection.
        for (PhotoPreviewBean p : ReflectionHelpers.<List<PhotoPreviewBean>>getStaticField(PhotoPreviewActivity.class, "photos")) {
            shown.add(p.getResourceUrl().substring(PHOTOS.length()));
        }
        // The preview starts with the cover, then the photos newest first. The clip has no entry.
        assertEquals("[cover.jpg, second.jpg, first.jpg]", shown.toString());

        assertTrue(main.findViewById(R.id.home_task).isShown());
        RecyclerView classes = main.findViewById(R.id.home_task_list);
        assertEquals("早安儿歌", text(row(classes, 0), R.id.tv_title));
        assertEquals("小星星", text(row(classes, 0), R.id.tv_course1));
        assertEquals("数一数", text(row(classes, 1), R.id.tv_title));

        RecyclerView blocks = main.findViewById(R.id.home_list);
        RecyclerView block = row(blocks, 0).findViewById(R.id.rv_list);
        assertEquals("数学思维", text(row(block, 1), R.id.tv_name));
        row(block, 1).performClick();
        // The block row routes to the resource list with page code KM2002; that list, once
        // launched, shows its series.
        Intent km = Screens.navigated("/hldh/HldResourceListActivity");
        assertEquals("KM2002", km.getStringExtra("pageCode"));
        assertEquals("数学启蒙", text(row(Screens.launch(HldResourceListActivity.class, km).findViewById(R.id.rv_list), 0), R.id.tv_name));

        assertEquals("阳光幼儿园", text(main.getWindow().getDecorView(), R.id.home_jygy_school_name));
        assertEquals("小一班", text(main.getWindow().getDecorView(), R.id.home_jygy_class_name));
        main.findViewById(R.id.home_jygy_item_layout).performClick();
        Intent card = Screens.navigated("/base/BaseWebViewActivity");
        // The URL is passed as the assertion message, so a failure shows it.
        assertTrue(card.getStringExtra("url"), card.getStringExtra("url").endsWith("class?code=K7Q2M9"));
        assertTrue(card.getBooleanExtra("isFromJygy", false));
        assertTrue(new String(Family.fetch(card.getStringExtra("url")), UTF_8).contains("<title>家园共育</title>"));
    }

    /** A class played on the box from its row, stopped, today's classes played from the task button; the status strip follows. */
    @Test
    public void homeTab_playOnTheBox_playingStateAndStatusStrip() {
        open();
        // No status records exist before anything is played.
        assertTrue(main.findViewById(R.id.home_status_none).isShown());
        RecyclerView classes = main.findViewById(R.id.home_task_list);
        // Tapping play sends event 1016 for class 101 to the box. The row's icon turns to stop and
        // the task button shows its playing icon.
        row(classes, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the class to play", () -> playIcon(classes, 0) == R.mipmap.kc_ic_stop);
        JSONObject sent = JSON.parseObject(StubServer.boxReceived(box).get(0));
        assertEquals(1016, sent.getIntValue("event_name"));
        assertEquals("101", JSON.parseObject(sent.getString("data")).getString("id"));
        assertEquals(R.mipmap.home_task_play, res(main.findViewById(R.id.home_task_status)));

        // A second tap sends 1017, and the stub server reports box state 1000 afterwards.
        row(classes, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the class to stop", () -> playIcon(classes, 0) == R.mipmap.kc_ic_play);
        assertEquals(1017, JSON.parseObject(StubServer.boxReceived(box).get(1)).getIntValue("event_name"));
        assertEquals(1000, StubServer.boxState(box));

        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.srl_list_refresh)).autoRefresh();
        RecyclerView strip = main.findViewById(R.id.home_status_rv);
        Family.await("the status records", () -> main.findViewById(R.id.home_status_data).isShown());
        assertEquals("现在 正在学习早安儿歌", status(strip, 0));
        Family.quiet(); // the refresh's box state answered (a late idle state would clear the class started below)

        // The task button sends event 1023 with today's weekday, and the strip gains a second row.
        // For a Monday the week value is "MONDAY": the English long name upper-cased.
        main.findViewById(R.id.home_task_status).performClick();
        Family.await("the live status row", () -> strip.getAdapter().getItemCount() == 2);
        assertEquals("现在 正在学习早安儿歌", status(strip, 0));
        assertFalse(status(strip, 1).startsWith("现在"));
        Family.await("today's first class to play", () -> playIcon(classes, 0) == R.mipmap.kc_ic_stop);
        sent = JSON.parseObject(StubServer.boxReceived(box).get(2));
        assertEquals(1023, sent.getIntValue("event_name"));
        String week = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        assertEquals(week.toUpperCase(Locale.ROOT), JSON.parseObject(sent.getString("data")).getString("week"));

        // The fresh main screen gets its playing row from the box's state, not from a tap.
        open(); // the main screen again while the class plays: the box's state names the playing row
        RecyclerView again = main.findViewById(R.id.home_task_list);
        Family.await("the playing row", () -> playIcon(again, 0) == R.mipmap.kc_ic_stop);
    }

    @Test
    public void homeTab_offlineBox_theClassIsNotSent() {
        // With the box offline, tapping play shows the offline toast, the icon stays on play, and
        // nothing reaches the box.
        StubServer.setBoxOnline(box, false);
        open();
        RecyclerView classes = main.findViewById(R.id.home_task_list);
        row(classes, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the box check", () -> ("设备离线" + main.getString(R.string.retry_later)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.kc_ic_play, playIcon(classes, 0));
        assertTrue(StubServer.boxReceived(box).isEmpty());
    }

    /** A user without a family or box: the wall holds the default cover alone, the strip and the menu ask to bind. */
    @Test
    public void homeTab_withoutABox_coverAloneAndBindPrompts() {
        // This account has no family or box. The wall holds one page, the no-task view shows, the
        // binding strip routes to scan binding, and the switch-device row opens the bind dialog.
        signInWithoutBox("13800000073");
        open();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        assertTrue(main.findViewById(R.id.home_no_task).isShown());
        main.findViewById(R.id.home_status_binding).performClick();
        Screens.navigated("/login/ScanBindActivity");
        scanRow(R.id.ll_home_pop_switch_device);
        assertEquals(main.getString(R.string.bind_hint), dialogHint("showBind"));
    }

    @Test
    public void homeTab_scanMenuRows_openTheirScreens() {
        open();
        // The scan-bind row passes login and isAdd as false. The defaults of true make the test
        // fail if either extra is absent.
        Intent bind = Screens.navigated(scanRow(R.id.ll_home_pop_scan_bind));
        assertFalse(bind.getBooleanExtra("login", true));
        assertFalse(bind.getBooleanExtra("isAdd", true));
        Screens.navigated(scanRow(R.id.ll_home_pop_link_net));
        Screens.navigated(scanRow(R.id.ll_home_pop_switch_device));
        // The controller row starts ControllerActivity directly rather than through the router, so
        // its returned route is not used.
        scanRow(R.id.ll_home_pop_controller);
        assertEquals(ControllerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interactTab_familyHeader_bannerOemFirst_functionPagesWithLikes() {
        open();
        main.findViewById(R.id.rb_interact_tab).performClick();
        // Switching to the interact tab puts a GuideView on the decor view. Its first child is
        // tapped to get past it.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) ((ViewGroup) decor.getChildAt(i)).getChildAt(0).performClick();
        }
        Family.quiet();

        assertEquals(StubServer.account(PHONE).get("familyName"), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        main.findViewById(R.id.ll_family).performClick();
        Screens.navigated("/login/MemberListActivity");

        List<HldhPageBean.HldhBean> banners = ReflectionHelpers.getField(main.findViewById(R.id.home_banner), "images");
        StringBuilder titles = new StringBuilder();
        for (HldhPageBean.HldhBean b : banners) titles.append(b.getType()).append(' ').append(b.getTitle()).append(", ");
        // Banners are read from the banner view's images field. The OEM banner comes first, and
        // each entry prints as type and title.
        assertEquals("OEM 星光课堂, KC_KM 英语启蒙, CP 小熊绘本, ", titles.toString());
        // The banner's first child is its pager. Pages are set without smooth scrolling so the
        // page exists at once.
        ViewPager bannerPages = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        bannerPages.setCurrentItem(1, false);
        page(bannerPages, 1).performClick();
        Intent km = Screens.navigated("/hldh/HldResourceListActivity");
        assertEquals("KM2001", km.getStringExtra("pageCode"));
        RecyclerView series = Screens.launch(HldResourceListActivity.class, km).findViewById(R.id.rv_list);
        assertEquals("英语启蒙", text(row(series, 0), R.id.tv_name));
        bannerPages.setCurrentItem(2, false);
        page(bannerPages, 2).performClick();
        HldhDetailActivity cp = Screens.launch(HldhDetailActivity.class, Screens.navigated("/hldh/HldhDetailActivity"));
        Family.await("the content", () -> "小熊绘本动画".equals(text(cp.getWindow().getDecorView(), R.id.tv_detail_name)));

        ViewPager functions = main.findViewById(R.id.vp_home);
        // Two function pages of eight and six entries, with one dot per page. The album entry has
        // no badge before any like arrives.
        assertEquals(2, functions.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_view_pager_index)).getChildCount());
        RecyclerView first = page(functions, 0).findViewById(R.id.rv_function);
        assertEquals(8, first.getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) page(functions, 1).findViewById(R.id.rv_function)).getAdapter().getItemCount());
        assertEquals(View.GONE, row(first, 0).findViewById(R.id.tv_function_message).getVisibility());

        // A like_photo system message for this family with 3 likes, delivered through the IM
        // client. It sets the album badge to 3 and stores 3 under the key
        // familyId_userId_jtxc_unread_fabulous.
        String like = "{\"event\":\"like_photo\",\"likenum\":3,\"familyId\":" + me.get("familyId") + "}";
        RongIMClient.deliver(Message.obtain("system", Conversation.ConversationType.PRIVATE,
                new SystemMessage(like.getBytes(StandardCharsets.UTF_8))));
        Family.await("the likes badge", () -> "3".equals(text(row((RecyclerView) page(functions, 0).findViewById(R.id.rv_function), 0), R.id.tv_function_message)));
        assertEquals(3, SpHelp.getInstance().getInt(me.get("familyId") + "_" + me.get("userId") + "_jtxc_unread_fabulous", 0));
        RecyclerView grid = page(functions, 0).findViewById(R.id.rv_function);
        assertEquals("家庭相册", text(row(grid, 0), R.id.tv_function_name));
        row(grid, 0).performClick();
        assertEquals(FamilyAlbumActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // After a refresh, the second page is still current and the second dot has the selected
        // shape.
        functions.setCurrentItem(1, false);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.srl_list_refresh)).autoRefresh();
        Family.quiet(); // the pager keeps its page, and the dots say so
        assertEquals(R.drawable.main_home_function_selected_shape, res(((ViewGroup) main.findViewById(R.id.ll_view_pager_index)).getChildAt(1)));
    }

    @Test
    public void functionRouter_eachCodeOpensItsScreen_videoCallStaysRefusedUnpaid() throws IOException {
        open();
        // Ends with a space, so a web route splits into three parts: code, class, and URL
        // fragment.
        String web = "com.prisaren.happyfamilyphone.baselibrary.base.BaseWebViewActivity ";
        // Each entry is the code, then the target class (prefixed with
        // com.prisaren.happyfamilyphone. unless it starts with "com."), then for web pages a
        // fragment the URL must contain. For example, "CZBG main.ui.activity.GrowUpActivity"
        // expects com.prisaren.happyfamilyphone.main.ui.activity.GrowUpActivity.
        String[] routes = {"JTXC main.ui.activity.FamilyAlbumActivity", "YXCB main.ui.activity.GameListActivity",
                "JZYD main.ui.activity.ParentalGuidanceActivity", "CZBG main.ui.activity.GrowUpActivity",
                "BBHY main.ui.activity.EyesCareActivity", "HDLT chat.ui.activity.ChatActivity",
                "WDSC com.prisaren.sft.hx_hldh.ui.activity.CollectListActivity", "HJHSC " + web + "refMobile/hjhMall/",
                "SHOP " + web + "refMobile/hjhMall/", "QHCP " + web + "webu/babyEvaluation/",
                "BBXZ " + web + "webu/babyMedal/", "WDDD " + web + "refMobile/myOrder/"};
        for (String route : routes) {
            String[] r = route.split(" ");
            main.jump2Function(r[0], "");
            Screens.idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String target = r[1].startsWith("com.") ? r[1] : "com.prisaren.happyfamilyphone." + r[1];
            // The code is the assertion message, so a failure names the route that went wrong.
            assertEquals(r[0], target, started.getComponent().getClassName());
            if (r.length > 2) assertTrue(r[0], started.getStringExtra("url").contains(r[2])
                    && new String(Family.fetch(started.getStringExtra("url")), "UTF-8").contains("<title>")); // the page is served
        }

        // Video calling, unpaid: the open-function dialog shows, no activity starts, and nothing
        // is sent to the box.
        main.jump2Function("SPTH", "视频通话");
        assertEquals(main.getString(R.string.no_function_hint), dialogHint("showOpenFunction"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(StubServer.boxReceived(box).isEmpty());
    }

    /** A member whose family's box the admin unbound gets the notify dialog, a user without a family the bind dialog. */
    @Test
    public void functionRouter_unboundUsersAndUnknownCodes_getTheirDialogs() {
        // GRANDPA joins this box, and then this account unbinds it. GRANDPA, signed in from the
        // cache, gets the notify dialog.
        StubServer.bindBox(GRANDPA, box);
        BindModel.getInstance().unbindDevice(box, new Done<>());
        Family.quiet();
        signInWithoutBox(GRANDPA);
        open();
        main.jump2Function("CZBG", "成长报告");
        assertEquals(main.getString(R.string.notify_hint), dialogHint("showNotify"));
        // An account with no family gets the bind dialog instead, and no screen starts.
        signInWithoutBox("13800000073");
        main.jump2Function("CZBG", "成长报告");
        assertEquals(main.getString(R.string.bind_hint), dialogHint("showBind"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A code the router does not know shows the upgrade dialog with the function-fail hint.
        main.jump2Function("XYZ", "新功能");
        assertEquals(main.getString(R.string.function_fail), dialogHint("upgrade"));
    }

    /**
     * Signs in by writing the stub account's token and ids straight into the user cache, with no
     * login request. The casts need Integer values in the account map, or they throw
     * ClassCastException.
     */
    private static void signInWithoutBox(String phone) {
        String token = StubServer.token(phone);
        Map<String, Object> a = StubServer.account(phone);
        UserCache.getInstance().saveUser(new UserCache.Builder().setToken(token).setPhone(phone)
                .setUserId((Integer) a.get("userId")).setIsAdmin((Integer) a.get("isAdmin"))
                .setFamilyId((Integer) a.get("familyId")).setBoxNum((Integer) a.get("boxNum")).build());
        UserCache.getInstance().saveBoxCount((Integer) a.get("boxCount"));
    }

    /**
     * Waits until a fragment with this tag is attached, then reads the hint text of its view.
     */
    private String dialogHint(String tag) {
        Family.await(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return text(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).requireView(), R.id.tv_dialog_hint);
    }

    /**
     * Navigating through the router records the intent that launches MainActivity. The shadowed
     * activity manager then reports main as the top activity of the only running task, and quiet
     * waits for the screen's loads.
     */
    private void open() {
        ARouter.getInstance().build("/main/MainActivity").navigation();
        main = Screens.launch(MainActivity.class, Screens.navigated("/main/MainActivity"));
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = main.getComponentName();
        shadowOf(main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        Family.quiet();
    }

    /** Taps a row of the home tab's scan menu; returns the route the menu rows of the other tabs share. */
    private String scanRow(int id) {
        main.findViewById(R.id.home_scan).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
        assertFalse(menu.isShowing());
        // Scan bind maps to ScanBindActivity and link net to WifiShareActivity. Any other id,
        // including the controller row, maps to DeviceListActivity.
        return id == R.id.ll_home_pop_scan_bind ? "/login/ScanBindActivity" : id == R.id.ll_home_pop_link_net
                ? "/wifishare/WifiShareActivity" : "/login/DeviceListActivity";
    }

    /**
     * Gives the play icon's resource id, or 0 when the icon is hidden, so the waits on the stop or
     * play icon keep waiting while it is not shown.
     */
    private static int playIcon(RecyclerView classes, int i) {
        View row = row(classes, i);
        return row.findViewById(R.id.iv_play).isShown() ? res(row.findViewById(R.id.iv_play)) : 0;
    }

    /**
     * A strip row as its time text, a space, and its tip, for example "现在 正在学习早安儿歌".
     */
    private static String status(RecyclerView strip, int i) {
        return text(row(strip, i), R.id.home_status_tv) + " " + text(row(strip, i), R.id.home_status_tip);
    }

    /**
     * Works only for an ImageView whose drawable was created from a resource id; the pager dots
     * read in the interact test are therefore ImageViews.
     */
    private static int res(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row i of a list, once it is laid out. */
    static View row(RecyclerView list, int i) {
        // Waits for a layout manager and a laid-out view at position i. It does not scroll, so
        // callers scroll first for rows off screen.
        Family.await("row " + i, () -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(i) != null);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** The view of page i of a pager, once it is made. */
    static View page(ViewPager pager, int i) {
        // A one-element array lets the lambda store the match. If several children carry position
        // i, the last one checked wins.
        View[] found = new View[1];
        Family.await("page " + i, () -> {
            for (int c = 0; c < pager.getChildCount(); c++) {
                Object lp = pager.getChildAt(c).getLayoutParams();
                // The page's position is read from ViewPager.LayoutParams by reflection. Children
                // with other layout params are skipped.
                if (lp instanceof ViewPager.LayoutParams && (int) ReflectionHelpers.getField(lp, "position") == i) found[0] = pager.getChildAt(c);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A callback for calls made to set the scene; their outcome shows in what the screens load. */
    private static final class Done<T> extends ICallBack<T> {
        @Override
        public void onSuccess(T t) {
        }

        @Override
        public void onFailure(String s) {
        }
    }
}
