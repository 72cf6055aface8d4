/*
 * Scans QR codes with the back camera to bind a device or open a scanned link, then routes to
 * whichever page the presenter picks. The camera opens in onResume() and is released in onPause();
 * its preview frames arrive on the main thread, one at a time is decoded on a HandlerThread, and
 * the result returns to the main thread. The first text found goes to presenter.bindDevice() and
 * turns scanning off; the presenter answers through the view callbacks, and the dialogs' cancel or
 * acknowledge buttons call restartScan() to let the next code through.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.ScanBindContract;
import com.prisaren.happyfamilyphone.login.presenter.ScanBindPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码绑定: the back camera's preview frames are decoded as QR codes on a worker thread; the first
 * code found goes to the presenter, and scanning waits until restartScan() asks for the next one.
 */
@Route(path = "/login/ScanBindActivity")
public class ScanBindActivity extends BaseActivity<ScanBindPresenterImpl> implements ScanBindContract.ScanBindView,
        View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code matched again in onRequestPermissionsResult().
     */
    private static final int REQUEST_CAMERA_PERMISSION = 301;

    /**
     * Both flags come from the launching intent and are passed on unchanged to hand bind and the
     * info pages.
     */
    boolean isLogin;
    boolean isAdd;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Size of the frames the camera delivers; decode() relies on it to read each frame's layout.
     */
    private int previewWidth;
    private int previewHeight;
    /** False from the moment a code is handed to the presenter until restartScan(). */
    private boolean scanning = true;
    /** True while a frame is on the worker thread; frames arriving meanwhile are dropped. */
    private boolean decoding;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Carries decode results back to the main thread, where scanning, decoding and the presenter
     * are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader used by the decode thread; only one frame is decoded at a time, and the reader is
     * reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    protected void layout() {
        setContentView(R.layout.activity_scan_bind);
        StatusBarUtil.setTransparencyBar(this);
        isLogin = getIntent().getBooleanExtra("login", false);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_scan_hand_bind).setOnClickListener(this);
        SurfaceView preview = findViewById(R.id.sv_scan_preview);
        preview.getHolder().addCallback(this);
        // The hint is set before any frame can be decoded; decode() only reads the map afterwards.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        // Decoding runs on this thread's looper, keeping the main thread free for the preview and
        // the UI.
        decodeHandler = new Handler(decodeThread.getLooper());
        // When the permission is already granted onSuccess has nothing to do, as onResume() opens
        // the camera; when it is missing a dialog explains it, then the system request uses
        // REQUEST_CAMERA_PERMISSION.
        PermissionUtil.checkPermission(Manifest.permission.CAMERA, new PermissionUtil.ICheckPermissionCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
                DialogUtil.showPermissionDetail(ScanBindActivity.this, Util.buildTitle(getString(R.string.permission_camera)),
                        Util.buildContent(getString(R.string.permission_camera_desc)), new PermissionDialogListener() {
                            @Override
                            public void onClick() {
                                ActivityCompat.requestPermissions(ScanBindActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                            }
                        });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera each time the page returns to the foreground; openCamera() returns
        // early while the permission is missing or a camera is already held.
        openCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause() so the camera is freed as the page leaves the
        // foreground, and preview callbacks stop with it.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void destroy() {
        EventBus.getDefault().unregister(this);
        // Drops onDecoded posts still queued, so a decode finishing after destroy cannot reach the
        // presenter.
        mainHandler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            // quit() discards decode tasks not yet started and ends the thread.
            decodeThread.quit();
        }
    }

    @Override
    protected ScanBindPresenterImpl createPresenter() {
        return new ScanBindPresenterImpl();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as from an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastHelp.showShort(R.string.scan_bind_camera_denied);
            }
        }
    }

    private void openCamera() {
        // The guard makes repeated calls harmless, e.g. onRequestPermissionsResult() followed by
        // onResume().
        if (camera != null || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() without an argument opens the first back-facing camera and returns
            // null when there is none, which is turned into the failure path below.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera lists it; otherwise the default focus
            // mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read back after setParameters, so the stored size is the one frames will use.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Rotates only the on-screen preview for the portrait page; the frames passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.setPreviewCallback(this);
            // Without a surface yet the preview starts once surfaceCreated() hands one over.
            camera.startPreview();
        } catch (Exception e) {
            // Any failure releases a half-opened camera so the next openCamera() can try again.
            closeCamera();
            ToastHelp.showShort(R.string.scan_bind_camera_error);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so a camera opened later, e.g. after the permission is granted, can
        // attach to it.
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                ToastHelp.showShort(R.string.scan_bind_camera_error);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so openCamera() does not attach a destroyed surface.
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames are skipped while an accepted code is being handled, while another frame is
        // decoding, or when no decode thread exists.
        if (!scanning || decoding || data == null || decodeHandler == null) {
            return;
        }
        // Set here and cleared in onDecoded(), both on the main thread, so at most one frame is in
        // flight.
        decoding = true;
        // The size is copied now so the worker uses the one that matched this frame even if the
        // camera is reopened meanwhile.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(text);
                    }
                });
            }
        });
    }

    /**
     * The luminance plane (the first width*height bytes of an NV21 frame) read as a QR code; null
     * when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // Example: a 1280x720 NV21 frame holds 921600 luminance bytes followed by 460800
            // colour bytes; the crop covers the whole 1280x720 plane, so the colour bytes are
            // never read. The last argument turns off horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException | RuntimeException e) {
            return null;
        } finally {
            // Reset in finally so state left by this attempt does not carry into the next frame.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // Cleared first, even for null, so the next frame can be decoded.
        decoding = false;
        // A result arriving after a code was already accepted, or while the page is closing, is
        // dropped.
        if (text == null || !scanning || isFinishing()) {
            return;
        }
        scanning = false;
        if (getPresenter() != null) {
            getPresenter().bindDevice(text);
        }
    }

    @Override
    public void restartScan() {
        scanning = true;
    }

    @Override
    public void actionUnbind() {
        // notify_hint when DialogUtil.checkBind() returns true, bind_hint otherwise.
        showScanHint(getString(DialogUtil.checkBind() ? R.string.notify_hint : R.string.bind_hint));
    }

    @Override
    public void jump2Bind(String hint) {
        showScanHint(hint);
    }

    private void showScanHint(String hint) {
        new BaseDialog().init(hint, "", getString(R.string.know))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // Acknowledging the hint lets scanning resume.
                        restartScan();
                    }
                }).show(getSupportFragmentManager(), "scanHint");
    }

    @Override
    public void changeFamily(final String familyId, final String boxId, final String scanText) {
        // Cancel resumes scanning; confirm hands the family, box and scanned text back to the
        // presenter, and scanning stays off until it answers.
        new BaseDialog().init(getString(R.string.scan_change_family_hint), getString(R.string.cancel), getString(R.string.confirm))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                        restartScan();
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        if (getPresenter() != null) {
                            getPresenter().changeFamily(familyId, boxId, scanText);
                        }
                    }
                }).show(getSupportFragmentManager(), "changeFamily");
    }

    @Override
    public void showBindFailDialog(final int errcode) {
        // -5: already in the most families allowed, -4: the device is bound elsewhere (as in HandBindActivity).
        new BaseDialog()
                .init(getString(errcode == -5 ? R.string.bind_family_fail : R.string.bind_device_fail),
                        getString(R.string.cancel), getString(errcode == -5 ? R.string.to_exit : R.string.to_unbind))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                        restartScan();
                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // Example: errcode -5 opens MemberListActivity with isToast set, so it
                        // shows how to leave a family; -4 or any other code opens the device list.
                        // Both close this page.
                        if (errcode == -5) {
                            ARouter.getInstance().build("/login/MemberListActivity").withBoolean("isToast", true).navigation();
                        } else {
                            ARouter.getInstance().build("/login/DeviceListActivity").navigation();
                        }
                        finish();
                    }
                }).show(getSupportFragmentManager(), "bindFail");
    }

    @Override
    public void jump2Pay(String scanText) {
        // Pay and shop differ only in the page title: each opens the scanned text as a web page
        // and closes the scanner.
        PageJumpHelp.getInstance().jump2PayWeb(scanText, getString(R.string.page_pay_title));
        finish();
    }

    @Override
    public void jump2Shop(String scanText) {
        PageJumpHelp.getInstance().jump2PayWeb(scanText, getString(R.string.scan_shop_title));
        finish();
    }

    @Override
    public void jump2FamilyDance(String scanText) {
        ARouter.getInstance().build("/base/BaseWebViewActivity")
                .withString("url", scanText)
                .withString("title", getString(R.string.scan_family_dance_title))
                .navigation();
        finish();
    }

    @Override
    public void jump2BabyInfoSetting() {
        // Baby and user info pages get the same flags: no way back, the login and isAdd flags, and
        // the current family id from UserCache.
        ARouter.getInstance().build("/login/BabyInfoActivity")
                .withBoolean("can_back", false)
                .withBoolean("login", isLogin)
                .withBoolean("isAdd", isAdd)
                .withBoolean("isCurrentUser", true)
                .withInt("familyId", UserCache.getInstance().getFamilyId()).navigation();
        finish();
    }

    @Override
    public void jump2UserInfoSetting() {
        ARouter.getInstance().build("/login/UserInfoActivity")
                .withBoolean("can_back", false)
                .withBoolean("login", isLogin)
                .withBoolean("isAdd", isAdd)
                .withBoolean("isCurrentUser", true)
                .withInt("familyId", UserCache.getInstance().getFamilyId())
                .withInt("userId", -1).navigation();
        finish();
    }

    @Override
    public void jump2Main() {
        if (!isLogin) {
            // Only outside the login flow, four flags are posted so listening pages reload before
            // the main page opens; MemberListActivity reacts to familyListFlag.
            for (String flag : new String[]{"familyListFlag", "homeRefresh", "homeDataRefresh", "game_refresh_flag"}) {
                BaseEvent event = new BaseEvent();
                event.setFlag(flag);
                EventBus.getDefault().post(event);
            }
        }
        ARouter.getInstance().build("/main/MainActivity").navigation();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if ("scanBindFinish".equals(event.getFlag())) {
            // Another page can close this scanner by posting scanBindFinish.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_scan_hand_bind) {
            // Hand bind receives the same login and isAdd flags as this page.
            startActivity(new Intent(this, HandBindActivity.class)
                    .putExtra("login", isLogin)
                    .putExtra("isAdd", isAdd));
        }
    }
}
