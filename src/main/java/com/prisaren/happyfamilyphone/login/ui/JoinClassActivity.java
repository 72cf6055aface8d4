/*
 * Collects an invite code, baby name, sex, parent name and relationship so the family can join a
 * class. On start it asks the presenter for the family's baby info; setBabyInfo stores the
 * non-empty fields in UserCache, and setViewData prefills the form from that cache. Pressing join
 * requires four fields to be non-empty and sends only the code to validateCode. afterValidate
 * shows a confirm dialog whose right button calls joinClass with the current form values, the
 * chosen sex and the cached family id and phone, and joinFinish posts a home refresh event and
 * closes. Focusing the code field can offer a paste shortcut built from the clipboard.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.RoleUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.bean.BabyBean;
import com.prisaren.happyfamilyphone.login.contract.JoinClassContract;
import com.prisaren.happyfamilyphone.login.presenter.JoinClassPresenterImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：加入班级
 */
@Route(path = "/login/JoinClassActivity")
public class JoinClassActivity extends BaseActivity<JoinClassPresenterImpl> implements JoinClassContract.JoinClassView, View.OnClickListener {
    EditText mInviteCodeExt;
    EditText mBabyNameExt;
    EditText mParentNameExt;
    EditText mRelationShipExt;
    TextView mJoinClassBtn;
    TextView mBabySexTv;
    ImageView mSexPop;
    /**
     * Created lazily on the first showSexPop call and reused afterwards.
     */
    PopupWindow sexPopupWindow;
    /**
     * Starts at the cached sex in setViewData and is changed by the popup's options; this value,
     * not the label text, is sent to joinClass. It stays 0 if neither source sets it.
     */
    int mBabySex;
    TextView sexBoy;
    TextView sexGirl;
    TextView mCodeShortCut;
    /**
     * Code extracted from the clipboard when the invite field gains focus, written into the field
     * when the shortcut is tapped.
     */
    String mCopyCode;
    private boolean destroyFLag = false;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_join_class);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        initView();
    }

    @Override
    protected void destroy() {
        destroyFLag = true;
    }

    @Override
    protected JoinClassPresenterImpl createPresenter() {
        return new JoinClassPresenterImpl();
    }

    @Override
    public void joinFinish() {
        dismissLoading();
        BaseEvent baseEvent2 = new BaseEvent();
        baseEvent2.setFlag("homeDataRefresh");
        EventBus.getDefault().post(baseEvent2);
        finish();
    }

    @Override
    public void afterValidate(String name) {
        showJoinClassDialog(name);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.join_class));
        mInviteCodeExt = (EditText) findViewById(R.id.et_invite_code);
        mBabyNameExt = (EditText) findViewById(R.id.et_baby_name);
        mParentNameExt = (EditText) findViewById(R.id.et_parent_name);
        mRelationShipExt = (EditText) findViewById(R.id.et_relationship);
        mJoinClassBtn = (TextView) findViewById(R.id.tv_join_class);
        mCodeShortCut = (TextView) findViewById(R.id.code_short);
        mBabySexTv = (TextView) findViewById(R.id.tv_baby_sex);
        mSexPop = (ImageView) findViewById(R.id.iv_baby_sex_list);

        mJoinClassBtn.setOnClickListener(this);

        // Requests baby info for the cached family id; the form is prefilled when setBabyInfo is
        // called with the result.
        getPresenter().getBabyInfo(UserCache.getInstance().getFamilyId());
        mBabySexTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden so it does not cover the popup shown at the bottom, and
                // the paste shortcut is hidden as well.
                hideSoftKeyboard();
                showSexPop();
                mCodeShortCut.setVisibility(View.GONE);
            }
        });
        //增加点击粘贴
        mInviteCodeExt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    String clipboardContent = getClipboardContent();
                    // The shortcut is offered only when both marker strings occur in the clipboard
                    // text and the invite field is still empty.
                    int i = clipboardContent.indexOf("邀请码");
                    int j = clipboardContent.indexOf("合家欢少儿智能");
                    if (i > -1 && j > -1 && TextUtils.isEmpty(mInviteCodeExt.getText())) {
                        //如果焦点在edittext上面，并且edittext的内容为空，粘贴板里面有内容的时候才显示快捷复制粘贴
                        if (i + 10 > clipboardContent.length()) {
                            return;
                        }
                        // Takes six characters starting four past the first marker's index; the
                        // marker is three characters long, so one following character is skipped.
                        // For example, with i = 3 the code is characters 7 through 12.
                        mCopyCode = clipboardContent.substring(i + 4, i + 10);
                        mCodeShortCut.setVisibility(View.VISIBLE);
                        mCodeShortCut.setText("点击粘贴邀请码：" + mCopyCode);
                    } else {
                        mCodeShortCut.setVisibility(View.GONE);
                    }
                } else {
                    mCodeShortCut.setVisibility(View.GONE);
                }
            }
        });
        mCodeShortCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After pasting, the clipboard is cleared, so the markers are no longer found on
                // the next focus and the shortcut is not offered again for the same text.
                mInviteCodeExt.setText(mCopyCode);
                mCodeShortCut.setVisibility(View.GONE);
                clearClipboardContent();
            }
        });
    }


    private void setViewData() {
        // The field takes the cached value as is. The label below changes only for SEX_BOY or
        // SEX_GIRL and otherwise keeps its current text.
        mBabySex = UserCache.getInstance().getBabySex();

        if (UserCache.getInstance().getBabySex() == BabyBean.SEX_BOY) {
            mBabySexTv.setText(getString(R.string.baby_info_sex_boy));
        } else if (UserCache.getInstance().getBabySex() == BabyBean.SEX_GIRL) {
            mBabySexTv.setText(getString(R.string.baby_info_sex_girl));
        }
        mBabyNameExt.setText(UserCache.getInstance().getBabyName());
        mParentNameExt.setText(UserCache.getInstance().getUserName());
        // The relationship is shown as the role name derived from the cached family role id.
        mRelationShipExt.setText(RoleUtil.roleNameByRoleId(UserCache.getInstance().getFamilyRoleId()));

    }

    /**
     * Reads only the first clip item. The result is an empty string when there is no clip, the
     * clip has no items, or the first item has no text.
     */
    public String getClipboardContent() {
        String content = "";
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != cmb.getPrimaryClip()) {
            ClipData cd = cmb.getPrimaryClip();
            if (cd.getItemCount() > 0) {
                ClipData.Item item = cd.getItemAt(0);
                if (null != item && item.getText() != null) {
                    content = item.getText().toString();
                }
            }
        }
        return content;
    }

    public void clearClipboardContent() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing to clear when the clipboard holds no clip.
        if (cmb.getPrimaryClip() == null)
            return;
        try {
            cmb.setPrimaryClip(cmb.getPrimaryClip());
            // The clip is replaced with empty plain text; any exception is printed and swallowed,
            // so clearing never fails the tap.
            cmb.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void setBabyInfo(BindInfoBean.BabyInfoBean babyBean) {
        // Only non-empty strings overwrite the cache, so blank fields in the response keep earlier
        // cached values.
        if (!TextUtils.isEmpty(babyBean.getFamilyName())) {
            UserCache.getInstance().saveFamilyName(babyBean.getFamilyName());
        }
        if (!TextUtils.isEmpty(babyBean.getBabyBirthday())) {
            UserCache.getInstance().saveBabyBirthday(babyBean.getBabyBirthday());
        }
        if (!TextUtils.isEmpty(babyBean.getAge())) {
            UserCache.getInstance().saveBabyAge(babyBean.getAge());
        }
        if (!TextUtils.isEmpty(babyBean.getBabyImg())) {
            UserCache.getInstance().saveBabyIcon(babyBean.getBabyImg());
        }
        if (!TextUtils.isEmpty(babyBean.getBabyName())){
            UserCache.getInstance().saveBabyName(babyBean.getBabyName());
        }
        // Sex is cached only for the values 1 and 2; any other value leaves the cached sex
        // unchanged.
        if (babyBean.getBabySex()==1||babyBean.getBabySex()==2){
            UserCache.getInstance().saveBabySex(babyBean.getBabySex());
        }

        // Runs after caching so the form shows the merged cache values rather than the raw
        // response.
        setViewData();

    }


    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token so the keyboard is hidden whichever field has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void onClick(View v) {
        // Fields are checked in order (code, baby name, parent name, relationship), and only the
        // first empty one is toasted. Sex is not checked, and nothing at all happens without a
        // presenter.
        if (v.getId() == R.id.tv_join_class) {
            if (getPresenter() != null) {
                if (TextUtils.isEmpty(mInviteCodeExt.getText())) {
                    ToastHelp.showShort(R.string.required_validate_code);
                } else if (TextUtils.isEmpty(mBabyNameExt.getText())) {
                    ToastHelp.showShort(R.string.required_baby_name);
                } else if (TextUtils.isEmpty(mParentNameExt.getText())) {
                    ToastHelp.showShort(R.string.required_parent_name);
                } else if (TextUtils.isEmpty(mRelationShipExt.getText())) {
                    ToastHelp.showShort(R.string.required_relation);
                } else {
                    // Only the code is validated here. The other fields are read again when the
                    // dialog is confirmed, so edits made in between are the ones sent.
                    getPresenter().validateCode(mInviteCodeExt.getText().toString());
                }
            }
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void showJoinClassDialog(String name) {
        FragmentManager manager = getSupportFragmentManager();
        // A dialog still showing under the same tag is dismissed first, so only one confirm dialog
        // is on screen.
        Fragment wifiDialogFragment = manager.findFragmentByTag("showJoinClassDialog");
        if (wifiDialogFragment instanceof BaseDialog) {
            BaseDialog wifiDialog = (BaseDialog) wifiDialogFragment;
            wifiDialog.dismiss();
        }
        // The title is the resource text followed directly by the name passed back after
        // validation.
        String title = getResources().getString(R.string.join_class_dialog_title) + name;
        BaseDialog baseDialog = new BaseDialog()
                .init(title, getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.cancel),
                        getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.join_class_confirm))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {

                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {
                        // Arguments go in this order: family id, code, baby name, sex,
                        // relationship, parent name, phone. The left button does nothing beyond
                        // letting the dialog close.
                        getPresenter().joinClass(UserCache.getInstance().getFamilyId(),
                                mInviteCodeExt.getText().toString(),
                                mBabyNameExt.getText().toString(),
                                mBabySex,
                                mRelationShipExt.getText().toString(),
                                mParentNameExt.getText().toString(), UserCache.getInstance().getPhone());
                    }
                });

        baseDialog.show(getSupportFragmentManager(), "showJoinClassDialog");
    }


    private void initSexPop() {
        sexPopupWindow = new BasePopupWindow(this);
        View contentView = View.inflate(this, R.layout.view_login_sex_list_pop, null);
        sexPopupWindow.setContentView(contentView);
        // Touching outside the popup is allowed to dismiss it; the close icon dismisses it as
        // well.
        sexPopupWindow.setOutsideTouchable(true);
        View iv_close = contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSexPop();
            }
        });
        sexBoy = (TextView) contentView.findViewById(R.id.tv_baby_boy);
        sexGirl = (TextView) contentView.findViewById(R.id.tv_baby_girl);

        // Sets the initial highlight from the current label when it is non-empty; showSexPop
        // reapplies the highlight on every opening.
        if (mBabySexTv != null && !TextUtils.isEmpty(mBabySexTv.getText())) {
            sexBoy.setTextColor(getResources().getColor(mBabySexTv.getText().equals(sexBoy.getText()) ? R.color.color_ffffff : R.color.color_464646));
            sexBoy.setBackgroundResource(mBabySexTv.getText().equals(sexBoy.getText()) ? R.drawable.baby_sex_boy_bg : 0);
            sexGirl.setTextColor(getResources().getColor(mBabySexTv.getText().equals(sexBoy.getText()) ? R.color.color_ffffff : R.color.color_464646));
            sexGirl.setBackgroundColor(getResources().getColor(mBabySexTv.getText().equals(sexBoy.getText()) ? R.color.color_ffbc00 : R.color.transparent));
        }

        // Picking an option updates both the label and mBabySex, then closes the popup.
        sexGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBabySexTv != null) {
                    mBabySexTv.setText(sexGirl.getText());
                    mBabySex = BabyBean.SEX_GIRL;
                }
                dismissSexPop();
            }
        });
        sexBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBabySexTv != null) {
                    mBabySexTv.setText(sexBoy.getText());
                    mBabySex = BabyBean.SEX_BOY;
                }
                dismissSexPop();
            }
        });

    }

    private void showSexPop() {
        if (sexPopupWindow == null) {
            initSexPop();
        }
        // Reapplied on each opening because the label may have changed since the popup was built.
        // The option matching the label gets white text and a highlighted background; the other
        // gets dark text and no background.
        if (sexBoy != null && sexGirl != null && mBabySexTv != null && !TextUtils.isEmpty(mBabySexTv.getText())) {
            sexBoy.setTextColor(getResources().getColor(mBabySexTv.getText().equals(sexBoy.getText()) ? R.color.color_ffffff : R.color.color_464646));
            sexBoy.setBackgroundResource(mBabySexTv.getText().equals(sexBoy.getText()) ? R.drawable.baby_sex_boy_bg : 0);
            sexGirl.setTextColor(getResources().getColor(mBabySexTv.getText().equals(sexGirl.getText()) ? R.color.color_ffffff : R.color.color_464646));
            sexGirl.setBackgroundColor(getResources().getColor(mBabySexTv.getText().equals(sexGirl.getText()) ? R.color.color_ffbc00 : R.color.transparent));
        }
        // Anchored to the decor view at the bottom with no offset.
        sexPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void dismissSexPop() {
        // Dismisses only a popup that exists and is showing, so calling this twice is harmless.
        if (sexPopupWindow != null && sexPopupWindow.isShowing()) {
            sexPopupWindow.dismiss();
        }
    }

}
