/*
 * Drives the screens that send photos and videos to the family box with a comment, reply to a box
 * photo or video, and leave wishes on an album photo, against the stub server. setUp binds the
 * box, sets this phone's role and signs in. Each test then launches its screen directly or by
 * route, waits on the main looper for uploads, checks and server replies, and reads the outcome
 * back from the server (sent files, box messages, wishes) or from the local message table. The
 * states, wish and row helpers turn RecyclerView rows into short strings the assertions compare.
 */
package com.prisaren.happyfamilyphone.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.MessageDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.MessageEntity;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.camera.activity.PhotoCommentActivity;
import com.prisaren.happyfamilyphone.camera.activity.PhotoMessageActivity;
import com.prisaren.happyfamilyphone.camera.activity.WishesActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Jobs: photos and videos to the box with a comment, a reply to a photo from the box, wishes on an album photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSendTest {
    /**
     * The signed-in user; its role is set to 2, which later shows as the 妈妈 label in messages and
     * wishes.
     */
    private static final String PHONE = "13800000031";
    /**
     * A second member of the same box with role 3, whose wish shows under the 爷爷 label.
     */
    private static final String GRANDPA = "13800000032";
    /**
     * A photo URL on the stub server that the box screens are opened with.
     */
    private static final String PHOTO = "http://127.0.0.1:8866/hjh-dev/box/photo.jpg";
    /**
     * Account map returned by signIn; it supplies the IM token, user id and family id.
     */
    private Map<String, Object> me;

    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
        StubServer.bindBox(PHONE, Family.BOX);
        // The role is set before signIn so the cached account carries it.
        StubServer.setRole(PHONE, 2);
        me = Family.signIn(PHONE);
    }

    @After
    public void tearDown() {
        // offline also ends the IM session that the comment test connects.
        Family.offline();
    }

    @Test
    public void comment_eachItemUploadedCheckedAndSentToTheBox() throws IOException {
        // Saves the IM token and connects, as Family.online does, before the screen sends to the
        // box.
        RongTools.getInstance().saveRongToken((String) me.get("rongToken"));
        RongTools.getInstance().connect();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File clip = new File(dir, "clip.mp4");
        // The clip file does not exist when the screen launches, so its first upload fails; these
        // eight bytes are written into it before the retry.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        List<String> picked = Arrays.asList(Family.jpeg(dir, "photo.jpg"), Family.jpeg(dir, "sensitive.jpg"), clip.getPath());
        PhotoCommentActivity page = Screens.launch(PhotoCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhotoCommentActivity.class).putStringArrayListExtra("data", new ArrayList<>(picked)));
        RecyclerView grid = page.findViewById(R.id.rv_comment);
        // Expected rows, in order: the photo sent, the sensitive picture flagged, the missing clip
        // failed.
        Family.await("the uploads and checks", () -> "sent flagged failed".equals(states(grid)));
        page.findViewById(R.id.tv_comment).performClick();
        // Sending is refused while a flagged picture is still in the list.
        assertEquals(page.getString(R.string.delete_sensitive_photo), ShadowToast.getTextOfLatestToast());

        // Removing the flagged picture shifts the clip from row 2 to row 1, so the retry below
        // targets row 1.
        row(grid, 1).findViewById(R.id.cancle).performClick();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(video);
        }
        row(grid, 1).findViewById(R.id.reupload_start).performClick();
        // The retry shows its spinner immediately, before any looper time passes.
        assertEquals("sent sending", states(grid));
        Family.await("the retried upload", () -> "sent sent".equals(states(grid)));
        ((EditText) page.findViewById(R.id.et_comment)).setText("宝贝加油");
        page.findViewById(R.id.tv_comment).performClick();

        Family.await("the page to close", page::isFinishing);
        assertEquals(page.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> urls = new HashMap<>();
        // Every file the server received carries the comment; they are keyed by type to match
        // against the box messages.
        for (Map<String, Object> sent : StubServer.sentFiles(UserCache.getInstance().getFamilyId())) {
            assertEquals("宝贝加油", sent.get("comment"));
            urls.put((String) sent.get("type"), (String) sent.get("url"));
        }
        assertEquals(new HashSet<>(Arrays.asList("image", "video")), urls.keySet());
        // The video's URL ends with the user id and the clip's original file name.
        assertTrue(urls.get("video"), urls.get("video").endsWith("/rw/hjh-ref/photo/" + UserCache.getInstance().getUserId() + "/clip.mp4"));
        assertArrayEquals(video, Family.fetch(urls.get("video")));
        List<String> box = StubServer.boxReceived(Family.BOX);
        // One box message per sent item.
        assertEquals(2, box.size());
        for (String received : box) {
            JSONObject message = JSON.parseObject(received);
            JSONObject data = JSON.parseObject(message.getString("data"));
            // A message with event_name 1005 must carry the image URL; any other must carry the
            // video URL.
            assertEquals(urls.get(message.getIntValue("event_name") == 1005 ? "image" : "video"), data.getString("text"));
            // The wish text is the sender's role label followed by the comment in quotes.
            assertEquals("妈妈说“宝贝加油”", data.getString("wishes"));
        }
        // Local message rows for this user, family and box, queried with the arguments 0 and 10.
        List<MessageEntity> rows = MessageDao.queryRecord(me.get("userId") + "", me.get("familyId") + "", Family.BOX + "", 0, 10);
        assertEquals(2, rows.size());
        for (MessageEntity row : rows) {
            // Every row must have status 3 and content that contains the URL of its own type;
            // content type 3 maps to the video.
            assertEquals(3, row.getStatus());
            assertTrue(row.getContent(), row.getContent().contains(urls.get(row.getContentType() == 3 ? "video" : "image")));
        }
    }

    @Test
    public void commentRules_atMost30Characters_noSensitiveWords() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        PhotoCommentActivity page = Screens.launch(PhotoCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhotoCommentActivity.class).putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(Family.jpeg(dir, "photo.jpg")))));
        RecyclerView grid = page.findViewById(R.id.rv_comment);
        Family.await("the upload", () -> "sent".equals(states(grid)));
        EditText comment = page.findViewById(R.id.et_comment);
        // This is the ten-character run three times plus one more, which makes 31 characters, one
        // over the limit of 30.
        comment.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        page.findViewById(R.id.tv_comment).performClick();
        assertEquals(page.getString(R.string.comment_more_than_max), ShadowToast.getTextOfLatestToast());
        comment.setText("不要赌博");
        page.findViewById(R.id.tv_comment).performClick();
        // The sensitive-word check is an HTTP request, so its toast appears only after quiet has
        // let the reply be handled.
        Family.quiet();
        assertEquals("您的评论中含有赌博，不适合宝宝接触", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // Neither rejected comment reached the server.
        assertTrue(StubServer.sentFiles(UserCache.getInstance().getFamilyId()).isEmpty());
    }

    @Test
    public void photoFromTheBox_aDefaultWishIsSentBack() throws IOException {
        PhotoMessageActivity page = Family.open(PhotoMessageActivity.class, ARouter.getInstance().build("/camera/PhotoMessageActivity")
                .withString("id", "501").withString("url", PHOTO).withString("type", "image")
                .withInt("boxId", Family.BOX).withInt("familyId", UserCache.getInstance().getFamilyId()));
        // The five default wishes load asynchronously after the screen opens.
        Family.await("the default wishes", () -> page.<ViewGroup>findViewById(R.id.ll_wishes).getChildCount() == 5);
        View first = page.<ViewGroup>findViewById(R.id.ll_wishes).getChildAt(0);
        assertEquals("宝贝，生日快乐！", Family.text(first.findViewById(R.id.wishes_name)));
        first.findViewById(R.id.wishes_send).performClick();

        Family.await("the page to close", page::isFinishing);
        // Reads the wishes back from the server, which shows the default wish was stored under
        // this user's role.
        String wishes = wishes("501");
        assertTrue(wishes, wishes.contains("\"roleName\":\"妈妈\"") && wishes.contains("\"wishes\":\"宝贝，生日快乐！\""));
    }

    @Test
    public void videoFromTheBox_sharedToWeChat_withItsSnapshotAsThumbnail() {
        String clip = "http://127.0.0.1:8866/hjh-dev/box/clip.mp4";
        PhotoMessageActivity page = Family.open(PhotoMessageActivity.class, ARouter.getInstance().build("/camera/PhotoMessageActivity")
                .withString("id", "502").withString("url", clip).withString("type", "video")
                .withInt("boxId", Family.BOX).withInt("familyId", UserCache.getInstance().getFamilyId()));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installs a package with that name so the share dialog offers the WeChat button.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        page.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_photo_wx_friend).performClick();
        Family.await("the share", () -> ShadowLog.getLogsForTag("ShareAction").size() == 1);
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        // The thumbnail is the OSS video snapshot URL derived from the clip URL, and the share is
        // logged as not sent.
        assertTrue(shared, shared.endsWith("(image " + clip + "?x-oss-process=video/snapshot,t_10,f_jpg,ar_auto) to WEIXIN (not sent)"));
    }

    @Test
    public void albumPhotoWishes_listed_sent_ownRevoked() throws IOException {
        StubServer.bindBox(GRANDPA, Family.BOX);
        StubServer.setRole(GRANDPA, 3);
        // The other member's wish is posted straight to the server with that member's own token.
        leaveWish(GRANDPA, "77", "早点睡觉");
        WishesActivity page = Family.open(WishesActivity.class, ARouter.getInstance().build("/camera/WishesActivity")
                .withString("id", "77").withString("url", PHOTO).withInt("resourceType", 0));
        RecyclerView list = page.findViewById(R.id.dialog_list);
        Family.await("the wishes", () -> list.getAdapter().getItemCount() == 1);
        // A wish left by someone else offers no revoke button.
        assertEquals("爷爷 早点睡觉", wish(list, 0));

        EditText text = page.findViewById(R.id.text_editor);
        text.setText("赌博");
        page.findViewById(R.id.send_text).performClick();
        Family.quiet();
        assertEquals("您的评论中含有赌博，不适合宝宝接触", ShadowToast.getTextOfLatestToast());
        text.setText("生日快乐");
        page.findViewById(R.id.send_text).performClick();
        // The new wish is added at position 0, marked revocable, and the input box is cleared.
        Family.await("the new wish", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("妈妈 生日快乐 revocable", wish(list, 0));
        assertEquals("", Family.text(text));

        row(list, 0).findViewById(R.id.wishes_revoke).performClick();
        // Runs pending work so the confirm dialog fragment is committed before it is looked up.
        Screens.idle();
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("");
        confirm.getDialog().findViewById(R.id.tv_dialog_right).performClick();
        // Once revoked, only the other member's wish is left.
        Family.await("the revoke", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("爷爷 早点睡觉", wish(list, 0));
    }

    /** Each row's state: sending (spinner), failed (retry), flagged (the sensitive picture) or sent. */
    private static String states(RecyclerView grid) {
        // Checks run in order: spinner, then retry button, then the sensitive placeholder, and
        // otherwise sent; three rows give for example "sent flagged failed".
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = row(grid, i);
            RoundedImageView image = row.findViewById(R.id.image);
            // The flagged state is only visible as the image resource the rounded view was given,
            // so that field is read reflectively.
            boolean flagged = (int) ReflectionHelpers.getField(image, "mResource") == R.mipmap.sensitive_pic;
            states.append(i == 0 ? "" : " ").append(row.findViewById(R.id.pb_loading).isShown() ? "sending"
                    : row.findViewById(R.id.tv_reupload).isShown() ? "failed" : flagged ? "flagged" : "sent");
        }
        return states.toString();
    }

    /** Role and text of a wish row, and whether it offers to revoke. */
    private static String wish(RecyclerView list, int position) {
        View row = row(list, position);
        return Family.text(row.findViewById(R.id.wishes_name)) + " " + Family.text(row.findViewById(R.id.wishes_text))
                + (row.findViewById(R.id.wishes_revoke).getVisibility() == View.VISIBLE ? " revocable" : "");
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so pending layout binds the view holders; a row not yet bound has no holder
        // to return.
        Screens.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The wishes on photo id, as the signed-in user's family has them. */
    private static String wishes(String id) throws IOException {
        // Queries the wishes with the photo id, the family id and the cached session token.
        return new String(Family.fetch("http://127.0.0.1:8866/ref/account/photowall/photoWishes?id=" + id + "&familyId="
                + UserCache.getInstance().getFamilyId() + "&token=" + UserCache.getInstance().getToken()), "UTF-8");
    }

    /** phone (in a session of its own) leaves a wish on photo id. */
    private static void leaveWish(String phone, String id, String text) throws IOException {
        // The wish text is URL-encoded as UTF-8 and sent with phone's token.
        HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:8866/ref/account/photowall/photoWishes?id=" + id
                + "&wishes=" + URLEncoder.encode(text, "UTF-8") + "&token=" + StubServer.token(phone)).openConnection();
        call.setRequestMethod("POST");
        // The call must answer with errorCode 0.
        assertTrue(new String(call.getInputStream().readAllBytes(), "UTF-8").contains("\"errorCode\":0"));
    }
}
