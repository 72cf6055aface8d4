/*
 * End-to-end tests of the family album screens, each against a fresh FamilyBox built for one phone
 * number in setUp and closed in tearDown. Most tests first upload media through send(), then open
 * a screen, tap views and wait with Family.quiet() so that replies and their callbacks have run
 * before the assertions. The helpers at the end share one rule: media URLs sit under PHOTOS, and
 * shown() and loaded() recover names from that prefix. Two tests build the adapter or the preview
 * directly, with no upload, and the music test needs no upload at all.
 */
package com.prisaren.happyfamilyphone.main;

import static com.prisaren.happyfamilyphone.main.FamilyBox.text;
import static com.prisaren.happyfamilyphone.main.HomeTabsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;

import com.prisaren.happyfamilyphone.baselibrary.HostActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.camera.presenter.PhotoCommentImpl;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.AISmartAlbumAdapter;
import com.prisaren.happyfamilyphone.main.ui.activity.AISmartDetailsActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.AlbumBgMusicActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.AlbumFolderDetailsActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.CropImgActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.FamilyAlbumActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.adapter.PhotoDetailAdapter;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

/** The family album: photo wall, smart album and folders, home cover, preview, album music. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Base of every media URL the tests upload and compare against; shown() cuts exactly this many
     * characters off each resource URL, so a URL not under it would yield a wrong name.
     */
    static final String PHOTOS = "http://127.0.0.1:8866/hjh-ref/photo/";
    private FamilyBox fb;

    @Before
    public void setUp() throws IOException {
        // A new FamilyBox per test, so each test opens its screens under this phone's account;
        // tearDown closes it.
        fb = new FamilyBox("13800000141");
    }

    @After
    public void tearDown() {
        fb.close();
    }

    @Test
    public void photoWall_fromJTXC_roomBanner_dayGroups_videoThumbs_collectUncollect_preview() throws IOException {
        // Sent oldest first, so the wall lists clip.mp4 before first.jpg: row 0 is the day header,
        // row 1 the video, row 2 the photo.
        send("first.jpg", "clip.mp4");
        fb.main().jump2Function("JTXC", "");
        // fb.next takes the album screen that jump2Function asked to start.
        FamilyAlbumActivity album = fb.next(FamilyAlbumActivity.class);
        View wallPage = album.getSupportFragmentManager().getFragments().get(0).requireView();
        assertTrue(wallPage.findViewById(R.id.iv_family_album).isShown());
        // The room banner's model is fetched; bytes 1 to 3 of a PNG file's signature spell "PNG",
        // which proves a real PNG was loaded.
        assertEquals("PNG", new String(Family.fetch(ReflectionHelpers.getField(wallPage.findViewById(R.id.iv_family_album).getTag(), "model")), 1, 3));
        RecyclerView wall = wallPage.findViewById(R.id.rv_family_album);
        assertEquals("今天", text(row(wall, 0), R.id.tv_time));
        assertTrue(row(wall, 1).findViewById(R.id.video_flag).isShown());
        // A video cell loads a snapshot URL built from the video's URL, not the video itself.
        assertEquals(PHOTOS + "clip.mp4?x-oss-process=video/snapshot,t_10,f_jpg,ar_auto", loaded(row(wall, 1)));
        assertFalse(row(wall, 2).findViewById(R.id.video_flag).isShown());

        // The first tap collects at once, with a toast; the second tap asks for confirmation in
        // the dialog tagged cancelDialog before it uncollects.
        row(wall, 2).findViewById(R.id.photo_collected).performClick();
        Family.quiet();
        assertEquals(album.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        assertTrue(row(wall, 2).findViewById(R.id.photo_collected).isSelected());
        row(wall, 2).findViewById(R.id.photo_collected).performClick();
        confirm(album, "cancelDialog");
        assertFalse(row(wall, 2).findViewById(R.id.photo_collected).isSelected());

        row(wall, 2).performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Index 1 counts media only, without the header row: row 2 on the wall is the second item,
        // after clip.mp4.
        assertEquals(1, preview.getIntExtra("familyAlbumIndex", -1));
        assertEquals("[clip.mp4, first.jpg]", shown().toString());
    }

    /**
     * Three uploads, two photos and one video, so the folder counts below are photos 2 and videos
     * 1.
     */
    @Test
    public void smartAlbum_foldersWithCounts_collectIntoFavourites_groupDetails() {
        send("first.jpg", "second.jpg", "clip.mp4");
        FamilyAlbumActivity album = openAlbum();
        ((ViewPager) album.findViewById(R.id.vp_album)).setCurrentItem(1, false);
        // The second pager page loads the groups from the backend when shown; quiet waits for that
        // reply before row 0 is read.
        Family.quiet();
        RecyclerView kinds = album.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.rv_family_album);
        assertEquals("时光相册", text(row(kinds, 0), R.id.tv_title));
        assertEquals("收藏夹", text(row(kinds, 3), R.id.title));
        row(kinds, 1).performClick();
        AlbumFolderDetailsActivity photos = fb.next(AlbumFolderDetailsActivity.class);
        assertEquals("照片", text(photos.getWindow().getDecorView(), R.id.title));
        RecyclerView list = photos.findViewById(R.id.rv_family_album);
        // The photos folder reports 3 items for the two photos uploaded; the same count is
        // asserted again after an uncollect below.
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 of the photos folder is second.jpg; collecting it is what puts it into the
        // favourites checked next.
        row(list, 1).findViewById(R.id.photo_collected).performClick();
        Family.quiet();
        photos.findViewById(R.id.back).performClick();

        row(kinds, 3).performClick();
        AlbumFolderDetailsActivity favourites = fb.next(AlbumFolderDetailsActivity.class);
        list = favourites.findViewById(R.id.rv_family_album);
        assertEquals(PHOTOS + "second.jpg", loaded(row(list, 1)));
        row(list, 1).findViewById(R.id.photo_collected).performClick();
        confirm(favourites, "cancelDialog");
        // Uncollecting the only favourite empties the favourites list to zero items.
        assertEquals(0, list.getAdapter().getItemCount());

        row(kinds, 0).performClick();
        AISmartDetailsActivity group = fb.next(AISmartDetailsActivity.class);
        RecyclerView folders = group.findViewById(R.id.rv_family_album);
        assertEquals("时光相册", text(group.getWindow().getDecorView(), R.id.title));
        // Title and count are joined with a space; the favourites folder has an empty count, hence
        // the trailing space in the third check.
        assertEquals("照片 (2)", text(row(folders, 0), R.id.folder_title) + " " + text(row(folders, 0), R.id.folder_num));
        assertEquals("视频 (1)", text(row(folders, 1), R.id.folder_title) + " " + text(row(folders, 1), R.id.folder_num));
        assertEquals("收藏夹 ", text(row(folders, 2), R.id.folder_title) + " " + text(row(folders, 2), R.id.folder_num));
        row(folders, 0).findViewById(R.id.iv_photo).performClick();
        photos = fb.next(AlbumFolderDetailsActivity.class);
        list = photos.findViewById(R.id.rv_family_album);
        row(list, 1).findViewById(R.id.photo_collected).performClick();
        Family.quiet();
        row(list, 1).findViewById(R.id.photo_collected).performClick();
        confirm(photos, "cancelDialog");
        assertEquals("no longer a favourite, still in the folder", 3, list.getAdapter().getItemCount());
        row(folders, 1).findViewById(R.id.iv_photo).performClick();
        // The second folder of a group opens its detail screen with intent type 2.
        assertEquals(2, fb.next(AlbumFolderDetailsActivity.class).getIntent().getIntExtra("familyAlbumIntentType", 0));
    }

    /** The first group has no folders yet (no photo or video), the next has one: the favourites tile still shows in the first. */
    @Test
    public void smartAlbum_firstGroupWithoutFolders_keepsTheFavourites() {
        // Built directly, with no backend: the first group is empty and the second holds one
        // child, so only the adapter's grouping runs.
        AISmartAlbumBean classes = new AISmartAlbumBean();
        classes.setChildList(new ArrayList<>(List.of(new AISmartAlbumBean.ChildListBean())));
        AISmartAlbumAdapter kinds = new AISmartAlbumAdapter(RuntimeEnvironment.getApplication());
        kinds.refreshData(List.of(new AISmartAlbumBean(), classes));
        assertEquals(2, kinds.getGroupCount());
        // refreshData puts a child whose sole is "collect" at index 0 of the first group, even
        // though that group had no children of its own.
        assertEquals("collect", kinds.getGroupEntitys().get(0).getChildList().get(0).getSole());
    }

    /** A group's folder, its only video deleted in the preview: back in the group the folder counts none. */
    @Test
    public void groupFolder_deleteItsLastVideo_theGroupCountsNone() {
        // One photo and one video, so the group's video folder holds a single item that the delete
        // removes.
        send("first.jpg", "clip.mp4");
        FamilyAlbumActivity album = openAlbum();
        ((ViewPager) album.findViewById(R.id.vp_album)).setCurrentItem(1, false);
        Family.quiet();
        row(album.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.rv_family_album), 0).performClick();
        RecyclerView folders = fb.next(AISmartDetailsActivity.class).findViewById(R.id.rv_family_album);
        row(folders, 1).findViewById(R.id.iv_photo).performClick();
        AlbumFolderDetailsActivity videos = fb.next(AlbumFolderDetailsActivity.class);
        row(videos.findViewById(R.id.rv_family_album), 1).performClick();
        PhotoPreviewActivity video = fb.next(PhotoPreviewActivity.class);
        // 500 ms lets the preview's video player start before the delete, so its start does not
        // overlap the delete's reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // its player started (not during the delete's reply)
        menu(video, R.id.delete);
        confirmDelete(video);
        // Once its only video is deleted, the folder screen shows its empty view.
        assertTrue(videos.findViewById(R.id.no_data).isShown());
        videos.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the list redrawn
        // Back in the group, the redrawn video folder counts 0.
        assertEquals("视频 (0)", text(row(folders, 1), R.id.folder_title) + " " + text(row(folders, 1), R.id.folder_num));
    }

    /** From the home tab's photo wall: the cover's preview offers a change; a picked photo is cropped and saved. */
    @Test
    public void homeCover_pickCropSave_theHomeTabShowsIt() {
        // A photo and a video, so the home tab's wall has a cover to preview and the picker lists
        // two items.
        send("first.jpg", "clip.mp4");
        MainActivity main = fb.main();
        ViewPager homeWall = main.findViewById(R.id.home_viewpager);
        // Tapping page 0 of the home wall opens the cover's preview.
        HomeTabsTest.page(homeWall, 0).performClick();
        PhotoPreviewActivity cover = fb.next(PhotoPreviewActivity.class);
        cover.findViewById(R.id.family_ablum_change).performClick();
        // The change button routes to the album with changeCover set, and that Intent is then
        // launched by hand.
        Intent pick = Screens.navigated("/main/FamilyAlbumActivity");
        assertTrue(pick.getBooleanExtra("changeCover", false));
        FamilyAlbumActivity covers = fb.launch(FamilyAlbumActivity.class, pick);
        View coverPage = covers.getSupportFragmentManager().getFragments().get(0).requireView();
        assertFalse("no photo room while picking", coverPage.findViewById(R.id.iv_family_album).isShown());
        RecyclerView photos = coverPage.findViewById(R.id.rv_family_album);
        // While picking, the list holds the two uploads; row 1 is first.jpg, which goes to
        // cropping.
        assertEquals(2, photos.getAdapter().getItemCount());
        row(photos, 1).performClick();
        CropImgActivity crop = fb.next(CropImgActivity.class);
        crop.findViewById(R.id.btn_crop).performClick();
        Family.quiet();
        assertEquals("封面设置成功", ShadowToast.getTextOfLatestToast());
        // After a successful save the crop screen finishes and starts MainActivity.
        assertTrue(crop.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());

        HomeTabsTest.page(homeWall, 0).performClick();
        String saved = shown().get(0);
        // The saved cover is first.jpg with a crop process parameter, whose width and height must
        // both be positive.
        assertTrue(saved, saved.matches("first\\.jpg\\?x-oss-process=image/crop,x_\\d+,y_\\d+,w_[1-9]\\d*,h_[1-9]\\d*"));
        // The new cover previews first, ahead of the original photo.
        assertEquals("[" + saved + ", first.jpg]", shown().toString());
    }

    @Test
    public void preview_fromTheWall_pagesThrough_sharesDownloadsWishesAndDeletes() {
        send("first.jpg", "clip.mp4");
        FamilyAlbumActivity album = openAlbum();
        RecyclerView wall = album.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv_family_album);
        // Row 1 is clip.mp4, so the preview opens on page 0 with the video; page 1 is first.jpg.
        row(wall, 1).performClick();
        PhotoPreviewActivity preview = fb.next(PhotoPreviewActivity.class);
        ViewPager pages = preview.findViewById(R.id.vp_photo);
        assertEquals(0, pages.getCurrentItem());
        pages.setCurrentItem(1);
        Screens.idle();

        // A bare PackageInfo makes the package manager report this package as installed, and the
        // permissions are granted, before the share menu is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(preview, R.id.weixin);
        // The share leaves a single ShadowLog entry under ShareAction, which names page 1's photo
        // as both the image and its thumbnail.
        Family.await("the share", () -> ShadowLog.getLogsForTag("ShareAction").size() == 1);
        assertEquals("share image " + PHOTOS + "first.jpg thumb " + PHOTOS + "first.jpg to WEIXIN (not sent)",
                ShadowLog.getLogsForTag("ShareAction").get(0).msg);

        pages.setCurrentItem(0);
        Screens.idle();
        menu(preview, R.id.download);
        // btn_commit confirms the download dialog, which hands the video to DownloadManager as
        // request 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        DownloadManager.Request video = shadowOf(downloads).getRequest(0);
        assertEquals(PHOTOS + "clip.mp4", shadowOf(video).getUri().toString());
        assertTrue(shadowOf(video).getDestination().getPath().endsWith("/DCIM/PictureSelector/clip.mp4"));
        // Marking request 0 as done and sending the completion broadcast with id 0 triggers the
        // saved-to-device toast.
        shadowOf(video).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Screens.idle();
        assertEquals("视频已保存至本地", ShadowToast.getTextOfLatestToast());

        menu(preview, R.id.wishes);
        Intent wishes = Screens.navigated("/camera/WishesActivity");
        // The wishes route gets the current video's URL and resource type 1, which preview() also
        // gives to .mp4 files.
        assertEquals(PHOTOS + "clip.mp4 1", wishes.getStringExtra("url") + " " + wishes.getIntExtra("resourceType", -1));

        menu(preview, R.id.delete);
        confirmDelete(preview);
        // Deleting the video on page 0 leaves only first.jpg in the preview, and the wall drops to
        // its header plus that photo.
        assertEquals("[first.jpg]", shown().toString());
        assertEquals(2, wall.getAdapter().getItemCount());
        assertEquals(PHOTOS + "first.jpg", loaded(row(wall, 1)));
    }

    @Test
    public void albumMusic_fromTheAlbum_listsSongs_previewsAndReplays_savesTheChoice() throws IOException {
        openAlbum().findViewById(R.id.iv_more).performClick();
        AlbumBgMusicActivity music = fb.next(AlbumBgMusicActivity.class);
        RecyclerView songs = music.findViewById(R.id.rv_album_music);
        assertEquals("小星星(推荐)", text(row(songs, 0), R.id.mTitle));
        // The second song's URL; it is registered as 3000 ms long so the player ends within the 4
        // s idle below.
        String song = "http://127.0.0.1:8866/files/music/2.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(songs, 1).findViewById(R.id.item_music).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MediaPlayer player = ReflectionHelpers.getField(music, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(song), shadowOf(player).getDataSource());
        // Family.fetch reads the file from the local server, showing the song is actually served.
        assertEquals(0xFF, Family.fetch(song)[0] & 0xFF); // an MP3 frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // 4 s of idle time passes the 3 s duration, so playback has ended.
        assertFalse(player.isPlaying());
        // Tapping the same row after it ended must start playback again rather than toggle it off.
        row(songs, 1).findViewById(R.id.item_music).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("the song plays again", ((MediaPlayer) ReflectionHelpers.getField(music, "mediaPlayer")).isPlaying());

        music.findViewById(R.id.save_music).performClick();
        Family.quiet();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A new music screen reads the saved choice back: row 1 shows the selected icon and row 0
        // the unselected one.
        AlbumBgMusicActivity again = fb.launch(AlbumBgMusicActivity.class, new Intent(music, AlbumBgMusicActivity.class));
        songs = again.findViewById(R.id.rv_album_music);
        assertEquals(R.mipmap.album_music_select, shadowOf(((ImageView) row(songs, 1).findViewById(R.id.mIv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.album_music_unselect, shadowOf(((ImageView) row(songs, 0).findViewById(R.id.mIv)).getDrawable()).getCreatedFromResId());
    }

    /** Paging on past a video: its page gone, the video stops. */
    @Test
    public void preview_pagedOnPastAVideo_itStops() {
        // clip.mp4 on page 0, so preview() has already started its player.
        PhotoPreviewActivity preview = preview("album", "clip.mp4", "first.jpg", "second.jpg");
        // The adapter's player map is keyed by page; 0 is the video's page.
        ExoUserPlayer video = ReflectionHelpers.<PhotoDetailAdapter>getField(preview, "adapter").getJcMap().get(0);
        assertTrue(video.isPlaying());
        ViewPager pages = preview.findViewById(R.id.vp_photo);
        pages.setCurrentItem(1, false);
        // Page 2 lies two pages away from page 0, beyond the ViewPager's default one-page
        // offscreen limit, so page 0 is torn down and its player must stop.
        pages.setCurrentItem(2, false);
        assertFalse(video.isPlaying());
    }

    /** A lesson's videos (HOME_TASK): back on a video already seen, its end moves on one page, not two. */
    @Test
    public void lessonVideos_backOnOneSeen_itsEndMovesOnOnePage() {
        // HOME_TASK previews; short.mp4 is registered as 3 s long by preview().
        PhotoPreviewActivity preview = preview("HOME_TASK", "short.mp4", "clip.mp4", "other.mp4");
        ViewPager pages = preview.findViewById(R.id.vp_photo);
        // Moving to page 1 and back marks short.mp4 as seen before it ends.
        pages.setCurrentItem(1, false);
        pages.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // short.mp4 ends
        // When short.mp4 ends the pager advances once, from 0 to 1, not two pages to 2.
        assertEquals(1, pages.getCurrentItem());
    }

    /** The preview of these (.mp4 a video: short.mp4 3 s long, the others a minute), as a screen opens it; its first video started. */
    private PhotoPreviewActivity preview(String type, String... names) {
        // Each name gets media info before it is previewed: 3000 ms for short.mp4 and 60000 ms
        // otherwise, and resource type 1 for .mp4 files, 0 for the rest.
        List<PhotoPreviewBean> list = new ArrayList<>();
        for (String name : names) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PHOTOS + name), new ShadowMediaPlayer.MediaInfo(name.equals("short.mp4") ? 3000 : 60000, 0));
            PhotoPreviewBean p = new PhotoPreviewBean();
            p.setResourceUrl(PHOTOS + name);
            p.setResourceType(name.endsWith(".mp4") ? 1 : 0);
            list.add(p);
        }
        // A set-up HostActivity is the screen the preview is started from, at index 0 with the
        // given type.
        PhotoPreviewActivity.jump(Robolectric.buildActivity(HostActivity.class).setup().get(), 0, list, type, "");
        PhotoPreviewActivity preview = fb.next(PhotoPreviewActivity.class);
        // 500 ms lets the first page's video start playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return preview;
    }

    /** The album as the camera screen's album button opens it. */
    private FamilyAlbumActivity openAlbum() {
        // The route is navigated first, and the Intent it produced is then launched, as the camera
        // screen's button would do.
        ARouter.getInstance().build("/main/FamilyAlbumActivity").navigation();
        return fb.launch(FamilyAlbumActivity.class, Screens.navigated("/main/FamilyAlbumActivity"));
    }

    /** Taps an entry of the preview's more menu. */
    private static void menu(PhotoPreviewActivity preview, int id) {
        // The more button shows a dialog; the entry is tapped on the latest one.
        preview.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Screens.idle();
    }

    /** Confirms the preview's delete dialog; the reply handled. */
    private static void confirmDelete(PhotoPreviewActivity preview) {
        // Clicks the right-hand button of every BaseDialog currently in the preview's fragment
        // manager.
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) f.requireView().findViewById(R.id.tv_dialog_right).performClick();
        }
        // Waits until the delete's reply and its callbacks have run.
        Family.quiet();
    }

    /**
     * Only packageName is set; that is enough to register the package as installed.
     */
    private static PackageInfo wechat() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        return p;
    }

    /** The family sends these from the phone (photos; .mp4 a video), oldest first. */
    static void send(String... names) {
        // Sent one at a time, each with an empty second argument and 0.
        for (String name : names) {
            new PhotoCommentImpl().sendFamilyPhoto(PHOTOS + name, "", 0);
            // Waiting after each send keeps the uploads in order and the timestamps distinct.
            Family.quiet();
        }
    }

    /** The names of what the preview pages through. */
    static List<String> shown() {
        List<String> l = new ArrayList<>();
        // Reads PhotoPreviewActivity's static list, set when a preview opens, so it reflects the
        // preview opened last.
        for (PhotoPreviewBean p : ReflectionHelpers.<List<PhotoPreviewBean>>getStaticField(PhotoPreviewActivity.class, "photos")) {
            l.add(p.getResourceUrl().substring(PHOTOS.length()));
        }
        return l;
    }

    /** What Glide was asked to load into the cell's picture. */
    static Object loaded(View cell) {
        // The picture view's tag carries a model field, which is the URL or path that was asked to
        // load.
        return ReflectionHelpers.getField(cell.findViewById(R.id.iv_photo).getTag(), "model");
    }

    /** Taps the right (confirm) button of the dialog shown under tag. */
    static void confirm(FragmentActivity page, String tag) {
        // Waits for the tagged dialog to be added, since it may show only after a reply; fails
        // after the wait under that tag's name.
        Family.await(tag, () -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(R.id.tv_dialog_right).performClick();
        // Waits for the request the confirm starts to be answered.
        Family.quiet();
    }
}
