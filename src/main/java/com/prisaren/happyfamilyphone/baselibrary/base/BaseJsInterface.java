/*
 * A bridge object exposed to web page scripts. It lets the page close the hosting activity, read
 * the signed-in user's details, open native album, detail, PDF and media screens, and launch a
 * mini program. The activity is held through a SoftReference, and methods that need it either
 * check get() or pass on whatever it returns. Changes that belong to the page container, such as
 * the title, the close button, picker cancellation and load completion, go through the optional
 * JsCallBack and are dropped while none is set. WebView calls bridge methods on its own background
 * thread, so openImagePicker posts its dialog through a Handler.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.MediaJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

/**
 * 描述:统一的js接口类
 */

public class BaseJsInterface {
    /**
     * The soft reference keeps this bridge from holding the activity alive on its own, so get()
     * can return null once the reference is cleared.
     */
    private final SoftReference<BaseActivity> mActivity;
    private JsCallBack callBack;
    /**
     * Bound to the Looper of the thread that constructs this object, which must have one, normally
     * the main thread.
     */
    private Handler handler = new Handler();

    public BaseJsInterface(BaseActivity activity) {
        this.mActivity = new SoftReference<>(activity);
    }

    /**
     * Optional; until it is set, every method that forwards to the callback does nothing.
     */
    public void setCallBack(JsCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * h5返回或者退出的时候调用
     */
    @JavascriptInterface
    public void runOnAndroidJavaScript() {
        if (mActivity.get() != null) {
            mActivity.get().finish();
        }
    }

    @JavascriptInterface
    public String getUserInfo() {
        // The family id and box number are appended to "" so they reach the page as JSON strings;
        // the page receives serialized text, not an object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", UserCache.getInstance().getUserId());
        jsonObject.put("token", UserCache.getInstance().getToken());
        jsonObject.put("mobile", UserCache.getInstance().getPhone());
        jsonObject.put("appkey", EvmHelp.getInstance().getAppKey());
        jsonObject.put("familyId", UserCache.getInstance().getFamilyId() + "");
        jsonObject.put("boxId", UserCache.getInstance().getBoxNum() + "");
        jsonObject.put("deviceInfo", Util.getDeviceId());
        jsonObject.put("userInfo", Util.getUuid());
        return jsonObject.toJSONString();
    }

    @JavascriptInterface
    public void openLXAlbum(String sole, String name) {
        Log.e("BaseJsInterface", "openLXAlbum sole=" + sole + ",name=" + name);
        // Opens the album folder screen with intent type 1, using the same route and extras as the
        // JSON overload.
        ARouter.getInstance()
                .build("/main/AlbumFolderDetailsActivity")
                .withString("familyAlbumChildName", name)
                .withString("familyAlbumChildSole", sole)
                .withInt("familyAlbumIntentType", 1)
                .navigation();
    }

    @JavascriptInterface
    public void openLXAlbum(String json) {
        Log.e("BaseJsInterface", "openLXAlbum json=" + json);
        if (!TextUtils.isEmpty(json)) {
            // Expects an object with "name" and "sole"; a missing key is passed on as a null
            // extra.
            JSONObject jsonObject = JSON.parseObject(json);
            String name = jsonObject.getString("name");
            String sole = jsonObject.getString("sole");
            ARouter.getInstance()
                    .build("/main/AlbumFolderDetailsActivity")
                    .withString("familyAlbumChildName", name)
                    .withString("familyAlbumChildSole", sole)
                    .withInt("familyAlbumIntentType", 1)
                    .navigation();
        }
    }

    @JavascriptInterface
    public void closePage() {
        if (mActivity.get() != null) {
            mActivity.get().finish();
        }
    }

    @JavascriptInterface
    public void noBindBox() {
        if (mActivity.get() != null) {
            // When DialogUtil.checkBind() is true the notify dialog is shown, otherwise the bind
            // dialog.
            if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(mActivity.get());
            } else {
                DialogUtil.showBind(mActivity.get());
            }
        }
    }

    @JavascriptInterface
    public void setWebViewTitle(String title) {
        if (callBack != null) {
            callBack.changeTitle(title);
        }
    }

    @JavascriptInterface
    public void setRightBtnHidden(boolean hidden) {
        if (callBack != null) {
            callBack.showOrDismissClose(hidden);
        }
    }

    @JavascriptInterface
    public void openDetail(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            String type = jsonObject.getString("type");
            String contentId = jsonObject.getString("contentId");
            String title = jsonObject.getString("title");
            // mActivity.get() may be null here and is passed to jumpPage unchanged.
            PageJumpHelp.getInstance().jumpPage(type, contentId, title, false, mActivity.get());
        }
    }

    @JavascriptInterface
    public void openPdf(String url,String title) {
        Log.e("pdf", "url---" + url + ",title---"+title);
        // An empty url makes this a no-op; the title may be null.
        if (!TextUtils.isEmpty(url)) {
            ARouter.getInstance()
                    .build("/base/PdfViewActivity")
                    .withString("url", url)
                    .withString("title", title).navigation();
        }
    }

    @JavascriptInterface
    public void backiconfun() {
        if (mActivity.get() != null) {
            mActivity.get().finish();
        }
    }

    @JavascriptInterface
    public void openImagePicker(final String json) {
        Log.d("openImagePicker", "json::" + json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Defaults to 9 images. If "count" is absent, unboxing the null Integer throws,
                // the catch logs it, and count stays 9.
                int count = 9;
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        count = jsonObject.getInteger("count");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("openImagePicker", "参数格式错误");
                    }
                }
                // Cancelling the picker dialog is reported back to the page container through
                // dialogCancel.
                MediaJumpHelp.showDialog(mActivity.get(), count, new MediaJumpHelp.DialogCallback() {
                    @Override
                    public void onCancel() {
                        if (callBack != null) {
                            callBack.dialogCancel();
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void openAudioRecording(String json) {
        // The recording limit defaults to 60 and changes only when the JSON has a non-null
        // "duration"; for example, {"duration":30} gives 30.
        int duration = 60;
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            Integer value = jsonObject.getInteger("duration");
            if (value != null) {
                duration = value;
            }
        }
        MediaJumpHelp.jump2Audio(mActivity.get(), duration);
    }

    @JavascriptInterface
    public void loadFinish() {
        if (callBack != null) {
            callBack.loadFinish();
        }
    }

    @JavascriptInterface
    public void WXLaunchMiniProgram(String json) {
        // Returns with a toast before any parsing when the target app is not installed.
        if (!Util.isWxInstall()) {
            ToastHelp.showShort("请确认下载安装微信后再进行此操作");
            return;
        }
        String userName = "";
        String path = "";
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            userName = jsonObject.getString("userName");
            path = jsonObject.getString("path");
        }
        Log.e("BaseJsInterface", "WXLaunchMiniProgram userName=" + userName + ",path=" + path);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mActivity.get(), "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // A null or empty path is sent as "".
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        } else {
            req.path = "";
        }
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    @JavascriptInterface
    public void gotoCourse(String groupID, String title) {
        Log.d("TAG", "--webView::gotoCourse groupID::" + groupID + ",title::" + title);
        if (callBack != null) {
            callBack.gotoCourse(groupID, title);
        }
    }

    @JavascriptInterface
    public void clearWebViewLocalStorage() {
        Log.d("TAG", "-- webView::clearWebViewLocalStorage");
        if (callBack != null) {
            callBack.clearWebViewLocalStorage();
        }
    }

    /**
     * Implemented by the page container; each method receives one of the bridge calls above.
     */
    public interface JsCallBack {
        void changeTitle(String title);

        void showOrDismissClose(boolean hidden);

        void dialogCancel();

        void loadFinish();

        void gotoCourse(String groupID, String title);

        void clearWebViewLocalStorage();
    }
}
