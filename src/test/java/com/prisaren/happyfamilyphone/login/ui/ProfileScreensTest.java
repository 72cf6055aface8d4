/*
 * Tests the profile screens opened after login or from the family page: user info, relation
 * picker, baby info, baby hobbies and joining a class. Each test starts a StubServer with PHONE
 * bound to box 123456 and opens the screens through ARouter postcards built by userInfo, babyInfo,
 * hobbies and joinClass. It then checks what the server stored, what UserCache holds and which
 * BaseEvents were posted. The test instance subscribes to the default EventBus, so posted events
 * collect in events and are compared as an ordered list of flags. Camera and face screens are not
 * run; their results are fed back with receiveResult. The relation picker is launched for real
 * from the intent the profile screen started.
 */
package com.prisaren.happyfamilyphone.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.bean.BabyBean;
import com.prisaren.happyfamilyphone.login.util.TimePackerUtil;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs: user info, relation picker, baby info, baby hobbies, join a class. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private static final String PHONE = "13800000001";
    /**
     * Returned as the face screen's result and expected back verbatim from the server's stored
     * feature code.
     */
    private static final String FACE = "0.12,0.34,0.56";
    /**
     * Filled by onEvent in posting order; flags() turns it into the list the assertions compare.
     */
    private final List<BaseEvent> events = new ArrayList<>();
    /**
     * The last picker opened by pickRelation, kept so tests can read the result it set after it
     * finished.
     */
    private RelationSelectActivity picker;

    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
        StubServer.bindBox(PHONE, 123456);
        // Registration needs at least one @Subscribe method on this class; onEvent is that method.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Screens opened through Sessions are closed before the subscriber is removed and the
        // server stops.
        Sessions.closeAll();
        EventBus.getDefault().unregister(this);
        StubServer.stop();
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Test
    public void ownProfile_showsTheServersInfo_takesAvatarAndFace_saves() throws Exception {
        Sessions.signIn(PHONE);
        // Waiting for the relation label that matches role 3 is how the test knows the server's
        // profile has loaded into the page.
        StubServer.setRole(PHONE, 3);
        UserInfoActivity page = Sessions.route(userInfo(false), UserInfoActivity.class);
        Sessions.await(() -> "爷爷".equals(text(page, R.id.tv_user_relation)));
        type(page, R.id.et_user_nickname, "老李");
        String avatar = Sessions.uploadedAvatar();
        takeAvatarAndFace(page, R.id.riv_user_icon, R.id.rl_user_face, avatar);
        page.findViewById(R.id.tv_user).performClick();

        Sessions.await(page::isFinishing);
        // Saving one's own profile posts memberListRefresh and then userRefresh, in that order and
        // nothing else.
        assertEquals(List.of("memberListRefresh", "userRefresh"), flags());
        Map<String, Object> account = StubServer.account(PHONE);
        assertEquals("老李", account.get("userName"));
        assertEquals(avatar, account.get("img"));
        // No relation was picked, so the role stays at 3.
        assertEquals(3, ((Number) account.get("familyRoleId")).intValue());
        // The false flag reads the user's face record; the baby test passes true for the baby's.
        assertEquals(FACE, StubServer.featureCode(PHONE, false));
        assertEquals("老李", UserCache.getInstance().getUserName());
        assertEquals(avatar, UserCache.getInstance().getUserIcon());
        assertEquals(3, UserCache.getInstance().getFamilyRoleId());
    }

    @Test
    public void ownProfile_savedBeforeTheNewPhotoIsChecked_keepsTheAvatar() throws Exception {
        Sessions.signIn(PHONE);
        StubServer.setRole(PHONE, 3);
        UserInfoActivity page = Sessions.route(userInfo(false), UserInfoActivity.class);
        Sessions.await(() -> "爷爷".equals(text(page, R.id.tv_user_relation)));
        // Picking row 1 switches the role to 2, whose role image is role/2.png.
        Intent pick = pickRelation(page, 1);
        // The picker finishes with result code 100, so that is the code handed back to the profile
        // page.
        shadowOf(page).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
        type(page, R.id.et_user_nickname, "小李");
        String photo = Sessions.uploadedAvatar();
        // The new photo is returned and saved at once, without waiting for its check the way
        // takeAvatarAndFace does; the stored img is then the role image that came with the picked
        // relation.
        page.findViewById(R.id.riv_user_icon).performClick();
        shadowOf(page).receiveResult(Screens.navigated("/camera/TakePhotoActivity"), Activity.RESULT_OK,
                new Intent().putExtra("family_user_avatar", photo));
        page.findViewById(R.id.tv_user).performClick();

        Sessions.await(page::isFinishing);
        assertEquals("http://127.0.0.1:8866/files/role/2.png", StubServer.account(PHONE).get("img"));
    }

    @Test
    public void roleStepAfterLogin_needsRelationAndName_thenGoesToMain() {
        Sessions.signIn(PHONE);
        UserInfoActivity page = Sessions.route(userInfo(true), UserInfoActivity.class);
        Sessions.quiet();
        // With login true the page was opened with can_back false, so back is ignored and the page
        // stays open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.tv_user).performClick();
        // Validation runs relation first, then name; each message appears only once the earlier
        // field is filled.
        assertEquals(page.getString(R.string.user_info_baby_relation_error_hint), ShadowToast.getTextOfLatestToast());

        Intent pick = pickRelation(page, 1);
        shadowOf(page).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
        page.findViewById(R.id.tv_user).performClick();
        assertEquals(page.getString(R.string.user_info_user_name_error_hint), ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_user_nickname, "小李");
        page.findViewById(R.id.tv_user).performClick();
        Sessions.awaitRoute("/main/MainActivity");
        assertTrue(page.isFinishing());
        // Row 1 gave role 2, and the server's img became that role's image.
        assertEquals(2, UserCache.getInstance().getFamilyRoleId());
        assertEquals("http://127.0.0.1:8866/files/role/2.png", StubServer.account(PHONE).get("img"));
    }

    @Test
    public void relationPicker_listsTheRoles_marksTheCurrent_returnsThePickAndItsImage() throws IOException {
        StubServer.setRole(PHONE, 3);
        Sessions.signIn(PHONE);
        UserInfoActivity page = Sessions.route(userInfo(false), UserInfoActivity.class);
        // Index −1 only opens the picker; the intent started by the profile page carries the
        // current relation plus familyId and uid as strings.
        Intent pick = pickRelation(page, -1);
        assertEquals("爷爷", pick.getStringExtra("relation"));
        assertEquals(UserCache.getInstance().getFamilyId() + "", pick.getStringExtra("familyId"));
        assertEquals(UserCache.getInstance().getUserId() + "", pick.getStringExtra("uid"));
        RecyclerView list = picker.findViewById(R.id.rv_relation_select);
        String[] roles = picker.getResources().getStringArray(R.array.user_baby_relation);
        assertEquals(roles.length, list.getAdapter().getItemCount());
        int white = picker.getResources().getColor(R.color.color_ffffff);
        for (int i = 0; i < roles.length; i++) {
            TextView name = row(list, i).findViewById(R.id.tv_relation_name);
            assertEquals(roles[i], name.getText().toString());
            // Row index is role id minus one, so role 3 is row 2, the only row drawn in white
            // text.
            assertEquals(i == 2, name.getCurrentTextColor() == white);
        }

        row(list, 1).performClick();
        Sessions.await(picker::isFinishing);
        // Tapping row 1 finishes the picker with result code 100, that relation's name, and the
        // image URL for role 2.
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals("妈妈", shadowOf(picker).getResultIntent().getStringExtra("relation"));
        String img = shadowOf(picker).getResultIntent().getStringExtra("imgUrl");
        assertEquals("http://127.0.0.1:8866/files/role/2.png", img);
        Bitmap mum = picture(img);
        assertEquals(64, mum.getWidth());
        assertNotEquals(mum.getPixel(0, 0), picture(img.replace("2.png", "3.png")).getPixel(0, 0)); // a colour per role
        // Handing the picker's result back updates the relation row on the profile page.
        shadowOf(page).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
        assertEquals("妈妈", text(page, R.id.tv_user_relation));
    }

    @Test
    public void babyStepAfterLogin_fillsAndSaves_thenTheRoleStep() throws Exception {
        Sessions.signIn(PHONE);
        BabyInfoActivity page = Sessions.route(babyInfo(true), BabyInfoActivity.class);
        type(page, R.id.et_baby_nickname, "朵朵");
        page.findViewById(R.id.iv_baby_sex_list).performClick();
        popup().findViewById(R.id.tv_baby_girl).performClick();
        page.findViewById(R.id.iv_baby_birthday_list).performClick();
        // Confirming without moving the wheels picks today's date.
        confirmBirthday();
        String today = TimePackerUtil.getCurrentDate();
        assertEquals(today, text(page, R.id.tv_baby_birthday));
        String avatar = Sessions.uploadedAvatar();
        takeAvatarAndFace(page, R.id.riv_baby_icon, R.id.rl_baby_face, avatar);
        page.findViewById(R.id.tv_baby).performClick();

        // In the login flow the baby step leads to the role step, which is also opened with login
        // true and no way back.
        Intent userInfo = Sessions.awaitRoute("/login/UserInfoActivity");
        assertTrue(userInfo.getBooleanExtra("login", false));
        assertFalse(userInfo.getBooleanExtra("can_back", true));
        assertTrue(page.isFinishing());
        Map<?, ?> baby = (Map<?, ?>) StubServer.account(PHONE).get("baby");
        assertEquals("朵朵", baby.get("babyName"));
        // Choosing the girl option stores babySex 2.
        assertEquals(2, ((Number) baby.get("babySex")).intValue());
        assertEquals(today, baby.get("babyBirthday"));
        assertEquals(avatar, baby.get("babyImg"));
        assertEquals(FACE, StubServer.featureCode(PHONE, true));
        // The baby's server id is mirrored into the cache.
        assertEquals(((Number) baby.get("babyUid")).intValue(), UserCache.getInstance().getBabyId());
        assertEquals("朵朵", UserCache.getInstance().getBabyName());

        // Once a role is cached and the baby exists, opening the baby step again shows the saved
        // name and goes straight to main.
        UserCache.getInstance().saveFamilyRoleId(2);
        BabyInfoActivity again = Sessions.route(babyInfo(true), BabyInfoActivity.class);
        assertEquals("朵朵", text(again, R.id.et_baby_nickname));
        again.findViewById(R.id.tv_baby).performClick();
        Sessions.awaitRoute("/main/MainActivity");
    }

    @Test
    public void editBaby_loadsTheBaby_birthdayWheel_savesAndTellsTheFamilyPage() {
        Sessions.signIn(PHONE);
        StubServer.addBaby(PHONE, "乐乐", 1, "2020-05-01");
        BabyInfoActivity page = Sessions.route(babyInfo(false), BabyInfoActivity.class);
        Sessions.await(() -> "乐乐".equals(text(page, R.id.et_baby_nickname)));
        assertEquals(page.getString(R.string.baby_info_sex_boy), text(page, R.id.tv_baby_sex));
        page.findViewById(R.id.iv_baby_birthday_list).performClick();
        View year = popup().findViewById(R.id.loopView1);
        // One wheel row is taken as 17 sp scaled by 2.2; tapping that far above the centre selects
        // the entry before the current one.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, year.getResources().getDisplayMetrics()) * 2.2f;
        tap(year, year.getHeight() / 2f - row); // the row above the middle: one year earlier
        confirmBirthday();
        // The year wheel moved from 2020 to 2019, and month and day stay 05-01.
        assertEquals("2019-05-01", text(page, R.id.tv_baby_birthday));
        type(page, R.id.et_baby_nickname, "乐乐宝");
        page.findViewById(R.id.tv_baby).performClick();

        Sessions.await(page::isFinishing);
        // The first event must be babyRefresh carrying the edited BabyBean, which the family page
        // is told about.
        BabyBean sent = (BabyBean) events.get(0).getT();
        assertEquals("babyRefresh", events.get(0).getFlag());
        assertEquals("乐乐宝", sent.getBabyName());
        assertEquals("2019-05-01", sent.getBabyBirthday());
        assertEquals("乐乐宝", UserCache.getInstance().getBabyName());
        assertEquals("2019-05-01", ((Map<?, ?>) StubServer.account(PHONE).get("baby")).get("babyBirthday"));
    }

    @Test
    public void babyMistakes_showTheirMessages() {
        Sessions.signIn(PHONE);
        BabyInfoActivity page = Sessions.route(babyInfo(true), BabyInfoActivity.class);
        Sessions.quiet();
        page.findViewById(R.id.tv_baby).performClick();
        // Checks run name, sex, birthday in that order, and nothing reaches the server while any
        // one fails.
        assertEquals(page.getString(R.string.baby_info_name_error), ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_baby_nickname, "朵朵");
        page.findViewById(R.id.tv_baby).performClick();
        assertEquals(page.getString(R.string.baby_info_sex_error), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.iv_baby_sex_list).performClick();
        popup().findViewById(R.id.tv_baby_boy).performClick();
        page.findViewById(R.id.tv_baby).performClick();
        assertEquals(page.getString(R.string.baby_info_birthday_error), ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.account(PHONE).get("baby"));
    }

    @Test
    public void hobbies_showTheTagGrid_saveNeedsOne_theTickedAreKept() {
        Sessions.signIn(PHONE);
        BabyHobbyActivity page = Sessions.route(hobbies(), BabyHobbyActivity.class);
        RecyclerView grid = page.findViewById(R.id.rv_baby_hobby);
        // The tag list loads asynchronously; all 12 tags appear in a grid of three columns.
        Sessions.await(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        page.findViewById(R.id.tv_baby_hobby).performClick();
        // Saving with no tag ticked shows the hint and saves nothing.
        assertEquals(page.getString(R.string.baby_hobby_hint), ShadowToast.getTextOfLatestToast());
        row(grid, 0).performClick();
        row(grid, 2).performClick();
        page.findViewById(R.id.tv_baby_hobby).performClick();
        Sessions.awaitToast(page.getString(R.string.baby_hobby_save_success));

        BabyHobbyActivity again = Sessions.route(hobbies(), BabyHobbyActivity.class);
        RecyclerView kept = again.findViewById(R.id.rv_baby_hobby);
        Sessions.await(() -> kept.getAdapter().getItemCount() == 12);
        // Reopening the screen reloads the saved choice: among the first four tags only 0 and 2
        // are drawn in the ticked colour.
        int ticked = again.getResources().getColor(R.color.color_2c7ff9);
        for (int i = 0; i < 4; i++) {
            TextView tag = row(kept, i).findViewById(R.id.tv_name);
            // The message names the tag index so a failure shows which row differs.
            assertEquals("tag " + i, i == 0 || i == 2, tag.getCurrentTextColor() == ticked);
        }
    }

    @Test
    public void joinClass_prefilled_codeCheckedAndConfirmed_joins() {
        // Role 2 is what later prefills the relationship field with the same label the picker
        // returns for row 1.
        StubServer.setRole(PHONE, 2);
        Sessions.signIn(PHONE);
        StubServer.addBaby(PHONE, "乐乐", 1, "2020-05-01");
        JoinClassActivity page = joinClass();
        Sessions.await(() -> "乐乐".equals(text(page, R.id.et_baby_name)));
        assertEquals(page.getString(R.string.baby_info_sex_boy), text(page, R.id.tv_baby_sex));
        assertEquals("妈妈", text(page, R.id.et_relationship));
        type(page, R.id.et_parent_name, "李华");
        // The confirm dialog's hint is its title followed by the class name the server returns for
        // this code.
        DialogFragment dialog = join(page, "K7Q2M9");
        assertEquals(page.getString(R.string.join_class_dialog_title) + "阳光幼儿园小一班",
                text(dialog.getDialog().findViewById(R.id.tv_dialog_hint)));
        dialog.getDialog().findViewById(R.id.tv_dialog_right).performClick();
        Sessions.await(page::isFinishing);
        // Joining posts only homeDataRefresh.
        assertEquals(List.of("homeDataRefresh"), flags());

        // A second join with the same code is refused by the server with a toast, and no new event
        // is expected.
        JoinClassActivity again = joinClass();
        Sessions.await(() -> "乐乐".equals(text(again, R.id.et_baby_name)));
        type(again, R.id.et_parent_name, "李华");
        join(again, "K7Q2M9").getDialog().findViewById(R.id.tv_dialog_right).performClick();
        Sessions.awaitToast("已加入该班级");
    }

    @Test
    public void joinClassMistakes_emptyFieldsBadCodeNoSex() {
        Sessions.signIn(PHONE);
        JoinClassActivity page = joinClass();
        Sessions.quiet();
        // Parallel arrays: clicking join while field i is empty shows messages[i], and field i is
        // then filled, so each message is reached only after all earlier fields pass.
        int[] fields = {R.id.et_invite_code, R.id.et_baby_name, R.id.et_parent_name, R.id.et_relationship};
        int[] messages = {R.string.required_validate_code, R.string.required_baby_name,
                R.string.required_parent_name, R.string.required_relation};
        String[] values = {"ZZZZZZ", "乐乐", "李华", "妈妈"};
        for (int i = 0; i < fields.length; i++) {
            page.findViewById(R.id.tv_join_class).performClick();
            assertEquals(page.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            type(page, fields[i], values[i]);
        }
        page.findViewById(R.id.tv_join_class).performClick();
        // With every field filled, the unknown code ZZZZZZ is rejected by the server.
        Sessions.awaitToast("邀请码无效");
        // A valid code still fails at confirm because no sex was picked, and the page stays open.
        join(page, "P3X8T5").getDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertEquals(page.getString(R.string.baby_info_sex_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    /** The picture the stand-in serves at url. */
    private static Bitmap picture(String url) throws IOException {
        // The stream is closed once decoding finishes.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static JoinClassActivity joinClass() {
        return Sessions.route(ARouter.getInstance().build("/login/JoinClassActivity"), JoinClassActivity.class);
    }

    private static Postcard userInfo(boolean login) {
        // can_back is the inverse of login; userId −1 together with isCurrentUser opens the
        // signed-in user's own profile.
        return ARouter.getInstance().build("/login/UserInfoActivity").withBoolean("can_back", !login)
                .withBoolean("login", login).withBoolean("isCurrentUser", true)
                .withInt("familyId", UserCache.getInstance().getFamilyId()).withInt("userId", -1);
    }

    /** As login opens it (login), or as the family page does for editing. */
    private static Postcard babyInfo(boolean login) {
        // isCurrentUser follows login, so the editing case opens the baby as the family page
        // would.
        return ARouter.getInstance().build("/login/BabyInfoActivity").withBoolean("can_back", !login)
                .withBoolean("login", login).withBoolean("isCurrentUser", login)
                .withInt("familyId", UserCache.getInstance().getFamilyId());
    }

    private static Postcard hobbies() {
        return ARouter.getInstance().build("/login/BabyHobbyActivity").withString("babyIcon", "")
                .withInt("familyId", UserCache.getInstance().getFamilyId()).withInt("babySex", 2);
    }

    /** Opens the picker from the relation row; picks the row at index unless it is -1. */
    private Intent pickRelation(UserInfoActivity page, int index) {
        page.findViewById(R.id.rl_user_relation).performClick();
        // Robolectric records the started intent rather than creating the activity, so the picker
        // is launched by hand from that intent.
        Intent pick = shadowOf(page).getNextStartedActivity();
        picker = Screens.launch(RelationSelectActivity.class, pick);
        if (index >= 0) {
            row(picker.findViewById(R.id.rv_relation_select), index).performClick();
            // Waiting for the picker to finish ensures its result intent and code are set before
            // callers read them.
            Sessions.await(picker::isFinishing);
        }
        return pick;
    }

    /** Opens the avatar and face screens and hands back what they return (those screens are tested in CameraScreensTest). */
    private static void takeAvatarAndFace(FragmentActivity page, int avatarView, int faceView, String avatar)
            throws ReflectiveOperationException {
        page.findViewById(avatarView).performClick();
        Intent camera = Screens.navigated("/camera/TakePhotoActivity");
        // No toast may follow the returned photo, so the uploaded avatar's check must pass before
        // the face step.
        Sessions.awaitPictureCheck(() -> shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("family_user_avatar", avatar)));
        assertNull(ShadowToast.getTextOfLatestToast());
        page.findViewById(faceView).performClick();
        // The face screen's result comes back with code 777 and the feature string.
        shadowOf(page).receiveResult(Screens.navigated("/camera/AliyunFaceActivity"), 777,
                new Intent().putExtra("family_user_face", FACE));
    }

    private static DialogFragment join(FragmentActivity page, String code) {
        type(page, R.id.et_invite_code, code);
        page.findViewById(R.id.tv_join_class).performClick();
        // The dialog appears only after the server has checked the code, so the helper waits for
        // the fragment with this tag.
        Sessions.await(() -> page.getSupportFragmentManager().findFragmentByTag("showJoinClassDialog") != null);
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("showJoinClassDialog");
    }

    private static void confirmBirthday() {
        // The main looper is advanced 500 ms before and 600 ms after the confirm click, and the
        // date is read from the page only after the second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        popup().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, horizontally centred and 50 ms apart, make up one tap on
        // the wheel.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }

    private static View popup() {
        // The newest popup window shown in the app; the sex list and the date picker both open as
        // popups.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets the list lay out rows; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        Screens.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Flags are listed in the order the events arrived.
     */
    private List<String> flags() {
        List<String> flags = new ArrayList<>();
        for (BaseEvent event : events) {
            flags.add(event.getFlag());
        }
        return flags;
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String text(Activity page, int id) {
        return text(page.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
