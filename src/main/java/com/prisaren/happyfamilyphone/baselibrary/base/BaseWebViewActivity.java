/*
 * Shows a routed url in a WebView, adding a deviceInfo query parameter unless told not to, with an
 * error panel and retry for offline or failed main-frame loads. Page file inputs go through
 * BaseWebViewChromeClient: after a camera and storage permission check it starts an image chooser
 * or a video recorder, and onActivityResult answers whichever ValueCallback field holds the
 * pending request. Results for request codes 201 to 203 are instead encoded to base64 data URIs
 * and passed to the page's cb() function. The injs bridge lets the page retitle the header and
 * clear storage, and fullscreen video is laid over the decor view.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.svideo.snap.record.AliyunVideoRecorder;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.callback.PermissionDialogListener;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.FileUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.ImageFormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.widget.WebviewVideoView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Route(path = "/base/BaseWebViewActivity")
public class BaseWebViewActivity extends com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity {

    /**
     * Assigned in initView and set to null in destroy(); the back-button listener and loadPager
     * check it for null before use.
     */
    WebView webView;

    /**
     * File Uri for the camera shot, replaced each time createCameraIntent builds the image
     * chooser; onActivityResultAboveL returns it when the result Intent carries neither a data
     * string nor ClipData, which is how a capture into EXTRA_OUTPUT comes back.
     */
    private Uri imageUri;
    /**
     * Pending callback from onShowFileChooser. Whichever of this and mUploadMessage is set gets
     * answered exactly once and then nulled, so the page can open its file input again.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending single-Uri callback from openFileChooser, answered in the same places as
     * mUploadCallbackAboveL but only when that one is null.
     */
    private ValueCallback<Uri> mUploadMessage;  //上传文件回调

    /**
     * Collects the base64 data URIs produced by toBase64; cleared at the start of each 201, 202
     * and 203 result, and its size compared with the batch total decides when the page is called
     * back.
     */
    private List<String> fileList = new ArrayList<>();

    /**
     * loadPager overwrites url with the checked and extended address, so a retry sees the extended
     * form. title is the header text and the fallback when the page sends an empty title.
     */
    @Autowired
    String url, title;

    /**
     * Kept as a field because onKeyDown uses it to leave fullscreen video and the permission
     * callbacks use it to open the chooser or recorder.
     */
    BaseWebViewChromeClient chromeClient;

    TextView mTitle;

    /**
     * When true, onCreate also skips the orientation listener, so fullscreen video stays in the
     * plain landscape set by onShowCustomView.
     */
    @Autowired
    boolean noNeedDeviceInfo; //为true时不在url后追加设备信息

    /**
     * Read by openMedia to pick captureAliyunVideo over recordVideo; both deliver their result
     * under VIDEO_REQUEST.
     */
    @Autowired
    boolean isFromJygy;  //为true时使用阿里云录制视频

    /**
     * Error panel with the retry button; hidden at the start of every loadPager and shown when
     * offline or when a main-frame load fails.
     */
    private View mError;

    ImageView mClose;
    View mHeader;


    /**
     * Fullscreen video state set by onShowCustomView and cleared by onHideCustomView; a non-null
     * customView means fullscreen is showing, and a second request is refused while it is.
     */
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    WebviewVideoView holder;


    /**
     * Created only when noNeedDeviceInfo is false, hence the null check in destroy().
     */
    OrientationEventListener orientationEventListener;
    /**
     * True only between onShowCustomView and onHideCustomView; read by onKeyDown and by the
     * orientation listener.
     */
    boolean isVideoFull = false;

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter, so null is returned.
        return null;
    }

    @Override
    protected void layout() {
        // The layout must provide every id looked up in initView (app_bar, back, iv_close, title,
        // webView, error, tv_retry).
        setContentView(R.layout.base_activity_web_view);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_f4faff));
    }

    @Override
    protected void onCreate() {

        // initView must run before loadPager, which uses mError, mTitle and webView.
        initView();

        // The orientation listener is started only for pages that get device info appended.
        if (!noNeedDeviceInfo){
            initOrientationListener();
        }


        loadPager();
    }

    @Override
    protected void destroy() {

        // Teardown order: the WebView is detached from its parent before it is stopped, cleared
        // and destroyed, and any Throwable from destroy() is swallowed so the remaining cleanup
        // still runs.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();

            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ignored) {
            }
            // Nulling the field makes the null checks in the back listener and loadPager skip the
            // dead view.
            webView = null;
        }

        if (chromeClient != null) {
            chromeClient = null;
        }

        // msc is created by addToMedia; a scan still connected when the screen closes is
        // disconnected here.
        if (msc != null && msc.isConnected()) {
            msc.disconnect();
        }

        // Stops sensor callbacks, which would otherwise keep calling setRequestedOrientation.
        if (orientationEventListener != null){
            orientationEventListener.disable();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen video, then steps back through page history. When history
        // exists but the current page is about:blank, which the error handlers load after a
        // main-frame failure, the key falls through to the default handling instead of returning
        // to the failed page.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isVideoFull && chromeClient != null){
                chromeClient.onHideCustomView();
                return true;
            }
            if (webView.canGoBack()) {

                if (!TextUtils.isEmpty(webView.getUrl().toString()) && webView.getUrl().toString().equals("about:blank")) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    webView.goBack();
                }


                // Consumes the key whenever history exists and the current page is not
                // about:blank.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wires the header buttons, configures the WebView, installs both clients and the injs bridge,
     * and hooks the retry button.
     */
    private void initView() {
        mHeader = findViewById(R.id.app_bar);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onKeyDown without the fullscreen check: go back in history unless the
                // page is about:blank, otherwise close the screen.
                if (webView != null && webView.canGoBack()) {
                    if (!TextUtils.isEmpty(webView.getUrl().toString()) && webView.getUrl().toString().equals("about:blank")) {
                        finish();
                    } else {
                        webView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        mClose = findViewById(R.id.iv_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close always finishes, whatever the page history.
                finish();
            }
        });

        mTitle = findViewById(R.id.title);

        webView = findViewById(R.id.webView);
        WebSettings mWebSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // Pages are not served from the HTTP cache; each load goes to the network.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAllowContentAccess(true);
        // File URLs may not read other files or reach other origins, while file and content access
        // in general stays on.
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // Media may start playing without a user tap.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The WebView's state is not written into the saved instance state.
        webView.setSaveEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Both clients keep only a SoftReference to this activity and re-check get() before each
        // use.
        webView.setWebViewClient(new BaseWebViewClient(this));
        chromeClient = new BaseWebViewChromeClient(this);
        webView.setWebChromeClient(chromeClient);


        BaseJsInterface baseJsInterface = new BaseJsInterface(this);
        baseJsInterface.setCallBack(new BaseJsInterface.JsCallBack() {
            @Override
            public void changeTitle(final String webTitle) {
                if (mTitle != null) {
                    // The update is posted to the view's queue so the TextView is changed on the
                    // UI thread; the second null check covers a view cleared before the Runnable
                    // runs.
                    mTitle.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTitle != null) {
                                // An empty page title falls back to the routed title.
                                mTitle.setText(!TextUtils.isEmpty(webTitle) ? webTitle : title);
                            }
                        }
                    });
                }
            }

            @Override
            public void showOrDismissClose(final boolean showOrDismiss) {
                if (mClose != null) {
                    mClose.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is inverted: true hides the close button and false shows
                            // it.
                            mClose.setVisibility(showOrDismiss ? View.GONE : View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void gotoCourse(String groupID, String title) {
                // Opens another screen by route, passing the group id and title as the groupId and
                // title extras.
                ARouter.getInstance().build("/hldh/FamilyWomenActivity").withString("groupId",groupID).withString("title",title).navigation();

            }

            @Override
            public void clearWebViewLocalStorage() {
                // Clears history, form data and cache, deletes the two WebView database files,
                // then wipes all Web Storage data.
                webView.clearHistory();
                webView.clearFormData();
                webView.clearCache(true);

                deleteDatabase("webview.db");
                deleteDatabase("webviewCache.db");
                WebStorage.getInstance().deleteAllData();
            }

            @Override
            public void dialogCancel() {
                // The page cancelled its dialog, so it gets the empty imagePicker result.
                postCancel();
            }

            @Override
            public void loadFinish() {
                dismissLoading();
            }
        });

        // The page reaches the bridge as the global injs, so the name must match what the page's
        // script calls.
        webView.addJavascriptInterface(baseJsInterface, "injs");


        mError = findViewById(R.id.error);

        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns loadPager, which checks the connection again before loading.
                loadPager();
            }
        });

    }


    /**
     * 加载网络页面
     */
    private void loadPager() {
        // Resets the error panel and header title before every attempt, including retries.
        mError.setVisibility(View.GONE);
        mTitle.setText(title);

        // Offline: shows the error panel and a toast and loads nothing; the retry button is the
        // way back in.
        if (!NetUtil.hasConnection(this)) {
            mError.setVisibility(View.VISIBLE);
            ToastHelp.showShort(R.string.base_net_error);
            return;
        }

        // The url is replaced by Util.checkHostUrl's result before any device info is added.
        url = Util.checkHostUrl(url);

        Log.d("BaseWebViewActivity", "loadPager url0=" + url);
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (noNeedDeviceInfo || url.contains("userInfo") || url.contains("deviceInfo")) {
                // setUserAgentString replaces the whole user agent string, not just a suffix.
                webView.getSettings().setUserAgentString("hx");
            } else {
                if (!url.contains("?")) {
                    url += "?deviceInfo=" + Util.getDeviceId();
                } else {
                    url += "&deviceInfo=" + Util.getDeviceId();
                }
            }

            Log.d("BaseWebViewActivity", "loadPager url1=" + url);
            // The loading indicator is dismissed by onPageFinished or by the bridge's loadFinish.
            showLoading();
            webView.loadUrl(url);
        }
    }

    /**
     * Called by BaseWebViewClient.onPageFinished.
     */
    public void showWebView() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 视频全屏时根据设备方向切换横屏方向
     */
    private void initOrientationListener(){
        // Orientation is given in degrees 0 to 359. Only two narrow windows act: 261 to 279
        // requests landscape and 81 to 99 requests reverse landscape; between them the last
        // request stands, and nothing happens unless video is fullscreen. Example: a reading of
        // 270 gives LANDSCAPE, 90 gives REVERSE_LANDSCAPE, and 180 changes nothing.
        orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (isVideoFull) {
                    if (rotation < 280 && rotation > 260) {  //逆时针横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (rotation < 100 && rotation > 80) { // 反逆时针
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        };
        // Enabled at once and left running until destroy() disables it.
        orientationEventListener.enable();
    }


    /**
     * Requests 120, 121 and 122 (the chrome client's codes) answer the WebView's pending file
     * chooser; 201, 202 and 203 send base64 results to the page through cb().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == BaseWebViewChromeClient.PHOTO_REQUEST) {
            // With no callback pending there is nothing to answer.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // For the array callback, onActivityResultAboveL builds the Uri list; the single-Uri
            // callback gets data.getData(), or null when cancelled.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == BaseWebViewChromeClient.VIDEO_REQUEST) {
            Log.d("BaseWebViewActivity", "onActivityResult mUploadMessage=" + (mUploadMessage == null) + ",mUploadCallbackAboveL=" + (mUploadCallbackAboveL == null));
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            String path = null;
            if (resultCode == RESULT_OK && data != null) {
                // result_type selects the path: 4001 reads crop_path, 4002 reads output_path. Any
                // other value answers with the Intent's data Uri directly and returns, so neither
                // the media scan nor cancelFileChooser runs.
                int type = data.getIntExtra("result_type", 0);

                Log.d("BaseWebViewActivity", "onActivityResult resultCode type=" + type);

                if (type == 4001) {
                    path = data.getStringExtra("crop_path");
                } else if (type == 4002) {
                    path = data.getStringExtra("output_path");
                }else{

                    Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                    if (mUploadCallbackAboveL != null) {
                        if (resultCode == RESULT_OK){
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});

                        }else{
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        }

                        mUploadCallbackAboveL = null;
                    } else if (mUploadMessage != null) {
                        if (resultCode == RESULT_OK) {
                            mUploadMessage.onReceiveValue(result);
                        }else{
                            mUploadMessage.onReceiveValue(Uri.EMPTY);
                        }

                        mUploadMessage = null;
                    }
                    return;
                }
            }
            Log.d("BaseWebViewActivity", "onActivityResult resultCode=" + resultCode + ",path=" + path + ",data=" + data);
            // A file path is scanned into the media store and the callback is answered
            // asynchronously from onScanCompleted. A cancel, missing data or a missing path extra
            // answers the callback with null instead.
            if (path != null) {
                addToMedia(resultCode,path);
            } else {
                cancelFileChooser();
            }
        } else if (requestCode == 201) {
            // resultCode 104 carries one path in "path"; 105 carries a serialized list. Other
            // result codes with data give an empty list, which toBase64 turns into postCancel.
            // Example: 104 with an empty path also gives an empty list, so the page receives the
            // empty imagePicker result.
            fileList.clear();
            List<String> arrayList = new ArrayList<>();
            if (data != null) {
                showLoading();
                if (resultCode == 104) {
                    String path = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(path)) {
                        arrayList.add(path);
                    }
                } else if (resultCode == 105) {
                    arrayList = (List<String>) data.getSerializableExtra("KX_CHOOSE_IMAGE_RESULT");
                    if (arrayList == null) {
                        arrayList = new ArrayList<>();
                    }
                }
                toBase64("imagePicker", arrayList);
            } else {

                // No data at all is treated as a cancel.
                postCancel();
            }
        } else if (requestCode == 203) {
            Log.d("executeTime","onActivityResult:"+requestCode);
            fileList.clear();
            List<String> arrayList = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                showLoading();

                // Prefers the KX_CHOOSE_IMAGE_RESULT list and falls back to extra_result_media;
                // when both are missing the empty list leads toBase64 to call postCancel.
                arrayList = (List<String>) data.getSerializableExtra("KX_CHOOSE_IMAGE_RESULT");
                if (arrayList == null) {
                    arrayList = (List<String>) data.getSerializableExtra("extra_result_media");

                }

                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }

                toBase64("imagePicker", arrayList);
            } else {
                postCancel();
            }
        } else if (requestCode == 202) {
            fileList.clear();
            List<String> arrayList = new ArrayList<>();
            // The audio path is added even when null; toBase64 counts only non-empty paths, so
            // with none it returns without calling the page, since postCancel is sent only for
            // imagePicker.
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("kx_audio_path");
                arrayList.add(path);
            }
            toBase64("audioRecording", arrayList);
        }else if (requestCode == BaseWebViewChromeClient.VIDEO_SELECT) {
            Log.d("BaseWebViewActivity", "onActivityResult mUploadMessage=" + (mUploadMessage == null) + ",mUploadCallbackAboveL=" + (mUploadCallbackAboveL == null));
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            // Video picks are answered the same way as the plain-Uri branch of VIDEO_REQUEST: an
            // empty array or Uri.EMPTY when not RESULT_OK.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            Log.d("BaseWebViewActivity", "onActivityResult result=" + result + ",resultCode=" + resultCode);
            if (mUploadCallbackAboveL != null) {
                if (resultCode == RESULT_OK){
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});

                }else{
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                }

                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                }else{
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                }

                mUploadMessage = null;
            }
        }
    }

    /**
     * Tells the page the picker produced nothing by calling cb({"type":"imagePicker","value":""}),
     * and dismisses the loading indicator first.
     */
    public void postCancel(){
        dismissLoading();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "imagePicker");
        jsonObject.put("value", "");
        jsonObject.toJSONString();
        // The page must define a global cb function; the JSONObject is serialized by string
        // concatenation.
        webView.evaluateJavascript("javascript:cb(" + jsonObject + ")", null);
    }

    /**
     * Only PHOTO_REQUEST with a pending array callback is handled. When the result has both
     * ClipData and a data string, the data string wins because it is assigned last. Example: three
     * items in ClipData and no data string give a three-element array; a cancel passes null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != BaseWebViewChromeClient.PHOTO_REQUEST || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null || (data.getDataString() == null && data.getClipData() == null)) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Passing null on cancel tells the WebView nothing was chosen, and nulling the field lets
        // the page open its input again.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * On success opens media directly. On failure shows an explanation dialog whose button
     * requests the same permissions with code 100, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermission(final String[] args) {
        PermissionUtil.checkPermission(args, new PermissionUtil.ICheckPermissionCallBack() {
            @Override
            public void onSuccess() {

                chromeClient.openMedia();

            }

            @Override
            public void onFailed() {

                String camera = getResources().getString(R.string.permission_camera_desc);
                String storage = getResources().getString(R.string.permission_storage_desc);

                // Dialog title and body are built from the camera and storage names and
                // descriptions.
                String title = Util.buildTitle(getResources().getString(R.string.permission_camera), getResources().getString(R.string.permission_storage));
                String desc = Util.buildContent(camera, storage);

                DialogUtil.showPermissionDetail(BaseWebViewActivity.this, title, desc, new PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        ActivityCompat.requestPermissions(BaseWebViewActivity.this, args, 100);
                    }
                });

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 100 is the one used by checkPermission's dialog.
        if (requestCode == 100) {
            // The camera (first) decides: storage is never granted on current Android (see PermissionUtil).
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chromeClient.openMedia();
            } else {
                cancelFileChooser();
            }
        }

    }

    /** Answers the page's pending file chooser with nothing, so its file input works again. */
    private void cancelFileChooser() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * Counts non-empty paths as the batch total, converts each path in its own Observable on the
     * io scheduler, and gathers results on the main thread. Example: paths ["a", "", "b"] give
     * total 2; the empty entry is filtered out, and after the second result fileList reaches 2 and
     * cb() is called once. fileList keeps completion order, not input order.
     */
    private void toBase64(final String type, final List<String> paths) {
        int count = 0;
        for (String p : paths) {
            if (!TextUtils.isEmpty(p)) {
                count++;
            }
        }
        // Empty batch: the image picker gets the empty result, while audio returns with no page
        // call.
        if (count == 0) {
            if ("imagePicker".equals(type)) {
                postCancel();
            }
            return;
        }
        final int total = count;
        for (int i = 0; i < paths.size(); i++) {
            Observable.just(paths.get(i))
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            return !TextUtils.isEmpty(s);
                        }
                    })
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            if ("imagePicker".equals(type)) {    // 对图片进行压缩
                                // s becomes the path returned by makeImg, so encoding and the
                                // copy_ deletion below act on that path.
                                s = ImageFormatUtil.makeImg(s, 1920);
                            }
                            String res = FileUtil.file2Base64(s);

                            // The copy_ file is deleted only after it has been read into base64.
                            if (!TextUtils.isEmpty(s)
                                    && s.contains("copy_")) { //删除路径含copy_的临时图片文件
                                File file = new File(s);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }

                            // Images are labelled image/jpeg and all other types audio/mp3 in the
                            // data URI prefix.
                            if ("imagePicker".equals(type)) {
                                res = "data:image/jpeg;base64," + res;
                            } else {
                                res = "data:audio/mp3;base64," + res;
                            }
                            return res;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            fileList.add(s);
                            // For imagePicker the whole list is sent; for other types only the
                            // first entry.
                            if (fileList.size() >= total) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", type);
                                if ("imagePicker".equals(type)) {
                                    jsonObject.put("value", fileList);
                                } else if (fileList.size() > 0) {
                                    jsonObject.put("value", fileList.get(0));
                                }
                                Log.d("executeTime","evaluateJavascript:"+jsonObject);
                                webView.evaluateJavascript("javascript:cb(" + jsonObject + ")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        Log.d("executeTime","onReceiveValue:");
                                    }
                                });
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed item never reaches fileList, so that batch's success call
                            // to cb() cannot happen; the image picker gets the empty result
                            // instead, and audio only loses its loading indicator.
                            Log.e("BaseWebViewActivity", "toBase64 error", throwable);
                            if ("imagePicker".equals(type)) {
                                postCancel();
                            } else {
                                dismissLoading();
                            }
                        }
                    });
        }
    }


    /**
     * Routes tel: and payment links to other apps, loads other links in place, and shows the error
     * panel when the main frame fails.
     */
    class BaseWebViewClient extends WebViewClient {
        private final SoftReference<BaseWebViewActivity> mActivity;

        private BaseWebViewClient(BaseWebViewActivity activity) {
            mActivity = new SoftReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d("BaseWebViewActivity","BaseWebViewClient shouldOverrideUrlLoading url=" + url);

            // tel: opens the dialer with the number filled in, not a direct call.
            if (url.startsWith("tel:") && mActivity.get() != null) { // 拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mActivity.get().startActivity(intent);
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("weixin://wap/pay?")) {
                boolean isInstall = Util.isWxInstall();
                if (isInstall) {
                    if (mActivity.get() != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mActivity.get().startActivity(intent);
                    }
                    return true;
                } else {
                    if (mActivity.get() != null) {
                        DialogUtil.showInstallWxPay(mActivity.get(), BaseApplication.getInstance().getString(R.string.install_wx_pay));
                    }
                    return false;
                }

            } else {
                // Every other url is loaded into this same WebView, and true is returned because
                // the load was already started here.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("BaseWebViewActivity","BaseWebViewClient onPageFinished url=" + url);
            super.onPageFinished(view, url);
            if (mActivity.get() != null) {
                mActivity.get().dismissLoading();
                mActivity.get().showWebView();
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d("BaseWebViewActivity","BaseWebViewClient onReceivedSslError=" + error.getUrl());
            // Any certificate error cancels the load.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("BaseWebViewActivity","BaseWebViewClient onReceivedError failingUrl=" + failingUrl);
            Log.d("BaseWebViewActivity","BaseWebViewClient onReceivedError description=" + description+",errorCode="+errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);

            // This older overload acts only below Android M. From M on, the request-based overload
            // below handles errors and limits them to the main frame.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                view.loadUrl("about:blank");

                if (mActivity.get() != null) {
                    mActivity.get().mError.setVisibility(View.VISIBLE);
                }
            }


        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d("BaseWebViewActivity","BaseWebViewClient onReceivedError request=" + request.getUrl());
            Log.d("BaseWebViewActivity","BaseWebViewClient onReceivedError error=" + error.getDescription() +" "+ error.getErrorCode());
            super.onReceivedError(view, request, error);

            // Only main-frame failures replace the page with about:blank and show the error panel;
            // a failed image or script leaves the page as it is.
            if (request.isForMainFrame()) {
                view.loadUrl("about:blank");
                if (mActivity.get() != null) {
                    mActivity.get().mError.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Handles page file inputs and fullscreen video. Its request codes are read by
     * onActivityResult, and it writes the activity's upload callbacks and fullscreen fields.
     */
    class BaseWebViewChromeClient extends WebChromeClient {
        private static final int PHOTO_REQUEST = 121;
        private static final int VIDEO_REQUEST = 120;
        private static final int VIDEO_SELECT = 122;


        private String mAcceptType;
        private final SoftReference<BaseWebViewActivity> mActivity;

        private BaseWebViewChromeClient(BaseWebViewActivity activity) {
            mActivity = new SoftReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            Log.d("BaseWebViewActivity","onProgressChanged...newProgress="+newProgress);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d("BaseWebViewActivity","onShowFileChooser...");
            // The callback is stored before the permission check, so onActivityResult or
            // cancelFileChooser can answer it later.
            mUploadCallbackAboveL = filePathCallback;
            if (mActivity.get() != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (String acceptType : acceptTypes) {
                        Log.d("BaseWebViewActivity", "onShowFileChooser acceptType=" + acceptType);
                        mAcceptType = acceptType;
                    }
                    checkPermission(permissions);
                }
            }
            // Returning true claims the request, so the WebView waits for the callback to be
            // answered.
            return true;
        }

        /**
         * Android 5.0 以下的文件选择回调
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d("BaseWebViewActivity","openFileChooser acceptType="+acceptType+",capture="+capture);
            mUploadMessage = uploadMsg;
            if (mActivity.get() != null) {
                mAcceptType = acceptType;
                checkPermission(permissions);
            }

        }

        public void openMedia() {
            if ("video/*".equals(mAcceptType)) { // 打开视频

                if (isFromJygy){
                    captureAliyunVideo();
                }else{
                    recordVideo();
                }

            } else {
                mActivity.get().startActivityForResult(createDefaultOpenableIntent(), PHOTO_REQUEST);
            }
        }

        /**
         * The chooser's base intent is GET_CONTENT for images, and the camera capture is offered
         * as an extra choice. Building the camera intent also replaces imageUri.
         */
        private Intent createDefaultOpenableIntent() {
            // Chooser that offers the camera and picking an image
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            Intent chooser = createChooserIntent(createCameraIntent());
            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            return chooser;
        }

        /**
         * 录像
         */
        private Intent createVideoIntent() {
            Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
            videoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            Intent aIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            aIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            Intent chooser = createChooserVideoIntent(aIntent);
            chooser.putExtra(Intent.EXTRA_INTENT, videoIntent);
            return chooser;
        }

        /**
         * 录像
         */
        private Intent createAliVideoIntent() {
            Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
            videoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            Intent aIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            aIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            Intent chooser = createChooserVideoIntent(aIntent);
            chooser.putExtra(Intent.EXTRA_INTENT, videoIntent);
            return chooser;
        }

        /**
         * Each varargs intent becomes an extra choice next to the EXTRA_INTENT set by the caller.
         */
        private Intent createChooserIntent(Intent... intents) {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
            return chooser;
        }

        private Intent createChooserVideoIntent(Intent... intents) {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "选择视频");
            return chooser;
        }

        private Intent createCameraIntent() {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //拍摄图片的存放路径
            File file = new File(BaseApplication.getInstance().getApplicationContext().getExternalFilesDir("").getPath() + "/" + SystemClock.currentThreadTimeMillis() + ".jpg");
            String authority = getPackageName() + ".fileprovider";
            // From Android M a FileProvider content Uri is used, with authority package name plus
            // ".fileprovider", which must match a declared provider. Older versions get a plain
            // file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imageUri = FileProvider.getUriForFile(BaseWebViewActivity.this, authority, file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            return cameraIntent;
        }



        /**
         * 返回视频全屏加载时显示的loading view
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (mActivity.get() != null) {
                FrameLayout frameLayout = new FrameLayout(mActivity.get());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
            return super.getVideoLoadingProgressView();
        }

        /**
         * 视频播放全屏
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request while one is showing is refused by reporting the new
            // view hidden at once. Otherwise the page's view is wrapped in a holder laid over the
            // whole decor view, the window goes fullscreen and landscape, and the view and
            // callback are kept for onHideCustomView.
            if (mActivity.get() != null){
                if (mActivity.get().customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                FrameLayout decorView = (FrameLayout) mActivity.get().getWindow().getDecorView();

                mActivity.get().holder = new WebviewVideoView(mActivity.get());
                mActivity.get().holder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                decorView.addView(mActivity.get().holder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                mActivity.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mActivity.get().customView = view;
                mActivity.get().customViewCallback = callback;


                mActivity.get().isVideoFull = true;
            }else{
                super.onShowCustomView(view, callback);
            }
        }

        /**
         * 视频播放退出全屏
         */
        @Override
        public void onHideCustomView() {
            // Called by the page and by the Back key. It does nothing when no view is showing;
            // otherwise it clears the fullscreen flag, returns to portrait, removes the holder and
            // clears the state.
            if (mActivity.get() != null){
                if (mActivity.get().customView == null) {
                    return;
                }
                // Hide the custom view.
                mActivity.get().getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                //将h5的视频view从decorView移除
                FrameLayout decorView = (FrameLayout) mActivity.get().getWindow().getDecorView();
                if (mActivity.get().holder != null) {
                    decorView.removeView(mActivity.get().holder);
                }
                mActivity.get().holder = null;
                mActivity.get().customView = null;
                // The page is told fullscreen ended only after the fields are cleared, so a new
                // request in that call is accepted.
                mActivity.get().customViewCallback.onCustomViewHidden();
                mActivity.get().webView.setVisibility(View.VISIBLE);

                mActivity.get().isVideoFull = false;
            }else{
                super.onHideCustomView();
            }

        }

        /**
         * Records only when the cached family id is positive; otherwise a toast is shown and the
         * chooser callback stays pending. The result has no result_type, so onActivityResult
         * answers with the data Uri.
         */
        private void recordVideo() {
            long familyId = UserCache.getInstance().getFamilyId();

            if (familyId > 0){
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                mActivity.get().startActivityForResult(intent, VIDEO_REQUEST);


                Log.d("BaseWebViewActivity","recordVideo:"+UserCache.getInstance().getFamilyId());
            }else {
                ToastHelp.showLong("您还未绑定设备");
            }

        }

        /**
         * Picks an existing video from the video directory; the result arrives under VIDEO_SELECT.
         */
        private void selectVideo(){
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("vnd.android.cursor.dir/video");
            mActivity.get().startActivityForResult(pickIntent, VIDEO_SELECT);
        }

    }

    /**
     * Starts the Aliyun recorder with fixed parameters; durations are in milliseconds, so 300 *
     * 1000 is 300000 ms (five minutes) and 1000 is one second. The result arrives under
     * VIDEO_REQUEST with a result_type that onActivityResult uses to pick the path.
     */
    private void captureAliyunVideo(){
        //录制参数配置。(自定义你想要实现的录制参数)
        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()

                .setResulutionMode(3)       // 录制界面的分辨率
                .setRatioMode(0)
                .setRecordMode(2)
                .setBeautyLevel(80)
                .setBeautyStatus(true)
                .setCameraType(CameraType.FRONT)
                .setFlashType(FlashType.ON)
                .setNeedClip(true)
                .setSortMode(0)
                .setMaxDuration(300 * 1000)     // 设置最大录制时长 毫秒
                .setMinDuration(1000)           // 设置最小录制时长 毫秒
                .setVideQuality(VideoQuality.HD)
                .setGop(5)
                .setMinVideoDuration(1000)
                .setMaxVideoDuration(300 * 1000)
                .setMinCropDuration(3000)
                .setFrameRate(25)
                .setCropMode(VideoDisplayMode.FILL)
                .setCropUseGPU(true)            // 是否使用GPU进行编辑-合成
                .build();
        try {
            // A failure to start is only printed, and the chooser callback stays pending.
            AliyunVideoRecorder.startRecordForResult(this, BaseWebViewChromeClient.VIDEO_REQUEST, recordParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so destroy() can disconnect a scan still in progress; each addToMedia call
     * replaces it.
     */
    MediaScannerConnection msc = null;

    /**
     * Connects to the media scanner, scans filePath once connected, then disconnects and answers
     * the pending chooser with the content Uri from the scan. A resultCode other than RESULT_OK
     * gives an empty array or Uri.EMPTY.
     */
    public void addToMedia(int resultCode,String filePath){
        msc = new MediaScannerConnection(BaseWebViewActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
            //远程服务连接上后调用
            @Override
            public void onMediaScannerConnected() {
                Log.d("BaseWebViewActivity","onActivityResult onMediaScannerConnected:"+filePath);
                msc.scanFile(filePath, null);
            }

            //扫描完成后调用
            @Override
            public void onScanCompleted(String path, Uri uri) {
                msc.disconnect();
                Log.d("BaseWebViewActivity","onActivityResult result=" + uri + ",resultCode=" + resultCode);

                if (mUploadCallbackAboveL != null){
                    if (resultCode == RESULT_OK){
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});

                    }else{
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    }

                    mUploadCallbackAboveL = null;
                }else if (mUploadMessage != null){
                    if (resultCode == RESULT_OK){
                        mUploadMessage.onReceiveValue(uri);

                    }else{
                        mUploadMessage.onReceiveValue(Uri.EMPTY);
                    }

                    mUploadMessage = null;
                }


            }
        });
        //进行连接
        msc.connect();
    }




    /**
     * Requested together; index 0 must stay CAMERA, since onRequestPermissionsResult reads only
     * grantResults[0].
     */
    final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

}
