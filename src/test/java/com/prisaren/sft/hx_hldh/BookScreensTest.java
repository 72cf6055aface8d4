/*
 * Robolectric tests of the hx_hldh book and content screens against StubServer. setUp signs a
 * family member in and records their box number; tests then assert on what that box received, in
 * order, and on its state code. Screens are opened the way the app opens them: open() calls
 * PageJumpHelp.jumpPage or a route is built with ARouter, the routed Intent is launched, and
 * front() marks the result as the top task. row() and page() wait for views to be laid out before
 * reading them. Family.await and Family.quiet are used between steps so asynchronous loads finish
 * before any assertion.
 */
package com.prisaren.sft.hx_hldh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.sft.hx_hldh.ui.activity.FamilyWomenActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldModelActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldResourceListActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldResourcesListActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhBookActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhBookDetailActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhBookDubActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhStrategyActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhStrategyHtmlActivity;
import com.prisaren.sft.hx_hldh.ui.activity.OemActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhDetailActivity;
import com.prisaren.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/** Jobs of the books and content screens of hx_hldh. */
@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {
    /**
     * Box number of the signed-in user, used as the key for StubServer.boxReceived, boxState and
     * setBoxOnline.
     */
    private int box;

    @Before
    public void setUp() throws IOException {
        Map<String, Object> me = Family.online("13800000121");
        // Read after Family.online, so it reflects the cache as sign-in leaves it.
        box = UserCache.getInstance().getBoxNum();
    }

    @After
    public void tearDown() {
        // Pairs with Family.online in setUp so each test starts signed in afresh.
        Family.offline();
    }

    /** The main screen's books tab: a tab per navigation entry, each its page's sections, whose taps open their screens; function HLDH. */
    @Test
    public void booksTab_navigationTabs_sectionTaps_booksScreen() {
        MainActivity main = front(Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        // The camera-tab button shows the books tab; Family.quiet lets its navigation entries load
        // before the tabs are read.
        main.findViewById(R.id.rb_camera_tab).performClick();
        Family.quiet();
        TabLayout tabs = main.findViewById(R.id.tl_hldh);
        assertEquals("推荐 动画 绘本", tabs(tabs));
        ViewPager pager = main.findViewById(R.id.vp_hldh);
        // The pager's page 0 is a list of sections; section row 1 holds its own item list, whose
        // row 1 is read here.
        RecyclerView block = row(page(pager, 0), 1).findViewById(R.id.rv_list);
        assertEquals("动画合集", text(row(block, 1), R.id.tv_name));
        row(block, 0).performClick();
        // Item 0 of that section routes to the content detail screen with page code 3001.
        assertEquals("3001", Screens.navigated("/hldh/HldhDetailActivity").getStringExtra("pageCode"));
        // The third tab's first section routes its item 1 to the picture-book screen with code
        // 701.
        tabs.getTabAt(2).select();
        Family.quiet();
        row((RecyclerView) row(page(pager, 2), 0).findViewById(R.id.rv_list), 1).performClick();
        assertEquals("701", Screens.navigated("/hldh/HldhBookActivity").getStringExtra("pageCode"));

        // Leaving for the home tab and coming back must leave page 0 populated with the same
        // sections.
        main.findViewById(R.id.rb_home_tab).performClick();
        Family.quiet();
        main.findViewById(R.id.rb_camera_tab).performClick();
        Family.quiet();
        assertEquals("动画合集", text(row((RecyclerView) row(page(main.findViewById(R.id.vp_hldh), 0), 1).findViewById(R.id.rv_list), 1), R.id.tv_name));
        // Opening function HLDH by name routes to the standalone books screen, which shows the
        // same three tabs under its title; back finishes it.
        main.jump2Function("HLDH", "绘本点读");
        HldhActivity screen = Screens.launch(HldhActivity.class, Screens.navigated("/hldh/HldhActivity"));
        Family.quiet();
        assertEquals("绘本点读", text(screen.getWindow().getDecorView(), R.id.title));
        assertEquals("推荐 动画 绘本", tabs((TabLayout) screen.findViewById(R.id.tl_hldh)));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Content from the books tab: its details, an episode played on the box (1013, "stop" once the box's 1015 came), stopped; collect (a CG page); growth plan. */
    @Test
    public void contentDetail_playOnTheBox_stop_collect_growthPlan() {
        HldhDetailActivity d = detail("CP", "3001");
        assertEquals("小熊绘本动画", text(d.getWindow().getDecorView(), R.id.tv_detail_name));
        assertEquals("语言 · 社交", text(d.getWindow().getDecorView(), R.id.tv_ai));
        assertEquals("表达", text(d.getWindow().getDecorView(), R.id.tv_ace));
        // Row 1 of the episode list is the second episode.
        assertEquals("第2集 去公园", text(row(d.findViewById(R.id.rv_detail), 1), R.id.tv_title));
        TextView play = d.findViewById(R.id.tv_detail_play);
        play.performClick();
        // The button turns to the stop text only once playback is confirmed, per the javadoc's
        // 1015 from the box.
        Family.await("the box to play", () -> d.getString(R.string.hldh_stop_on_tv).equals(play.getText().toString()));
        // The first message the box received is the play request (1013); its data field is itself
        // a JSON string, so it is parsed a second time.
        JSONObject sent = JSON.parseObject(StubServer.boxReceived(box).get(0));
        assertEquals(1013, sent.getIntValue("event_name"));
        JSONObject data = JSON.parseObject(sent.getString("data"));
        assertEquals("6001 CP 小熊绘本动画", data.getString("videoId") + " " + data.getString("programType") + " " + data.getString("programSetName"));
        // The box state is 2201 while playing and returns to 1000 after the stop.
        assertEquals(2201, StubServer.boxState(box));
        // A second detail screen for the same content also shows the stop text, so the playing
        // state is not held only by the first screen.
        assertEquals(d.getString(R.string.hldh_stop_on_tv), text(detail("CP", "3001").getWindow().getDecorView(), R.id.tv_detail_play));
        play.performClick();
        Family.await("the box to stop", () -> d.getString(R.string.hldh_play_on_tv).equals(play.getText().toString()));
        // The box's second message is the stop (1014).
        assertEquals(1014, JSON.parseObject(StubServer.boxReceived(box).get(1)).getIntValue("event_name"));
        assertEquals(1000, StubServer.boxState(box));

        assertFalse(d.findViewById(R.id.iv_collect_icon).isShown()); // a CP page has no collect state
        // A CG page shows the collect star once its state loads; each tap toggles selected after
        // the server answers.
        View star = detail("CG", "3002").findViewById(R.id.iv_collect_icon);
        Family.await("the collect state", star::isShown);
        star.performClick();
        Family.await("collected", star::isSelected);
        star.performClick();
        Family.await("collect cancelled", () -> !star.isSelected());

        d.findViewById(R.id.hldh_decode).performClick();
        // The growth plan is started with a plain Intent rather than a route, so it is read from
        // the started-activity queue.
        Intent plan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("起床啦 成长方案", ((ContentsBean) plan.getSerializableExtra("rongyun_intnet_growplan")).getTitle());
    }

    /** The intro panel; a paid episode from the episode grid is refused and offered as goods; an offline box gets nothing. */
    @Test
    public void contentDetail_introPanel_paidEpisodeRefused_offlineBox() {
        HldhDetailActivity d = detail("CP", "3001");
        // tv_detail_more shows the intro panel in fl_detail_fragment; Screens.idle lets it attach
        // before the region text is read.
        d.findViewById(R.id.tv_detail_more).performClick();
        Screens.idle();
        assertEquals("地区：中国", text(d.findViewById(R.id.fl_detail_fragment), R.id.tv_detail_region));
        // tv_sort_more opens the episode grid. Picking its row 1 closes the grid and hides the
        // growth-plan button for that paid episode.
        d.findViewById(R.id.tv_sort_more).performClick();
        Screens.idle();
        row(d.findViewById(R.id.fl_list_fragment).findViewById(R.id.rv_list), 1).performClick();
        Family.quiet();
        assertFalse(d.findViewById(R.id.fl_list_fragment).isShown());
        assertFalse(d.findViewById(R.id.hldh_decode).isShown());
        // Playing a paid episode opens the goods page for content 6002 instead of sending anything
        // to the box.
        d.findViewById(R.id.tv_detail_play).performClick();
        Family.quiet();
        assertTrue(Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url").contains("/pay/goods?rightsType=1&contentId=6002"));

        // With the box offline, the free episode 0 is chosen and played. A toast appears, the
        // button keeps its play text and the box receives nothing.
        StubServer.setBoxOnline(box, false);
        row(d.findViewById(R.id.rv_detail), 0).performClick();
        Family.quiet();
        d.findViewById(R.id.tv_detail_play).performClick();
        Family.quiet();
        assertEquals("设备离线" + d.getString(R.string.retry_later), ShadowToast.getTextOfLatestToast());
        assertEquals(d.getString(R.string.hldh_play_on_tv), text(d.getWindow().getDecorView(), R.id.tv_detail_play));
        // Empty here also shows the paid episode earlier sent no message.
        assertTrue(StubServer.boxReceived(box).isEmpty());
    }

    /** Resource lists: a category's grid, a subject's series, the picture books' grid with the works; a series list; a taken-down series closes after 2 s. */
    @Test
    public void resourceLists_categoryGrid_bookGrid_seriesList_takenDownCloses() {
        // An LM category opens a grid whose item 1 routes to a CG detail page.
        RecyclerView grid = open(HldResourceListActivity.class, "/hldh/HldResourceListActivity", "LM", "9001", "动画栏目").findViewById(R.id.rv_list);
        assertEquals("恐龙世界", text(row(grid, 1), R.id.tv_name));
        row(grid, 1).performClick();
        assertEquals("CG", Screens.navigated("/hldh/HldhDetailActivity").getStringExtra("pageType"));
        // A KC_KM subject lists its series; KM2099 has none, and a refresh must still stop and
        // leave it empty.
        RecyclerView subject = open(HldResourceListActivity.class, "/hldh/HldResourceListActivity", "KC_KM", "KM2002", "数学思维").findViewById(R.id.rv_list);
        assertEquals("数学启蒙", text(row(subject, 0), R.id.tv_name));
        SmartRefreshLayout none = open(HldResourceListActivity.class, "/hldh/HldResourceListActivity", "KC_KM", "KM2099", "无").findViewById(R.id.srl_list_refresh);
        none.autoRefresh(); // a subject with no series: still none
        Family.await("the refresh to stop", () -> !none.isRefreshing());
        // The picture-book list takes an empty code; its item 0 routes to book 701.
        HldResourceListActivity books = open(HldResourceListActivity.class, "/hldh/HldResourceListActivity", "LYHB_LB", "", "乐学好本");
        assertEquals("好饿的毛毛虫", text(row(books.findViewById(R.id.rv_list), 1), R.id.tv_name));
        row(books.findViewById(R.id.rv_list), 0).performClick();
        assertEquals("701", Screens.navigated("/hldh/HldhBookActivity").getStringExtra("pageCode"));
        // The works button starts the dubbing screen with a plain Intent, read through next().
        books.findViewById(R.id.iv_drafts).performClick();
        assertEquals(HldhBookDubActivity.class.getName(), next().getComponent().getClassName());

        // A CS series list routes its item 0 to detail 3001.
        RecyclerView series = open(HldResourcesListActivity.class, "/hldh/HldResourcesListActivity", "CS", "3100", "").findViewById(R.id.rv_list);
        assertEquals("恐龙世界", text(row(series, 1), R.id.tv_name));
        row(series, 0).performClick();
        assertEquals("3001", Screens.navigated("/hldh/HldhDetailActivity").getStringExtra("pageCode"));
        HldResourcesListActivity gone = open(HldResourcesListActivity.class, "/hldh/HldResourcesListActivity", "CS", "3199", "");
        // Asserting not finishing first shows the taken-down series closes later, not at once.
        assertFalse(gone.isFinishing());
        Family.await("the taken-down series to close", gone::isFinishing);
    }

    /** A picture book: its intro, the narration to listen to, its growth plan; "dub it" opens its pages. */
    @Test
    public void pictureBook_intro_readings_growthPlan_pagesToDub() throws IOException {
        HldhBookActivity b = open(HldhBookActivity.class, "/hldh/HldhBookActivity", "LYHB_JM", "701", "小兔子乖乖");
        assertEquals("2-5岁 / 童话", text(b.getWindow().getDecorView(), R.id.tv_detail));
        assertEquals("小兔子不给大灰狼开门", text(b.getWindow().getDecorView(), R.id.tv_intro));
        // Row 0 of the narration list is the original recording.
        assertEquals("原声", text(row(b.findViewById(R.id.rv_book), 0), R.id.tv_title));
        b.findViewById(R.id.hldh_decode).performClick();
        assertEquals("小兔子乖乖 共读方案", ((ContentsBean) next().getSerializableExtra("rongyun_intnet_growplan")).getTitle());
        b.findViewById(R.id.tv_book_dub).performClick();
        Intent dub = next();
        // Defaults of -9 and a missing videoId would make a missing extra fail this check.
        assertEquals("701 0", dub.getStringExtra("videoId") + " " + dub.getIntExtra("pageTypeFlag", -9));
        // The pages screen is launched with the dub Intent exactly as started; page 0 carries the
        // first line of text.
        HldhBookDetailActivity pages = front(Screens.launch(HldhBookDetailActivity.class, dub));
        ViewPager pager = pages.findViewById(R.id.vp_book);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("小兔子乖乖，把门儿开开", text(pager.getChildAt(0), R.id.tv_message));
        // audioPath is a private field read by reflection; the URL is opened and only its first
        // byte checked. try-with-resources closes the stream.
        try (InputStream narration = new URL(ReflectionHelpers.<String>getField(pages, "audioPath")).openStream()) {
            assertEquals(0xFF, narration.read()); // an MP3 frame
        }
    }

    /** The OEM zone: its blocks, refreshed; an item opens as OEM content (a template page of the zone); the model zone's tabs. */
    @Test
    public void oemZone_blocks_refresh_templatePage_modelZoneTabs() {
        OemActivity oem = open(OemActivity.class, "/hldh/OemActivity", "OEM", "OEM_XGKT_HOME", "星光课堂");
        assertEquals("星光课堂", text(oem.getWindow().getDecorView(), R.id.title));
        // Row 1 of the zone is a block with its own item list; item 1 carries a label.
        View block = row(oem.findViewById(R.id.rv_list), 1);
        assertEquals("星光专区", text(block, R.id.tv_title));
        assertEquals("会员", text(row(block.findViewById(R.id.rv_list), 1), R.id.tv_label));
        ((SmartRefreshLayout) oem.findViewById(R.id.srl_list_refresh)).autoRefresh();
        Family.quiet();
        // Exactly two requests for this layout mean the refresh asked for it once more after the
        // first load.
        assertEquals(2, Collections.frequency(StubServer.served(), "ref/account/layout/details 0"));
        // Item 0 opens OEM content as a YMBJ template page 4101, routed back to OemActivity.
        row(block.findViewById(R.id.rv_list), 0).performClick();
        Intent template = Screens.navigated("/hldh/OemActivity");
        assertEquals("YMBJ 4101", template.getStringExtra("pageType") + " " + template.getStringExtra("pageCode"));
        OemActivity page = front(Screens.launch(OemActivity.class, template));
        // The template page's first block, then that block's first item.
        assertEquals("小熊绘本动画", text(row(row(page.findViewById(R.id.rv_list), 0).findViewById(R.id.rv_list), 0), R.id.tv_name));

        // The model zone YMBJ 4001 has two tabs, each a pager page of sections.
        HldModelActivity model = open(HldModelActivity.class, "/hldh/HldModelActivity", "YMBJ", "4001", "");
        TabLayout tabs = model.findViewById(R.id.tl_model);
        assertEquals("动画 绘本", tabs(tabs));
        ViewPager pager = model.findViewById(R.id.vp_model);
        assertEquals("恐龙世界", text(row((RecyclerView) row(page(pager, 0), 0).findViewById(R.id.rv_list), 1), R.id.tv_name));
        tabs.getTabAt(1).select();
        assertEquals("好饿的毛毛虫", text(row((RecyclerView) row(page(pager, 1), 0).findViewById(R.id.rv_list), 1), R.id.tv_name));
    }

    /** Family-women courses with the course tab's extras: a page, more, refresh; one played on the box and stopped; a paid one refused. */
    @Test
    public void familyWomen_pages_playOnTheBox_stop_paidRefused() {
        // Routed directly with the course tab's extras, groupId and title, rather than through
        // PageJumpHelp.
        ARouter.getInstance().build("/hldh/FamilyWomenActivity").withString("groupId", "G01").withString("title", "家长学院").navigation();
        FamilyWomenActivity w = front(Screens.launch(FamilyWomenActivity.class, Screens.navigated("/hldh/FamilyWomenActivity")));
        RecyclerView list = w.findViewById(R.id.rv_list);
        // The first page holds 20 courses; loading more brings it to 22, and a refresh drops back
        // to 20, so a refresh replaces the list rather than appending.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("今天 倾听孩子", text(row(list, 0), R.id.tv_time) + " " + text(row(list, 0), R.id.tv_title));
        SmartRefreshLayout more = w.findViewById(R.id.srl_list_refresh);
        more.autoLoadMore();
        Family.quiet();
        assertEquals(22, list.getAdapter().getItemCount());
        more.autoRefresh();
        Family.quiet();
        assertEquals(20, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.iv_play).performClick();
        // icon() compares the play button's drawable resource: the stop icon while playing, the
        // play icon after stopping.
        Family.await("the course to play", () -> icon(row(list, 0)) == R.mipmap.kc_ic_stop);
        JSONObject sent = JSON.parseObject(StubServer.boxReceived(box).get(0));
        // The course play message is 1016; its data holds the pack id and the course id.
        assertEquals(1016, sent.getIntValue("event_name"));
        assertEquals("951 9511", JSON.parseObject(sent.getString("data")).getString("packId") + " " + JSON.parseObject(sent.getString("data")).getString("id"));
        // State 2203 marks a course playing, as against 2201 for content.
        assertEquals(2203, StubServer.boxState(box));
        row(list, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the course to stop", () -> icon(row(list, 0)) == R.mipmap.kc_ic_play);
        assertEquals(1000, StubServer.boxState(box));

        // Course 1 is paid: its play button opens the goods page for V9521, and the box still
        // holds only the play and stop messages.
        row(list, 1).findViewById(R.id.iv_play).performClick();
        Family.quiet();
        assertTrue(Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url").contains("contentId=V9521"));
        assertEquals(2, StubServer.boxReceived(box).size());
    }

    /** Strategy articles of a type; an article opened from it; a picture-text (TW) article; a push's content (10009); an unknown one. */
    @Test
    public void articles_strategyList_articlePage_twPage_pushContent() {
        // A strategy type lists three articles; the tap goes to the rl view inside row 1.
        RecyclerView list = open(HldhStrategyActivity.class, "/hldh/HldhStrategyActivity", "ART_TYPE", "ART01", "育儿攻略").findViewById(R.id.rv_list);
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.rl).performClick();
        HldhStrategyHtmlActivity article = front(Screens.launch(HldhStrategyHtmlActivity.class, Screens.navigated("/hldh/HldhStrategyHtmlActivity")));
        assertEquals("怎样挑选绘本", text(article.getWindow().getDecorView(), R.id.title));
        assertEquals("<p>先看宝宝喜欢什么。</p>", html(article));
        assertEquals("<p>看封面，猜故事，一起读。</p>", html(open(HldhStrategyHtmlActivity.class, "/hldh/HldhStrategyHtmlActivity", "TW", "1103", "")));
        // A push opens an article by page code with intent_type rongyun_push and no page type.
        ARouter.getInstance().build("/hldh/HldhStrategyHtmlActivity").withString("pageCode", "1201").withString("intent_type", "rongyun_push").navigation();
        assertEquals("<p>本周成长提示：多陪宝宝说说话。</p>", html(front(Screens.launch(HldhStrategyHtmlActivity.class, Screens.navigated("/hldh/HldhStrategyHtmlActivity")))));
        // An unknown TW code shows the error view instead of an article.
        assertTrue(open(HldhStrategyHtmlActivity.class, "/hldh/HldhStrategyHtmlActivity", "TW", "9999", "").findViewById(R.id.error).isShown());
    }

    /**
     * Article bodies are loaded as data with a base URL, so the last such call's data is the HTML
     * shown.
     */
    private static String html(HldhStrategyHtmlActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_article)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * The resource id the play button's drawable was created from, as recorded by Robolectric.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each call takes the next started Intent off the queue, so calls must follow the order the
     * screens start activities.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static HldhDetailActivity detail(String type, String id) {
        return open(HldhDetailActivity.class, "/hldh/HldhDetailActivity", type, id, "");
    }

    /** The screen a tap on an item of this type opens (PageJumpHelp.jumpPage), marked as the front task. */
    static <T extends Activity> T open(Class<T> screen, String path, String type, String code, String title) {
        // jumpPage does the routing for the type; Screens.navigated then gives the Intent for
        // path, so a type that routes elsewhere fails here.
        PageJumpHelp.getInstance().jumpPage(type, code, title, false, null);
        return front(Screens.launch(screen, Screens.navigated(path)));
    }

    /**
     * Fakes the running tasks so a is the top activity of the only task, then waits with
     * Family.quiet before returning it.
     */
    static <T extends Activity> T front(T a) {
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = a.getComponentName();
        shadowOf(a.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        Family.quiet();
        return a;
    }

    /**
     * Joins the custom-view titles with single spaces, e.g. tabs A and B give "A B".
     */
    static String tabs(TabLayout tabs) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) b.append(i > 0 ? " " : "").append(text(tabs.getTabAt(i).getCustomView(), R.id.tv_tab_title));
        return b.toString();
    }

    /** The section list of page i of a pager of HldhListFragments, once it is laid out. */
    static RecyclerView page(ViewPager pager, int i) {
        // A one-element array lets the lambda hand back the view it finds.
        View[] found = new View[1];
        Family.await("page " + i, () -> {
            for (int c = 0; c < pager.getChildCount(); c++) {
                View child = pager.getChildAt(c);
                // ViewPager.LayoutParams.position is not public, so it is read by reflection. A
                // width above zero means the page is laid out, and the loop keeps the last child
                // that matches.
                if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == i && child.getWidth() > 0) found[0] = child;
            }
            return found[0] != null;
        });
        return found[0].findViewById(R.id.rv_list);
    }

    /** Row i of a list, once it is laid out. */
    static View row(RecyclerView list, int i) {
        // findViewByPosition gives null for a position not yet laid out, so this waits for both
        // the layout manager and that row.
        Family.await("row " + i, () -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(i) != null);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /**
     * Casts to TextView, so the id must name a TextView under view.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
