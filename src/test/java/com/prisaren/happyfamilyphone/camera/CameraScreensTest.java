package com.prisaren.happyfamilyphone.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.camera.activity.TakePhotoActivity;
import com.prisaren.stubserver.StubServer;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Jobs: avatar (take, crop, upload), camera and album, face capture. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    private static final String PHONE = "13800000021";

    @Before
    public void setUp() throws IOException {
        System.out.println("T " + System.currentTimeMillis() + " setup");
        StubServer.start(8866);
        Family.signIn(PHONE);
    }

    @After
    public void tearDown() {
        System.out.println("T " + System.currentTimeMillis() + " teardown");
        Family.quiet();
        System.out.println("T " + System.currentTimeMillis() + " quiet");
        StubServer.stop();
    }

    @Test
    public void avatar_takenCroppedAndUploaded_returnsItsUrl() throws IOException {
        Family.cameras();
        System.out.println("T " + System.currentTimeMillis() + " after: Family.cameras();");
        TakePhotoActivity page = Family.open(TakePhotoActivity.class, ARouter.getInstance().build("/camera/TakePhotoActivity"));
        System.out.println("T " + System.currentTimeMillis() + " after: TakePhotoActivity page = Family.open(Tak");
        Uri inserted = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"); // the media store's first new row
        File taken = new File(page.getCacheDir(), "taken.jpg");
        System.out.println("T " + System.currentTimeMillis() + " after: File taken = new File(page.getCacheDir()");
        shadowOf(page.getContentResolver()).registerOutputStream(inserted, new FileOutputStream(taken));
        System.out.println("T " + System.currentTimeMillis() + " after: shadowOf(page.getContentResolver()).regi");
        JphotoView camera = page.findViewById(R.id.jphotoview);
        System.out.println("T " + System.currentTimeMillis() + " after: JphotoView camera = page.findViewById(R.");
        Family.frame(camera, 120, 128, 128);
        System.out.println("T " + System.currentTimeMillis() + " after: Family.frame(camera, 120, 128, 128);");
        camera.findViewById(R.id.camera_tv_capture).performClick();
        System.out.println("T " + System.currentTimeMillis() + " after: camera.findViewById(R.id.camera_tv_captu");
        camera.findViewById(R.id.camera_tv_confirm).performClick();
        System.out.println("T " + System.currentTimeMillis() + " after: camera.findViewById(R.id.camera_tv_confi");

        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        System.out.println("T " + System.currentTimeMillis() + " after: Intent crop = shadowOf(page).getNextStar");
        assertEquals(inserted, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        System.out.println("T " + System.currentTimeMillis() + " after: assertEquals(inserted, crop.getParcelabl");
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        System.out.println("T " + System.currentTimeMillis() + " after: Uri out = crop.getParcelableExtra(UCrop.");
        Bitmap picture = BitmapFactory.decodeFile(taken.getPath());
        System.out.println("T " + System.currentTimeMillis() + " after: Bitmap picture = BitmapFactory.decodeFil");
        assertEquals(camera.previewWidth, picture.getWidth());
        System.out.println("T " + System.currentTimeMillis() + " after: assertEquals(camera.previewWidth, pictur");
        int side = Math.min(picture.getWidth(), picture.getHeight());
        System.out.println("T " + System.currentTimeMillis() + " after: int side = Math.min(picture.getWidth(), ");
        try (FileOutputStream cut = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(picture, 0, 0, side, side).compress(Bitmap.CompressFormat.JPEG, 90, cut);
        System.out.println("T " + System.currentTimeMillis() + " after: Bitmap.createBitmap(picture, 0, 0, side,");
        }
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        System.out.println("T " + System.currentTimeMillis() + " after: shadowOf(page).receiveResult(crop, Activ");

        Family.await("the upload", page::isFinishing);
        System.out.println("T " + System.currentTimeMillis() + " after: Family.await('the upload', page::isFinis");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        System.out.println("T " + System.currentTimeMillis() + " after: assertEquals(Activity.RESULT_OK, shadowO");
        String url = shadowOf(page).getResultIntent().getStringExtra("family_user_avatar");
        System.out.println("T " + System.currentTimeMillis() + " after: String url = shadowOf(page).getResultInt");
        assertEquals("http://127.0.0.1:8866/hjh-dev/rw/hjh-ref/account/" + UserCache.getInstance().getUserId() + "/"
                + new File(out.getPath()).getName(), url);
        System.out.println("T " + System.currentTimeMillis() + " after: + new File(out.getPath()).getName(), url");
        assertArrayEquals(Files.readAllBytes(new File(out.getPath()).toPath()), Family.fetch(url));
        System.out.println("T " + System.currentTimeMillis() + " after: assertArrayEquals(Files.readAllBytes(new");
    }
}
