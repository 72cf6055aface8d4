/*
 * Startup screen that gates entry to the app and routes to the next screen. onCreate runs
 * checkAgreement, which shows the privacy dialog until the user agrees, then checkRoot, which
 * warns on rooted devices. Both paths end in init, which starts third-party setup, reads push data
 * from the launch intent and asks SplashPresenterImpl to judge the jump. The presenter calls back
 * into the jump2 methods; the main and login routes finish this activity, and the pushData read
 * earlier is forwarded to main. Every route except welcome shows a toast instead of navigating
 * when the isModule string resource parses as true.
 */
package com.prisaren.happyfamilyphone.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.PermissionUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.camera.util.ScreenUtils;
import com.prisaren.happyfamilyphone.contract.SplashContract;
import com.prisaren.happyfamilyphone.presenter.SplashPresenterImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏
 */

public class SplashActivity extends BaseActivity<SplashPresenterImpl> implements SplashContract.SplashView {
    private static final String TAG = "SplashActivity";

    /**
     * Push payload from the launch intent as a string, or null; set by getRongYunPushData and
     * passed to main as "RongyunPushDataString".
     */
    private String pushData;

    @Override
    protected void layout() {
        // requestWindowFeature must run before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onCreate() {
        // When another activity sits below this one in the task, the startup flow is skipped and
        // this instance closes, leaving the existing screens as they are.
        if(!isTaskRoot()){
            finish();
            return;
        }
        // Set to true on every launch that gets past the task-root check.
        SpHelp.getInstance().save("show_proxy_tip", true);
        checkAgreement();
    }

    public void init(){
        Log.d(TAG,"init...");
        // Third-party and switch setup run only after agreement and the root check, and before
        // routing.
        BaseApplication.getInstance().initThirds();
        BaseApplication.getInstance().initSwitch();
        // Push data must be read before judgeJump, because the presenter may call jump2Main, which
        // forwards pushData.
        getRongYunPushData();
        enterJump();
    }

    private void enterJump() {
        if(getPresenter() != null){
            getPresenter().judgeJump();
        }
    }

    private void getRongYunPushData(){
        if(null != getIntent()){
            Intent intent = getIntent();
            // Sources are tried in order. This extra wins outright. Otherwise a data URI with
            // isFromPush=true reads "appData" from the "options" JSON extra. Finally an "appData"
            // JSON extra containing a "state" key replaces the URI result.
            pushData = intent.getStringExtra("RongyunPushDataString");
            if(pushData !=null){
                return;
            }

            if(null != intent.getData() && intent.getData().getQueryParameter("isFromPush") != null){
                Log.d(TAG,"================isFromPush==============");
                String isFromPush = intent.getData().getQueryParameter("isFromPush");

                if(isFromPush !=null && isFromPush.equals("true")){
                    String options = getIntent().getStringExtra("options");
                    Log.d(TAG,"options::::"+options);
                    try {
                        // If "options" lacks "appData", getString throws; the catch logs it and
                        // pushData stays null.
                        if(options!=null){
                            JSONObject object = new JSONObject(options);
                            pushData = object.getString("appData");

                        }
                        Log.d(TAG,"pushData======="+pushData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG,"=============JSONException e=="+e.getMessage());
                    }

                }
            }
            /*推送数据也可能放在 extras 的 appData 中*/
            if(null != getIntent().getExtras()){
                try {
                    Bundle bundle = getIntent().getExtras();
                    JSONObject jo = new JSONObject(bundle.getString("appData"));
                    Log.d(TAG,"appData===="+jo.toString());
                    if(jo.has("state")){
                        pushData = jo.toString();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception====" + e.getMessage());
                }
            }
        }
    }

    @Override
    protected SplashPresenterImpl createPresenter() {
        return new SplashPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    @Override
    public void jump2Welcome() {
        SpHelp.getInstance().save("first_open", System.currentTimeMillis());
        startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
        // Finishing here means back from the welcome pages does not return to splash.
        finish();
    }

    @Override
    public void jump2Main() {
        // When the isModule string resource parses as true (case-insensitive), only a toast is
        // shown, but the activity still finishes.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {

            ToastHelp.showShort("开发模式");
        }else {
            Log.e(TAG, "jump2Main pushData=" + pushData);
            ARouter.getInstance().build("/main/MainActivity")
                    .withString("RongyunPushDataString", pushData)
                    .navigation();
        }
        // Finishes in both branches, so splash does not stay on the back stack after this route.
        finish();
    }

    @Override
    public void jump2Login() {

        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {

            ToastHelp.showShort("开发模式");
        }else {
            ARouter.getInstance().build("/login/LoginActivity").navigation();
        }
        finish();
    }

    /*跳转到宝贝信息*/
    @Override
    public void jump2BabyInfo() {
        // Unlike jump2Main and jump2Login this does not finish, and the presenter only reaches it
        // after it has already called jump2Main.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {

            ToastHelp.showShort("开发模式");
        }else {
            // can_back false, login true and isCurrentUser true are passed to the target screen
            // along with the cached family id.
            ARouter.getInstance().build("/login/BabyInfoActivity")
                    .withBoolean("can_back", false)
                    .withBoolean("login", true)
                    .withBoolean("isCurrentUser", true)
                    .withInt("familyId", UserCache.getInstance().getFamilyId())
                    .navigation();
        }
    }

    @Override
    public void jump2UserInfo() {

        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {

            ToastHelp.showShort("开发模式");
        }else {
            // Same flags as the baby info route, plus userId -1.
            ARouter.getInstance().build("/login/UserInfoActivity")
                    .withBoolean("can_back", false)
                    .withBoolean("login", true)
                    .withBoolean("isCurrentUser", true)
                    .withInt("familyId", UserCache.getInstance().getFamilyId())
                    .withInt("userId", -1)
                    .navigation();
        }
    }

    public void checkAgreement(){
        /*是否需要显示协议弹框*/
        boolean isAgreePrivacy = SpHelp.getInstance().getBoolean("show_privacy_agreement", true);
        // The flag defaults to true, so the dialog keeps appearing until the agree button stores
        // false.
        if(isAgreePrivacy){
            showAgreementDialog();
            return;
        }
        checkRoot();
    }


    /**
     * Rooted devices get a dialog that ignores outside taps: its left button continues to init and
     * its right button finishes this activity. Unrooted devices go straight to init.
     */
    public void checkRoot(){
        //检测设备是否root
        if (PermissionUtil.isDeviceRooted()) {
            /*Root Tip*/
            new BaseDialog().init(getResources().getString(R.string.root_tip),
                    getResources().getString(R.string.agree),
                    getResources().getString(R.string.app_logout))
                    .setTouchCancelable(false)
                    .setListener(new BaseDialog.DialogLeftBtnListener() {
                                     @Override
                                     public void onLeftClick() {
                                         init();
                                     }
                                 },
                            new BaseDialog.DialogRightBtnListener() {
                                @Override
                                public void onRightClick() {
                                    finish();
                                }
                            })
                    .show(getSupportFragmentManager(), "rootTip");
        }else{
            init();
        }
    }

    /**
     * 跳转隐私和协议
     */
    private void showAgreementDialog(){
        // Inflated without a parent because the Dialog's window supplies the layout parameters.
        View view = LayoutInflater.from(this).inflate(R.layout.agreement_dialog, null, false);
        TextView disagreeTxt = view.findViewById(R.id.agreement_dialog_disagree);
        TextView agreeTxt = view.findViewById(R.id.agreement_dialog_agree);
        TextView tipTxt = view.findViewById(R.id.agreement_dialog_tip);
        Dialog dialog = new Dialog(this, R.style.Theme_dialog);
        //不同意
        disagreeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        //同意
        agreeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before checkRoot, so once the user agrees, later launches skip
                // this dialog.
                SpHelp.getInstance().save("show_privacy_agreement", false);
                dialog.dismiss();
                checkRoot();
            }
        });
        // Both spans are applied to this one copy of the tip text before it is set back, so the
        // agreement and privacy keywords are both highlighted.
        SpannableString spannableString = new SpannableString(tipTxt.getText());
        //关键字高亮
        String agreementStr = BaseApplication.getInstance().getResources().getString(R.string.agreement_click);
        String privacyStr = BaseApplication.getInstance().getResources().getString(R.string.privacy_click);
        buildSpan(tipTxt, spannableString,agreementStr, true);
        buildSpan(tipTxt, spannableString,privacyStr,false);
        tipTxt.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        tipTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog ignores outside taps and the back key, so it closes only through the agree or
        // disagree button.
        dialog.setContentView(view);
        //点击外部不响应
        dialog.setCanceledOnTouchOutside(false);
        //点击返回不响应
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // Width is 80% of the screen width, for example 1080 px gives 864; the height wraps the
        // content.
        window.setLayout((int)(Double.valueOf(ScreenUtils.getScreenWidth(this))*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Makes only the first occurrence of spanTxt in the tip text clickable. The text must contain
     * spanTxt, since indexOf returns -1 otherwise. The returned object is the one passed in, and
     * isAgree picks which document a tap opens.
     */
    public SpannableString buildSpan(TextView tipTxt, SpannableString spannableString, String spanTxt, final boolean isAgree){
        int start = tipTxt.getText().toString().indexOf(spanTxt);
        int end = start + spanTxt.length();
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                avoidHintColor(widget);
                jump2Agree(isAgree);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Only the color is set; the underline and shadow are removed so the keyword reads
                // as colored text rather than a default link.
                ds.setColor(getResources().getColor(R.color.color_ffbc00));
                /**
                 * 设置是否启用下划线
                 */
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * A transparent highlight color keeps the TextView from painting a highlight behind the tapped
     * span.
     */
    private void avoidHintColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private void jump2Agree(boolean isAgree){
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {

            ToastHelp.showShort("开发模式");
        }else {
            // isAgree true opens the fixed agreement page, and false opens the privacy URL from
            // Util.getPrivicyUrl, each with its matching title string.
            ARouter.getInstance().build("/base/BaseWebViewActivity")
                    .withString("url", isAgree ? "http://app.example/web4/Hjwxrt/agreement.html" : Util.getPrivicyUrl())
                    .withString("title", getString(isAgree ? R.string.app_agree : R.string.app_privacy))
                    .withBoolean("noNeedDeviceInfo", true)
                    .navigation();
        }
    }

}
