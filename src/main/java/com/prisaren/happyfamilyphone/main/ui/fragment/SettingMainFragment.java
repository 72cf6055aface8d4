/*
 * Shows the user's profile card (nickname, role label, avatar) with a menu of entries, and sends
 * each tap to a screen, a web page or a binding dialog. loadView inflates the layout and initView
 * looks up the views once. loadData then fills them from UserCache and asks the presenter for
 * function pages, which the loadFunction callback puts into a paged adapter. The fragment
 * registers on the default EventBus in loadView and unregisters in destroy; events in between
 * refresh the profile, reload user info or toggle the eye-care entry. Most entries are gated: when
 * DialogUtil.checkFamily is true the target opens, otherwise checkBind chooses between the notify
 * and bind dialogs.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.RoleUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.HomeMainAdapter;
import com.prisaren.happyfamilyphone.main.contract.SettingMainContract;
import com.prisaren.happyfamilyphone.main.presenter.SettingMainPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.activity.EyesCareActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.GrowUpActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MessageActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.RecordsActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.SettingActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type argument makes getPresenter return SettingMainPresenterImpl; the fragment is itself the
 * one click listener for every clickable row and dispatches on view id in onClick.
 */
public class SettingMainFragment extends BaseFragment<SettingMainPresenterImpl> implements SettingMainContract.SettingMainView, View.OnClickListener {

    private static final String TAG = "SettingMainFragment";
    RoundedImageView mUserIcon;
    TextView mUserNickName;
    TextView tvUserRole;
    ViewPager mViewPager;
    HomeMainAdapter adapter;
    View taskView;

    /**
     * URL last handed to Glide, kept non-null by always storing "" for an empty icon;
     * updateUserIcon and refreshUser compare against it to skip reloading an unchanged image.
     */
    private String userIconUrl = "";

    @Override
    protected SettingMainPresenterImpl createPresenter() {
        return new SettingMainPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        // The isRegistered check stops a repeated loadView from registering the same subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // taskView must be assigned before initView and refreshEyeSetting, because both look up
        // views through it.
        taskView = inflater.inflate(R.layout.fragment_setting, null);
        initView();
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.NINE);
        return taskView;
    }

    @Override
    public void loadData() {
        if (mUserNickName != null) {
            // An empty or null cached name falls back to the default_name string.
            mUserNickName.setText(!TextUtils.isEmpty(UserCache.getInstance().getUserName()) ? UserCache.getInstance().getUserName() : getString(R.string.default_name));
        }
        // The label is the fixed prefix plus the name RoleUtil maps from the cached family role
        // id; refreshUser builds the same string to compare, so both must stay in step.
        tvUserRole.setText("角色：" + RoleUtil.roleNameByRoleId(UserCache.getInstance().getFamilyRoleId()));
        userIconUrl = !TextUtils.isEmpty(UserCache.getInstance().getUserIcon()) ? UserCache.getInstance().getUserIcon() : "";
        if (mUserIcon != null) {
            // The default icon is shown while loading and when loading fails, which covers the ""
            // stored for a missing icon.
            Glide.with(this).load(userIconUrl).asBitmap().centerCrop().placeholder(R.mipmap.ic_user_default_icon).error(R.mipmap.ic_user_default_icon).into(mUserIcon);
        }
        // The pages come back through loadFunction, the view callback of the contract.
        getPresenter().getSwitchFunctionList();
    }

    @Override
    public void loadFunction(List<List<HomeDataBean.HomeFunctionBean>> dataList) {
        // An empty list hides the pager entirely instead of showing blank pages.
        mViewPager.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            // At most three pages are shown: with 5 pages subList(0, 3) keeps the first three,
            // with 2 the list is passed whole; subList is a view backed by dataList, not a copy.
            List<List<HomeDataBean.HomeFunctionBean>> fucList = dataList.size() > 3 ? dataList.subList(0, 3) : dataList;
            adapter.refresh(fucList, 3);
            // A ViewPager only rebuilds its pages after the adapter is notified of the change.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void destroy() {
        // Pairs with the registration in loadView so events stop reaching this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void updateUserIcon(String headImg) {
        // Skips reloading when headImg equals the current URL; a null headImg never matches, so it
        // is stored as "" and the default icon is loaded.
        if (mUserIcon != null && !userIconUrl.equals(headImg)) {
            userIconUrl = TextUtils.isEmpty(headImg) ? "" : headImg;
            Glide.with(this).load(userIconUrl).asBitmap().centerCrop().placeholder(R.mipmap.ic_user_default_icon).error(R.mipmap.ic_user_default_icon).into(mUserIcon);
        }
    }

    @Override
    public void updateUserName(String name) {
        // Compares with the text on screen; a null name never matches, so it is replaced by
        // default_name.
        if (mUserNickName != null && !mUserNickName.getText().toString().equals(name)) {
            mUserNickName.setText(TextUtils.isEmpty(name) ? getString(R.string.default_name) : name);
        }
    }

    @Override
    public void updateRoleName(String name) {
        // The name is shown as given, without the RoleUtil lookup that loadData and refreshUser
        // use.
        tvUserRole.setText("角色：" + name);
    }

    /**
     * Does nothing if taskView is null, leaving every view field null.
     */
    private void initView() {
        if (taskView != null) {
            mUserIcon = (RoundedImageView) taskView.findViewById(R.id.riv_user_icon);
            mUserNickName = (TextView) taskView.findViewById(R.id.tv_user_nickname);
            tvUserRole = (TextView) taskView.findViewById(R.id.tv_user_role);
            // Every row listed here shares this fragment as listener; adding a row also needs a
            // branch in onClick.
            taskView.findViewById(R.id.iv_setting).setOnClickListener(this);
            taskView.findViewById(R.id.tv_user_info_setting).setOnClickListener(this);
            taskView.findViewById(R.id.rl_eye_setting).setOnClickListener(this);
            taskView.findViewById(R.id.rl_feed_back_setting).setOnClickListener(this);
            taskView.findViewById(R.id.rl_my_order_setting).setOnClickListener(this);
            taskView.findViewById(R.id.rl_my_app_setting).setOnClickListener(this);
            taskView.findViewById(R.id.rl_my_message).setOnClickListener(this);
            taskView.findViewById(R.id.rl_records).setOnClickListener(this);
            taskView.findViewById(R.id.setting_my_setting).setOnClickListener(this);
            taskView.findViewById(R.id.setting_grow_up).setOnClickListener(this);
            taskView.findViewById(R.id.setting_shopping).setOnClickListener(this);
            taskView.findViewById(R.id.setting_order).setOnClickListener(this);
            // Eye-care visibility is set from preferences here and again on each
            // refresh_eye_setting event.
            refreshEyeSetting();
            mViewPager = (ViewPager) taskView.findViewById(R.id.vp_home);
            adapter = new HomeMainAdapter(getActivity());
            // Item taps pass the function code and name to the host's jump2Function, so the cast
            // requires the fragment to sit in a MainActivity.
            adapter.setOnClickCallBack(new HomeMainAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(HomeDataBean.HomeFunctionBean bean, int index, int position) {
                    ((MainActivity) getActivity()).jump2Function(bean.getCode(), bean.getName());
                }
            });
            mViewPager.setAdapter(adapter);
        }
    }

    /**
     * Re-reads UserCache and updates each view only when its value differs from what is shown, so
     * repeated userRefresh events cause no extra image loads.
     */
    private void refreshUser() {
        if (mUserNickName != null && !mUserNickName.getText().toString().equals(UserCache.getInstance().getUserName())) {
            mUserNickName.setText(!TextUtils.isEmpty(UserCache.getInstance().getUserName()) ? UserCache.getInstance().getUserName() : getString(R.string.default_name));
        }

        if (tvUserRole != null && !tvUserRole.getText().toString().equals("角色：" + RoleUtil.roleNameByRoleId(UserCache.getInstance().getFamilyRoleId()))) {
            tvUserRole.setText("角色：" + RoleUtil.roleNameByRoleId(UserCache.getInstance().getFamilyRoleId()));
        }

        // Compared with the raw cached icon: a null cached icon never equals the stored "", so it
        // triggers a reload that stores "" again.
        if (mUserIcon != null && !userIconUrl.equals(UserCache.getInstance().getUserIcon())) {
            userIconUrl = !TextUtils.isEmpty(UserCache.getInstance().getUserIcon()) ? UserCache.getInstance().getUserIcon() : "";
            Glide.with(this).load(userIconUrl).asBitmap().centerCrop().placeholder(R.mipmap.ic_user_default_icon).error(R.mipmap.ic_user_default_icon).into(mUserIcon);
        }

    }

    private void loadUser() {
        // Guards against a presenter that is not available when the event arrives.
        if (getPresenter() != null) {
            getPresenter().loadUserInfo();
        }
    }

    /**
     * 跳转到用户信息
     */
    private void jump2UserInfo() {
        // Only a positive cached family id opens the user info page; zero or a negative id shows
        // the bind dialog instead.
        if (UserCache.getInstance().getFamilyId() > 0) {
            // When the isModule resource parses to true, the route is replaced by a toast; the
            // same switch guards the feedback, agreement and message entries.
            if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
                ToastHelp.showShort("开发模式");
            } else {
                // Extras open the page for the current user with back navigation allowed, passing
                // the cached family id and -1 as the user id.
                ARouter.getInstance().build("/login/UserInfoActivity")
                        .withBoolean("can_back", true)
                        .withBoolean("login", false)
                        .withBoolean("isCurrentUser", true)
                        .withInt("familyId", UserCache.getInstance().getFamilyId())
                        .withInt("userId", -1)
                        .navigation();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_FIVE);
            }
        } else {
            if (getActivity() != null) {
                DialogUtil.showBind((BaseActivity) getActivity());
            }
        }
    }

    /**
     * 跳转到意见反馈
     */
    private void jump2FeedBack() {
        if (getActivity() != null) {
            // Feedback is a web page, so without a connection only the network error toast is
            // shown.
            if (NetUtil.hasConnection(getActivity())) {
                if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
                    ToastHelp.showShort("开发模式");
                } else {
                    ARouter.getInstance().build("/base/BaseWebViewActivity").withString("url", PageJumpHelp.getInstance().getFeedBackUrl()).withString("title", getString(R.string.setting_feed_back_setting)).navigation();
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_EIGHT);
                }
            } else {
                ToastHelp.showShort(R.string.base_net_error);
            }
        }
    }

    /**
     * 跳转到设置
     */
    private void jump2Setting() {
        // Opens with no family, network or mode checks; both iv_setting and setting_my_setting
        // come here.
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * 跳转到眼睛设置
     */
    private void jump2EyeSetting() {
        // Same gate as records, grow-up, shopping and orders: with no family, checkBind decides
        // between the notify dialog and the bind dialog.
        if (DialogUtil.checkFamily()) {
            startActivity(new Intent(getActivity(), EyesCareActivity.class));
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_SIX);
        } else {
            if (getActivity() != null) {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) getActivity());
                } else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }
        }
    }

    /**
     * 跳转到记录
     */
    private void jump2Records() {
        if (DialogUtil.checkFamily()) {
            startActivity(new Intent(getActivity(), RecordsActivity.class));
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_SEVEN);
        } else {
            if (getActivity() != null) {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) getActivity());
                } else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }
        }
    }

    /**
     * 跳转到我的订单
     */
    private void jump2MyOrder() {
        // Checks family and network itself, so both order rows get the same gating.
        if (getActivity() != null) {
            if (DialogUtil.checkFamily()) {
                if (NetUtil.hasConnection(getActivity())) {
                    PageJumpHelp.getInstance().jump2OrderWeb(getString(R.string.setting_my_order_setting));
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FORTY_NINE);
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            } else {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) getActivity());
                } else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }
        }
    }

    /**
     * 跳转到应用协议
     */
    private void jump2Agree() {
        // The rules page goes through the shared web view route, with its URL taken from
        // Util.getRuleUrl.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/base/BaseWebViewActivity").withString("url", Util.getRuleUrl()).withString("title", getString(R.string.app_rules)).navigation();
        }
    }

    /**
     * 我的消息
     */
    private void jump2MyMessage() {
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            startActivity(new Intent(getActivity(), MessageActivity.class));
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FIFTY);
        }
    }

    /**
     * Ids matching no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_setting) {
            jump2Setting();
        } else if (v.getId() == R.id.tv_user_info_setting) {
            jump2UserInfo();
        } else if (v.getId() == R.id.rl_eye_setting) {
            jump2EyeSetting();
        } else if (v.getId() == R.id.rl_feed_back_setting) {
            jump2FeedBack();
        } else if (v.getId() == R.id.rl_records) {
            jump2Records();
        } else if (v.getId() == R.id.rl_my_order_setting) {
            jump2MyOrder();
        } else if (v.getId() == R.id.rl_my_app_setting) {
            jump2Agree();
        } else if (v.getId() == R.id.setting_my_setting) {
            jump2Setting();
        } else if (v.getId() == R.id.rl_my_message) {
            jump2MyMessage();
        } else if (v.getId() == R.id.setting_grow_up) {
            // Grow-up is gated inline with the same family and bind checks as the jump2 methods.
            if (DialogUtil.checkFamily()) {
                startActivity(new Intent(getActivity(), GrowUpActivity.class));
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.NINETEEN);
            } else {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) getActivity());
                } else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }
        } else if (v.getId() == R.id.setting_shopping) {
            if (DialogUtil.checkFamily()) {
                // The shop URL is the EvmHelp base URL plus a query string; ids that are zero or
                // negative become empty values, e.g. familyId 0 yields "?familyId=&mobile=...",
                // while phone, user id, app key, channel and token are appended as they are.
                StringBuilder shopStr = new StringBuilder();
                shopStr.append(EvmHelp.getInstance().getEvmUrl()).append("refMobile/hjhMall/#/");
                shopStr.append("?familyId=").append(UserCache.getInstance().getFamilyId() > 0 ? UserCache.getInstance().getFamilyId() : "");
                shopStr.append("&mobile=").append(UserCache.getInstance().getPhone());
                shopStr.append("&boxId=").append(UserCache.getInstance().getBoxNum() > 0 ? UserCache.getInstance().getBoxNum() : "");
                shopStr.append("&userId=").append(UserCache.getInstance().getUserId());
                shopStr.append("&roleId=").append(UserCache.getInstance().getFamilyRoleId() > 0 ? UserCache.getInstance().getFamilyRoleId() : "");
                shopStr.append("&appkey=").append(EvmHelp.getInstance().getAppKey());
                shopStr.append("&channel=").append(EvmHelp.getInstance().getChannel());
                shopStr.append("&token=").append(UserCache.getInstance().getToken());
                // The title string comes from the base library's resources through BaseApplication
                // rather than this module's R.
                ARouter.getInstance().build("/base/BaseWebViewActivity").withString("url", shopStr.toString()).withString("title", BaseApplication.getInstance().getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.shop_title)).navigation();
            } else {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) getActivity());
                } else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }
        } else if (v.getId() == R.id.setting_order) {
            // jump2MyOrder repeats this family check and also requires a network connection.
            if (DialogUtil.checkFamily()) {
                jump2MyOrder();
            } else {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) getActivity());
                } else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Delivered on the main thread because every handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {
        // Each flag is checked on its own, so an event runs only the handler whose flag it
        // carries.
        if ("userRefresh".equals(baseEvent.getFlag())) {
            refreshUser();
        }
        // 重新加载用户信息
        if ("userLoadRefresh".equals(baseEvent.getFlag())) {
            loadUser();
        }
        if ("refresh_eye_setting".equals(baseEvent.getFlag())) {
            refreshEyeSetting();
        }
    }

    private void refreshEyeSetting() {
        // The entry is shown only when the openEyeSetting preference is true; a false value
        // removes it from layout with GONE.
        taskView.findViewById(R.id.rl_eye_setting).setVisibility(com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp.getInstance().getBoolean("openEyeSetting") ? View.VISIBLE : View.GONE);
    }


}
