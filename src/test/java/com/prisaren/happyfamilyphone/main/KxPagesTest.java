/*
 * Tests, under Robolectric, the web pages the app opens with a JavaScript bridge registered as
 * "injs": the Kx entry on the interact tab, the calls a page makes into the bridge, and the
 * screens those calls route to. Pages are opened through ARouter. The Intent the route produced is
 * taken from Screens.navigated and launched as the activity. What the bridge hands back to a page
 * is read from the last JavaScript the WebView evaluated, by parsing the argument of its cb(...)
 * call. Several checks fetch the served content from the local address in BASE and compare it with
 * what the app loaded or saved.
 */
package com.prisaren.happyfamilyphone.main;

import static com.prisaren.happyfamilyphone.main.FamilyBox.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseJsInterface;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseWebViewActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.PdfViewActivity;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideView;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.main.ui.activity.AlbumFolderDetailsActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.KxAudioRecordActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.KxWebViewActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The web pages (Kx page, the JS bridge injs and what it opens: album folders, the audio recorder, the PDF page). */
@RunWith(RobolectricTestRunner.class)
public class KxPagesTest {
    /**
     * Every expected page URL starts with this local address, and the tests also fetch from it
     * directly to compare served content with what the app shows or stores.
     */
    private static final String BASE = "http://127.0.0.1:8866";
    private FamilyBox fb;

    @Before
    public void setUp() throws IOException {
        // The phone number given here is the one the expected URLs carry as phone= or mobile=.
        fb = new FamilyBox("13800000142");
    }

    @After
    public void tearDown() {
        fb.close();
    }

    @Test
    public void kxPage_fromTheInteractTabsKxButtonAndBBJK_loadsWithTheBabyInfo_bridgeInstalled() throws IOException {
        // The name is saved before the main screen opens; it comes back as baby_name inside the
        // babyinfo JSON of the page URL.
        UserCache.getInstance().saveBabyName("豆豆");
        MainActivity main = fb.main();
        main.findViewById(R.id.rb_interact_tab).performClick();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The interact tab puts a first-visit GuideView on the decor view; tapping its first child
        // clears it so the Kx button below can be tapped.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) ((ViewGroup) decor.getChildAt(i)).getChildAt(0).performClick();
        }
        Family.quiet();
        // The tag object on the Kx image has a "model" field holding the image address; bytes 1 to
        // 3 of the fetched data read "PNG", which is part of the PNG file signature.
        assertEquals("PNG", new String(Family.fetch(ReflectionHelpers.getField(main.findViewById(R.id.iv_kx).getTag(), "model")), 1, 3));
        main.findViewById(R.id.iv_kx).performClick();
        KxWebViewActivity kx = fb.next(KxWebViewActivity.class);
        String url = shadowOf(web(kx)).getLastLoadedUrl();
        // The query parameters are checked in their order, so reordering them in the page URL
        // breaks this prefix check.
        assertTrue(url, url.startsWith(BASE + "/webu/ksense/index.html?phone=13800000142&appkey=hjh-phone&channel="));
        assertTrue(url, url.contains("&family_id=" + UserCache.getInstance().getFamilyId() + "&userId=" + UserCache.getInstance().getUserId()));
        // The JSON is cut out by position: it starts 10 characters after "&babyinfo=" (that
        // marker's length) and ends at "&deviceInfo=", so babyinfo must be sent unencoded and
        // directly before deviceInfo.
        assertEquals("豆豆", JSON.parseObject(url.substring(url.indexOf("&babyinfo=") + 10, url.indexOf("&deviceInfo="))).getString("baby_name"));
        assertTrue(shadowOf(web(kx)).getJavascriptInterface("injs") instanceof BaseJsInterface);
        // The URL with its query removed is fetched, and the served title shows the loaded address
        // is the expected page.
        assertTrue(new String(Family.fetch(url.substring(0, url.indexOf('?'))), UTF_8).contains("<title>宝宝健康</title>"));

        // BBJK opens a second KxWebViewActivity, titled by the second argument and loaded from a
        // different path.
        main.jump2Function("BBJK", "宝宝健康");
        kx = fb.next(KxWebViewActivity.class);
        assertEquals("宝宝健康", text(kx.getWindow().getDecorView(), R.id.title));
        assertTrue(shadowOf(web(kx)).getLastLoadedUrl().startsWith(BASE + "/webu/orientalWisdom/#/babyhealthpage/2?phone=13800000142"));
    }

    @Test
    public void bridge_userInfo_albumDetailPdfAndCoursePages_miniProgramNeedsWeChat_clearAndClose() {
        BaseWebViewActivity page = page();
        BaseJsInterface injs = injs(page);
        JSONObject user = JSON.parseObject(injs.getUserInfo());
        assertEquals(UserCache.getInstance().getToken(), user.getString("token"));
        // The two ids are joined into one string, so a failure message shows both pairs at once.
        assertEquals(fb.box + " " + UserCache.getInstance().getFamilyId(), user.getString("boxId") + " " + user.getString("familyId"));

        injs.openLXAlbum("{\"name\":\"照片\",\"sole\":\"PHOTO_TYPE_HJH\"}");
        // The int extra defaults to 0, so the expected 1 proves the intent type was actually set.
        Intent folder = Screens.navigated("/main/AlbumFolderDetailsActivity");
        assertEquals("照片 PHOTO_TYPE_HJH 1", folder.getStringExtra("familyAlbumChildName") + " "
                + folder.getStringExtra("familyAlbumChildSole") + " " + folder.getIntExtra("familyAlbumIntentType", 0));
        injs.openDetail("{\"type\":\"KC_KM\",\"contentId\":\"KM2001\",\"title\":\"英语启蒙\"}");
        assertEquals("KM2001", Screens.navigated("/hldh/HldResourceListActivity").getStringExtra("pageCode"));
        injs.openPdf(BASE + "/files/docs/bedtime.pdf", "睡前故事");
        assertEquals("睡前故事", Screens.navigated("/base/PdfViewActivity").getStringExtra("title"));
        injs.gotoCourse("G1", "妈妈课堂");
        assertEquals("G1", Screens.navigated("/hldh/FamilyWomenActivity").getStringExtra("groupId"));

        injs.WXLaunchMiniProgram("{\"userName\":\"gh_1\",\"path\":\"pages/index\"}");
        // The test environment has no WeChat app installed, so the bridge shows this toast instead
        // of launching the mini program.
        assertEquals("请确认下载安装微信后再进行此操作", ShadowToast.getTextOfLatestToast());
        injs.clearWebViewLocalStorage();
        // Both the cache and the history of the WebView must have been cleared.
        assertTrue(shadowOf(web(page)).wasClearCacheCalled() && shadowOf(web(page)).wasClearHistoryCalled());
        injs.closePage();
        assertTrue(page.isFinishing());
    }

    /** The page asks for pictures and a recording; what the camera and the recorder give goes back to its cb(). */
    @Test
    public void bridge_imagePickerAndAudioRecording_resultsGoBackToThePage() throws IOException {
        BaseWebViewActivity page = page();
        injs(page).openImagePicker("{\"count\":2}");
        // The bottom dialog is added asynchronously, so the test waits for its tag before reading
        // its view.
        Family.await("the picker", () -> page.getSupportFragmentManager().findFragmentByTag("showBottomSelectDialog") != null);
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("showBottomSelectDialog")).requireView()
                .findViewById(R.id.tv_bottom_pop_first).performClick();
        // Tapping the first option starts the camera screen for a result; its extras carry type
        // "kx" and the count of 2 the page asked for.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("kx 2", camera.getStringExtra("type") + " " + camera.getIntExtra("count", 0));
        File shot = new File(page.getCacheDir(), "shot.jpg");
        // A real 64x48 JPEG is written so that the result handler has a readable file to encode.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // Result code 104, with a "path" extra, is the reply the page's handler takes from the
        // camera screen.
        shadowOf(page).receiveResult(camera, 104, new Intent().putExtra("path", shot.getPath()));
        Family.await("the pictures' callback", () -> shadowOf(web(page)).getLastEvaluatedJavascript() != null);
        JSONObject pictures = cb(page);
        assertEquals("imagePicker", pictures.getString("type"));
        // Each picture goes back to the page as a data URI, not as a file path.
        assertTrue(pictures.getJSONArray("value").getString(0).startsWith("data:image/jpeg;base64,"));

        // The requested duration of 1 becomes the recorder's time limit shown below.
        injs(page).openAudioRecording("{\"duration\":1}");
        Intent record = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(KxAudioRecordActivity.class.getName(), record.getComponent().getClassName());
        // The permission is granted before the recorder is launched, so it can start recording at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every read fills the buffer with alternating bytes 0x10, 0x20 and reports the full size
        // as read, so the recorded data is known in advance.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) audio[offset + i] = (byte) (i % 2 == 0 ? 0x10 : 0x20);
                return size;
            }
        });
        KxAudioRecordActivity recorder = fb.launch(KxAudioRecordActivity.class, record);
        // Before recording, the label shows 0 elapsed out of the 1-second limit.
        assertEquals("00:00 / 00:01", text(recorder.getWindow().getDecorView(), R.id.tv_record_time));
        recorder.findViewById(R.id.tv_record).performClick();
        // The recorder finishes itself once the limit is reached; no stop tap is needed.
        Family.await("the recording", recorder::isFinishing);
        assertEquals("00:01 / 00:01", text(recorder.getWindow().getDecorView(), R.id.tv_record_time));
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        byte[] wav = Files.readAllBytes(new File(shadowOf(recorder).getResultIntent().getStringExtra("kx_audio_path")).toPath());
        // The file is a 44-byte RIFF/WAV header followed by 32000 bytes of audio for the
        // one-second recording.
        assertEquals(44 + 32000, wav.length);
        assertEquals("RIFF", new String(wav, 0, 4));
        // The first sample is read little-endian from bytes 44 and 45: 0x10 | 0x20 << 8 = 0x2010,
        // matching the pattern of the source.
        assertEquals(0x2010, (wav[44] & 0xFF) | (wav[45] & 0xFF) << 8);

        // The recorder's result intent is fed back to the page as the answer to the
        // startActivityForResult call it made.
        shadowOf(page).receiveResult(record, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        // The wait is on the type, because the picture callback stays the last evaluated script
        // until the audio one runs.
        Family.await("the recording's callback", () -> "audioRecording".equals(cb(page).getString("type")));
        // The page gets the same bytes, base64-encoded behind the data:audio/mp3 prefix; line
        // breaks are removed from the page's value, so wrapped and unwrapped encodings compare
        // equal.
        assertEquals("data:audio/mp3;base64," + Base64.encodeToString(wav, Base64.NO_WRAP).trim(),
                cb(page).getString("value").replace("\n", ""));
    }

    /** The class folder (XCLX) opened from a page: no photos yet, its "enter class" opens the classroom page. */
    @Test
    public void classFolder_fromTheBridge_entersTheClassroom() throws IOException {
        // This overload takes the folder's code and its title as two strings, instead of one JSON
        // argument.
        injs(page()).openLXAlbum("XCLX", "课堂练习");
        AlbumFolderDetailsActivity folder = fb.launch(AlbumFolderDetailsActivity.class, Screens.navigated("/main/AlbumFolderDetailsActivity"));
        assertEquals("课堂练习", text(folder.getWindow().getDecorView(), R.id.title));
        // A folder with no photos shows the no_data view.
        assertTrue(folder.findViewById(R.id.no_data).isShown());
        folder.findViewById(R.id.enter_learn).performClick();
        Intent classroom = Screens.navigated("/base/BaseWebViewActivity");
        assertEquals(folder.getString(R.string.class_title), classroom.getStringExtra("title"));
        // The classroom URL carries the session token and then the phone as mobile, in that order.
        assertTrue(classroom.getStringExtra("url"), classroom.getStringExtra("url").startsWith(BASE + "/webu/classroom/index.html?token="
                + UserCache.getInstance().getToken() + "&mobile=13800000142"));
        assertTrue(new String(Family.fetch(classroom.getStringExtra("url")), UTF_8).contains("<title>在线课堂</title>"));
    }

    /** "Enter class" tapped before the folder has the classroom address: the page still opens signed in. */
    @Test
    public void classFolder_enterClassBeforeTheAddressCame_opensSignedIn() {
        injs(page()).openLXAlbum("XCLX", "课堂练习");
        // The activity is driven only up to resume, without setup()'s visible step, so the tap
        // below comes before the folder's pending request is answered.
        ActivityController<AlbumFolderDetailsActivity> folder = Robolectric.buildActivity(AlbumFolderDetailsActivity.class,
                Screens.navigated("/main/AlbumFolderDetailsActivity")).create().start().postCreate(null).resume();
        folder.get().findViewById(R.id.enter_learn).performClick(); // no reply handled yet
        // Only after the tap is it made visible and allowed to settle; the route recorded by the
        // tap is then read.
        folder.visible();
        Family.quiet();
        String url = Screens.navigated("/base/BaseWebViewActivity").getStringExtra("url");
        // This controller was built here rather than through the helper, so the test tears it down
        // itself.
        folder.pause().stop().destroy();
        assertTrue(url, url.startsWith(BASE + "/webu/classroom/index.html?token=" + UserCache.getInstance().getToken()));
    }

    @Test
    public void pdfPage_fromTheBridge_showsTheTitle_andTheServedDocumentPageByPage() throws IOException {
        injs(page()).openPdf(BASE + "/files/docs/bedtime.pdf", "睡前故事");
        PdfViewActivity pdf = fb.launch(PdfViewActivity.class, Screens.navigated("/base/PdfViewActivity"));
        assertEquals("睡前故事", text(pdf.getWindow().getDecorView(), R.id.title));
        RecyclerView pages = pdf.findViewById(R.id.rv_pdf_pages);
        // The adapter is set only after the download finishes, so a non-null adapter marks the
        // document as ready.
        Family.await("the downloaded document", () -> pages.getAdapter() != null);
        // The cached .pdf found first is compared byte for byte with a fresh download of the same
        // address.
        File[] saved = pdf.getCacheDir().listFiles((dir, name) -> name.endsWith(".pdf"));
        try (InputStream in = new URL(BASE + "/files/docs/bedtime.pdf").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }
        assertEquals(3, pages.getAdapter().getItemCount());
        Bitmap first = ((BitmapDrawable) ((ImageView) HomeTabsTest.row(pages, 0)).getDrawable()).getBitmap();
        // The page bitmap has the list's width and a height scaled by 792/612 in integer
        // arithmetic; for a 1080-wide list, 1080*792/612 = 1397.
        assertEquals(pages.getWidth() + "x" + pages.getWidth() * 792 / 612, first.getWidth() + "x" + first.getHeight());
        // No toast means the download and rendering reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A web page with the bridge, as the app's pages open it. */
    private BaseWebViewActivity page() {
        // The route carries the url and title extras. Screens.navigated returns the Intent the
        // route produced, so the page opens as the app opens it.
        ARouter.getInstance().build("/base/BaseWebViewActivity").withString("url", BASE + "/webu/kx/index.html").withString("title", "页面").navigation();
        return fb.launch(BaseWebViewActivity.class, Screens.navigated("/base/BaseWebViewActivity"));
    }

    private static BaseJsInterface injs(Activity page) {
        // The bridge object the activity registered under the name "injs", read back through the
        // shadow WebView.
        return (BaseJsInterface) shadowOf(web(page)).getJavascriptInterface("injs");
    }

    private static WebView web(Activity page) {
        // All these pages share the webView id, so one lookup serves every activity tested.
        return page.findViewById(R.id.webView);
    }

    /** The argument of the page's last cb(...) call. */
    private static JSONObject cb(Activity page) {
        String js = shadowOf(web(page)).getLastEvaluatedJavascript();
        // The parser strips "javascript:cb(" and the final character; for example
        // "javascript:cb({\"type\":\"x\"})" yields {"type":"x"}. The script must be a single cb
        // call that ends with its closing parenthesis.
        return JSON.parseObject(js.substring("javascript:cb(".length(), js.length() - 1));
    }
}
