/*
 * Runs a profile screen for a family member that edits the avatar, nickname, relation role and
 * face data, then hands them to the presenter to save. The boolean launch flags decide several
 * things: whether back works, whether the save button shows, whether any data loads, and where the
 * screen goes after a save. The presenter reports back through loadUserInfo and updateFinish.
 * Avatar handling uses two fields. path is what the screen shows or is checking, and approvedPath
 * is what a save sends. A new camera photo only reaches approvedPath after the content check in
 * refreshUserIcon passes it.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.AliPicDiscernUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.RoleUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.UserInfoContract;
import com.prisaren.happyfamilyphone.login.presenter.UserInfoPresenterImpl;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 家庭只填写用户信息
 */
@Route(path = "/login/UserInfoActivity")
public class UserInfoActivity extends BaseActivity<UserInfoPresenterImpl> implements UserInfoContract.UserInfoView, View.OnClickListener {

    /**
     * Gates both the back key and the back button, picks the avatar hint text, and, together with
     * isCurrentUser, decides whether the save button is hidden.
     */
    @Autowired(name = "can_back")
    boolean isCanBack = false;

    /**
     * When set, initData loads the cached user, and a finished save opens the main screen instead
     * of posting refresh events.
     */
    @Autowired(name = "login")
    boolean isLogin = false;

    /**
     * Read only in the last branch of updateFinish, where it adds the bind toast and opens the
     * main screen.
     */
    @Autowired(name = "isAdd")
    boolean isAdd = false;

    /**
     * Keeps the save button visible even when back is allowed. It also loads the cached user, is
     * passed negated to the presenter, and makes the relation picker use the cached family and
     * user ids.
     */
    @Autowired(name = "isCurrentUser")
    boolean isCurrentUser = false;

    RelativeLayout mUserFace;

    TextView mUserFaceText;
    RoundedImageView mUserIcon;
    TextView mUserHint;
    EditText mUserName;
    ImageView mUserNameDelete;
    TextView mUserRelation;
    RelativeLayout mUserRelationList;
    TextView mUserSave;
    /**
     * Set to true once the camera returns a photo. From then on, a new avatar must pass the
     * content check, and an image URL returned by the relation picker is ignored.
     */
    private boolean isImgChange = false;

    @Autowired(name = "familyId")
    int familyId;//用于家庭用户

    @Autowired(name = "userId")
    int userId;

    /**
     * The avatar shown, or a new photo while it is checked. It is cleared when the content check
     * rejects the image or fails.
     */
    private String path = "";
    /**
     * The avatar sent on save: the one loaded, or a new photo once the content check passed it.
     */
    private String approvedPath = "";
    /**
     * Face data returned by the face capture screen. It stays empty until that screen returns, and
     * is sent as-is on save.
     */
    private String featureCode = "";
    /**
     * Set in destroy(). updateUserIcon checks it so that a content check answering late does not
     * load an image into a finished screen.
     */
    private boolean destroyFLag;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_user_info);
        StatusBarUtil.setFitSystemStatusBar(this);
    }


    @Override
    protected void onCreate() {
        initView();
        initData();
    }

    @Override
    protected void destroy() {
        destroyFLag = true;
    }

    @Override
    protected UserInfoPresenterImpl createPresenter() {
        return new UserInfoPresenterImpl();
    }

    @Override
    public void onBackPressed() {
        if(isCanBack){
            super.onBackPressed();
        }
    }

    @Override
    public void updateFinish() {
        if (isLogin) {
            ARouter.getInstance().build("/main/MainActivity").navigation();
            finish();
        } else if(isCanBack) {
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.setFlag("memberListRefresh");
            EventBus.getDefault().post(baseEvent);

            BaseEvent baseEvent2 = new BaseEvent();
            baseEvent2.setFlag("userRefresh");
            EventBus.getDefault().post(baseEvent2);

            finish();
        }else{
            BaseEvent baseEvent2 = new BaseEvent();
            baseEvent2.setFlag("familyListFlag");
            EventBus.getDefault().post(baseEvent2);
            BaseEvent baseEvent3 = new BaseEvent();
            baseEvent3.setFlag("homeRefresh");
            EventBus.getDefault().post(baseEvent3);

            BaseEvent baseEvent4 = new BaseEvent();
            baseEvent4.setFlag("homeDataRefresh");
            EventBus.getDefault().post(baseEvent4);

            BaseEvent baseEvent5 = new BaseEvent();
            baseEvent5.setFlag("game_refresh_flag");
            EventBus.getDefault().post(baseEvent5);

            if(isAdd){
                ToastHelp.showShort(R.string.bind_success);
                ARouter.getInstance().build("/main/MainActivity").navigation();
            }

            finish();
        }
    }

    @Override
    public void loadUserInfo(String userIcon, String userName, int userRoleId) {
        // Both fields take the loaded icon, so saving without picking a new photo resends the
        // current avatar. An empty icon or name leaves the view as it was, and the null checks
        // cover a call that arrives before initView.
        path = userIcon;
        approvedPath = userIcon;
        if (mUserIcon != null && !TextUtils.isEmpty(userIcon)) {
            Glide.with(this).load(userIcon).asBitmap().centerCrop().placeholder(R.mipmap.ic_user_default_icon).error(R.mipmap.ic_user_default_icon).into(mUserIcon);
        }
        if (mUserName != null && !TextUtils.isEmpty(userName)) {
            mUserName.setText(userName);
            mUserName.setSelection(userName.length());
        }
        if (mUserRelation != null) {
            mUserRelation.setText(RoleUtil.roleNameByRoleId(userRoleId));
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.user_info_title));

        mUserIcon = (RoundedImageView) findViewById(R.id.riv_user_icon);
        mUserIcon.setOnClickListener(this);
        mUserHint = (TextView) findViewById(R.id.tv_user_hint);
        // The hint text differs between a screen the user can leave and one they must complete.
        mUserHint.setText(isCanBack ? R.string.user_info_icon_hint2 : R.string.user_info_icon_hint1);
        mUserName = (EditText) findViewById(R.id.et_user_nickname);
        if (mUserName != null) {
            mUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mUserNameDelete != null) {
                        mUserNameDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                    }

                    if (mUserFaceText != null) {
                        mUserFaceText.setTextColor(TextUtils.isEmpty(s.toString())?getResources().getColor(R.color.color_979797) :getResources().getColor(R.color.color_4f4f4f));
                    }
                }
            });
        }
        // The watcher above is attached before this lookup, so its null checks cover a text change
        // that arrives first.
        mUserNameDelete = (ImageView) findViewById(R.id.iv_user_nickname_delete);
        mUserNameDelete.setOnClickListener(this);
        mUserRelation = (TextView) findViewById(R.id.tv_user_relation);
        mUserRelationList = (RelativeLayout) findViewById(R.id.rl_user_relation);
        mUserRelationList.setOnClickListener(this);
        mUserFace=findViewById(R.id.rl_user_face);
        mUserFaceText=findViewById(R.id.tv_user_face);
        mUserFace.setOnClickListener(this);
        mUserSave = (TextView) findViewById(R.id.tv_user);
        // Hidden only when back is allowed for someone other than the current user. For example,
        // can_back true with isCurrentUser false gives GONE, and every other combination shows the
        // button.
        if ((isCanBack)&&!isCurrentUser) {
            mUserSave.setVisibility(View.GONE);
        } else {
            mUserSave.setVisibility(View.VISIBLE);
        }
        mUserSave.setOnClickListener(this);
    }

    private void initData() {
        // With neither login nor can_back set, nothing is loaded and the fields start empty.
        if (!isLogin && !isCanBack) {
            return;
        }

        // Cached values appear first. The presenter's request below can replace them through
        // loadUserInfo.
        if(isLogin||isCurrentUser) {
            path = UserCache.getInstance().getUserIcon();
            loadUserInfo(UserCache.getInstance().getUserIcon(), UserCache.getInstance().getUserName(), UserCache.getInstance().getFamilyRoleId());
        }

        if (getPresenter() != null) {
            getPresenter().loadUserInfo(familyId, userId,!isCurrentUser);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_user_nickname_delete) {
            if (mUserName != null) {
                mUserName.setText("");
            }
        } else if (v.getId() == R.id.riv_user_icon) {
            jump2TakePhoto();
        } else if (v.getId() == R.id.rl_user_relation) {
            jump2RelationSelect();
        } else if (v.getId() == R.id.tv_user) {
            // An empty nickname is sent as an empty string rather than being skipped.
            String username = "";
            if (!TextUtils.isEmpty(mUserName.getText())) {
                username = mUserName.getText().toString();
            }
            // The role id is derived back from the relation text on screen, which is either the
            // loaded role name or the picker's result.
            int roleId = RoleUtil.roleIdByRoleName(mUserRelation.getText().toString());
            if (getPresenter() != null) {
                // approvedPath is sent instead of path, so an image that is still being checked,
                // or was rejected, is never saved.
                getPresenter().updateUserInfo(familyId, userId, username, approvedPath, roleId,featureCode);
            }
        } else if (v.getId() == R.id.back) {
            if (!isCanBack) return;
            finish();
        } else if(v.getId()==R.id.rl_user_face){
            jump2Face();
        }
    }

    private void jump2Face(){
        // Boolean.parseBoolean is true only for the text "true", ignoring case. In that case the
        // camera is skipped with a toast.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        }
        ARouter.getInstance().build("/camera/AliyunFaceActivity").navigation(this, AppConstance.REQUEST_TAKE_FACE);
    }

    private void jump2TakePhoto() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
            return;
        }
        ARouter.getInstance().build("/camera/TakePhotoActivity").navigation(this, AppConstance.REQUEST_TAKE_AVATAR);
    }

    private void jump2RelationSelect() {
        Intent intent = new Intent(UserInfoActivity.this, RelationSelectActivity.class);
        // The ids are passed as strings. For the current user they come from the cache rather than
        // from the launch extras.
        intent.putExtra("relation", mUserRelation != null && !TextUtils.isEmpty(mUserRelation.getText()) ? mUserRelation.getText() : "");
        intent.putExtra("familyId", isCurrentUser ? UserCache.getInstance().getFamilyId()+"": familyId+"");
        intent.putExtra("uid", isCurrentUser ? UserCache.getInstance().getUserId()+"" : userId+"");
        // Request code 100 is matched in onActivityResult to read the picker's relation and image
        // URL.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's image URL is used only while no camera photo has been chosen. Because
        // isImgChange is false then, refreshUserIcon accepts it without a content check.
        if (requestCode == 100) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("relation"))) {
                if (mUserRelation != null) {
                    mUserRelation.setText(data.getStringExtra("relation"));
                }
            }

            // An empty or missing relation leaves the current text in place.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("imgUrl"))) {
                if (!isImgChange) {
                    path = data.getStringExtra("imgUrl");
                    refreshUserIcon();
                }
            }
        }

        // isImgChange is set before refreshUserIcon so that this photo goes through the content
        // check.
        if (requestCode == AppConstance.REQUEST_TAKE_AVATAR && resultCode == Activity.RESULT_OK) {
            isImgChange = true;
            String headImg = data.getStringExtra("family_user_avatar");
            path = headImg;
            refreshUserIcon();
        }

        // Face data is read for any result code, as long as the result carries an intent.
        if (data!=null&&requestCode ==AppConstance.REQUEST_TAKE_FACE){
            featureCode = data.getStringExtra("family_user_face");
        }
    }

    private void refreshUserIcon() {
        Log.d("UserInfoActivity", "refreshUserIcon path=" + path);
        // With a new photo, the icon changes only after the check passes. For example, if photo A
        // passes, approvedPath becomes A and A is shown. If A is flagged, path is cleared while
        // approvedPath and the icon keep the earlier avatar.
        if (mUserIcon != null && !TextUtils.isEmpty(path)) {
            if(isImgChange){
                // The checked path is captured so the callback approves exactly the image it
                // checked, even if path changes before the answer arrives.
                final String checkPath = path;
                AliPicDiscernUtil.getInstance().aliyunPicCheck(path, new AliPicDiscernUtil.IAliPicCheckCallBack() {
                    @Override
                    public void onSuccess() {
                        approvedPath = checkPath;
                        updateUserIcon();
                    }

                    @Override
                    public void onSensitive() {
                        // Save sends approvedPath, so the rejected image is not saved and the
                        // earlier avatar stays.
                        path="";
                        ToastHelp.showShort(R.string.ali_pic_face_error);
                    }

                    @Override
                    public void onError() {
                        path="";
                        ToastHelp.showShort(R.string.ali_pic_net_error);
                    }
                });
            }else{
                // Images that do not come from the camera are approved without a check.
                approvedPath = path;
                updateUserIcon();
            }
        }
    }

    private void updateUserIcon(){
        if(!destroyFLag){
            Glide.with(this).load(path).asBitmap().centerCrop().placeholder(R.mipmap.ic_user_default_icon).error(R.mipmap.ic_user_default_icon).into(mUserIcon);
        }
    }
}
