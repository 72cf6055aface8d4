/*
 * Drives the box-binding screens end to end under Robolectric: scanning QR codes, typing a box
 * number, and the device list. Each test first seeds StubServer with accounts, boxes and families,
 * then signs in and opens a screen through Sessions or ARouter. It then checks three things: the
 * navigation that follows, the values left in UserCache, and the server's own account fields.
 * Scans never touch a real camera: show() builds one preview frame holding the QR image and hands
 * it to the ScanBindActivity camera's preview callback. The asynchronous bind requests are awaited
 * by polling, either for the activity to finish or for a dialog fragment tag to appear.
 */
package com.prisaren.happyfamilyphone.login.ui;

import static com.prisaren.happyfamilyphone.login.ui.Sessions.account;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.await;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.click;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.dialog;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.hint;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.row;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.signIn;
import static com.prisaren.happyfamilyphone.login.ui.Sessions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEditDialog;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.ui.Screens;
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
import java.net.URL;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

/** Binding a box (scan, typed number) and the device list, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BindScreensTest {
    /**
     * Phone number of the account the tests sign in as; the same string is passed to StubServer
     * and read back through account().
     */
    private static final String ME = "13900000001";

    @Before
    public void setUp() throws IOException {
        // A fresh server on port 8866 is started before each test and stopped in tearDown, so
        // boxes and families seeded in one test are set up again in the next.
        StubServer.start(8866);
        // Granted before any screen opens, so a camera-permission check in the scan screen passes
        // without a prompt under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Sessions.closeAll();
        StubServer.stop();
    }

    @Test
    public void scanABoxCode_bindsTheBoxAndAsksForTheBaby() throws Exception {
        signIn(ME);
        // login=false and isAdd=true is the same pair the device list's add button sends.
        ScanBindActivity scan = scan(false, true);
        show(scan, boxCode(5001));
        // The bind request finishes asynchronously, so the navigation and cache checks only run
        // once the scan page is finishing.
        await(scan::isFinishing);
        Intent baby = Screens.navigated("/login/BabyInfoActivity");
        assertFalse(baby.getBooleanExtra("can_back", true));
        assertFalse(baby.getBooleanExtra("login", true));
        assertTrue(baby.getBooleanExtra("isAdd", false));
        // The family id comes from the server's record, so the intent extra and the cache are both
        // compared with what the server actually stored.
        int family = (Integer) account(ME, "familyId");
        assertEquals(family, baby.getIntExtra("familyId", 0));
        assertEquals(family, UserCache.getInstance().getFamilyId());
        assertEquals(5001, UserCache.getInstance().getBoxNum());
        // The account that binds a box nobody owns is expected to become its admin (1).
        assertEquals(1, UserCache.getInstance().getIsAdmin());
    }

    @Test
    public void unknownCode_toastsAndScansOn_aBoxOfAFamilyWithRoleAndBabyGoesToMain() throws Exception {
        // ME already belongs to box 5001's family, has role 1 and a baby, so the rescan at the end
        // is expected to lead to the main screen rather than the baby form.
        StubServer.bindBox(ME, 5001);
        StubServer.setRole(ME, 1);
        StubServer.addBaby(ME, "豆豆", 1, "2020-01-02");
        signIn(ME);
        ScanBindActivity scan = scan(false, false);
        // "hello" is not a box URL: the test expects an error toast and the page to keep scanning,
        // so the next frame on the same activity still binds.
        show(scan, "hello");
        await(() -> ShadowToast.showedToast(scan.getString(R.string.scan_bind_scan_error)));
        show(scan, boxCode(5001));
        await(scan::isFinishing);
        assertTrue(ShadowToast.showedToast(scan.getString(R.string.bind_success)));
        Screens.navigated("/main/MainActivity");
        assertTrue(UserCache.getInstance().getBabyId() > 0);
    }

    @Test
    public void familyAndBoxLimits_showTheirDialogs() throws Exception {
        // Three other accounts each own a box (6001 to 6003) and ME joins all three families,
        // which is enough for ME's scan of a new box 6009 to hit the family limit the test
        // expects.
        for (int i = 1; i <= 3; i++) {
            StubServer.bindBox("1390000010" + i, 6000 + i);
            StubServer.bindBox(ME, 6000 + i);
        }
        signIn(ME);
        ScanBindActivity scan = scan(false, false);
        show(scan, boxCode(6009));
        BaseDialog full = dialog(scan, BaseDialog.class);
        assertEquals(scan.getString(R.string.bind_family_fail), hint(full));
        // The dialog's right button leads to the family list with isToast set and closes the scan
        // page.
        click(full, R.id.tv_dialog_right);
        assertTrue(Screens.navigated("/login/MemberListActivity").getBooleanExtra("isToast", false));
        assertTrue(scan.isFinishing());

        // A separate admin owns three boxes (6101 to 6103), so a fourth, 6104, is expected to be
        // refused with the device-limit dialog.
        String admin = "13900000201";
        for (int i = 1; i <= 3; i++) {
            StubServer.bindBox(admin, 6100 + i);
        }
        signIn(admin);
        ScanBindActivity again = scan(false, false);
        show(again, boxCode(6104));
        BaseDialog boxes = dialog(again, BaseDialog.class);
        assertEquals(again.getString(R.string.bind_device_fail), hint(boxes));
        // The left button only dismisses; the same page then scans 6101, which this admin already
        // owns, and that bind goes through.
        click(boxes, R.id.tv_dialog_left);
        show(again, boxCode(6101));
        await(again::isFinishing);
        Screens.navigated("/login/BabyInfoActivity");
        // boxCount still being 3 shows the refused box 6104 was never added.
        assertEquals(3, account(admin, "boxCount"));
    }

    @Test
    public void payCode_ofAnotherOwnFamily_switchesToItAndPays_ofAStrangeOneAsksToBind() throws Exception {
        // bindBox returns the id of the family the account ends up in; mine is box 5001's family.
        int mine = StubServer.bindBox(ME, 5001);
        // Box 5002's family is owned by another account and ME joins it after binding 5001, so the
        // test expects 5001's family not to be the current one.
        StubServer.bindBox("13900000301", 5002);
        StubServer.bindBox(ME, 5002);
        int strange = StubServer.bindBox("13900000302", 5003);
        signIn(ME);
        ScanBindActivity scan = scan(false, false);
        // A pay code for a family ME is not part of brings up the ask-to-bind dialog; after its
        // right button the same page goes on scanning.
        show(scan, payCode(strange, 5003));
        BaseDialog bind = dialog(scan, BaseDialog.class);
        assertEquals(scan.getString(R.string.scan_pay_bind), hint(bind));
        click(bind, R.id.tv_dialog_right);

        String code = payCode(mine, 5001);
        show(scan, code);
        // The switch-family dialog appears only after a request, so the test waits for the
        // "changeFamily" fragment tag before reading it.
        await(() -> scan.getSupportFragmentManager().findFragmentByTag("changeFamily") != null);
        BaseDialog change = dialog(scan, BaseDialog.class);
        assertEquals(scan.getString(R.string.scan_change_family_hint), hint(change));
        click(change, R.id.tv_dialog_right);
        await(scan::isFinishing);
        assertEquals(mine, UserCache.getInstance().getFamilyId());
        assertEquals(5001, UserCache.getInstance().getBoxNum());
        assertEquals(mine, account(ME, "familyId"));
        String url = Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url");
        // The pay URL must begin with the scanned code, then "&mobile=" and ME's number; the url
        // is the failure message.
        assertTrue(url, url.startsWith(code + "&mobile=" + ME + "&"));
    }

    @Test
    public void typedNumber_fromTheScanPage_joinsTheBoxFamilyAsMember_andBothPagesClose() throws Exception {
        int family = StubServer.bindBox("13900000401", 5001);
        signIn(ME);
        // login=true and isAdd=false is the first-login path, and the typed-number page is
        // expected to receive the same pair.
        ScanBindActivity scan = scan(true, false);
        scan.findViewById(R.id.tv_scan_hand_bind).performClick();
        Intent typed = Sessions.started(HandBindActivity.class);
        assertTrue(typed.getBooleanExtra("login", false));
        assertFalse(typed.getBooleanExtra("isAdd", true));
        // The page is opened with the captured intent so its login and isAdd extras match what the
        // scan page sent.
        HandBindActivity hand = Sessions.open(HandBindActivity.class, typed);
        ((EditText) hand.findViewById(R.id.et_hand_bind_boxNum)).setText("5001");
        hand.findViewById(R.id.btn_hand_bind).performClick();
        await(hand::isFinishing);
        // Closing the typed-number page must also have closed the scan page behind it.
        assertTrue(scan.isFinishing());
        Intent info = Screens.navigated("/login/UserInfoActivity");
        assertTrue(info.getBooleanExtra("login", false));
        assertEquals(-1, info.getIntExtra("userId", 0));
        assertEquals(family, UserCache.getInstance().getFamilyId());
        // Joining a box that already has an owner makes ME a plain member (0), both in the cache
        // and on the server.
        assertEquals(0, UserCache.getInstance().getIsAdmin());
        assertEquals(family, account(ME, "familyId"));
        assertEquals(0, account(ME, "isAdmin"));
    }

    @Test
    public void typedNumber_digitsOnly_anOldBoxStopsAtTheVersionCheck_aFullFamilyLeadsToItsDevices() throws IOException {
        StubServer.bindBox("13900000501", 5001);
        // Box 5001 is reported with version 2.9.0, which the test expects to be refused by the
        // version check.
        StubServer.setBoxVersion(5001, "2.9.0");
        // ME owns boxes 5002 to 5004, so typing a further box, 5009, is expected to hit the device
        // limit.
        for (int i = 2; i <= 4; i++) {
            StubServer.bindBox(ME, 5000 + i);
        }
        signIn(ME);
        HandBindActivity hand = Sessions.open(HandBindActivity.class, null);
        EditText number = hand.findViewById(R.id.et_hand_bind_boxNum);
        View bind = hand.findViewById(R.id.btn_hand_bind);
        // With the number field empty, the bind button starts out disabled.
        assertFalse(bind.isEnabled());
        // "50a1" is refused with a toast before any request, since only digits count as a box
        // number.
        number.setText("50a1");
        bind.performClick();
        assertEquals(hand.getString(R.string.hand_bind_boxnum_error_hint), ShadowToast.getTextOfLatestToast());

        number.setText("5001");
        bind.performClick();
        BaseDialog old = dialog(hand, BaseDialog.class);
        assertEquals(hand.getString(R.string.version_error_to_load_hint), hint(old));
        // The button is enabled again once the request ends; the family id in the cache still
        // equals the server's, so the refused bind left the current family alone.
        await(bind::isEnabled);
        assertEquals(UserCache.getInstance().getFamilyId(), account(ME, "familyId"));
        click(old, R.id.tv_dialog_right);
        // The right button starts an activity whose data string is a URL; the file it serves opens
        // as a ZIP whose first entry is the manifest, i.e. a downloadable package.
        try (ZipInputStream apk = new ZipInputStream(new URL(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()).openStream())) {
            assertEquals("META-INF/MANIFEST.MF", apk.getNextEntry().getName());
        }

        number.setText("5009");
        bind.performClick();
        // The limit dialog is shown after a request under the tag "bindFail", so the test waits
        // for that tag.
        await(() -> hand.getSupportFragmentManager().findFragmentByTag("bindFail") != null);
        BaseDialog full = dialog(hand, BaseDialog.class);
        assertEquals(hand.getString(R.string.bind_device_fail), hint(full));
        click(full, R.id.tv_dialog_right);
        Screens.navigated("/login/DeviceListActivity");
        assertTrue(hand.isFinishing());

        // A second, freshly opened typed-number page is used here because the first one has
        // already finished.
        Sessions.open(HandBindActivity.class, null).findViewById(R.id.tv_hand_bind_help).performClick();
        Sessions.started(BindHelpActivity.class);
    }

    @Test
    public void deviceList_marksTheCurrentBox_switches_andAddsByScanning() {
        StubServer.bindBox(ME, 5001);
        StubServer.bindBox(ME, 5002);
        signIn(ME);
        // Rows follow bind order: 5001 first and unlinked, 5002 second and linked, since ME's last
        // bind made 5002 current.
        DeviceListActivity list = Sessions.route("/login/DeviceListActivity", DeviceListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_device_list);
        String linked = list.getString(R.string.device_list_state_link);
        assertEquals("设备号：5001", text(row(rows, 0), R.id.tv_device_num));
        assertEquals("MAC：02:00:00:00:13:89", text(row(rows, 0), R.id.tv_device_mac));
        assertEquals(list.getString(R.string.device_list_state_unlink), text(row(rows, 0), R.id.tv_device_state));
        assertEquals(linked, text(row(rows, 1), R.id.tv_device_state));
        // Switching to row 0 is expected to relabel it as linked once the request returns, and to
        // update both the cache and the server.
        row(rows, 0).findViewById(R.id.tv_device_switch).performClick();
        await(() -> linked.equals(text(row(rows, 0), R.id.tv_device_state)));
        assertTrue(ShadowToast.showedToast(list.getString(R.string.device_list_change_success)));
        assertEquals(5001, UserCache.getInstance().getBoxNum());
        assertEquals(5001, account(ME, "boxNum"));

        // The add icon navigates to the scan page with login=false and isAdd=true, the same pair
        // scan(false, true) sends.
        list.findViewById(R.id.iv_device_add).performClick();
        Intent add = Screens.navigated("/login/ScanBindActivity");
        assertFalse(add.getBooleanExtra("login", true));
        assertTrue(add.getBooleanExtra("isAdd", false));
    }

    @Test
    public void deviceList_renameRules_unbindingTheLastBox_andTheMembersView() {
        StubServer.bindBox(ME, 5001);
        String member = "13900000601";
        // A second account joins box 5001's family, so it can later view the list as a member.
        StubServer.bindBox(member, 5001);
        signIn(ME);
        DeviceListActivity list = Sessions.open(DeviceListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_device_list);
        row(rows, 0).findViewById(R.id.iv_device_name_change).performClick();
        BaseEditDialog edit = dialog(list, BaseEditDialog.class);
        EditText name = edit.requireView().findViewById(R.id.et_text);
        // The rename dialog starts out with the default name; saving it unchanged gives error2,
        // and saving it empty gives error1.
        assertEquals("设备5001", name.getText().toString());
        click(edit, R.id.tv_dialog_right);
        assertEquals(list.getString(R.string.device_list_change_name_error2), ShadowToast.getTextOfLatestToast());
        name.setText("");
        click(edit, R.id.tv_dialog_right);
        assertEquals(list.getString(R.string.device_list_change_name_error1), ShadowToast.getTextOfLatestToast());
        name.setText("客厅");
        click(edit, R.id.tv_dialog_right);
        await(() -> "客厅".equals(text(row(rows, 0), R.id.tv_device_name)));

        // Unbinding ME's only box leaves the empty page with the admin section, boxNum -1 in the
        // cache and boxCount 0 on the server.
        row(rows, 0).findViewById(R.id.tv_device_unbind).performClick();
        click(dialog(list, BaseDialog.class), R.id.tv_dialog_right);
        await(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_device_list_no_data_admin).getVisibility());
        assertEquals(-1, UserCache.getInstance().getBoxNum());
        assertEquals(0, account(ME, "boxCount"));

        // The member sees no add icon, and the empty hint asks them to contact the admin by ME's
        // number.
        signIn(member);
        DeviceListActivity seen = Sessions.open(DeviceListActivity.class, null);
        assertEquals(View.GONE, seen.findViewById(R.id.iv_device_add).getVisibility());
        await(() -> seen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("当前家庭还没有绑定设备，请联系" + ME + "绑定", text(seen.getWindow().getDecorView(), R.id.tv_no_data_member_hint));
    }

    /**
     * Builds an ARouter postcard carrying the two boolean extras and lets Sessions.route open it
     * as the scan activity.
     */
    private static ScanBindActivity scan(boolean login, boolean isAdd) {
        return Sessions.route(ARouter.getInstance().build("/login/ScanBindActivity")
                .withBoolean("login", login).withBoolean("isAdd", isAdd), ScanBindActivity.class);
    }

    private static String boxCode(int box) {
        return "http://" + EvmHelp.getInstance().getHost() + "/bind?num=" + box;
    }

    /**
     * A pay code naming a family and a box; payCode(12, 5003) gives
     * "...?familyId=12&boxId=5003&goodsId=9".
     */
    private static String payCode(int family, int box) {
        return "https://familyapp.example/webu/purchaseGoods/?familyId=" + family + "&boxId=" + box + "&goodsId=9";
    }

    /** Puts a QR code of text in front of the camera: one NV21 preview frame, code drawn dark on light. */
    private static void show(ScanBindActivity scan, String text) throws Exception {
        // Reads the activity's private field named "camera" by reflection, so renaming that field
        // breaks every scan test.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR image is a 300 by 300 module matrix; frame offsets below assume these dimensions.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame holds width*height luma bytes followed by width*height/2 interleaved
        // chroma bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts light, including the chroma bytes, so undrawn areas read as a flat
        // light background.
        Arrays.fill(frame, (byte) 0xC8);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is drawn, at offset (170, 90), so the preview must be at
                    // least 470 wide and 390 high; for 640x480 the code's first pixel lands at
                    // index 90*640+170 = 57770.
                    frame[(y + 90) * size.width + x + 170] = 0x10;
                }
            }
        }
        // Hands the frame to the preview callback the activity registered on its camera, where
        // decoding and the bind flow then run.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
