/*
 * Robolectric tests that dub picture book 701 through the dubbing screens against a stub server. A
 * fake microphone fills every read with the current `level`. The tests cover three paths:
 * recording both pages and publishing, which checks the uploaded WAV, the works tabs and the book;
 * saving a half-done draft, reopening it and deleting it; and a cancelled hold ending a take.
 * `record` writes the shared static `level` before each take, and the source installed in `setUp`
 * reads it from the recording thread, which is why the field is volatile. The helpers find pager
 * pages, tab lists and tagged dialog fragments, and `dialogButton` waits for its dialog before
 * clicking.
 */
package com.prisaren.sft.hx_hldh;

import static com.prisaren.sft.hx_hldh.BookScreensTest.front;
import static com.prisaren.sft.hx_hldh.BookScreensTest.open;
import static com.prisaren.sft.hx_hldh.BookScreensTest.row;
import static com.prisaren.sft.hx_hldh.BookScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.util.AliyunUploaderUtil;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.sft.hx_hldh.adapter.HldhPagerAdapter;
import com.prisaren.sft.hx_hldh.presenter.HldhBookDetailPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.activity.HldhBookActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhBookDetailActivity;
import com.prisaren.sft.hx_hldh.ui.activity.HldhBookDubActivity;
import com.prisaren.sft.hx_hldh.util.PcmRecordHelp;
import com.prisaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/** Dubbing a picture book: each page recorded from the microphone, merged to one WAV, uploaded and published; drafts. */
@RunWith(RobolectricTestRunner.class)
public class DubbingTest {
    /** What the microphone hears: one steady level, 8000 samples a second. */
    private static volatile short level;

    @Before
    public void setUp() throws IOException {
        // Each test gets a fresh stub server on port 8866, which tearDown stops again.
        StubServer.start(8866);
        BaseApplication.getInstance().initThirds(); // as the splash screen does
        Family.signIn("13800000122");
        // Every microphone read returns the full requested size, filled with one level. It sleeps
        // size/8 ms to keep real time at 8 samples per millisecond, so a 1600-short read takes 200
        // ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, level);
                // Integer division, so reads of fewer than 8 shorts return without sleeping.
                SystemClock.sleep(size / 8);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        Family.quiet();
        StubServer.stop();
    }

    /** Both pages recorded, one played back, the dubbing published: the WAV in the object store holds each page at its start; the works list it. */
    @Test
    public void dubbing_pagesRecorded_playedBack_mergedAndPublished() throws IOException {
        HldhBookDetailActivity d = dub();
        // Page 0 is heard at level 1000 and page 1 at 2000, so the merged WAV can show where each
        // page's audio starts.
        record(d, 0, (short) 1000);
        d.findViewById(R.id.iv_next).performClick();
        record(d, 1, (short) 2000);
        long[] played = {0};
        // Sums the bytes handed to every AudioTrack, so the wait below can tell when the whole
        // take has played.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
        // The take of page index 1: "<userId>_1.pcm" under the presenter's folder for book 701.
        File take = new File(new HldhBookDetailPresenterImpl().filePath("701"), UserCache.getInstance().getUserId() + "_1.pcm");
        page(d, 1).findViewById(R.id.iv_play).performClick();
        // Playback has finished when the bytes played equal the take file's length and page 1's
        // play button shows the play icon again.
        Family.await("the take to play back", () -> played[0] == take.length() && icon(page(d, 1)) == R.mipmap.item_play_icon);

        d.findViewById(R.id.ll_right).performClick();
        dialogButton(d, "showUpdateDialog", R.id.tv_dialog_right);
        Family.await("the dubbing to be published", d::isFinishing);
        byte[] wav;
        // Reads the published file back from the URL that the uploader util builds for "701.wav",
        // served by the stub server.
        try (InputStream in = new URL(AliyunUploaderUtil.create(null).getBookUrl("701.wav")).openStream()) {
            wav = in.readAllBytes();
        }
        // Checks the canonical 44-byte header: "RIFF" at byte 0, "WAVE" at byte 8 and the "data"
        // chunk id at byte 36.
        assertEquals("RIFF WAVE data", new String(wav, 0, 4) + " " + new String(wav, 8, 4) + " " + new String(wav, 36, 4));
        // 44 header bytes plus two pages of 2 * 16000 bytes each, so each page is 16000 16-bit
        // samples, or 2 s at 8000 samples a second, for 64044 bytes in all.
        assertEquals(44 + 4 * 16000, wav.length);
        assertEquals(1000, sample(wav, 0));
        // Page 1's audio starts 32000 bytes into the data, right after page 0's 16000 samples.
        assertEquals(2000, sample(wav, 2 * 16000));

        HldhBookDubActivity works = front(Screens.launch(HldhBookDubActivity.class, new Intent(RuntimeEnvironment.getApplication(), HldhBookDubActivity.class)));
        // Tab 0's title must show a count of 1 after publishing; `list` is only called once this
        // holds.
        Family.await("the works counted", () -> "已发布(1)".equals(text(((TabLayout) works.findViewById(R.id.tl_dub)).getTabAt(0).getCustomView(), R.id.tv_tab_title)));
        assertEquals("小兔子乖乖", text(row(list(works, 0), 0), R.id.tv_title));
        HldhBookActivity book = open(HldhBookActivity.class, "/hldh/HldhBookActivity", "LYHB_JM", "701", "");
        // The picture book screen opened afresh now has two items in its list.
        assertEquals(2, ((RecyclerView) book.findViewById(R.id.rv_book)).getAdapter().getItemCount());
    }

    /** Leaving half-recorded saves a draft; the drafts tab reopens it with its recording; edited away. */
    @Test
    public void dubbing_draftSaved_reopened_deleted() {
        HldhBookDetailActivity d = dub();
        record(d, 0, (short) 1000);
        // With only page 0 recorded, the publish button only shows a toast and does not finish the
        // screen.
        d.findViewById(R.id.ll_right).performClick();
        assertEquals("每一页都录音后才能合成作品", ShadowToast.getTextOfLatestToast());
        d.onBackPressed();
        // The centre button of the back dialog keeps the take as a draft before the screen closes.
        dialogButton(d, "showBackDialog", R.id.tv_center);
        Family.await("the draft to be saved", d::isFinishing);

        HldhBookDubActivity works = front(Screens.launch(HldhBookDubActivity.class, new Intent(RuntimeEnvironment.getApplication(), HldhBookDubActivity.class)));
        TabLayout tabs = works.findViewById(R.id.tl_dub);
        Family.await("the drafts counted", () -> "草稿箱(1)".equals(text(tabs.getTabAt(1).getCustomView(), R.id.tv_tab_title)));
        tabs.getTabAt(1).select();
        RecyclerView drafts = list(works, 1);
        // The draft row shows progress "1/2", one of the two pages recorded.
        assertEquals(works.getString(R.string.hldh_book_dub_progress) + "1/2", text(row(drafts, 0), R.id.tv_progress));
        row(drafts, 0).performClick();
        // Tapping a draft row starts the dubbing screen with an intent, which is fetched from the
        // shadow application and launched by hand.
        HldhBookDetailActivity again = front(Screens.launch(HldhBookDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // `page` gives null until the pager has added that child, so this waits for the draft's
        // pages to be built.
        Family.await("the draft's pages", () -> page(again, 0) != null);
        assertEquals(2, ((SeekBar) page(again, 0).findViewById(R.id.sb_progress)).getProgress());

        works.findViewById(R.id.tv_edit).performClick();
        // After tv_edit the same row tap selects the draft instead of opening it.
        row(drafts, 0).performClick();
        View draftsPage = ((HldhPagerAdapter) ((ViewPager) works.findViewById(R.id.svp_dub)).getAdapter()).getItem(1).requireView();
        draftsPage.findViewById(R.id.tv_dub_delete).performClick();
        dialogButton(works, "dubDelete", R.id.tv_dialog_right);
        // Once no draft is left, the tab title loses its count suffix.
        Family.await("the draft to be deleted", () -> "草稿箱".equals(text(tabs.getTabAt(1).getCustomView(), R.id.tv_tab_title)));
        assertTrue(draftsPage.findViewById(R.id.no_data).isShown());
    }

    /** A hold on "record" that the system takes back (the touch cancelled) ends the take as letting go does. */
    @Test
    public void dubbing_holdCancelled_theTakeEnds() {
        HldhBookDetailActivity d = dub();
        View hold = d.findViewById(R.id.ll_center);
        // Starts a take the way `record` does, but ends it with ACTION_CANCEL instead of
        // ACTION_UP.
        hold.performLongClick();
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(d.getString(R.string.hldh_book_record_retry), text(d.findViewById(R.id.tab_book), R.id.tv_record));
        // Reads PcmRecordHelp's private `isRecording` by reflection, because the test has no other
        // way to see whether the recorder is still running.
        assertFalse(ReflectionHelpers.<Boolean>getField(PcmRecordHelp.getInstance(), "isRecording"));
    }

    /** The book's page of dubbing, from "dub it" on the picture book. */
    private static HldhBookDetailActivity dub() {
        HldhBookActivity book = open(HldhBookActivity.class, "/hldh/HldhBookActivity", "LYHB_JM", "701", "");
        book.findViewById(R.id.tv_book_dub).performClick();
        return front(Screens.launch(HldhBookDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    /** Holds "record" on the current page until it stops by itself at the page's length, then lets go. */
    private static void record(HldhBookDetailActivity d, int page, short heard) {
        // Set before the hold so that the first microphone read already returns this take's level.
        level = heard;
        View hold = d.findViewById(R.id.ll_center);
        hold.performLongClick();
        // Waits for the page's play button to appear, which happens once the take has stopped on
        // its own.
        Family.await("page " + page + " to be recorded", () -> page(d, page).findViewById(R.id.iv_play).isShown());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static View page(HldhBookDetailActivity d, int i) {
        // Treats child i of the pager as page i. It gives null while the pager has fewer children.
        return ((ViewPager) d.findViewById(R.id.vp_book)).getChildAt(i);
    }

    private static RecyclerView list(HldhBookDubActivity works, int tab) {
        Family.quiet();
        // requireView throws if the tab's fragment has no view yet, so the tab's page must already
        // be created.
        return ((HldhPagerAdapter) ((ViewPager) works.findViewById(R.id.svp_dub)).getAdapter()).getItem(tab).requireView().findViewById(R.id.rv_dub);
    }

    private static void dialogButton(BaseActivity<?> a, String tag, int button) {
        // Dialogs are shown asynchronously, so this waits until a fragment with the tag is added
        // before clicking the button in its view.
        Family.await(tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(button).performClick();
    }

    private static int icon(View page) {
        // The resource id that the play button's current drawable was inflated from, as recorded
        // by Robolectric's drawable shadow.
        return shadowOf(((ImageView) page.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    /** The 16-bit little-endian sample at byte offset of the WAV's data. */
    private static int sample(byte[] wav, int offset) {
        // The low byte is masked to 0..255 and the high byte keeps its sign through the shift. For
        // example, bytes E8 03 give 232 + 768 = 1000, and 18 FC give -1000.
        return (wav[44 + offset] & 0xff) | (wav[45 + offset] << 8);
    }
}
