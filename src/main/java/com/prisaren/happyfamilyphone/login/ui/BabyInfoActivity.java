/*
 * A screen for entering a baby's avatar, nickname, birthday, sex and face feature code, used both
 * for first setup and for later edits. The injected route flags decide whether back is allowed,
 * whether cached values are shown first, and where updateFinish goes after a save. initData shows
 * cached values, then asks the presenter for fresh ones, which arrive through the seven-argument
 * loadBabyInfo. A save click sends the field texts, approvedPath and featureCode to the presenter,
 * which answers with updateFinish. A photo comes back through onActivityResult and must pass the
 * picture check in refreshBabyIcon before approvedPath takes it.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.AliPicDiscernUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DateFormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.bean.BabyBean;
import com.prisaren.happyfamilyphone.login.contract.BabyInfoContract;
import com.prisaren.happyfamilyphone.login.presenter.BabyInfoPresenterImpl;
import com.prisaren.happyfamilyphone.login.util.TimePackerUtil;
import com.prisaren.happyfamilyphone.login.weight.TimeSelectPopView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

@Route(path = "/login/BabyInfoActivity")
public class BabyInfoActivity extends BaseActivity<BabyInfoPresenterImpl> implements BabyInfoContract.BabyInfoView, View.OnClickListener {

    boolean isCanBack;//是否可返回，可以的话，则是修改宝宝信息，不可以则是首次设置（登录）
    boolean isLogin;//登录状态才是true
    /**
     * Read in updateFinish: with an existing family role and isAdd true, it shows the bind-success
     * toast and opens MainActivity. It is also passed on to UserInfoActivity.
     */
    boolean isAdd;
    /**
     * When true, loaded values are mirrored into UserCache and initData shows cached values first.
     * The presenter receives its negation.
     */
    boolean isCurrentUser;
    /**
     * Passed to the presenter both when loading and, as a string, when saving.
     */
    int familyId;
    /**
     * Avatar address shown, or a new photo while it is checked. It is reset to "" when the picture
     * check rejects an image.
     */
    private String path = "";
    /**
     * Avatar address that is sent on save: the one loaded, or a new photo once the picture check
     * passed it, so a rejected or unchecked picture is never submitted.
     */
    private String approvedPath = "";
    /**
     * Stays empty until face capture returns data, and is sent with every save as it stands.
     */
    private String featureCode = "";
    /**
     * Filled from the cached baby id, left empty when that id is not above 0, and overwritten by
     * the presenter's load. Sent with each save.
     */
    private String babyUid = "";
    /**
     * Set in destroy so that a picture check finishing later does not push an image into the
     * destroyed view.
     */
    private boolean destroyFLag;

    //UI
    RoundedImageView mBabyIcon;
    TextView mBabyHint;
    EditText mBabyName;
    ImageView mBabyNameDelete;
    RelativeLayout mAppbar;
    TextView mBabyBirthday;
    ImageView mBabyBirthdayList;
    TextView mBabySex;
    ImageView mBabySexList;
    RelativeLayout mUserFace;
    TextView mUserFaceText;
    TextView mBabySave;
    TimeSelectPopView birthdayPopupWindow;//生日选择器
    /**
     * Built in onCreate. Because destroy sets it to null, showSexPop rebuilds it lazily when it is
     * null.
     */
    PopupWindow sexPopupWindow;
    /**
     * The text of these options is copied into mBabySex, so a save sends the chosen label text as
     * the sex value, not 1 or 2.
     */
    TextView sexBoy;
    TextView sexGirl;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_baby_info);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    /**
     * The order is required: initSexPop and initData both use views that initView looks up. The
     * route flags must already be set here, because initView reads isCanBack.
     */
    @Override
    protected void onCreate() {
        initView();
        initSexPop();
        initData();
    }

    @Override
    protected void destroy() {
        // The flag is set before the popups are released, so any image check still running will
        // skip its Glide load.
        destroyFLag = true;
        if (sexPopupWindow != null) {
            dismissSexPop();

            sexPopupWindow = null;
        }
        if (birthdayPopupWindow != null) {
            dismissBirthdayPop();
            birthdayPopupWindow = null;
        }
    }

    @Override
    protected BabyInfoPresenterImpl createPresenter() {
        return new BabyInfoPresenterImpl();
    }

    /**
     * When isCanBack is false, back presses are swallowed, so first setup cannot be left by going
     * back.
     */
    @Override
    public void onBackPressed() {
        if (isCanBack) {
            super.onBackPressed();
        }
    }

    /**
     * An avatar result is taken only with RESULT_OK. A face result is taken whenever data is
     * non-null, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstance.REQUEST_TAKE_AVATAR) {
            if (resultCode == RESULT_OK) {
                // Only path changes here. approvedPath keeps its old value until refreshBabyIcon's
                // check succeeds.
                path = data.getStringExtra("family_user_avatar");
                refreshBabyIcon();
            }
        } else if (requestCode == AppConstance.REQUEST_TAKE_FACE) {
            if (data != null) {
                featureCode = data.getStringExtra("family_user_face");
            }
        }
    }

    @Override
    public void updateFinish(String babyName, int babySex, String babyBirthday, String babyIcon) {
        // Three outcomes follow: after login, continue to the main or user-info screen. When
        // editing, broadcast the new values. At first setup outside login, refresh other screens
        // or continue to user info.
        if (isLogin) {//是登录状态，需要跳转
            if (UserCache.getInstance().getFamilyRoleId() > 0) {//已有家庭角色，直接跳主页面
                ARouter.getInstance().build("/main/MainActivity").navigation();
            } else {
                // Opens UserInfoActivity with can_back false, so that screen can also block going
                // back. It passes userId -1 and the cached family id.
                ARouter.getInstance().build("/login/UserInfoActivity")
                        .withBoolean("can_back", false)
                        .withBoolean("login", isLogin)
                        .withBoolean("isAdd", isAdd)
                        .withBoolean("isCurrentUser", true)
                        .withInt("familyId", UserCache.getInstance().getFamilyId())
                        .withInt("userId", -1)
                        .navigation();
            }

            finish();
        } else if (isCanBack) {
            //发送事件修改界面ui
            BaseEvent event = new BaseEvent();
            // Other screens listening for "babyRefresh" receive the values the presenter reported
            // as saved, packed into a BabyBean.
            event.setFlag("babyRefresh");
            BabyBean bean = new BabyBean();
            bean.setBabyName(babyName);
            bean.setBabyIcon(babyIcon);
            bean.setBabyBirthday(babyBirthday);
            bean.setBabySex(babySex);

            event.setT(bean);
            EventBus.getDefault().post(event);

            finish();

        } else {

            // Having a family role here means the family list, home and game screens must refresh
            // through their flagged events. MainActivity is opened only when isAdd is also true.
            if (UserCache.getInstance().getFamilyRoleId() > 0) {
                BaseEvent event = new BaseEvent();
                event.setFlag("familyListFlag");
                EventBus.getDefault().post(event);

                BaseEvent event1 = new BaseEvent();
                event1.setFlag("homeRefresh");
                EventBus.getDefault().post(event1);

                BaseEvent event2 = new BaseEvent();
                event2.setFlag("game_refresh_flag");
                EventBus.getDefault().post(event2);

                if (isAdd) {
                    ToastHelp.showShort(R.string.bind_success);
                    ARouter.getInstance().build("/main/MainActivity").navigation();
                }
            } else {
                //跳转到用户信息页面
                ARouter.getInstance().build("/login/UserInfoActivity")
                        .withBoolean("can_back", false)
                        .withBoolean("login", isLogin)
                        .withBoolean("isAdd", isAdd)
                        .withBoolean("isCurrentUser", true)
                        .withInt("familyId", UserCache.getInstance().getFamilyId())
                        .withInt("userId", -1)
                        .navigation();
            }
            // Reached in both sub-branches, so this screen closes whether or not anything was
            // opened.
            finish();
        }
    }

    @Override
    public void loadBabyInfo(String babyId, String babyIcon, String babyName, String babyBirthday, String babyAge, int babySex, String familyName) {
        // The id is kept so that a later save updates this baby.
        babyUid = babyId;
        if (isCurrentUser) {
            if (!TextUtils.isEmpty(familyName)) {
                UserCache.getInstance().saveFamilyName(familyName);
            }
            if (!TextUtils.isEmpty(babyBirthday)) {
                UserCache.getInstance().saveBabyBirthday(babyBirthday);
            }
            if (!TextUtils.isEmpty(babyAge)) {
                UserCache.getInstance().saveBabyAge(babyAge);
            }
            if (!TextUtils.isEmpty(babyIcon)) {
                UserCache.getInstance().saveBabyIcon(babyIcon);
            }
            if (!TextUtils.isEmpty(babyName)) {
                UserCache.getInstance().saveBabyName(babyName);
            }

            // Sex is cached only for the two known codes. Any other value leaves the cached sex as
            // it was.
            if (babySex == 1 || babySex == 2) {
                UserCache.getInstance().saveBabySex(babySex);
            }
        }
        // Fills the views through the four-argument overload below.
        loadBabyInfo(babyIcon, babyName, babyBirthday, babySex);
    }

    public void loadBabyInfo(String babyIcon, String babyName, String babyBirthday, int babySex) {
        path = babyIcon;
        // A loaded icon counts as approved, so saving without taking a new photo resends it.
        approvedPath = babyIcon;
        // An empty name or birthday, or a sex code other than 1 or 2, leaves that field's current
        // text in place.
        if (!TextUtils.isEmpty(babyName)) {
            if (mBabyName != null) {
                mBabyName.setText(babyName);
                mBabyName.setSelection(babyName.length());
            }
        }
        if (mBabySex != null) {
            if (babySex == 1) {//男
                mBabySex.setText(getString(R.string.baby_info_sex_boy));
            } else if (babySex == 2) {//女
                mBabySex.setText(getString(R.string.baby_info_sex_girl));
            }
        }
        if (!TextUtils.isEmpty(babyBirthday) && mBabyBirthday != null) {
            mBabyBirthday.setText(babyBirthday);
        }

        loadBabyIcon(babyIcon, babySex);

    }

    /**
     * The default image follows the sex: only code 2 gives the girl default. For example, a null
     * icon with sex 0 is turned into "", and the boy default is shown as placeholder and error
     * image.
     */
    private void loadBabyIcon(String babyIcon, int babySex) {
        int defaultImgId = R.mipmap.ic_boy_baby_default_icon;
        if (TextUtils.isEmpty(babyIcon)) {
            babyIcon = "";
        }
        if (babySex == 2) {
            defaultImgId = R.mipmap.ic_girl_baby_default_icon;
        }
        if (mBabyIcon != null) {
            // 显示图片的配置
            Glide.with(this)
                    .load(babyIcon)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(defaultImgId)
                    .error(defaultImgId)
                    .into(mBabyIcon);
        }
    }

    /**
     * isCanBack picks the avatar hint text and whether the app bar shows. The delete icon's
     * listener is attached after the watcher is added.
     */
    private void initView() {
        mBabyIcon = findViewById(R.id.riv_baby_icon);
        mBabyIcon.setOnClickListener(this);
        mBabyHint = findViewById(R.id.tv_baby_hint);
        mBabyHint.setText(isCanBack ? R.string.baby_info_icon_hint2 : R.string.baby_info_icon_hint1);
        mBabyName = findViewById(R.id.et_baby_nickname);
        if (mBabyName != null) {
            mBabyName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The delete icon is assigned just after this watcher is added, so the watcher
                    // checks it for null. It and the face text colour track whether the name is
                    // empty.
                    if (mBabyNameDelete != null) {
                        mBabyNameDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                    }
                    if (mUserFaceText != null) {
                        mUserFaceText.setTextColor(TextUtils.isEmpty(s.toString()) ? getResources().getColor(R.color.color_979797) : getResources().getColor(R.color.color_4f4f4f));
                    }
                }
            });
        }
        mBabyNameDelete = findViewById(R.id.iv_baby_nickname_delete);
        mBabyNameDelete.setOnClickListener(this);
        mAppbar = findViewById(R.id.rl_appbar);
        mAppbar.setVisibility(isCanBack ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);

        mBabyBirthday = findViewById(R.id.tv_baby_birthday);
        mBabyBirthdayList = findViewById(R.id.iv_baby_birthday_list);
        mBabyBirthdayList.setOnClickListener(this);
        mBabySex = findViewById(R.id.tv_baby_sex);
        mBabySexList = findViewById(R.id.iv_baby_sex_list);
        mBabySexList.setOnClickListener(this);
        mUserFace = findViewById(R.id.rl_baby_face);
        mUserFaceText = findViewById(R.id.tv_baby_face);
        mUserFace.setOnClickListener(this);
        mBabySave = findViewById(R.id.tv_baby);
        mBabySave.setOnClickListener(this);
    }

    /**
     * The check is skipped when path is empty. checkPath captures the address sent for checking,
     * and on success approvedPath takes that captured value, not whatever path holds by then.
     */
    private void refreshBabyIcon() {
        if (mBabyIcon != null) {
            if (!TextUtils.isEmpty(path)) {
                final String checkPath = path;
                AliPicDiscernUtil.getInstance().aliyunPicCheck(path, new AliPicDiscernUtil.IAliPicCheckCallBack() {
                    @Override
                    public void onSuccess() {
                        // approvedPath is set even after destroy, but the image is loaded only
                        // while the screen is alive. This load always uses the boy default,
                        // whatever sex is chosen.
                        approvedPath = checkPath;
                        if (!destroyFLag) {

                            Glide.with(BabyInfoActivity.this)
                                    .load(path)
                                    .asBitmap()
                                    .centerCrop()
                                    .placeholder(R.mipmap.ic_boy_baby_default_icon)
                                    .error(R.mipmap.ic_boy_baby_default_icon)
                                    .into(mBabyIcon);
                        }
                    }

                    @Override
                    public void onSensitive() {
                        // path is cleared on both the sensitive and the error result while
                        // approvedPath keeps its previous value. With path empty, a later sex
                        // choice swaps in that sex's default icon.
                        path = "";
                        ToastHelp.showShort(R.string.ali_pic_face_error);
                    }

                    @Override
                    public void onError() {
                        path = "";
                        ToastHelp.showShort(R.string.ali_pic_net_error);
                    }
                });
            }
        }
    }

    private void initData() {
        // Any of these flags makes the screen show cached values at once, before the presenter's
        // load replaces them.
        if (isLogin || !isCanBack || isCurrentUser) {
            path = UserCache.getInstance().getBabyIcon();//头像地址
            babyUid = UserCache.getInstance().getBabyId() > 0 ? (UserCache.getInstance().getBabyId() + "") : "";

            loadBabyInfo(
                    UserCache.getInstance().getBabyIcon(),//头像地址
                    UserCache.getInstance().getBabyName(),//昵称
                    UserCache.getInstance().getBabyBirthday(),//宝宝生日
                    UserCache.getInstance().getBabySex());//宝宝性别
        }

        if (getPresenter() != null) {
            // The presenter is asked for the family's baby. The second argument is the negation of
            // isCurrentUser.
            getPresenter().loadBabyInfo(familyId, !isCurrentUser);
        }
    }

    /**
     * 初始化生日选择器
     */
    private void initBirthdayPop() {
        birthdayPopupWindow = new TimeSelectPopView(this);
        birthdayPopupWindow.setOnClickOkListener(new TimeSelectPopView.OnClickOkListener() {
            @Override
            public void onClickOk(String birthday) {
                // This compares strings, so it follows date order only when both strings use the
                // same fixed-width pattern. A birthday after today keeps the picker open and shows
                // a toast.
                if ((TimePackerUtil.getCurrentDate().compareTo(birthday) >= 0)) {//日期合法
                    if (mBabyBirthday != null) {
                        mBabyBirthday.setText(birthday);
                    }
                    dismissBirthdayPop();
                } else {
                    ToastHelp.showShort(R.string.baby_info_birthday_select_error);
                }
            }
        });
    }

    /**
     * 显示生日选择器
     */
    private void showBirthdayPop() {
        // Built lazily, and rebuilt when destroy has set it to null. The picker opens on the
        // birthday already shown, or on the conversion of "" when none is set.
        if (birthdayPopupWindow == null) {
            initBirthdayPop();
        }
        Date date;
        String birthday = "";
        if (mBabyBirthday != null && !TextUtils.isEmpty(mBabyBirthday.getText())) {
            birthday = mBabyBirthday.getText().toString();
        }
        date = DateFormatUtil.String2Date(birthday);
        birthdayPopupWindow.show(getWindow().getDecorView(), date, 0, 0);
    }

    /**
     * 关闭生日选择器
     */
    private void dismissBirthdayPop() {
        if (birthdayPopupWindow != null) {
            birthdayPopupWindow.dismiss();
        }
    }

    /**
     * At onCreate time mBabySex is still empty, so the highlight block here is skipped. showSexPop
     * redoes the highlighting each time the popup opens.
     */
    private void initSexPop() {
        sexPopupWindow = new BasePopupWindow(this);
        View view = View.inflate(this, R.layout.view_login_sex_list_pop, null);
        sexPopupWindow.setContentView(view);
        sexPopupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSexPop();
            }
        });

        sexBoy = view.findViewById(R.id.tv_baby_boy);
        sexGirl = view.findViewById(R.id.tv_baby_girl);

        if (mBabySex != null && !TextUtils.isEmpty(mBabySex.getText())) {
            sexBoy.setTextColor(mBabySex.getText().equals(sexBoy.getText()) ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_464646));
            sexBoy.setBackgroundResource(mBabySex.getText().equals(sexBoy.getText()) ? R.drawable.baby_sex_boy_bg : 0);
            sexGirl.setTextColor(mBabySex.getText().equals(sexBoy.getText()) ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_464646));
            sexGirl.setBackgroundColor(mBabySex.getText().equals(sexBoy.getText()) ? getResources().getColor(R.color.color_ffbc00) : getResources().getColor(R.color.transparent));
        }
        sexGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBabySex != null) {
                    mBabySex.setText(sexGirl.getText());
                }
                // The default image changes with the chosen sex only while there is no avatar
                // path. For example, with path "" and girl chosen, loadBabyIcon("", 2) shows the
                // girl default.
                if (TextUtils.isEmpty(path)) {
                    loadBabyIcon(path, 2);
                }
                dismissSexPop();
            }
        });
        sexBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBabySex != null) {
                    mBabySex.setText(sexBoy.getText());
                }
                if (TextUtils.isEmpty(path)) {
                    loadBabyIcon(path, 1);
                }
                dismissSexPop();
            }
        });
    }

    private void showSexPop() {
        // Rebuilt after destroy has set it to null.
        if (sexPopupWindow == null) {
            initSexPop();
        }
        // The option whose text equals the current label gets white text and a coloured
        // background. The other gets dark text and no background.
        if (sexBoy != null && sexGirl != null && mBabySex != null && !TextUtils.isEmpty(mBabySex.getText())) {
            sexBoy.setTextColor(mBabySex.getText().equals(sexBoy.getText()) ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_464646));
            sexBoy.setBackgroundResource(mBabySex.getText().equals(sexBoy.getText()) ? R.drawable.baby_sex_boy_bg : 0);
            sexGirl.setTextColor(mBabySex.getText().equals(sexGirl.getText()) ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_464646));
            sexGirl.setBackgroundColor(mBabySex.getText().equals(sexGirl.getText()) ? getResources().getColor(R.color.color_ffbc00) : getResources().getColor(R.color.transparent));
        }
        // Anchored to the bottom of the window's decor view.
        sexPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void dismissSexPop() {
        // Dismisses only a popup that is showing, so calling this twice or after hiding does
        // nothing.
        if (sexPopupWindow != null && sexPopupWindow.isShowing()) {
            sexPopupWindow.dismiss();
        }
    }

    private void jump2TakePhoto() {
        // When the isModule string resource parses as true, only a toast is shown. Otherwise the
        // camera opens, and its answer arrives in onActivityResult under REQUEST_TAKE_AVATAR.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/camera/TakePhotoActivity").navigation(this, AppConstance.REQUEST_TAKE_AVATAR);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_baby_nickname_delete) {//清空宝宝昵称
            if (mBabyName != null) {
                mBabyName.setText("");
            }
        } else if (v.getId() == R.id.iv_baby_birthday_list) {
            showBirthdayPop();
        } else if (v.getId() == R.id.iv_baby_sex_list) {
            showSexPop();
        } else if (v.getId() == R.id.tv_baby) {//更新信息
            // Empty texts become "". The sex is sent as its label text. The avatar sent is
            // approvedPath, never the unchecked path.
            String babyName = TextUtils.isEmpty(mBabyName.getText().toString()) ? "" : mBabyName.getText().toString();
            String babyBirthday = TextUtils.isEmpty(mBabyBirthday.getText().toString()) ? "" : mBabyBirthday.getText().toString();
            String sex = TextUtils.isEmpty(mBabySex.getText().toString()) ? "" : mBabySex.getText().toString();
            if (getPresenter() != null) {
                getPresenter().saveBabyInfo(babyUid, familyId + "", babyName, sex, babyBirthday, approvedPath, featureCode);
            }
        } else if (v.getId() == R.id.riv_baby_icon) {//更新头像
            //打开摄像头
            jump2TakePhoto();
        } else if (v.getId() == R.id.iv_back && isCanBack) {
            // Without isCanBack, a click on the back icon matches none of the branches and does
            // nothing.
            finish();
        } else if (v.getId() == R.id.rl_baby_face) {
            //宝宝面部识别
            jump2Face();
        }
    }

    private void jump2Face() {
        // Behaves the same as jump2TakePhoto, but opens face capture, whose feature code returns
        // under REQUEST_TAKE_FACE.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/camera/AliyunFaceActivity").navigation(this, AppConstance.REQUEST_TAKE_FACE);
        }
    }
}
