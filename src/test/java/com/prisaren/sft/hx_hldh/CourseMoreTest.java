/*
 * Robolectric tests that drive the course activities against the stub backend at BASE. Each test
 * starts with Family.online for one phone number and ends with Family.offline. A test launches a
 * screen through Screens or an ActivityController, taps views, and checks what is on screen, in
 * started intents, in toasts or in the stub's state. The view helpers courseScreen, circle, row,
 * text and res come from CourseScreensTest. Within this class, collect seeds the family's
 * collection through HldhModel, and weekDialog, dialog, bg and confirm reach dialog fragments by
 * their tags.
 */
package com.prisaren.sft.hx_hldh;

import static com.prisaren.sft.hx_hldh.CourseScreensTest.courseScreen;
import static com.prisaren.sft.hx_hldh.CourseScreensTest.res;
import static com.prisaren.sft.hx_hldh.CourseScreensTest.row;
import static com.prisaren.sft.hx_hldh.CourseScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.event.CollectRefreshEvent;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.sft.hx_hldh.model.HldhModel;
import com.prisaren.sft.hx_hldh.ui.activity.CollectListActivity;
import com.prisaren.sft.hx_hldh.ui.activity.GrowPlanActivity;
import com.prisaren.sft.hx_hldh.ui.activity.KcIntroduceActivity;
import com.prisaren.sft.hx_hldh.ui.activity.LessonSeekActivity;
import com.prisaren.sft.hx_hldh.ui.activity.PersonalLessonActivity;
import com.prisaren.sft.hx_hldh.ui.activity.PicShowActivity;
import com.prisaren.stubserver.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Calendar;

import io.rong.calllib.RongCallClient;

/** The last course jobs: find lessons, the picture viewers, my collection, the growth plan. */
@RunWith(RobolectricTestRunner.class)
public class CourseMoreTest {
    /**
     * The port 8866 matches the one CourseScreensTest passes to StubServer.start, and the tests
     * build picture URLs from this base.
     */
    private static final String BASE = "http://127.0.0.1:8866";

    @Before
    public void setUp() throws IOException {
        // This phone number differs from the one CourseScreensTest uses, so the two classes sign
        // in as different users.
        Family.online("13800000112");
    }

    @After
    public void tearDown() {
        Family.offline();
    }

    /** Find lessons from my timetable: the series of the table, its week days; today taken off and saved, the timetable drops its class today. */
    @Test
    public void findLessons_weekDialog_saveProgress() {
        // The controller is kept, not just the activity, so the test can later call
        // pause().resume() to simulate coming back to the timetable from the lesson search.
        ActivityController<PersonalLessonActivity> lessons = Robolectric.buildActivity(PersonalLessonActivity.class, CourseScreensTest.circle(courseScreen(), 1)).setup();
        PersonalLessonActivity p = lessons.get();
        Family.quiet();
        p.findViewById(R.id.ll_lesson_seek).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call returns the next
        // activity started after the previous check.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("CF01", open.getStringExtra("courseFormId"));
        LessonSeekActivity s = Screens.launch(LessonSeekActivity.class, open);
        Family.quiet();
        RecyclerView series = s.findViewById(R.id.recyclerview);
        assertEquals(3, series.getAdapter().getItemCount());
        assertEquals("儿歌启蒙", text(row(series, 0), R.id.lesson_title));
        // Calendar counts Sunday as 1 and Monday as 2, so adding 5 modulo 7 gives Monday 0 through
        // Sunday 6; for example, Monday gives (2 + 5) % 7 = 0 and Sunday gives (1 + 5) % 7 = 6,
        // matching the dialog's Monday-first rows.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday first
        RecyclerView days = weekDialog(s, series);
        assertEquals(7, days.getAdapter().getItemCount());
        // Today starts selected in the week dialog, which is why tapping it below takes it off.
        assertEquals(R.mipmap.select_week_bg, bg(row(days, today)));
        row(days, today).findViewById(R.id.tv_week).performClick();
        // The save happens only through the dialog's sure button, and the toast awaited next
        // confirms it.
        dialog(s).requireView().findViewById(R.id.dialog_sure).performClick();
        Family.await("saved", () -> s.getString(R.string.hldh_lesson_seek_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the dialog through weekDialog rebuilds it from the saved state, so the
        // unselected background shows that the save took effect and was not just a local toggle.
        assertEquals(R.mipmap.unselect_week_bg, bg(row(weekDialog(s, series), today)));

        lessons.pause().resume(); // back to the timetable
        Family.quiet();
        // After the resume the timetable's first class changes to this title, which shows the
        // removed day no longer lists its class.
        assertEquals("数一数", text(row((RecyclerView) p.findViewById(R.id.right_recycler), 0), R.id.tv_title));
    }

    /** The picture viewer (timetable introduction) and the course introduction: the image at screen width, a long one in strips. */
    @Test
    public void pictureViewerAndIntroduction_imageAtScreenWidth() {
        PicShowActivity pic = Screens.launch(PicShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), PicShowActivity.class)
                .putExtra("url", BASE + "/files/kc/cf01.png").putExtra("title", "课表介绍"));
        ImageView image = pic.findViewById(R.id.iv_kc_introduce);
        Family.await("the picture", () -> image.getDrawable() instanceof BitmapDrawable);
        int w = UnitUtil.getScreenWidth();
        // The product is taken before the division, so the 1.5 ratio is not truncated to 1; for a
        // screen width of 480 the expected size is 480x720.
        assertEquals(w + "x" + w * 600 / 400, image.getLayoutParams().width + "x" + image.getLayoutParams().height);
        assertEquals("课表介绍", text(pic.getWindow().getDecorView(), R.id.title));

        KcIntroduceActivity intro = Screens.launch(KcIntroduceActivity.class, new Intent(RuntimeEnvironment.getApplication(), KcIntroduceActivity.class)
                .putExtra("kcIntroduceUrl", BASE + "/files/kc/5011.png"));
        ViewGroup strips = intro.findViewById(R.id.ll_kc_introduce);
        Family.await("the introduction", () -> strips.getChildCount() > 1); // the layout's own picture first (empty here)
        // Each strip is twice the screen height, so for a screen height of 800 a strip is 1600
        // pixels tall.
        int strip = 2 * UnitUtil.getScreenHeight();
        // This is ceiling division: with strips of 1600, (2000 + 1599) / 1600 = 2 strips. One is
        // subtracted from the child count because child 0 is the layout's own picture.
        assertEquals((2000 + strip - 1) / strip, strips.getChildCount() - 1);
        Bitmap first = ((BitmapDrawable) ((ImageView) strips.getChildAt(1)).getDrawable()).getBitmap();
        // The first strip is a full strip tall, not the remainder, and keeps a width of 160.
        assertEquals(160 + "x" + strip, first.getWidth() + "x" + first.getHeight());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, strips.getChildAt(1).getLayoutParams().width);
    }

    /** The picture viewer with a picture that is not there: its loading dialog goes away. */
    @Test
    public void pictureViewer_missingPicture_loadingEnds() {
        PicShowActivity pic = Screens.launch(PicShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), PicShowActivity.class)
                .putExtra("url", BASE + "/files/kc/none.png"));
        // The test passes once no fragment tagged "loading" remains, even though the load failed.
        Family.await("the loading dialog to go", () -> pic.getSupportFragmentManager().findFragmentByTag("loading") == null);
    }

    /** My collection from the mine grid: pages of 20, one removed after the confirm dialog, a new one shown on the refresh event. */
    @Test
    public void myCollection_pages_removal_refresh() {
        // Twenty-one entries are one more than a page of 20, so the first load shows 20 and a
        // load-more adds the last one.
        for (int i = 1; i <= 21; i++) {
            collect(i);
            Family.quiet(); // one at a time: the collection lists the newest first
        }
        MainActivity main = CourseScreensTest.front(Screens.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        main.jump2Function("WDSC", "我的收藏");
        // jump2Function with WDSC is expected to route to the collection screen, and navigated
        // returns the intent of that route so it can be launched.
        CollectListActivity c = Screens.launch(CollectListActivity.class, Screens.navigated("/hldh/CollectListActivity"));
        Family.quiet();
        RecyclerView grid = c.findViewById(R.id.rv_list);
        assertEquals(20, grid.getAdapter().getItemCount());
        // The newest entry, 课程21, is first because the entries were added one at a time.
        assertEquals("课程21", text(row(grid, 0), R.id.tv_name));
        ((SmartRefreshLayout) c.findViewById(R.id.srl_list_refresh)).autoLoadMore();
        Family.quiet();
        assertEquals(21, grid.getAdapter().getItemCount());

        row(grid, 0).findViewById(R.id.iv_collect_icon).performClick();
        // The icon tap only asks for confirmation, so the count must not change until the dialog
        // tagged cancelDialog is confirmed.
        assertEquals(21, grid.getAdapter().getItemCount()); // not before the confirm
        confirm(c, "cancelDialog");
        assertEquals(c.getString(R.string.collect_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(20, grid.getAdapter().getItemCount());
        // With 课程21 removed, the next newest, 课程20, moves to the top.
        assertEquals("课程20", text(row(grid, 0), R.id.tv_name));

        collect(30);
        Family.quiet();
        // The list reloads only because of this event; the entry collected above is not expected
        // to appear without it.
        EventBus.getDefault().post(new CollectRefreshEvent(true)); // as a course detail posts after collecting
        Family.quiet();
        assertEquals("课程30", text(row(grid, 0), R.id.tv_name));
    }

    /** My collection: its next page out of reach (the backend gone), the rows loaded stay on screen. */
    @Test
    public void myCollection_loadMoreFails_rowsStay() {
        for (int i = 1; i <= 21; i++) {
            collect(i);
            Family.quiet();
        }
        CollectListActivity c = Screens.launch(CollectListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectListActivity.class));
        Family.quiet();
        RecyclerView grid = c.findViewById(R.id.rv_list);
        assertEquals(20, grid.getAdapter().getItemCount());
        // The backend is stopped only after the first page has loaded, so only the load-more
        // request fails.
        StubServer.stop();
        ((SmartRefreshLayout) c.findViewById(R.id.srl_list_refresh)).autoLoadMore();
        Family.quiet();
        assertTrue(grid.isShown());
        // A failed next page leaves the existing 20 rows in place instead of clearing the list or
        // showing an error page.
        assertEquals(20, grid.getAdapter().getItemCount());
    }

    /** The growth plan from a course's decode button: its rows and video; an incoming call pauses its audio. */
    @Test
    public void growthPlan_rowsAndVideo_incomingCallPausesAudio() throws IOException {
        // detail opens tile 0 of the course screen's grid, and list waits for tab 0 of that course
        // detail.
        RecyclerView courses = CourseScreensTest.list(CourseScreensTest.detail(0).get(), 0);
        row(courses, 0).findViewById(R.id.kc_decode).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("601", open.getStringExtra("id"));
        String audio = BASE + "/files/kc/star.mp3";
        // The mask turns the signed first byte into 0 to 255, so a 0xFF byte compares equal
        // instead of reading as -1.
        assertEquals(0xFF, Family.fetch(audio)[0] & 0xFF); // an MP3 frame
        // ShadowMediaPlayer needs info registered for a data source before a player can use it;
        // this gives the audio a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        GrowPlanActivity g = Screens.launch(GrowPlanActivity.class, open);
        Family.quiet();
        RecyclerView rows = g.findViewById(R.id.recyclerview);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("和宝宝一起数星星", ((android.widget.TextView) row(rows, 0)).getText().toString());
        row(rows, 2).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping row 2 opens the preview activity of the jcvideoplayer library.
        assertEquals(fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity.class.getName(), video.getComponent().getClassName());

        ImageView play = row(rows, 1).findViewById(R.id.img);
        play.performClick();
        Family.await("the audio to play", () -> res(play) == R.mipmap.audioplay);
        // The player is read by reflection from the activity's adapter field and that adapter's
        // mediaPlayer field, so renaming either field breaks this test.
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(g, "adapter"), "mediaPlayer");
        Family.await("the player to start", player::isPlaying);
        // The call targets the signed-in user's box number, which the UserCache holds as a number
        // and the call client takes as a string.
        assertTrue(RongCallClient.getInstance().receiveCall(String.valueOf(UserCache.getInstance().getBoxNum()), ""));
        Family.await("the audio to pause", () -> res(play) == R.mipmap.audiostop);
        // The test also expects the incoming call to navigate to this route, spelled as it is
        // here.
        Screens.navigated("/chat/VideoCallAcivity");
    }

    /** Refused main calls: an unknown timetable, no growth plan for the course, the collection out of reach. */
    @Test
    public void refusedMainCalls_errorPages() {
        // CF99 is an id the stub does not know.
        LessonSeekActivity s = Screens.launch(LessonSeekActivity.class, new Intent(RuntimeEnvironment.getApplication(), LessonSeekActivity.class).putExtra("courseFormId", "CF99"));
        Family.quiet();
        assertTrue(s.findViewById(R.id.error).isShown());
        // The stub has no growth plan for course 602, so the screen shows its no-data page rather
        // than the error page.
        GrowPlanActivity g = Screens.launch(GrowPlanActivity.class, new Intent(RuntimeEnvironment.getApplication(), GrowPlanActivity.class).putExtra("id", "602").putExtra("type", "2"));
        Family.quiet();
        assertTrue(g.findViewById(R.id.no_data).isShown());
        // After the stop, the collection screen cannot reach the backend, unlike the two refused
        // calls above.
        StubServer.stop();
        CollectListActivity c = Screens.launch(CollectListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectListActivity.class));
        Family.quiet();
        assertTrue(c.findViewById(R.id.error).isShown());
    }

    /**
     * Both callbacks are empty, so the test does not know whether the request succeeded; callers
     * follow each call with Family.quiet and check the result on screen.
     */
    private static void collect(int id) {
        CollectListBean.CollectBean b = new CollectListBean.CollectBean();
        b.setCollectId(id);
        // KCXL is the same type that a course series carries in the play command checked in
        // CourseScreensTest.
        b.setCollectType("KCXL");
        b.setCollectName("课程" + id);
        b.setCollectImg("");
        HldhModel.getInstance().collect(b, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse r) {
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /** Taps series 0 of find lessons; the week days of its dialog. */
    private static RecyclerView weekDialog(LessonSeekActivity s, RecyclerView series) {
        // Tapping a series opens the week dialog, which the test finds by its lessonSeek tag.
        row(series, 0).performClick();
        // The null checks come first because the fragment may be registered before its view
        // exists, and requireView below would throw without one.
        Family.await("the week dialog", () -> dialog(s) != null && dialog(s).getView() != null);
        Family.quiet();
        return dialog(s).requireView().findViewById(R.id.recyclerview);
    }

    private static DialogFragment dialog(FragmentActivity a) {
        // Returns null while no fragment with this tag exists; weekDialog relies on that when it
        // waits.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("lessonSeek");
    }

    private static int bg(android.view.View day) {
        // The Robolectric drawable shadow reports the resource the background was inflated from,
        // which lets tests compare it with mipmap ids.
        return shadowOf(day.findViewById(R.id.tv_week).getBackground()).getCreatedFromResId();
    }

    private static void confirm(FragmentActivity page, String tag) {
        // The dialog is looked up again after the wait because it may be added only after the
        // click that asks for it.
        Family.await(tag, () -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(R.id.tv_dialog_right).performClick();
        Family.quiet();
    }
}
