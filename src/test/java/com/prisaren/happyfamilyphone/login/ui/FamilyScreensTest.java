/*
 * Exercises the family screens under Robolectric: the family list, a family's info card, renaming
 * it, its member list, a member's page and handing over admin. setUp seeds StubServer so ME owns
 * box 5001's family and a baby, and stores that family id in mine for the tests to compare
 * against. Each test signs in, opens screens through Sessions, presses views, and follows started
 * activities with openStarted. It then checks toasts, UserCache and the server's account fields,
 * and awaits later list refreshes, since saves and deletes return asynchronously.
 */
package com.prisaren.happyfamilyphone.login.ui;

import static com.prisaren.happyfamilyphone.login.ui.Sessions.account;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.await;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.click;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.dialog;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.hint;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.openStarted;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.row;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.signIn;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.bean.BabyBean;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** My families, a family's card, its name, its members and its admin, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {
    /**
     * ME and HER are account phone numbers passed to StubServer and signIn.
     */
    private static final String ME = "13900000001";
    private static final String HER = "13900000002";
    /**
     * Family name the tests expect for the family ME's bind creates; its digits match the end of
     * ME.
     */
    private static final String MY_FAMILY = "尾号0001的家庭";

    /**
     * Id of the family box 5001's bind puts ME in, set anew before each test.
     */
    private int mine;

    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
        // Every test begins with ME admin of this family and a baby named 豆豆, sex 2, born
        // 2020-01-02.
        mine = StubServer.bindBox(ME, 5001);
        StubServer.addBaby(ME, "豆豆", 2, "2020-01-02");
    }

    @After
    public void tearDown() {
        Sessions.closeAll();
        StubServer.stop();
    }

    @Test
    public void myFamilies_showTheirCards_aTapMakesOneCurrent() {
        // HER owns a second family and ME joins it, so the list shows ME's own family first and
        // HER's, with two members, second.
        StubServer.bindBox(HER, 5002);
        StubServer.bindBox(ME, 5002);
        signIn(ME);
        MemberListActivity list = Sessions.route("/login/MemberListActivity", MemberListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_member_list);
        View card = row(rows, 0);
        assertEquals(MY_FAMILY, text(card, R.id.tv_member_name));
        assertEquals("1", text(card, R.id.tv_member_device_num));
        assertEquals(ME, text(card, R.id.tv_family_admin_num));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_member_admin).getVisibility());
        assertEquals("2", text(row(rows, 1), R.id.tv_member_member_num));
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.tv_member_admin).getVisibility());

        // Tapping the first card makes it current, closes the list and loads that family's box,
        // admin flag and baby into the cache.
        card.findViewById(R.id.ll_container).performClick();
        await(list::isFinishing);
        assertTrue(ShadowToast.showedToast(list.getString(R.string.member_list_change_success)));
        assertEquals(mine, UserCache.getInstance().getFamilyId());
        assertEquals(5001, UserCache.getInstance().getBoxNum());
        assertEquals(1, UserCache.getInstance().getIsAdmin());
        assertEquals("豆豆", UserCache.getInstance().getBabyName());
        assertEquals(mine, account(ME, "familyId"));
    }

    @Test
    public void myFamilies_swipeMenu_aMemberExits_anAdminHandsOverFirst() {
        StubServer.bindBox(HER, 5002);
        StubServer.bindBox(ME, 5002);
        signIn(ME);
        MemberListActivity list = Sessions.open(MemberListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_member_list);
        // On a family ME does not administer, the swipe action is labelled exit.
        assertEquals(list.getString(R.string.member_list_exit_family), text(row(rows, 1), R.id.tv_slide));
        row(rows, 1).findViewById(R.id.slide).performClick();
        BaseDialog exit = dialog(list, BaseDialog.class);
        assertEquals(list.getString(R.string.member_list_exit_hint), hint(exit));
        click(exit, R.id.tv_dialog_right);
        // After exiting, one card remains, and the current family on both sides falls back to
        // mine.
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(mine, UserCache.getInstance().getFamilyId());
        assertEquals(mine, account(ME, "familyId"));

        // On ME's own family the swipe action instead opens member selection for handing over
        // admin.
        row(rows, 0).findViewById(R.id.slide).performClick();
        assertEquals(mine, Sessions.started(FamilyMemberSelectActivity.class).getIntExtra("familyIdFlag", 0));
    }

    @Test
    public void myFamilies_noFamilyShowsTheEmptyPage_aFailedLoadTheRetryPage() {
        // An account with no family gets the empty page and a no-data toast.
        signIn("13900000009");
        MemberListActivity none = Sessions.open(MemberListActivity.class, null);
        await(() -> none.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast(none.getString(R.string.base_response_no_data)));

        // With the server down, opening the list gives the network-error page, and the empty page
        // stays hidden.
        StubServer.stop();
        MemberListActivity failed = Sessions.open(MemberListActivity.class, null);
        await(() -> failed.findViewById(R.id.no_network).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast(failed.getString(R.string.base_net_error)));
        assertEquals(View.GONE, failed.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void familyCard_showsBabyAndFamily_opensItsPages_andFollowsBabyChanges() {
        signIn(ME);
        MemberListActivity list = Sessions.open(MemberListActivity.class, null);
        // The admin badge opens the family card, passing family and baby fields as extras.
        row(list.findViewById(R.id.rv_member_list), 0).findViewById(R.id.tv_member_admin).performClick();
        Intent flags = Sessions.started(FamilyInfoActivity.class);
        assertEquals(mine, flags.getIntExtra("familyIdFlag", 0));
        assertEquals(MY_FAMILY, flags.getStringExtra("familyNameFlag"));
        assertEquals("豆豆", flags.getStringExtra("babyNameFlag"));
        assertEquals("2020-01-02", flags.getStringExtra("babyBirthdayFlag"));
        assertEquals("", flags.getStringExtra("babyIconFlag"));
        assertEquals(2, flags.getIntExtra("babySexFlag", 0));
        // The card is opened with the captured intent, so its texts come from those extras.
        FamilyInfoActivity card = Sessions.open(FamilyInfoActivity.class, flags);
        View page = card.getWindow().getDecorView();
        assertEquals(MY_FAMILY, text(page, R.id.title));
        assertEquals(MY_FAMILY, text(page, R.id.family_family_name));
        assertEquals("豆豆", text(page, R.id.family_baby_name));
        assertEquals("2020-01-02", text(page, R.id.family_baby_age));

        card.findViewById(R.id.family_baby_info).performClick();
        Intent baby = Screens.navigated("/login/BabyInfoActivity");
        // The baby form is opened back-enabled and not for the current user, scoped to mine.
        assertTrue(baby.getBooleanExtra("can_back", false));
        assertFalse(baby.getBooleanExtra("isCurrentUser", true));
        assertEquals(mine, baby.getIntExtra("familyId", 0));
        card.findViewById(R.id.family_baby_hoddy).performClick();
        Intent hobby = Screens.navigated("/login/BabyHobbyActivity");
        assertEquals(mine, hobby.getIntExtra("familyId", 0));
        assertEquals(2, hobby.getIntExtra("babySex", 0));
        card.findViewById(R.id.family_family_number_manager).performClick();
        assertEquals(mine, Sessions.started(FamilyMemberManagerActivity.class).getIntExtra("familyIdFlag", 0));

        // A BaseEvent flagged "babyRefresh" carrying a BabyBean is posted on the default EventBus;
        // after Screens.idle the card is expected to show the new name and birthday.
        BabyBean changed = new BabyBean();
        changed.setBabyName("豆豆妹");
        changed.setBabyBirthday("2021-05-06");
        changed.setBabySex(2);
        BaseEvent event = new BaseEvent();
        event.setFlag("babyRefresh");
        event.setT(changed);
        EventBus.getDefault().post(event);
        Screens.idle();
        assertEquals("豆豆妹", text(page, R.id.family_baby_name));
        assertEquals("2021-05-06", text(page, R.id.family_baby_age));
    }

    @Test
    public void renameFamily_refusesAnEmptyName_savesOne_andTheCardAndListFollow() {
        signIn(ME);
        MemberListActivity list = Sessions.open(MemberListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_member_list);
        row(rows, 0).findViewById(R.id.tv_member_admin).performClick();
        FamilyInfoActivity card = openStarted(FamilyInfoActivity.class);
        card.findViewById(R.id.family_family_name_rl).performClick();
        FamilyNameActivity rename = openStarted(FamilyNameActivity.class);
        EditText name = rename.findViewById(R.id.family_name);
        assertEquals(MY_FAMILY, name.getText().toString());
        // An empty name is refused with a toast, and the rename page stays open.
        name.setText("");
        rename.findViewById(R.id.preservation).performClick();
        assertEquals(rename.getString(R.string.family_name_error_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());

        name.setText("快乐一家");
        rename.findViewById(R.id.preservation).performClick();
        // After saving, the server, the cache and the card title change, and the list row follows
        // later, so it is awaited.
        await(rename::isFinishing);
        assertEquals("快乐一家", account(ME, "familyName"));
        assertEquals("快乐一家", UserCache.getInstance().getFamilyName());
        assertEquals("快乐一家", text(card.getWindow().getDecorView(), R.id.title));
        await(() -> "快乐一家".equals(text(row(rows, 0), R.id.tv_member_name)));
    }

    @Test
    public void familyMembers_adminFirst_theAdminRowOpensUserInfo_aMemberRowMemberInfo() throws IOException {
        // HER joins box 5001's family as a member with name 小红 and role 2.
        StubServer.bindBox(HER, 5001);
        Sessions.profile(HER, "小红", 2);
        signIn(ME);
        FamilyMemberManagerActivity members = members();
        RecyclerView rows = members.findViewById(R.id.rv_member_list);
        // Rows list the admin first and the member second.
        assertEquals(members.getString(R.string.family_member_admin), text(row(rows, 0), R.id.tv_family_state));
        assertEquals(members.getString(R.string.family_member_member), text(row(rows, 1), R.id.tv_family_state));
        assertEquals("小红", text(row(rows, 1), R.id.tv_member_name));

        // The admin row opens the user info page for the current user, with ME's server-side user
        // id.
        row(rows, 0).performClick();
        Intent admin = Screens.navigated("/login/UserInfoActivity");
        assertTrue(admin.getBooleanExtra("can_back", false));
        assertTrue(admin.getBooleanExtra("isCurrentUser", false));
        assertEquals(mine, admin.getIntExtra("familyId", 0));
        assertEquals(account(ME, "userId"), admin.getIntExtra("userId", 0));
        // A member row opens the member page with the family id and HER's user id as extras.
        row(rows, 1).performClick();
        Intent member = Sessions.started(MemberInfoActivity.class);
        assertEquals(mine, member.getIntExtra("familyIdFlag", 0));
        assertEquals(account(HER, "userId"), member.getIntExtra("userIdFlag", 0));
    }

    @Test
    public void memberInfo_showsTheMember_savesANewName_andRemovesThem() throws IOException {
        StubServer.bindBox(HER, 5001);
        Sessions.profile(HER, "小红", 2);
        signIn(ME);
        FamilyMemberManagerActivity members = members();
        RecyclerView rows = members.findViewById(R.id.rv_member_list);
        MemberInfoActivity info = member(rows);
        // With profile role 2 set for HER, the relation is expected to read 妈妈.
        assertEquals("妈妈", text(info.getWindow().getDecorView(), R.id.tv_member_relation));
        EditText name = info.findViewById(R.id.et_member_nickname);
        // An empty nickname is refused with a toast before saving.
        name.setText("");
        info.findViewById(R.id.tv_member_save).performClick();
        assertEquals(info.getString(R.string.user_info_user_name_error_hint), ShadowToast.getTextOfLatestToast());
        name.setText("小红妈妈");
        info.findViewById(R.id.tv_member_save).performClick();
        await(info::isFinishing);
        assertEquals("小红妈妈", account(HER, "userName"));
        // The member list picks up the new name only after its refresh, so it is awaited.
        await(() -> "小红妈妈".equals(text(row(rows, 1), R.id.tv_member_name)));

        MemberInfoActivity again = member(rows);
        // Deleting asks first; after confirming, HER's familyId on the server becomes 0 and the
        // list shrinks to one row.
        again.findViewById(R.id.tv_member_delete).performClick();
        BaseDialog sure = dialog(again, BaseDialog.class);
        assertEquals(again.getString(R.string.member_info_delete_hint), hint(sure));
        click(sure, R.id.tv_dialog_right);
        await(again::isFinishing);
        assertTrue(ShadowToast.showedToast(again.getString(R.string.delete_success)));
        assertEquals(0, account(HER, "familyId"));
        await(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void memberInfo_savedBeforeTheNewPhotoIsChecked_keepsTheMembersAvatar() throws IOException {
        StubServer.bindBox(HER, 5001);
        // HER's stored avatar, served from the same port the server runs on.
        String avatar = "http://127.0.0.1:8866/files/role/2.png";
        Sessions.profile(HER, "小红", 2, avatar);
        signIn(ME);
        MemberInfoActivity info = member(members().findViewById(R.id.rv_member_list));
        String photo = Sessions.uploadedAvatar();
        info.findViewById(R.id.riv_member_icon).performClick();
        // The photo page's result is fed straight back with the uploaded photo under
        // "family_user_avatar", and save is pressed at once.
        shadowOf(info).receiveResult(Screens.navigated("/camera/TakePhotoActivity"), Activity.RESULT_OK,
                new Intent().putExtra("family_user_avatar", photo));
        info.findViewById(R.id.tv_member_save).performClick();
        await(info::isFinishing);
        // The test expects a save made this early to leave HER's stored avatar unchanged.
        assertEquals(avatar, account(HER, "img"));
    }

    @Test
    public void handOver_fromMyFamilies_toAMember_andTheCardFollows() throws IOException {
        StubServer.bindBox(HER, 5001);
        Sessions.profile(HER, "小红", 2);
        signIn(ME);
        MemberListActivity list = Sessions.open(MemberListActivity.class, null);
        RecyclerView cards = list.findViewById(R.id.rv_member_list);
        // On ME's own family the swipe action is labelled change-family and opens member
        // selection.
        assertEquals(list.getString(R.string.member_list_change_family), text(row(cards, 0), R.id.tv_slide));
        row(cards, 0).findViewById(R.id.slide).performClick();
        FamilyMemberSelectActivity select = openStarted(FamilyMemberSelectActivity.class);
        RecyclerView rows = select.findViewById(R.id.rv_member_list);
        // Only HER is listed, so ME is not offered as a new admin; the confirm dialog names her.
        row(rows, 0).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        BaseDialog sure = dialog(select, BaseDialog.class);
        assertEquals("确定将管理员转让给小红吗？", hint(sure));
        click(sure, R.id.tv_dialog_right);
        await(select::isFinishing);
        assertTrue(ShadowToast.showedToast(select.getString(R.string.family_member_change_success)));
        // After the handover ME is a member in the cache and on the server, and HER is admin.
        assertEquals(0, UserCache.getInstance().getIsAdmin());
        assertEquals(0, account(ME, "isAdmin"));
        assertEquals(1, account(HER, "isAdmin"));
        // The admin badge on ME's card disappears once the list refreshes, so it is awaited.
        await(() -> row(cards, 0).findViewById(R.id.tv_member_admin).getVisibility() == View.GONE);
    }

    /**
     * Opens the member manager for mine through its "familyIdFlag" extra.
     */
    private FamilyMemberManagerActivity members() {
        return Sessions.open(FamilyMemberManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyMemberManagerActivity.class).putExtra("familyIdFlag", mine));
    }

    /** Opens the second member row's page and waits for the member's data. */
    private static MemberInfoActivity member(RecyclerView rows) {
        // The second row is the first non-admin member; the page is returned only once its
        // nickname has loaded, so callers never read empty fields.
        row(rows, 1).performClick();
        MemberInfoActivity info = openStarted(MemberInfoActivity.class);
        await(() -> text(info.getWindow().getDecorView(), R.id.et_member_nickname).length() > 0);
        return info;
    }
}
