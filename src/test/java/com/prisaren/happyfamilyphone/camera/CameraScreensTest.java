/*
 * Drives the avatar, camera/album and face-capture screens end to end under Robolectric, against
 * the stub server on port 8866 with a signed-in phone. Each test first registers the cameras and
 * grants permissions through Family.cameras. It opens a screen by its route and feeds a
 * single-colour preview frame into the camera view. It then clicks through the screen and checks
 * the result code and extras the screen finishes with. Where a screen hands off to another
 * activity (UCrop, the picture selector, the comment screen), the test launches that activity from
 * the captured intent and feeds its result back with receiveResult.
 */
package com.prisaren.happyfamilyphone.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.prisaren.happyfamilyphone.camera.activity.AliyunFaceActivity;
import com.prisaren.happyfamilyphone.camera.activity.PhotoCommentActivity;
import com.prisaren.happyfamilyphone.camera.activity.TakeCameraActivity;
import com.prisaren.happyfamilyphone.camera.activity.TakePhotoActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Jobs: avatar (take, crop, upload), camera and album, face capture. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    /**
     * Phone number used for sign-in; upload paths below depend on the user id the server assigns
     * to it.
     */
    private static final String PHONE = "13800000021";

    @Before
    public void setUp() throws IOException {
        StubServer.start(8866);
        // Caches the session before any screen opens, so uploads can build their paths from the
        // user id.
        Family.signIn(PHONE);
    }

    @After
    public void tearDown() {
        // This is a static Robolectric switch that the face tests turn on, so it is reset here to
        // keep it from leaking into the next test.
        ShadowView.setUseRealViewAnimations(false);
        // Waits for in-flight app requests to be answered before the server is stopped.
        Family.quiet();
        StubServer.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop screen's matrix and bitmaps work for real
    public void avatar_takenCroppedAndUploaded_returnsItsUrl() throws IOException {
        // Registers the back and front cameras before the screen opens its camera.
        Family.cameras();
        TakePhotoActivity page = Family.open(TakePhotoActivity.class, ARouter.getInstance().build("/camera/TakePhotoActivity"));
        Uri inserted = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"); // the media store's first new row
        File taken = new File(page.getCacheDir(), "taken.jpg");
        shadowOf(page.getContentResolver()).registerOutputStream(inserted, new FileOutputStream(taken));
        JphotoView camera = page.findViewById(R.id.jphotoview);
        Family.frame(camera, 120, 128, 128);
        camera.findViewById(R.id.camera_tv_capture).performClick();
        camera.findViewById(R.id.camera_tv_confirm).performClick();

        // Confirming a shot does not upload directly; it starts UCrop for a result, whose input is
        // the media store row just written.
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(inserted, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        shadowOf(page.getContentResolver()).registerInputStream(inserted, new FileInputStream(taken)); // the media store's row
        UCropActivity cropper = Screens.launch(UCropActivity.class, crop);
        ImageView photo = cropper.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
        // Clicking crop before the image is set and laid out would crop nothing, so the main
        // looper is run until both hold.
        Family.await("the picture in the crop screen", () -> photo.getDrawable() != null && !photo.isLayoutRequested());
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        Family.await("the crop", cropper::isFinishing);
        Uri out = UCrop.getOutput(shadowOf(cropper).getResultIntent());
        Bitmap cut = BitmapFactory.decodeFile(out.getPath());
        assertEquals(cut.getWidth(), cut.getHeight()); // cropped 1:1
        // Hands the crop result back to the avatar screen as Android would; this is what starts
        // the upload.
        shadowOf(page).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Family.await("the upload", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String url = shadowOf(page).getResultIntent().getStringExtra("family_user_avatar");
        // Expected URL is the server prefix, then the user id, then the cropped file's own name,
        // so the upload keeps that name.
        assertEquals("http://127.0.0.1:8866/hjh-dev/rw/hjh-ref/account/" + UserCache.getInstance().getUserId() + "/"
                + new File(out.getPath()).getName(), url);
        // The bytes served at the URL equal the crop output, so the cropped file was uploaded
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(out.getPath()).toPath()), Family.fetch(url));
    }

    @Test
    public void camera_returnsAShotOrAlbumPicks_orSendsAVideoOnToTheComment() throws IOException {
        Family.cameras();
        TakeCameraActivity chat = Family.open(TakeCameraActivity.class, ARouter.getInstance().build("/camera/TakeCameraActivity"));
        JCameraView camera = chat.findViewById(R.id.jcameraview);
        // Without the un_finish_activity extra the family button stays hidden; the third part of
        // this test sets the extra and clicks it.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.camera_tv_family).getVisibility());
        Family.frame(camera, 120, 128, 128);
        camera.findViewById(R.id.camera_tv_capture).performClick();
        camera.findViewById(R.id.camera_tv_confirm).performClick();
        assertEquals(104, shadowOf(chat).getResultCode());
        assertEquals(camera.previewWidth, BitmapFactory.decodeFile(shadowOf(chat).getResultIntent().getStringExtra("path")).getWidth());

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Two small JPEGs in DCIM give the album picker exactly two items to choose.
        List<String> pictures = Arrays.asList(Family.jpeg(dcim, "a.jpg"), Family.jpeg(dcim, "b.jpg"));
        TakeCameraActivity album = Family.open(TakeCameraActivity.class, ARouter.getInstance().build("/camera/TakeCameraActivity"));
        album.findViewById(R.id.camera_tv_album).performClick();
        Intent open = shadowOf(album).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Screens.launch(PictureSelectorActivity.class, open);
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) screen.getChildAt(1);
        // Clicking positions 0 and 1 selects both pictures.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(album).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(105, shadowOf(album).getResultCode());
        List<String> picked = new ArrayList<>();
        for (LocalMedia media : PictureSelector.obtainMultipleResult(shadowOf(album).getResultIntent())) {
            picked.add(media.getPath());
        }
        // Compared as sets, so the order the picker returns them in does not matter.
        assertEquals(new HashSet<>(pictures), new HashSet<>(picked));

        TakeCameraActivity home = Family.open(TakeCameraActivity.class, ARouter.getInstance().build("/camera/TakeCameraActivity")
                .withBoolean("un_finish_activity", true));
        camera = home.findViewById(R.id.jcameraview);
        camera.findViewById(R.id.camera_tv_family).performClick();
        // The family button's route is only recorded after pending work settles, so quiet runs
        // before the navigation is checked.
        Family.quiet();
        Screens.navigated("/main/FamilyAlbumActivity");
        View shutter = camera.findViewById(R.id.camera_tv_capture);
        // A long press starts recording, which the tip text confirms.
        shutter.performLongClick();
        assertEquals(home.getString(R.string.camera_recording), Family.text(camera.findViewById(R.id.camera_tv_tip)));
        // Advances two seconds of main-looper time so the recording has length before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The recording is only stopped by a synthetic ACTION_UP on the shutter; performLongClick
        // alone sends no touch-up.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        camera.findViewById(R.id.camera_tv_confirm).performClick();
        // For a video, confirming starts PhotoCommentActivity with the clip's path instead of
        // setting a result.
        Intent comment = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoCommentActivity.class.getName(), comment.getComponent().getClassName());
        List<String> video = comment.getStringArrayListExtra("data");
        assertTrue(video.get(0), video.size() == 1 && video.get(0).endsWith(".mp4"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void face_aFaceGivesItsFeatures_noFaceAsksForAnother() {
        Family.cameras();
        ShadowView.setUseRealViewAnimations(true); // the scan line's endless animation runs frame by frame
        AliyunFaceActivity page = Family.open(AliyunFaceActivity.class, ARouter.getInstance().build("/camera/AliyunFaceActivity"));
        FaceCameraView camera = page.findViewById(R.id.fcv_camera);
        // A uniformly dark frame makes the capture fail with an error toast, and the screen stays
        // open for another try.
        Family.frame(camera, 16, 128, 128); // dark
        page.findViewById(R.id.iv_take_camera).performClick();
        assertEquals(page.getString(R.string.face_upload_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        Family.frame(camera, 172, 107, 152); // a skin tone
        page.findViewById(R.id.iv_take_camera).performClick();
        assertEquals(page.getString(R.string.face_upload_success), ShadowToast.getTextOfLatestToast());
        // A successful capture finishes with result code 777 and a comma-separated list of 29
        // numbers.
        assertEquals(777, shadowOf(page).getResultCode());
        String[] features = shadowOf(page).getResultIntent().getStringExtra("family_user_face").split(",");
        assertEquals(29, features.length);
        // Asserts only that the fifth value, at index 4, is above 0.5 for the skin-tone frame.
        assertTrue(Float.parseFloat(features[4]) > 0.5f);
    }

    @Test
    public void face_theModelsCannotBeCopied_theScreenSaysSoAndCloses() throws IOException {
        Family.cameras();
        ShadowView.setUseRealViewAnimations(true); // the scan line's endless animation runs frame by frame, should the screen stay
        // createNewFile returns true only if no such entry existed, so the file is surely there
        // when the screen starts.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "facerecognitionsdk").createNewFile()); // a file where the models' folder goes
        AliyunFaceActivity page = Family.open(AliyunFaceActivity.class, ARouter.getInstance().build("/camera/AliyunFaceActivity"));
        // The screen shows its fixed failure message and finishes during creation.
        assertEquals("人脸识别模型加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
