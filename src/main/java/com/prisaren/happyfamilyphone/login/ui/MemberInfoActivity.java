/*
 * Edits one family member's avatar, nickname, relation and face data, then saves or deletes that
 * member through the presenter. initData reads the family and user ids from the launching intent
 * and asks the presenter to load the member, and loadUserInfo fills the views and seeds both image
 * paths. A photo from the camera route goes through the AliPicDiscernUtil image check in
 * refreshMemberIcon, and only an image that passes is copied into approvedPath, which is what save
 * sends. When a save or delete finishes, the screen posts a "memberListRefresh" event on EventBus
 * and closes.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.AliPicDiscernUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.RoleUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.MemberInfoContract;
import com.prisaren.happyfamilyphone.login.presenter.MemberInfoPresenterImpl;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

public class MemberInfoActivity extends BaseActivity<MemberInfoPresenterImpl> implements MemberInfoContract.MemberInfoView, View.OnClickListener {
    /**
     * Set in destroy(); updateUserIcon reads it so that an image-check callback arriving after the
     * page is gone does not load into the view.
     */
    private boolean destroyFLag;    //页面是否销毁
    /**
     * Becomes true after the first camera photo and never resets, so from then on an imgUrl
     * returned by the relation screen no longer replaces the avatar.
     */
    private boolean isImgChange = false;    //头像是否更新 true 是
    /**
     * The image being shown or awaiting the check; approvedPath is the last image that passed or
     * needed no check, and only approvedPath is sent on save.
     */
    private String path = "";        //图片地址
    private String approvedPath = "";
    /**
     * Face data from the face-capture screen; it stays empty unless that screen returns data.
     */
    private String featureCode = "";

    RoundedImageView mMemberIcon;
    EditText mMemberName;
    ImageView mMemberNameDelete;
    TextView mMemberRelation;
    RelativeLayout mMemberRelationList;
    RelativeLayout mMemberFace;
    TextView mMemberFaceText;
    TextView mMemberDelete;

    /**
     * Both are -1 when the intent lacks the extras, and they are passed to the presenter
     * unchanged.
     */
    int familyId;
    int userId;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_member_info);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // initView runs first so the views that loadUserInfo fills are already bound.
        initView();

        initData();
    }

    @Override
    protected void destroy() {
        destroyFLag = true;
    }

    @Override
    protected MemberInfoPresenterImpl createPresenter() {
        return new MemberInfoPresenterImpl();
    }

    @Override
    public void deleteFinish() {
        // Delete and update post the same flag, so the member list refreshes either way before
        // this screen closes.
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setFlag("memberListRefresh");
        EventBus.getDefault().post(baseEvent);

        finish();
    }

    @Override
    public void updateFinish() {
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setFlag("memberListRefresh");
        EventBus.getDefault().post(baseEvent);

        finish();
    }

    @Override
    public void loadUserInfo(String image, final String name, final int roleId) {
        // Both paths start as the server image, so saving without a new photo resends the existing
        // avatar.
        path = image;
        approvedPath = image;
        if (mMemberIcon != null && !TextUtils.isEmpty(image)) {
            Glide.with(this).load(image).asBitmap().centerCrop().placeholder(R.mipmap.ic_user_default_blue_icon).
                    error(R.mipmap.ic_user_default_blue_icon).into(mMemberIcon);
        }

        if (mMemberName != null && !TextUtils.isEmpty(name)) {
            mMemberName.setText(name);
            // Puts the caret after the loaded name.
            mMemberName.setSelection(name.length());
        }

        if (mMemberRelation != null) {
            // The role id is shown as a display name; save maps it back with roleIdByRoleName, so
            // this text must be a name RoleUtil recognises.
            mMemberRelation.setText(RoleUtil.roleNameByRoleId(roleId));
        }
    }

    private void initView() {
        findViewById(R.id.tv_member_save).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);


        mMemberIcon = (RoundedImageView) findViewById(R.id.riv_member_icon);
        mMemberIcon.setOnClickListener(this);

        mMemberName = (EditText) findViewById(R.id.et_member_nickname);
        if (mMemberName != null) {
            // When the name is empty, the clear icon is hidden and the face label turns grey; any
            // text shows the icon and darkens the label.
            mMemberName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon is bound after this watcher is attached, so the null check
                    // covers text changes before that.
                    if (mMemberNameDelete != null) {
                        mMemberNameDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                    }

                    if (mMemberFaceText != null) {
                        mMemberFaceText.setTextColor(getResources().getColor(TextUtils.isEmpty(s.toString()) ? R.color.color_979797 : R.color
                                .color_4f4f4f));
                    }
                }
            });
        }

        mMemberNameDelete = (ImageView) findViewById(R.id.iv_member_nickname_delete);
        mMemberNameDelete.setOnClickListener(this);

        mMemberRelation = (TextView) findViewById(R.id.tv_member_relation);
        mMemberRelationList = (RelativeLayout) findViewById(R.id.rl_member_relation);
        mMemberRelationList.setOnClickListener(this);

        mMemberFace = (RelativeLayout) findViewById(R.id.rl_member_face);
        mMemberFaceText = (TextView) findViewById(R.id.tv_member_face);
        mMemberFace.setOnClickListener(this);

        mMemberDelete = (TextView) findViewById(R.id.tv_member_delete);
        mMemberDelete.setOnClickListener(this);
    }

    private void initData() {
        familyId = getIntent().getIntExtra("familyIdFlag", -1);
        userId = getIntent().getIntExtra("userIdFlag", -1);

        if (getPresenter() != null) {
            getPresenter().loadUserInfo(familyId, userId);
        }
    }

    //刷新成员头像
    private void refreshMemberIcon() {
        if (mMemberIcon == null || TextUtils.isEmpty(path)) {
            return;
        }

        if (isImgChange) {
            // Captures the path that is being checked, so approvedPath gets that image even if
            // path changes before the callback returns.
            final String checkPath = path;
            AliPicDiscernUtil.getInstance().aliyunPicCheck(path, new AliPicDiscernUtil.IAliPicCheckCallBack() {
                @Override
                public void onSuccess() {
                    approvedPath = checkPath;
                    updateUserIcon();
                }

                @Override
                public void onSensitive() {
                    // Restoring the earlier path means a rejected image is not sent on save.
                    // The icon keeps its earlier picture.
                    path = approvedPath;
                    ToastHelp.showShort(R.string.ali_pic_face_error);
                }

                @Override
                public void onError() {
                    // A network failure is handled like a rejection: path falls back to the
                    // approved image and only the toast differs.
                    path = approvedPath;
                    ToastHelp.showShort(R.string.ali_pic_net_error);
                }
            });
        } else {
            // Images not taken with the camera, such as an imgUrl from the relation screen, skip
            // the check and are approved at once.
            approvedPath = path;
            updateUserIcon();
        }
    }

    private void updateUserIcon() {
        if (!destroyFLag) {
            Glide.with(this).load(path).asBitmap().centerCrop().placeholder(R.mipmap.ic_user_default_blue_icon).
                    error(R.mipmap.ic_user_default_blue_icon).into(mMemberIcon);
        }
    }

    private void jump2RelationSelect() {
        Intent intent = new Intent(this, RelationSelectActivity.class);
        // Sends the current relation text, or an empty string, as the preselected value; the ids
        // go as strings.
        intent.putExtra("relation", mMemberRelation != null && !TextUtils.isEmpty(mMemberRelation.getText()) ? mMemberRelation.getText() : "");
        intent.putExtra("familyId", familyId + "");
        intent.putExtra("uid", userId + "");
        // Request code 100 is matched in onActivityResult for the relation and imgUrl results.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked here; a non-empty extra is what marks a change.
        if (requestCode == 100) {
            //修改关系
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("relation"))) {
                if (mMemberRelation != null) {
                    mMemberRelation.setText(data.getStringExtra("relation"));
                }
            }

            //修改头像
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("imgUrl")) && !isImgChange) {
                path = data.getStringExtra("imgUrl");
                refreshMemberIcon();
            }
        }

        // Setting isImgChange before refreshMemberIcon sends this photo through the image check
        // instead of approving it directly.
        if (requestCode == AppConstance.REQUEST_TAKE_AVATAR && resultCode == RESULT_OK) {
            //图片是否是新修改的，是就需要进行阿里云图片审核
            isImgChange = true;
            path = data.getStringExtra("family_user_avatar");

            refreshMemberIcon();
        }

        // The result code is ignored; with null data the earlier featureCode is kept.
        if (requestCode == AppConstance.REQUEST_TAKE_FACE) {
            if (data == null) {
                return;
            }
            featureCode = data.getStringExtra("family_user_face");
        }
    }

    private void jump2TakePhoto() {
        // When the isModule string resource parses as true, the camera route is not opened and
        // only a toast is shown.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/camera/TakePhotoActivity")
                    .navigation(this, AppConstance.REQUEST_TAKE_AVATAR);
        }
    }

    private void showDelete() {
        // The dialog cannot be dismissed by touching outside it; the left button only closes it,
        // and the right button asks the presenter to delete the member.
        new BaseDialog().init(getResources().getString(R.string.member_info_delete_hint)).setTouchCancelable(false).
                setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        if (getPresenter() != null) {
                            getPresenter().deleteUser(familyId, userId);
                        }
                    }
                }).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; each branch returns, so only one action runs per
        // click.
        if (v.getId() == R.id.iv_member_nickname_delete) {
            if (mMemberName != null) {
                mMemberName.setText("");
            }

            return;
        }

        //成员头像
        if (v.getId() == R.id.riv_member_icon) {
            jump2TakePhoto();
            return;
        }

        if (v.getId() == R.id.rl_member_relation) {
            jump2RelationSelect();
            return;
        }

        //保存成员信息
        if (v.getId() == R.id.tv_member_save) {
            String name = "";

            // An empty name field is sent as an empty string.
            if (!TextUtils.isEmpty(mMemberName.getText())) {
                name = mMemberName.getText().toString();
            }
            // The relation label is mapped back to a role id; the label comes from loadUserInfo or
            // from the relation screen's result.
            int role = RoleUtil.roleIdByRoleName(mMemberRelation.getText().toString());
            if (getPresenter() != null) {
                // Sends approvedPath rather than path, so an image that was rejected or is still
                // being checked is not saved.
                getPresenter().updateUserInfo(familyId, userId, name, approvedPath, role, featureCode);
            }
            return;
        }

        //删除成员
        if (v.getId() == R.id.tv_member_delete) {
            showDelete();
            return;
        }

        //返回
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }

        if (v.getId() == R.id.rl_member_face) {
            jump2Face();
            return;
        }
    }

    private void jump2Face() {
        // Same isModule switch as jump2TakePhoto; the face result comes back under
        // REQUEST_TAKE_FACE.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/camera/AliyunFaceActivity")
                    .navigation(this, AppConstance.REQUEST_TAKE_FACE);
        }
    }
}
