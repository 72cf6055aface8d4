/*
 * Drives the chat page's function grid under Robolectric against the stub server on port 8866,
 * checking what each media job uploads, what command the box receives and how the row shows it.
 * Each test gets a fresh Chat helper, which signs PHONE in and connects to IM, and grants storage,
 * camera and audio permissions before any page opens. The picker, camera and recorder screens are
 * never run as real flows: the test takes the intent the page started for a result and hands a
 * result back through receiveResult. The private helpers open the grid and tap an item, read a
 * row's sensitive-content banner as 0 or 1, and write small JPEG files.
 */
package com.prisaren.happyfamilyphone.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.luck.picture.lib.PictureSelectorActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

/** Jobs of the chat page's function grid: photos from the album and the camera, a short video; previewing a row. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private static final String PHONE = "13800000102";
    private Chat chat;

    @Before
    public void setUp() throws IOException {
        // The stub server comes up first; the Chat constructor then signs PHONE in, saves the IM
        // token and connects before any page is opened.
        StubServer.start(8866);
        chat = new Chat(PHONE);
        // Granted after sign-in but before chat.open(), so the album, camera and recorder jobs
        // below meet no permission refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    @After
    public void tearDown() {
        // Runs after every test so the next test's Chat helper starts from an offline family.
        Family.offline();
    }

    @Test
    public void photos_fromAlbumAndCamera_uploadedCheckedSentAs1005_aFlaggedOneShowsItsBanner() throws IOException {
        // Two pictures are written into the public DCIM folder for the album picker to list; later
        // steps expect exactly one of the sent pictures to be flagged, without assuming which.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        jpeg(new File(dcim, "a.jpg"));
        jpeg(new File(dcim, "sensitive.jpg"));
        chat.open();
        function(0);
        // The same Intent object is kept because receiveResult must be given the intent of the
        // original request for the page to get the result.
        Intent open = shadowOf(chat.page).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Screens.launch(PictureSelectorActivity.class, open);
        // The picker's views are found by child index: the content root's first child, whose child
        // 1 is the grid and child 0 the bar holding the done button at index 1, so a change in the
        // picker's layout breaks these lookups.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) screen.getChildAt(1);
        // Ticks positions 0 and 1, so both DCIM pictures are chosen in one pick.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(chat.page).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Row 0 is the page's greeting, so the first picked picture lands in row 1 and shows its
        // progress bar while it is being handled.
        assertEquals(View.VISIBLE, chat.row(1).findViewById(R.id.progress_bar).getVisibility());

        function(1);
        Intent camera = shadowOf(chat.page).getNextStartedActivityForResult().intent;
        assertEquals("com.prisaren.happyfamilyphone.camera.activity.TakeCameraActivity", camera.getComponent().getClassName());
        File shot = jpeg(new File(chat.page.getCacheDir(), "shot.jpg"));
        // Answers the camera request with result code 104 and a path extra pointing at a real JPEG
        // in the cache folder, in place of the camera screen.
        shadowOf(chat.page).receiveResult(camera, 104, new Intent().putExtra("path", shot.getPath()));

        // Both counts are awaited because the box command and the stub's record of the sent file
        // are separate steps and either may come last.
        Family.await("two pictures at the box", () -> StubServer.boxReceived(chat.box).size() == 2
                && StubServer.sentFiles((Integer) chat.me.get("familyId")).size() == 2);
        Family.quiet();
        List<String> urls = new ArrayList<>();
        // URLs are gathered in the order the stub recorded the files, which the next asserts
        // compare against commands 0 and 1.
        for (Map<String, Object> f : StubServer.sentFiles((Integer) chat.me.get("familyId"))) {
            assertEquals("image", f.get("type"));
            urls.add((String) f.get("url"));
        }
        assertEquals(1005, chat.sent(0).getIntValue("event_name"));
        assertEquals(urls, List.of(chat.sentText(0), chat.sentText(1)));
        assertTrue(urls.toString(), urls.get(0).contains("shot.jpg") != urls.get(1).contains("shot.jpg")); // uploaded and checked side by side: either first
        // Three picture rows exist (two from the album, one from the camera) while two commands
        // were awaited; the sum of banners over rows 1 to 3 must be exactly 1, so one picture is
        // flagged.
        Family.await("the rows updated", () -> banner(1) + banner(2) + banner(3) == 1);
        // The flagged row must be row 1 or 2, an album picture, because row 3 holds the camera
        // shot.
        View flagged = chat.row(banner(1) == 1 ? 1 : 2);
        assertEquals(View.INVISIBLE, flagged.findViewById(R.id.failure).getVisibility());
        // Empties the queue of started activities so that the next assertNull sees only what the
        // thumbnail tap starts.
        while (shadowOf(chat.page).getNextStartedActivity() != null) {
            continue; // the picker and the camera
        }
        flagged.findViewById(R.id.video_picture).performClick();
        assertNull(shadowOf(chat.page).getNextStartedActivity()); // a flagged picture is not previewed
        // The camera shot in row 3 has finished, so its progress bar is hidden again.
        assertEquals(View.INVISIBLE, chat.row(3).findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void shortVideo_recordedUploadedSentAs1004_thenPreviewed() throws IOException {
        // The stored limit is in seconds: "30" becomes the 30_000 ms max_duration extra checked on
        // the recorder intent below.
        SpHelp.getInstance().save("upload_video_time_limit", "30");
        chat.open();
        function(2);
        Intent record = shadowOf(chat.page).getNextStartedActivityForResult().intent;
        assertEquals(AliyunVideoRecorder.ACTION_RECORD, record.getAction());
        assertEquals(30_000, record.getIntExtra("max_duration", 0));
        File clip = new File(chat.page.getCacheDir(), "clip.mp4");
        // Twelve bytes written as the clip; they are later compared byte for byte with what the
        // uploaded URL serves.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        Files.write(clip.toPath(), video);
        // Robolectric's MediaMetadataRetriever returns nothing for a path unless metadata is
        // registered for it, so width 640 and height 360 are registered for the clip.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // Answers the recorder request with RESULT_OK, result_type 4002 and the clip's
        // output_path, in place of the recorder screen.
        shadowOf(chat.page).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("result_type", 4002)
                .putExtra("output_path", clip.getPath()));

        chat.awaitBox(1);
        assertEquals(1004, chat.sent(0).getIntValue("event_name"));
        // The stub's record of the sent file is awaited apart from the box command, since one can
        // arrive before the other.
        Family.await("sendfile", () -> !StubServer.sentFiles((Integer) chat.me.get("familyId")).isEmpty());
        Map<String, Object> sent = StubServer.sentFiles((Integer) chat.me.get("familyId")).get(0);
        // Type and URL are compared in one string so a failure shows both; the file must be a
        // video whose URL equals the command's text.
        assertEquals("video " + chat.sentText(0), sent.get("type") + " " + sent.get("url"));
        try (InputStream in = new URL(chat.sentText(0)).openStream()) {
            assertArrayEquals(video, in.readAllBytes());
        }
        byte[] thumb = Family.fetch(chat.sentText(0) + AppConstance.PIC_SUBSTRING); // the album's thumbnail of it
        // Joins the first two bytes into a 16-bit number; masking with 0xFF stops the signed byte
        // 0xFF (-1) from filling the upper bits, so the result is 0xFFD8 and not a negative int.
        assertEquals(0xFFD8, (thumb[0] & 0xFF) << 8 | thumb[1] & 0xFF); // a JPEG
        // The play button is awaited because row 1 is updated only after the upload finishes.
        Family.await("the play button", () -> chat.row(1).findViewById(R.id.play_btn).getVisibility() == View.VISIBLE);

        chat.row(1).findViewById(R.id.video_picture).performClick();
        assertEquals(PhotoPreviewActivity.class.getName(), shadowOf(chat.page).getNextStartedActivity().getComponent().getClassName());
        // The preview screen takes its items through a static field, read here by reflection: the
        // local clip path with resource type 1.
        List<PhotoPreviewBean> shown = ReflectionHelpers.getStaticField(PhotoPreviewActivity.class, "photos");
        assertEquals(clip.getPath() + " 1", shown.get(0).getResourceUrl() + " " + shown.get(0).getResourceType());
    }

    /** Opens the grid under the input bar and taps item i (album, camera, video). */
    private void function(int i) {
        // Opens the grid; the idle after it lets the RecyclerView lay out so getChildAt can find
        // the item.
        chat.page.findViewById(R.id.more_function).performClick();
        Screens.idle();
        ((RecyclerView) chat.page.findViewById(R.id.rv_chat_function)).getChildAt(i).performClick();
        Screens.idle();
    }

    /**
     * Returns 1 or 0 so callers can add banners over several rows.
     */
    private int banner(int row) {
        return chat.row(row).findViewById(R.id.tv_ali_sensitive).getVisibility() == View.VISIBLE ? 1 : 0;
    }

    private static File jpeg(File file) throws IOException {
        // The parent folder is created first because the DCIM and cache folders may not exist yet
        // in the test filesystem.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank 64x48 bitmap as a JPEG at quality 90; the file is returned so callers
            // can use it in one expression.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
