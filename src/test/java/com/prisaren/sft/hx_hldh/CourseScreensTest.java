/*
 * Robolectric tests of the course screens: the course tab on the main screen, the course screen,
 * course details with their tabs and lists, bought courses, timetables, the 365 plan and the
 * summer camp. Each test signs in with PHONE, keeps the returned map and the box number, and
 * drives the screens through taps. It then checks the views, the intents or router routes started,
 * and the commands recorded by StubServer for that box. Package-level helpers such as front,
 * courseScreen, circle, detail, list, row, text and res build the usual path: course screen, then
 * a circle or grid tile, then a detail tab, then a row. CourseMoreTest reuses these helpers. sent
 * reads command i from the box's log and checks its event code, so a test calls it in the order
 * the commands were sent.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.sft.hx_hldh.adapter.HldhPagerAdapter;
import com.prisaren.sft.hx_hldh.ui.activity.HldResourceListActivity;
import com.prisaren.sft.hx_hldh.ui.activity.KcActivity;
import com.prisaren.sft.hx_hldh.ui.activity.KcDetailActivity;
import com.prisaren.sft.hx_hldh.ui.activity.KcIntroduceActivity;
import com.prisaren.sft.hx_hldh.ui.activity.KcOrderActivity;
import com.prisaren.sft.hx_hldh.ui.activity.LessonChangeActivity;
import com.prisaren.sft.hx_hldh.ui.activity.PersonalLessonActivity;
import com.prisaren.sft.hx_hldh.ui.activity.PicShowActivity;
import com.prisaren.sft.hx_hldh.ui.fragment.KcFragment;
import com.prisaren.stubserver.Paid;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Jobs of the course screens (the "Kc" part of hx_hldh): course tab and screen, detail and lists, bought courses, timetables. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {
    /**
     * The same number must appear as the mobile parameter of the pay URL and is used again to sign
     * in after the backend restarts.
     */
    private static final String PHONE = "13800000111";
    /**
     * The map returned by Family.online; tests read familyId from it to grant paid rights through
     * Paid.give.
     */
    private Map<String, Object> me;
    /**
     * The box number is read once per test and keys every StubServer query about commands received
     * and box state.
     */
    private int box;

    @Before
    public void setUp() throws IOException {
        me = Family.online(PHONE);
        box = UserCache.getInstance().getBoxNum();
    }

    @After
    public void tearDown() {
        Family.offline();
    }

    /** The main screen's course tab: its sections, today's classes played and stopped on the box, the section taps. */
    @Test
    public void courseTab_sections_todaysClassesOnTheBox_sectionTaps() {
        // front marks MainActivity as the top task, so code that checks the foreground task treats
        // it as visible.
        MainActivity main = front(Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        main.findViewById(R.id.rb_class_tab).performClick();
        Family.quiet();
        // In the course tab's page, row 1 holds the circles, row 2 today's classes and row 3 the
        // grid of courses with its more link.
        RecyclerView page = main.findViewById(R.id.rv_list), circles = row(page, 1).findViewById(R.id.rv_kc_heard);
        RecyclerView classes = row(page, 2).findViewById(R.id.home_task_list);
        assertEquals("早安儿歌", text(row(classes, 0), R.id.tv_title));
        TextView hint = row(circles, 0).findViewById(R.id.tv_play_hint);
        row(circles, 0).performClick();
        Family.await("today's classes to play", () -> main.getString(R.string.kc_today_playing).equals(hint.getText().toString()));
        // Command 0 has event code 1023, and its data is exactly a JSON object with the week
        // KcFragment reports.
        assertEquals("{\"week\":\"" + KcFragment.getWeek() + "\"}", sent(0, 1023));
        // The stop icon on the first class is how the screen shows that class as playing.
        Family.await("the playing class", () -> res(row(classes, 0).findViewById(R.id.iv_play)) == R.mipmap.kc_ic_stop);
        row(classes, 0).findViewById(R.id.iv_play).performClick(); // the class playing: stop it
        Family.await("the box to stop", () -> main.getString(R.string.kc_today_play).equals(hint.getText().toString()));
        // Stopping sends a second command, code 1017, carrying the playing class's id 101.
        assertEquals("101", JSON.parseObject(sent(1, 1017)).getString("id"));
        // After the stop, the stub reports the box state as 1000; the plan test waits for the same
        // value.
        assertEquals(1000, StubServer.boxState(box));

        main.findViewById(R.id.search_ext).performClick();
        Screens.navigated("/main/SearchActivity");
        main.findViewById(R.id.search_history).performClick();
        // The history button passes type 2 to the records screen.
        assertEquals(2, Screens.navigated("/main/RecordsActivity").getIntExtra("type", 0));
        String[] opened = {PersonalLessonActivity.class.getName(), KcOrderActivity.class.getName()};
        // Circles 1 and 2 start activities directly, checked by class in opened. Circle 3 routes
        // to the course detail with the 365 page type, and circle 4 routes to a web page whose URL
        // carries the box and family. Circle 5 is checked after the loop.
        for (int i = 1; i <= 5; i++) {
            row(circles, i).performClick();
            Family.quiet();
            // opened is indexed from 0, so circle 1 expects PersonalLessonActivity and circle 2
            // expects KcOrderActivity.
            if (i < 3) assertEquals(opened[i - 1], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            if (i == 3) assertEquals("KCXG_GNLX_365", Screens.navigated("/hldh/KcDetailActivity").getStringExtra("pageType"));
            if (i == 4) assertTrue(Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url").contains("&boxId=" + box + "&family_id="));
        }
        // This checks where circle 5, the last one tapped in the loop, navigated.
        Screens.navigated("/hldh/FamilyWomenActivity");
        row(row(page, 3).findViewById(R.id.rv_list), 1).performClick();
        // Grid tile 1 opens the detail with page code 502; tile 0, used by detail, opens series
        // 501.
        assertEquals("502", Screens.navigated("/hldh/KcDetailActivity").getStringExtra("pageCode"));
        row(page, 3).findViewById(R.id.tv_more).performClick();
        RecyclerView group = Screens.launch(HldResourceListActivity.class, Screens.navigated("/hldh/HldResourceListActivity")).findViewById(R.id.rv_list);
        // The more link of the grid leads to a resource list whose row 1 is this group.
        assertEquals("英语启蒙", text(row(group, 1), R.id.tv_name));
    }

    /** Function ZQKT opens the course screen: the course tab under its own title and back, without the tab's search bar. */
    @Test
    public void courseScreen_fromFunctionZqkt() {
        MainActivity main = front(Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        main.jump2Function("ZQKT", "早期课堂");
        // The course screen opened from the function shows the same page as the course tab, with
        // its own title bar.
        KcActivity kc = Screens.launch(KcActivity.class, Screens.navigated("/hldh/KcActivity"));
        Family.quiet();
        assertEquals(kc.getString(R.string.kc_title), text(kc.getWindow().getDecorView(), R.id.title));
        // fragment_top is the search bar of the tab version, which this screen hides.
        assertFalse(kc.findViewById(R.id.fragment_top).isShown());
        RecyclerView page = kc.findViewById(R.id.rv_list);
        assertEquals("我的课表", text(row((RecyclerView) row(page, 1).findViewById(R.id.rv_kc_heard), 1), R.id.tv_kc_heard_model));
        kc.findViewById(R.id.back).performClick();
        // The back button finishes the activity; isFinishing is true right after the click.
        assertTrue(kc.isFinishing());
    }

    /** Course detail from the course screen's grid: the labels as tabs with their courses, collect on and off, the introduction. */
    @Test
    public void courseDetail_labelsAsTabs_collect_introduction() {
        KcDetailActivity d = detail(0).get();
        assertEquals("儿歌启蒙", text(d.getWindow().getDecorView(), R.id.title));
        TabLayout tabs = d.findViewById(R.id.tl_kc);
        // Each label of the series becomes one tab, and here there are two.
        assertEquals(2, tabs.getTabCount());
        assertEquals("第二单元", text(tabs.getTabAt(1).getCustomView(), R.id.tv_tab_title));
        assertEquals("两只老虎", text(row(list(d, 0), 1), R.id.tv_title));
        tabs.getTabAt(1).select();
        assertEquals("拔萝卜", text(row(list(d, 1), 0), R.id.tv_title));

        ImageView star = d.findViewById(R.id.iv_collect_icon);
        assertFalse(star.isSelected());
        star.performClick();
        Family.await("collected", star::isSelected);
        // A second detail, opened from a fresh course screen, has to load the collect state from
        // the backend, so its selected star proves the collect was stored and not only toggled on
        // the first screen.
        ImageView again = detail(0).get().findViewById(R.id.iv_collect_icon);
        Family.await("the collect state", () -> again.isShown());
        assertTrue(again.isSelected());
        again.performClick();
        // Taking the collect off from the second detail is awaited the same way, because it also
        // waits on the backend.
        Family.await("collect removed", () -> !again.isSelected());

        d.findViewById(R.id.tv_course_detail).performClick();
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KcIntroduceActivity.class.getName(), intro.getComponent().getClassName());
        // The introduction page receives the series' own image URL, and PictureViewer tests in
        // CourseMoreTest show how that image is split into strips.
        assertEquals("http://127.0.0.1:8866/files/kc/5012.png", intro.getStringExtra("kcIntroduceUrl"));
    }

    /** The course list tab: a free course played and stopped on the box; a locked one and the activate bar lead to the pay page (back, a KCB page reloads); paid, both open. */
    @Test
    public void courseList_playFreeCourse_lockedOnesGoToThePayPage() {
        ActivityController<KcDetailActivity> c = detail(0);
        RecyclerView list = list(c.get(), 0);
        assertFalse(row(list, 0).findViewById(R.id.iv_label).isShown());
        // Only row 1 shows the lock label; row 0 is the free course.
        assertTrue(row(list, 1).findViewById(R.id.iv_label).isShown());
        row(list, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the course to play", () -> res(row(list, 0).findViewById(R.id.iv_play)) == R.mipmap.kc_ic_stop);
        // Both sides are parsed into fastjson objects, so key order does not matter; the expected
        // literal uses single quotes and bare keys, which fastjson's parser accepts.
        assertEquals(JSON.parseObject("{id:'601',packId:'501',pageId:'7001',type:'KCXL',content:'501',label:'第一单元'}"), JSON.parseObject(sent(0, 1016)));
        row(list, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the course to stop", () -> res(row(list, 0).findViewById(R.id.iv_play)) == R.mipmap.kc_ic_play);
        // The stop command is still checked by its code so that the log index stays in step.
        sent(1, 1017);
        assertEquals(1000, StubServer.boxState(box));

        row(list, 1).findViewById(R.id.iv_play).performClick();
        Family.quiet();
        String pay = Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url");
        assertTrue(pay, pay.startsWith("http://127.0.0.1:8866/pay/goods?rightsType=1&contentId=V6021&mobile=" + PHONE));
        // The box log still holds only the play and stop, so a locked course sends nothing to the
        // box.
        assertEquals(2, StubServer.boxReceived(box).size());
        ((TabLayout) c.get().findViewById(R.id.tl_kc)).getTabAt(1).select();
        RecyclerView second = list(c.get(), 1);
        // The activate bar sits in the list's parent layout, not in a row.
        TextView activate = ((View) second.getParent()).findViewById(R.id.tv_course_activate);
        assertEquals(c.get().getString(R.string.kc_activate), activate.getText().toString());
        activate.performClick();
        Family.quiet();
        assertTrue(Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url").contains("contentId=V6031"));

        // Routing with page type KCB opens the detail the way a watch record does; navigated below
        // collects the resulting intent.
        ARouter.getInstance().build("/hldh/KcDetailActivity").withString("pageCode", "501").withString("pageType", "KCB").navigation(); // as a watch record opens it
        ActivityController<KcDetailActivity> kcb = Robolectric.buildActivity(KcDetailActivity.class, Screens.navigated("/hldh/KcDetailActivity")).setup();
        row(list(kcb.get(), 0), 1).findViewById(R.id.iv_play).performClick();
        Family.quiet();
        Screens.navigated("/base/BaseWebViewActivity");
        // The pause and resume stand for coming back from the pay page; the detail must reload
        // without ending on its error page.
        kcb.pause().resume(); // back from the pay page: the series reloaded
        Family.quiet();
        assertFalse(((HldhPagerAdapter) ((ViewPager) kcb.get().findViewById(R.id.vp_kc)).getAdapter()).getItem(0).requireView().findViewById(R.id.error).isShown());

        // Rights in both contents are granted, so after the resume both the locked row and the
        // activate bar of the second tab open.
        Paid.give((Integer) me.get("familyId"), "V6021", "V6031");
        c.pause().resume(); // back from the pay page
        Family.quiet();
        // second and activate are the views captured before the resume, so the check requires the
        // reload to update the existing views in place.
        assertFalse(row(second, 0).findViewById(R.id.iv_label).isShown());
        assertFalse(activate.isShown());
    }

    /** Bought courses from the course screen: the series the family holds rights in, its detail with the bought labels alone. */
    @Test
    public void boughtCourses_openTheDetailOfTheBoughtLabels() {
        Paid.give((Integer) me.get("familyId"), "V6021");
        // Circle 2 of the course screen opens KcOrderActivity, as the course tab test also checks.
        KcOrderActivity o = Screens.launch(KcOrderActivity.class, circle(courseScreen(), 2));
        Family.quiet();
        RecyclerView series = o.findViewById(R.id.rv_list);
        // Only the series with granted rights is listed, and V6021 is the only content granted
        // here.
        assertEquals(1, series.getAdapter().getItemCount());
        assertEquals("儿歌启蒙", text(row(series, 0), R.id.tv_title));
        row(series, 0).performClick();
        Intent bought = Screens.navigated("/hldh/KcDetailActivity");
        assertTrue(bought.getBooleanExtra("isOrder", false));
        KcDetailActivity d = Screens.launch(KcDetailActivity.class, bought);
        assertEquals("两只老虎", text(row(list(d, 0), 1), R.id.tv_title));
        // The bought detail shows only the labels the family paid for, so its pager has one page,
        // not the two tabs of the full series.
        assertEquals(1, ((ViewPager) d.findViewById(R.id.vp_kc)).getAdapter().getCount());
    }

    /** My timetable from the course screen: the days from today, the day's classes, today's classes and one class on the box; later days cannot be played. */
    @Test
    public void timetable_days_classes_playOnTheBox() {
        PersonalLessonActivity p = Screens.launch(PersonalLessonActivity.class, circle(courseScreen(), 1));
        Family.quiet();
        RecyclerView days = p.findViewById(R.id.left_recycler), classes = p.findViewById(R.id.right_recycler);
        assertEquals(7, days.getAdapter().getItemCount());
        // Row 0 always reads 今天 rather than a weekday name.
        assertEquals("今天", text(row(days, 0), R.id.tv_week));
        String[] names = p.getResources().getStringArray(R.array.hldh_week_names);
        // Row 1 is tomorrow. Calendar numbers Sunday as 1, so DAY_OF_WEEK % 7 gives tomorrow's
        // index in a Sunday-first array: on a Monday (2) it picks index 2, the name after Monday,
        // and on a Saturday (7) it picks index 0.
        assertEquals(names[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7], text(row(days, 1), R.id.tv_week));
        assertEquals("数一数", text(row(classes, 1), R.id.tv_title));
        p.findViewById(R.id.key_play).performClick();
        // The play button is replaced by the stop button once today's classes are playing.
        Family.await("today's classes on the box", () -> p.findViewById(R.id.key_stop).isShown());
        assertEquals(KcFragment.getWeek(), JSON.parseObject(sent(0, 1023)).getString("week"));
        p.findViewById(R.id.key_stop).performClick();
        Family.await("the box to stop", () -> p.findViewById(R.id.key_play).isShown());
        // Stopping today's classes sends code 1024 here, not the 1017 that stopping on the course
        // tab sends.
        sent(1, 1024);

        row(classes, 1).findViewById(R.id.iv_play).performClick();
        Family.await("the class to play", () -> res(row(classes, 1).findViewById(R.id.iv_play)) == R.mipmap.kc_ic_stop);
        // Playing a single class sends command 1016, the same code as playing a course in a detail
        // list, with the class id.
        assertEquals("102", JSON.parseObject(sent(2, 1016)).getString("id"));
        row(days, 3).performClick();
        Family.quiet();
        // For a later day, the screen shows no_key_play instead of the play button.
        assertTrue(p.findViewById(R.id.no_key_play).isShown());
        p.findViewById(R.id.lesson_about_go).performClick();
        // The about link opens the picture viewer with the current timetable's picture, CF01's
        // here and CF02's after a switch.
        assertEquals("http://127.0.0.1:8866/files/kc/cf01.png", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
    }

    /** Switch timetable from my timetable: the followed table checked, the switch, the course screen and the timetable showing the new one. */
    @Test
    public void switchTimetable_courseScreenAndTimetableFollow() {
        KcActivity kc = courseScreen();
        // The course screen kc is kept open so the test can later check that it follows the
        // switch.
        ActivityController<PersonalLessonActivity> p = Robolectric.buildActivity(PersonalLessonActivity.class, circle(kc, 1)).setup();
        Family.quiet();
        p.get().findViewById(R.id.ll_lesson_change).performClick();
        Intent change = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("CF01", change.getStringExtra("courseFormId"));
        LessonChangeActivity ch = Screens.launch(LessonChangeActivity.class, change);
        Family.quiet();
        RecyclerView tables = ch.findViewById(R.id.recyclerview);
        // The cover marks the followed timetable, which is row 0 before the switch.
        assertTrue(row(tables, 0).findViewById(R.id.iv_cover).isShown());
        assertEquals("英语早教课表", text(row(tables, 1), R.id.lesson_title));
        row(tables, 1).performClick();
        Family.await("the switch", () -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The check moves to the new table without reopening the screen.
        assertTrue(row(tables, 1).findViewById(R.id.iv_cover).isShown());
        assertFalse(row(tables, 0).findViewById(R.id.iv_cover).isShown());

        RecyclerView today = row(kc.findViewById(R.id.rv_list), 2).findViewById(R.id.home_task_list);
        // The course screen opened before the switch picks up the new timetable's classes while it
        // stays open.
        Family.await("the course screen's classes", () -> "Hello song".equals(text(row(today, 0), R.id.tv_title)));
        p.pause().resume(); // back from switching
        Family.quiet();
        assertEquals("英语早教课表", text(p.get().getWindow().getDecorView(), R.id.ai_lesson_title));
        p.get().findViewById(R.id.lesson_about_go).performClick();
        Intent pic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PicShowActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8866/files/kc/cf02.png", pic.getStringExtra("url"));
    }

    /** The 365 plan (a course screen circle) and the summer camp (as its push opens it): their own pages and report link; a family course starts only on an idle box. */
    @Test
    public void plan365AndSummerCamp_reportLink_familyCoursesNeedAnIdleBox() {
        // Circle 3 opens the detail for the 365 plan, which has neither tabs nor a collect star.
        KcDetailActivity plan = Screens.launch(KcDetailActivity.class, circle(courseScreen(), 3));
        assertFalse(plan.findViewById(R.id.tl_kc).isShown());
        assertFalse(plan.findViewById(R.id.iv_collect_icon).isShown()); // the plan has no collect state
        RecyclerView days = list(plan, 0);
        // ISO day values run from Monday 1 to Sunday 7, so the plan lists the days of the week so
        // far; on a Wednesday the list has 3 rows.
        assertEquals(LocalDate.now().getDayOfWeek().getValue(), days.getAdapter().getItemCount());
        assertEquals("今天", text(row(days, 0), R.id.tv_course2));
        row(days, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the plan's course to play", () -> res(row(days, 0).findViewById(R.id.iv_play)) == R.mipmap.kc_ic_stop);
        // The plan's play command, code 1034, carries nothing but the id.
        assertEquals("[id]", JSON.parseObject(sent(0, 1034)).keySet().toString());
        plan.findViewById(R.id.tv_course_report).performClick();
        assertEquals("KCXG_GNLX_365", Screens.navigated("/main/GrowUpFamilyActivity").getStringExtra("pageType"));

        ARouter.getInstance().build("/hldh/KcDetailActivity").withString("pageCode", "801").withString("pageTitle", "暑期成长营")
                .withBoolean("isPush", false).withString("pageType", "KCXG_GNLX_SUMMER").navigation();
        KcDetailActivity camp = Screens.launch(KcDetailActivity.class, Screens.navigated("/hldh/KcDetailActivity"));
        // The camp opens on page 1, its last week, rather than page 0.
        Family.await("the camp's week now (its last)", () -> ((ViewPager) camp.findViewById(R.id.vp_kc)).getCurrentItem() == 1);
        RecyclerView week = list(camp, 1);
        assertEquals("海边游戏", text(row(week, 0), R.id.tv_title));
        assertTrue(camp.findViewById(R.id.tv_course_report).isShown());
        row(week, 0).findViewById(R.id.iv_play).performClick();
        // The plan's course is still playing, so the camp refuses to start and shows the busy
        // message built from the stub's text and retry_later.
        Family.await("the busy box", () -> ("正在上课" + camp.getString(R.string.retry_later)).equals(ShadowToast.getTextOfLatestToast()));
        // The refused row keeps its play icon.
        assertEquals(R.mipmap.kc_ic_play, res(row(week, 0).findViewById(R.id.iv_play)));
        row(days, 0).findViewById(R.id.iv_play).performClick();
        // Tapping the playing plan row stops it, and the camp can start only after the stub
        // reports state 1000.
        Family.await("the plan to stop", () -> StubServer.boxState(box) == 1000);
        // Command 1 is the plan's stop, code 1036, checked so that the camp's play is at index 2.
        sent(1, 1036);
        row(week, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the camp's course to play", () -> res(row(week, 0).findViewById(R.id.iv_play)) == R.mipmap.kc_ic_stop);
        assertEquals("821", JSON.parseObject(sent(2, 1037)).getString("id"));
    }

    /** The summer camp opened while the backend is out of reach shows the error page; once it is back, retry loads the camp's weeks. */
    @Test
    public void summerCamp_unreachable_retryLoadsItsWeeks() throws IOException {
        StubServer.stop();
        ARouter.getInstance().build("/hldh/KcDetailActivity").withString("pageCode", "801").withString("pageTitle", "暑期成长营")
                .withBoolean("isPush", false).withString("pageType", "KCXG_GNLX_SUMMER").navigation();
        KcDetailActivity camp = Screens.launch(KcDetailActivity.class, Screens.navigated("/hldh/KcDetailActivity"));
        Family.quiet();
        assertTrue(camp.findViewById(R.id.error).isShown());
        // Port 8866 matches the base of every stub URL in these tests.
        StubServer.start(8866);
        // The test signs in again after the restart, before the retry.
        Family.signIn(PHONE);
        camp.findViewById(R.id.tv_retry).performClick();
        Family.await("the camp's week now (its last)", () -> ((ViewPager) camp.findViewById(R.id.vp_kc)).getCurrentItem() == 1);
        assertEquals("海边游戏", text(row(list(camp, 1), 0), R.id.tv_title));
    }

    /** An offline box: today's classes and a course are not sent; both say the box is offline and go back to play. */
    @Test
    public void offlineBox_nothingIsSent() {
        StubServer.setBoxOnline(box, false);
        // The expected toast combines the stub's offline text with the retry_later string, the
        // same way the busy message does.
        String offline = "设备离线" + RuntimeEnvironment.getApplication().getString(R.string.retry_later);
        // Row 0 of the circles is the play button for today's classes, the same one the course tab
        // test taps.
        View today = row((RecyclerView) row(courseScreen().findViewById(R.id.rv_list), 1).findViewById(R.id.rv_kc_heard), 0);
        today.performClick();
        Family.await("the box check", () -> offline.equals(ShadowToast.getTextOfLatestToast()));
        // The hint goes back to kc_today_play, the text the screen shows when nothing is playing.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kc_today_play), text(today, R.id.tv_play_hint));
        RecyclerView courses = list(detail(0).get(), 0);
        // Resetting the toast keeps the first toast, which has the same text, from satisfying the
        // next wait.
        ShadowToast.reset();
        row(courses, 0).findViewById(R.id.iv_play).performClick();
        Family.await("the box check", () -> offline.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.kc_ic_play, res(row(courses, 0).findViewById(R.id.iv_play)));
        // Neither attempt put a command in the box's log.
        assertTrue(StubServer.boxReceived(box).isEmpty());
    }

    /** A refused call shows the screen's error page, nothing bought its empty page; so does a backend out of reach. */
    @Test
    public void refusedOrUnreachableBackend_errorPages() {
        // Page code 999 is unknown to the stub, so the detail shows its error page.
        ARouter.getInstance().build("/hldh/KcDetailActivity").withString("pageCode", "999").withString("pageType", "KCXL").navigation();
        KcDetailActivity unknown = Screens.launch(KcDetailActivity.class, Screens.navigated("/hldh/KcDetailActivity"));
        Family.quiet();
        assertTrue(unknown.findViewById(R.id.error).isShown());
        KcOrderActivity none = Screens.launch(KcOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), KcOrderActivity.class));
        Family.quiet();
        // With no rights granted in this test, the bought courses screen shows its no-data page
        // and the kc_order_no_data hint.
        assertEquals(none.getString(R.string.kc_order_no_data), text(none.findViewById(R.id.no_data), R.id.tv_no_data_hint));
        assertTrue(none.findViewById(R.id.no_data).isShown());

        StubServer.stop();
        // courseScreen launches after the stop, so its first load fails and the page shows its
        // error view.
        assertTrue(courseScreen().findViewById(R.id.error).isShown());
        PersonalLessonActivity p = Screens.launch(PersonalLessonActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonalLessonActivity.class));
        Family.quiet();
        // The timetable uses a separate no_network view rather than the error view used by the
        // other screens.
        assertTrue(p.findViewById(R.id.no_network).isShown());
        LessonChangeActivity ch = Screens.launch(LessonChangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), LessonChangeActivity.class));
        Family.quiet();
        assertTrue(ch.findViewById(R.id.error).isShown());
    }

    static <T extends Activity> T front(T a) {
        // A single running task whose top activity is the given one is enough for code that checks
        // the foreground task through ActivityManager.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = a.getComponentName();
        // Robolectric's ActivityManager shadow returns this list from getRunningTasks.
        shadowOf(a.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        Family.quiet();
        return a;
    }

    /** The course screen as function ZQKT opens it, marked as the front task. */
    static KcActivity courseScreen() {
        // The route is navigated first so that navigated can return the intent ARouter produced,
        // which launch then turns into the activity.
        ARouter.getInstance().build("/hldh/KcActivity").navigation();
        return front(Screens.launch(KcActivity.class, Screens.navigated("/hldh/KcActivity")));
    }

    /** Taps circle i of the course screen; the screen it started. */
    static Intent circle(KcActivity kc, int i) {
        // Row 1 of the course screen's page holds the circles, and i picks one: 1 is the
        // timetable, 2 the bought courses, 3 the 365 plan.
        row((RecyclerView) row(kc.findViewById(R.id.rv_list), 1).findViewById(R.id.rv_kc_heard), i).performClick();
        // Returns the next intent started after the tap; for circles that navigate by route
        // instead, callers use Screens.navigated.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The course detail opened from tile i of the course screen's grid of courses. */
    static ActivityController<KcDetailActivity> detail(int tile) {
        // Each call opens a fresh course screen, so two calls give two separate detail screens.
        RecyclerView page = courseScreen().findViewById(R.id.rv_list);
        // Row 3 of the page is the grid of courses; its tile number chooses the series.
        row(row(page, 3).findViewById(R.id.rv_list), tile).performClick();
        // A controller is returned, not just the activity, so callers can pause and resume the
        // detail.
        ActivityController<KcDetailActivity> c = Robolectric.buildActivity(KcDetailActivity.class, Screens.navigated("/hldh/KcDetailActivity")).setup();
        Family.quiet();
        return c;
    }

    /** The course list of tab i of a course detail. */
    static RecyclerView list(KcDetailActivity d, int tab) {
        HldhPagerAdapter pages = (HldhPagerAdapter) ((ViewPager) d.findViewById(R.id.vp_kc)).getAdapter();
        // A tab's fragment is created lazily by the pager, so the helper waits until the adapter
        // has that many pages and the fragment has a view.
        Family.await("tab " + tab, () -> pages.getCount() > tab && pages.getItem(tab).getView() != null);
        Family.quiet();
        return pages.getItem(tab).getView().findViewById(R.id.rv_list);
    }

    /** Row i of a list, once it is laid out. */
    static View row(RecyclerView list, int i) {
        // findViewByPosition returns null for rows not laid out, so the list is first scrolled to
        // row i.
        if (list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(i) == null) list.scrollToPosition(i);
        // The wait covers both a missing layout manager and a row that is still being laid out
        // after the scroll.
        Family.await("row " + i, () -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(i) != null);
        return list.getLayoutManager().findViewByPosition(i);
    }

    static String text(View view, int id) {
        // This throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if no such view exists.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int res(View image) {
        // The drawable shadow reports the resource id the image was loaded from, so icons can be
        // compared with mipmap constants.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The data of command i the box got, which must be code. */
    private String sent(int i, int code) {
        // The box's log keeps every command in order for the whole test, so i counts from the
        // first command after sign-in.
        List<String> got = StubServer.boxReceived(box);
        // The log is passed as the message, so a short log is printed when this fails.
        assertTrue(got.toString(), got.size() > i);
        assertEquals(code, JSON.parseObject(got.get(i)).getIntValue("event_name"));
        // data is read as a string, which callers either compare directly or parse again.
        return JSON.parseObject(got.get(i)).getString("data");
    }
}
