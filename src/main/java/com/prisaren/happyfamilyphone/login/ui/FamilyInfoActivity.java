/*
 * Shows a family card's details: the baby portrait, name and birthday text, and the card name.
 * These start from Intent extras and are kept current through EventBus: the activity registers in
 * layout() and unregisters in destroy(). onMessageEvent handles "babyRefresh" and
 * "familyNameRefresh" by updating the fields and views and posting "familyListRefresh". Click
 * handlers open the baby info, hobby, card-name and member-manager screens, passing familyId and
 * the current name, icon and sex held in fields.
 */
package com.prisaren.happyfamilyphone.login.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.bean.BabyBean;
import com.prisaren.happyfamilyphone.login.contract.FamilyInfoContract;
import com.prisaren.happyfamilyphone.login.presenter.FamilyInfoPresenterImpl;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//亲情卡信息
public class FamilyInfoActivity extends BaseActivity<FamilyInfoPresenterImpl> implements FamilyInfoContract.FamilyInfoView, View.OnClickListener {

    private RoundedImageView babyPortrait;//宝贝头像
    private TextView babyName;//宝贝昵称
    private TextView babyAge;//宝贝年龄
    private TextView babyFamilyName;//亲情卡名称
    /**
     * Kept in a field so jump2FamilyNameActivity passes the latest name after a familyNameRefresh
     * event.
     */
    private String familyName;//亲情卡名称
    /**
     * Only ever replaced by a non-empty value, so an empty extra or update keeps the previous
     * icon.
     */
    private String babyIcon = "";//宝贝头像 url
    /**
     * The value 2 selects the girl default icon; any other value, including the missing-extra
     * default 0, selects the boy icon.
     */
    private int babySex = 0;//宝贝性别
    /**
     * Becomes -1 when the extra is missing, and is passed on to the other screens unchanged.
     */
    private int familyId;//亲情卡Id
    private TextView title;//亲情卡名称标题

    @Override
    protected void layout() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_family_info);
        StatusBarUtil.setFitSystemStatusBar(FamilyInfoActivity.this);
    }

    @Override
    protected void onCreate() {
        initView();
        initData();
    }

    @Override
    protected void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected FamilyInfoPresenterImpl createPresenter() {
        return new FamilyInfoPresenterImpl();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);

        babyPortrait = (RoundedImageView) findViewById(R.id.family_baby_icon);
        babyName = (TextView) findViewById(R.id.family_baby_name);
        babyAge = (TextView) findViewById(R.id.family_baby_age);
        babyFamilyName = (TextView) findViewById(R.id.family_family_name);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.family_baby_info).setOnClickListener(this);
        findViewById(R.id.family_baby_hoddy).setOnClickListener(this);
        findViewById(R.id.family_family_name_rl).setOnClickListener(this);
        findViewById(R.id.family_family_number_manager).setOnClickListener(this);
    }

    private void initData() {
        familyId = getIntent().getIntExtra("familyIdFlag", -1);
        familyName = getIntent().getStringExtra("familyNameFlag");
        if (!TextUtils.isEmpty(familyName) && babyFamilyName != null) {
            babyFamilyName.setText(familyName);
        }
        if (title != null) {
            // Falls back to the family_info_title string when no card name was passed.
            title.setText(!TextUtils.isEmpty(familyName) ? familyName : getString(R.string.family_info_title));
        }

        // Each text view keeps its layout text when its extra is missing or empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("babyNameFlag")) && babyName != null) {
            babyName.setText(getIntent().getStringExtra("babyNameFlag"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("babyBirthdayFlag")) && babyAge != null) {
            babyAge.setText(getIntent().getStringExtra("babyBirthdayFlag"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("babyIconFlag"))) {
            babyIcon = getIntent().getStringExtra("babyIconFlag");
        }

        babySex = getIntent().getIntExtra("babySexFlag", 0);

        int defaultIconRes = R.mipmap.ic_boy_baby_default_icon;
        if (babySex == 2) {
            defaultIconRes = R.mipmap.ic_girl_baby_default_icon;
        }

        if (babyPortrait != null) {
            // The sex-based default icon is shown while loading and if the load fails.
            Glide.with(FamilyInfoActivity.this).load(babyIcon).asBitmap().centerCrop().placeholder(defaultIconRes).error(defaultIconRes).into(babyPortrait);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.family_baby_info) {
            jump2UserInfo();
        } else if (v.getId() == R.id.family_baby_hoddy) {
            jump2BabyHobby();
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.family_family_name_rl) {//群组名称
            jump2FamilyNameActivity();
        } else if (v.getId() == R.id.family_family_number_manager) {
            //群组成员-管理员列表
            Intent intent = new Intent(FamilyInfoActivity.this, FamilyMemberManagerActivity.class);
            // The member manager receives only familyId.
            intent.putExtra("familyIdFlag", familyId);
            startActivity(intent);
        }
    }

    /**
     * 跳转设置亲情卡名称
     */
    private void jump2FamilyNameActivity() {
        Intent intent = new Intent(FamilyInfoActivity.this, FamilyNameActivity.class);
        intent.putExtra("familyIdFlag", familyId);
        intent.putExtra("familyNameFlag", familyName);
        startActivity(intent);
    }

    /**
     * 跳转宝贝信息
     */
    private void jump2UserInfo() {
        // Same isModule check as in jump2BabyHobby: a "true" resource only shows a toast.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            // Opens baby info for this card rather than for the current user, with login and isAdd
            // both false.
            ARouter.getInstance().build("/login/BabyInfoActivity")
                    .withBoolean("can_back", true)
                    .withBoolean("login", false)
                    .withBoolean("isAdd", false).withBoolean("isCurrentUser", false).withInt("familyId", familyId)
                    .navigation();
        }
    }

    private void jump2BabyHobby() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/login/BabyHobbyActivity").withString("babyIcon", babyIcon).withInt("familyId", familyId).withInt("babySex", babySex).navigation();
        }
    }

    /**
     * The field is set even for an empty result, while the views only change for a non-empty one.
     */
    private void updateFamilyName(String result) {
        familyName = result;
        if (!TextUtils.isEmpty(result) && babyFamilyName != null) {
            babyFamilyName.setText(result);
        }
        if (!TextUtils.isEmpty(result) && title != null) {
            title.setText(result);
        }
    }

    /**
     * Mirrors the view setup in initData for an updated BabyBean; babySex is always overwritten,
     * even when other values are empty.
     */
    private void updateBaby(BabyBean babyBean) {
        if (babyBean != null) {
            if (!TextUtils.isEmpty(babyBean.getBabyName()) && babyName != null) {
                babyName.setText(babyBean.getBabyName());
            }
            if (!TextUtils.isEmpty(babyBean.getBabyBirthday()) && babyAge != null) {
                babyAge.setText(babyBean.getBabyBirthday());
            }
            if (!TextUtils.isEmpty(babyBean.getBabyIcon())) {
                babyIcon = babyBean.getBabyIcon();
            }
            babySex = babyBean.getBabySex();

            int defaultIconRes = R.mipmap.ic_boy_baby_default_icon;
            if (babySex == 2) {
                defaultIconRes = R.mipmap.ic_girl_baby_default_icon;
            }

            if (babyPortrait != null) {
                Glide.with(FamilyInfoActivity.this).load(babyIcon).asBitmap().centerCrop().placeholder(defaultIconRes).error(defaultIconRes).into(babyPortrait);
            }
        }
    }

    /**
     * MAIN thread mode lets the handler update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        if ("babyRefresh".equals(baseEvent.getFlag())) {
            if (baseEvent.getT() instanceof BabyBean) {
                BabyBean babyBean = (BabyBean) baseEvent.getT();
                updateBaby(babyBean);
            }
            // Posted for every babyRefresh event, even when the payload is not a BabyBean.
            BaseEvent baseEvent1 = new BaseEvent();
            baseEvent1.setFlag("familyListRefresh");
            EventBus.getDefault().post(baseEvent1);
        }

        if ("familyNameRefresh".equals(baseEvent.getFlag())) {
            // The list refresh is posted before this screen updates its own name; a non-String
            // payload only triggers the post.
            BaseEvent baseEvent1 = new BaseEvent();
            baseEvent1.setFlag("familyListRefresh");
            EventBus.getDefault().post(baseEvent1);
            if (baseEvent.getT() instanceof String) {
                String result = (String) baseEvent.getT();
                updateFamilyName(result);
            }
        }
    }

}
