/*
 * Drives the box through FamilyBox with play events, then opens the growth report, the course
 * report, baby dynamics and watch records, and compares what their views show. setUp makes a new
 * FamilyBox for each test and tearDown closes it, so one test's plays do not carry into the next.
 * Rows and pages are reached through HomeTabsTest's row and page waits. Family.quiet is called
 * after each page switch, refresh or picked date, before the newly loaded views are read. The
 * radar, axes and texts helpers turn chart fields and list rows into one string each, so a whole
 * chart or list is checked in one assertion.
 */
package com.prisaren.happyfamilyphone.main;

import static com.prisaren.happyfamilyphone.main.FamilyBox.text;
import static com.prisaren.happyfamilyphone.main.HomeTabsTest.page;
import static com.prisaren.happyfamilyphone.main.HomeTabsTest.row;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.BabyDynamicActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.GameDetailActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.GrowUpActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.GrowUpFamilyActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.RecordsActivity;
import com.prisaren.happyfamilyphone.main.weight.CobwebView;
import com.prisaren.happyfamilyphone.main.weight.RadarView;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.sft.hx_hldh.adapter.HldhPagerAdapter;
import com.prisaren.sft.hx_hldh.ui.activity.KcDetailActivity;
import com.prisaren.stubserver.Earlier;
import com.prisaren.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

/** Jobs on what the box played: the growth report, the course report by day/week/month, baby dynamics, watch records. */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
    /**
     * Ten minutes in milliseconds, 10 × 60000 = 600000, handed to Earlier.box so that a class or
     * video counts as having lasted ten minutes.
     */
    private static final long MINUTES_10 = 10 * 60000L;
    /**
     * Play data for class id 101 on page 1101; packId 501 is the series whose detail opens from
     * the likes list (see the tab check below).
     */
    private static final String KC101 = "{\"id\":\"101\",\"packId\":\"501\",\"pageId\":\"1101\",\"type\":\"KC\"}";
    /**
     * Replaced in setUp for every test, so no test sees another test's box history.
     */
    private FamilyBox family;

    @Before
    public void setUp() throws IOException {
        // Every test signs in with the same phone number; only the fresh FamilyBox keeps the tests
        // apart.
        family = new FamilyBox("13800000131");
    }

    @After
    public void tearDown() {
        // Closing the box here lets the next test's setUp open a fresh one.
        family.close();
    }

    /** A class and a drink of water on the box today; the report from the function CZBG. */
    @Test
    public void growthReport_todayWeekHistory() throws IOException {
        // Each event is paired with the event that ends it: 1016 then 1017 for the class (the
        // events HomeTabsTest expects the home tab to send to start and stop a class), and 1025
        // then 1026 for order 2901. With these, the today page shows one class and one day of
        // drinking water.
        family.play(1016, KC101, 2203);
        family.play(1017, KC101, 1000);
        family.play(1025, "{\"orderCode\":2901}", 2901);
        family.play(1026, "{\"orderCode\":2901}", 1000);
        MainActivity main = family.main();
        // CZBG is the function code that functionRouter_eachCodeOpensItsScreen maps to
        // GrowUpActivity.
        main.jump2Function("CZBG", "");
        GrowUpActivity grow = family.next(GrowUpActivity.class);

        assertEquals("1 节课", text(grow.findViewById(R.id.view_kc), R.id.tv_today_xx));
        assertEquals("1 天", text(grow.findViewById(R.id.view_xx), R.id.tv_today_xx));
        View point = row(grow.findViewById(R.id.rv_like), 0);
        assertEquals("早安儿歌 小星星", text(point, R.id.tv_title) + " " + text(point, R.id.tv_zsd1));
        // The more icon opens a popup listing the row's points. The popup is closed again before
        // the pager is switched.
        point.findViewById(R.id.iv_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("[小星星, 两只老虎]", texts(pop.getContentView().findViewById(R.id.rv_list), 0));
        pop.getContentView().findViewById(R.id.iv_close).performClick();
        RecyclerView behaviours = grow.findViewById(R.id.rv_xw);
        // The class started and stopped today, and no class was played yesterday, so the first
        // behaviour row reads one minute, one more than yesterday.
        assertEquals("上课:1分钟 比昨天多1分钟", text(row(behaviours, 0), R.id.tv_name) + " " + text(row(behaviours, 0), R.id.tv_value));
        assertEquals("喝水:1次", text(row(behaviours, 1), R.id.tv_name));

        ViewPager pages = grow.findViewById(R.id.vp_grow_up);
        // Switching to the week page starts its load; quiet waits for it before the page view is
        // read.
        pages.setCurrentItem(1);
        Family.quiet();
        View week = page(pages, 1);
        assertEquals("上课1分钟", text(row(week.findViewById(R.id.rv_xw), 0), R.id.tv_name));
        RecyclerView likes = week.findViewById(R.id.rv_like);
        // Each group header shows only on its group's first row. Here row 0 gives a header and its
        // name, row 1 gives a header and its name, and row 2 gives its name alone.
        assertEquals("[宝贝喜欢, 早安儿歌, 猜你喜欢, 数学启蒙, 找不同]", texts(likes, R.id.tv_heard, R.id.tv_name));
        assertEquals("", ReflectionHelpers.getField(row(likes, 1).findViewById(R.id.riv_img).getTag(), "model")); // no picture: the default one
        row(likes, 0).performClick();
        // Tapping a liked class routes to the course detail. The test launches it from the intent
        // the router recorded.
        TabLayout labels = family.launch(KcDetailActivity.class, Screens.navigated("/hldh/KcDetailActivity")).findViewById(R.id.tl_kc);
        assertEquals("第二单元", text(labels.getTabAt(1).getCustomView(), R.id.tv_tab_title)); // series 501, the class's
        row(likes, 2).performClick();
        GameDetailActivity game = family.next(GameDetailActivity.class);
        assertEquals("找不同", ((GameListBean.GameBean) game.getIntent().getSerializableExtra("gameDataFlag")).getName());

        // The third page shows the ability and evaluation blocks. Art is the only axis with a
        // score, because the one class played is an art class (see the day page of the next test).
        pages.setCurrentItem(2);
        Family.quiet();
        assertTrue(grow.findViewById(R.id.ll_ace).isShown() && grow.findViewById(R.id.ll_dy).isShown());
        List<CobwebView.CobwebData> axes = ReflectionHelpers.getField(grow.findViewById(R.id.cv_ace), "cobweb");
        assertEquals("艺术 100, 数学 0, 英语 0, ", axes(axes));
        // Bytes 1 to 3 of a PNG file spell PNG, so this checks that the served picture is a PNG.
        assertEquals("PNG", new String(Family.fetch(ReflectionHelpers.getField(grow.findViewById(R.id.iv_cp).getTag(), "model")), 1, 3));
        grow.findViewById(R.id.iv_cp).performClick();
        // Tapping the evaluation picture opens the web view. The page is fetched from its url and
        // checked for the evaluation title.
        assertTrue(new String(Family.fetch(Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url")), UTF_8).contains("<title>宝贝测评</title>"));
    }

    /** The course report link of a plan's course detail: today's class by day, last week's 10-minute class by week. */
    @Test
    public void courseReport_dayAndWeek_pickedWeek_summerPlanWithoutData() {
        // First class: started, then moved back ten minutes, then stopped, so it lasted ten
        // minutes. The box is then moved back a further week. The second class is started and
        // stopped today and lasts no time.
        family.play(1016, KC101, 2203);
        Earlier.box(family.box, MINUTES_10);
        family.play(1017, KC101, 1000);
        Earlier.box(family.box, 7 * 24 * 60 * 60000L);
        family.play(1016, KC101, 2203);
        family.play(1017, KC101, 1000);
        // The router records this navigation, so the launch below gets plan page 901 of type
        // KCXG_GNLX_365.
        ARouter.getInstance().build("/hldh/KcDetailActivity").withString("pageCode", "901")
                .withString("pageType", "KCXG_GNLX_365").navigation();
        Activity detail = family.launch(KcDetailActivity.class, Screens.navigated("/hldh/KcDetailActivity"));
        detail.findViewById(R.id.tv_course_report).performClick();
        // The course report link routes to GrowUpFamilyActivity; it is launched from that recorded
        // intent.
        GrowUpFamilyActivity report = family.launch(GrowUpFamilyActivity.class, Screens.navigated("/main/GrowUpFamilyActivity"));
        // The plan has three 20-minute classes on Monday, Wednesday and Friday and two on other
        // days. On a Monday the expected text is therefore 60 minutes; on a Tuesday it is 40.
        int classes = EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY).contains(LocalDate.now().getDayOfWeek()) ? 3 : 2;
        ViewPager pages = report.findViewById(R.id.vp_grow_up);
        View day = page(pages, 0);
        // The class played today lasted no time, so the baby's minutes for the day are 0.
        assertEquals("本日学习时长 " + classes * 20 + " 分钟，宝宝已学习 0 分钟", text(day, R.id.tv_study_time));
        View course = row(day.findViewById(R.id.rv_like), 0);
        assertEquals("本日课程 早安儿歌 艺术", text(course, R.id.tv_heard) + " " + text(course, R.id.tv_name) + " " + text(course, R.id.tv_label));

        pages.setCurrentItem(1);
        Family.quiet();
        View week = page(pages, 1);
        assertEquals("本周学习时长 340 分钟，宝宝已学习 10 分钟", text(week, R.id.tv_study_time)); // 7 x 2 + 3 classes of 20 minutes
        RadarView radar = week.findViewById(R.id.cv_domain);
        // The labels and values are read straight from the radar's fields.
        assertEquals("[艺术, 数学, 英语] [14.0, 0.0, 0.0]", radar(radar));
        assertTrue(text(week, R.id.tv_domain_tip).contains("在艺术方面的学习进度上超过了全国大多数宝宝"));
        RecyclerView lit = week.findViewById(R.id.rv_illume);
        assertEquals("[音乐, 认知, 口语]", texts(lit, R.id.tv_label));
        // Only the first highlighted label is selected.
        assertTrue(row(lit, 0).findViewById(R.id.tv_label).isSelected() && !row(lit, 1).findViewById(R.id.tv_label).isSelected());
        // The date picker is set fourteen days back and confirmed. That week holds no class, so
        // every radar value drops to zero.
        week.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -14);
        picker.updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Family.quiet();
        assertEquals("[艺术, 数学, 英语] [0.0, 0.0, 0.0]", radar(radar));

        // A summer plan report: the stub server answers its day request with -202. The day page
        // then shows its no-data view, and the server's log records that answer.
        ARouter.getInstance().build("/main/GrowUpFamilyActivity").withString("pageType", "KCXG_GNLX_SUMMER").navigation();
        GrowUpFamilyActivity summer = family.launch(GrowUpFamilyActivity.class, Screens.navigated("/main/GrowUpFamilyActivity"));
        assertTrue(page(summer.findViewById(R.id.vp_grow_up), 0).findViewById(R.id.no_data).isShown());
        assertTrue(StubServer.served().contains("ref/reportgrowth/summerProgramGrowth/day -202"));
    }

    /** The home tab's status "more" (its guide first): the timeline of what the box did, refreshed and paged. */
    @Test
    public void babyDynamics_timelineByDay_refreshAndMore() {
        // Plays 21 events, alternating order 2901 (even i) and 2905 (odd i). The last one, i = 20,
        // is 2901, so it heads the list as drinking water and row 1 is the 2905 before it.
        for (int i = 0; i < 21; i++) {
            family.play(1025, "{\"orderCode\":" + (i % 2 == 0 ? 2901 : 2905) + "}", i % 2 == 0 ? 2901 : 2905);
        }
        MainActivity main = family.main();
        main.findViewById(R.id.home_status_data_more).performClick();
        // The tap first puts a GuideView on the window's decor view. Tapping the guide's first
        // child moves past it before the dynamics screen is looked for.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) ((ViewGroup) decor.getChildAt(i)).getChildAt(0).performClick();
        }
        BabyDynamicActivity dynamic = family.next(BabyDynamicActivity.class);
        RecyclerView list = dynamic.findViewById(R.id.rv_dynamic_list);
        // The first page holds 20 of the 21 events. Loading more adds the last one, and a further
        // autoLoadMore returns false.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("今天 宝宝正在喝水", text(row(list, 0), R.id.tv_dynamic_day) + " " + text(row(list, 0), R.id.tv_dynamic_name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_dynamic_day).getVisibility()); // the same day
        assertEquals("宝宝正在刷牙", text(row(list, 1), R.id.tv_dynamic_name));
        SmartRefreshLayout refresh = dynamic.findViewById(R.id.srl_dynamic_refresh);
        refresh.autoLoadMore();
        Family.quiet();
        assertEquals(21, list.getAdapter().getItemCount());
        assertFalse(refresh.autoLoadMore()); // no more

        // One more event makes 22. A refresh reloads the first page of 20, with the new sleeping
        // event at the top.
        family.play(1025, "{\"orderCode\":2903}", 2903);
        refresh.autoRefresh();
        Family.quiet();
        assertEquals("宝宝正在睡觉", text(row(list, 0), R.id.tv_dynamic_name));
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /** The mine tab's records row: all, animation and course records, how far each played, taps open their screens. */
    @Test
    public void watchRecords_byTab_progress_taps() {
        family.play(1034, "{\"id\":\"901\"}", 2203); // a 365 plan's course and a summer camp's, as their pages send them
        family.play(1036, "{\"id\":\"901\"}", 1000);
        family.play(1037, "{\"id\":\"811\"}", 2203);
        family.play(1039, "{\"id\":\"811\"}", 1000);
        // The video is started, moved back ten minutes and then stopped. Its record shows 50%
        // watched.
        family.play(1013, "{\"videoId\":\"6001\",\"resourceId\":\"\",\"programType\":\"CP\",\"programSetName\":\"小熊绘本动画\"}", 2201);
        Earlier.box(family.box, MINUTES_10);
        family.play(1014, "{\"videoId\":\"6001\"}", 1000);
        family.play(1016, KC101, 2203);
        family.play(1017, KC101, 1000);
        family.play(1013, "{\"videoId\":\"P12\"}", 2201); // still playing: not a record yet
        MainActivity main = family.main();
        // The mine tab has to finish loading before its records row is tapped.
        main.findViewById(R.id.rb_setting_tab).performClick();
        Family.quiet();
        main.findViewById(R.id.rl_records).performClick();
        RecordsActivity records = family.next(RecordsActivity.class);
        ViewPager tabs = records.findViewById(R.id.vp_records);
        RecyclerView all = page(tabs, 0).findViewById(R.id.rv_record);
        // Rows run newest first: class 101, video 6001, the summer camp course 811, then the 365
        // plan course 901. Hidden views add no text.
        assertEquals("[正在学习早安儿歌, 已观看0%, 正在播放小熊绘本动画, 已观看50%, 正在学习认识夏天, 已观看0%, 正在上课, 已观看0%]",
                texts(all, R.id.tv_title, R.id.tv_progress));
        // Rows 2 and 3 are scrolled to first, since they may not be laid out yet. Row 2 opens
        // summer plan 801, and row 3 opens 365 plan 901.
        for (int i = 2; i < 4; i++) {
            shown(all, i).performClick();
            Intent plan = Screens.navigated("/hldh/KcDetailActivity");
            assertEquals(i == 2 ? "801 KCXG_GNLX_SUMMER" : "901 KCXG_GNLX_365", plan.getStringExtra("pageCode") + " " + plan.getStringExtra("pageType"));
        }
        row(all, 0).performClick();
        Intent course = Screens.navigated("/hldh/KcDetailActivity");
        // A class record opens the detail of its series 501 with page type KCB. That detail's
        // first list shows the class's own point.
        assertEquals("501 KCB", course.getStringExtra("pageCode") + " " + course.getStringExtra("pageType"));
        ViewPager kcb = family.launch(KcDetailActivity.class, course).findViewById(R.id.vp_kc);
        assertEquals("小星星", text(row(((HldhPagerAdapter) kcb.getAdapter()).getItem(0).requireView().findViewById(R.id.rv_list), 0), R.id.tv_title));
        row(all, 1).performClick();
        Intent video = Screens.navigated("/hldh/HldhDetailActivity");
        // A video record opens the video detail of program 3001 of type CP at video 6001.
        assertEquals("3001 CP 6001", video.getStringExtra("pageCode") + " " + video.getStringExtra("pageType") + " " + video.getStringExtra("currentId"));
        // Tab 1 lists only video records and tab 2 only course records. The entries keep the same
        // order as in the all tab.
        for (int tab = 1; tab < 3; tab++) {
            tabs.setCurrentItem(tab);
            Family.quiet();
            assertEquals(tab == 1 ? "[正在播放小熊绘本动画]" : "[正在学习早安儿歌, 正在学习认识夏天, 正在上课]", texts(page(tabs, tab).findViewById(R.id.rv_record), R.id.tv_title));
        }
    }

    /**
     * Reads the radar's labels and values arrays by reflection and joins them, for example "[艺术,
     * 数学, 英语] [0.0, 0.0, 0.0]".
     */
    private static String radar(RadarView radar) {
        return Arrays.toString((String[]) ReflectionHelpers.getField(radar, "labels")) + " "
                + Arrays.toString((float[]) ReflectionHelpers.getField(radar, "values"));
    }

    /**
     * Writes each axis as title, space, value and ", ". The result ends in a trailing separator,
     * as the expected string in growthReport does.
     */
    private static String axes(List<CobwebView.CobwebData> axes) {
        StringBuilder b = new StringBuilder();
        for (CobwebView.CobwebData a : axes) b.append(a.getTitle()).append(' ').append(a.getData()).append(", ");
        return b.toString();
    }

    /** Row i of a list, scrolled to. */
    static View shown(RecyclerView list, int i) {
        // Scrolling first lets row's wait find a row that lies below the visible part of the list.
        list.scrollToPosition(i);
        return row(list, i);
    }

    /** The texts of the rows of a list (the row itself when id is 0; only shown views). */
    static String texts(RecyclerView list, int... ids) {
        // Waits for the adapter to have rows. An empty list would otherwise give "[]" at once,
        // before its load arrives.
        List<String> l = new ArrayList<>();
        Family.await("the rows", () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every row is scrolled into view, so rows far down are read too.
            View r = shown(list, i);
            for (int id : ids) {
                // With id 0 the row itself must be a TextView, or the cast below throws.
                View v = id == 0 ? r : r.findViewById(id);
                // Views that are GONE or INVISIBLE add nothing, so rows can add different numbers
                // of strings.
                if (v.getVisibility() == View.VISIBLE) l.add(((android.widget.TextView) v).getText().toString());
            }
        }
        return l.toString();
    }
}
