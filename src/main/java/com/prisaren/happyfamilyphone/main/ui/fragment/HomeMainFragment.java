/*
 * Home screen of the app, built on a presenter: loadView inflates the layout, binds the views and
 * registers with EventBus, then loadData shows the cached header and asks the presenter for home
 * data. The presenter answers through the view callbacks: banner, function pages, menu switches,
 * kx button, and either initRefresh or showErrorPage. Menu switches live in two fields and two
 * SpHelp flags. LoadHomeData resets them before every request, loadMenu sets them again, and the
 * function-icon popup reads them each time it is built. All clicks from the header, kx button,
 * retry and accompany entries go through one onClick dispatcher, and destroy closes the popup and
 * unregisters from EventBus.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideHelp;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideLightShape;
import com.prisaren.happyfamilyphone.baselibrary.guide.IOnDismissListener;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OemBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.HomeMainAdapter;
import com.prisaren.happyfamilyphone.main.contract.HomeMainContract;
import com.prisaren.happyfamilyphone.main.presenter.HomeMainPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.activity.ControllerActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.ParentalGuidanceActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.SearchActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeMainFragment extends BaseFragment<HomeMainPresenterImpl> implements HomeMainContract.HomeMainView, View.OnClickListener {
    private static final String TAG = "HomeMainFragment";
    // 头部
    LinearLayout llFamily;                                                                       // 家庭入口
    ImageView ivFunction;                                                                       // 功能icon
    ImageView ivSearch;                                                                         // 搜索icon
    RoundedImageView rivIcon;                                                                    // 头像
    TextView tvTitle;                                                                           // 名字

    SmartRefreshLayout mRefresh;                                                                 // 刷新

    NestedScrollView mScroll;                                                                    // 滑动布局
    Banner mBanner;                                                                          // 图片轮播
    /**
     * Copy of the list given to the banner, so a click position can be looked up in it; replaced
     * by loadBanner and emptied by showErrorPage.
     */
    private List<HldhPageBean.HldhBean> banners = new ArrayList<>();
    ViewPager mViewPager;                                                                        // 首页功能列表

    LinearLayout llViewPagerIndex;                                                               // 指示器布局

    /**
     * Created once in initView and set on mViewPager; loadFunction refills it with pages of
     * function items, and onResume redraws the adapter it holds in its own adapter field.
     */
    HomeMainAdapter adapter;

    ImageView mKx;                                                                             // kx 按钮

    /**
     * Index of the page whose indicator dot is drawn selected; taken from the pager in
     * loadFunction and moved in onPageSelected.
     */
    private int currentPosition;

    /**
     * Base address of the kx page, set by loadKx and reset to empty by showErrorPage; jump2Kx does
     * nothing while it is empty.
     */
    private String kxUrl = "";

    // 内容与错误布局
    LinearLayout llContent;
    /**
     * Root view inflated in loadView; initView finds every other view through it, so it must be
     * assigned first.
     */
    View taskView;
    View mError;

    /**
     * Built again on every showPop by initPop; dismissed and dropped in destroy.
     */
    PopupWindow popupWindow;

    /**
     * Both switches are set to false before each home request and only loadMenu turns them on, so
     * they stay false when the menu list lacks their codes.
     */
    private boolean openLinkNet;                                                                // 快数联网权限
    private boolean openController;                                                              // 声动遥控器权限

    @Override
    protected HomeMainPresenterImpl createPresenter() {
        return new HomeMainPresenterImpl();
    }

    /**
     * The isRegistered check avoids a second register, which EventBus rejects, if this runs more
     * than once on the same instance. The layout is inflated without a parent, and initView runs
     * only after taskView is assigned because it reads every view from it. Buried point SIX is
     * recorded each time the view is built.
     */
    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        taskView = inflater.inflate(R.layout.fragment_home, null);
        initView();
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIX);
        return taskView;
    }

    /**
     * The header is filled from cached user data before the request, so name and icon appear
     * without waiting for the network; false marks a plain load rather than a pull-to-refresh.
     */
    @Override
    public void loadData() {
        initData();
        LoadHomeData(false);
    }

    /**
     * Redraws the inner adapter held by HomeMainAdapter whenever the fragment comes back to the
     * foreground; skipped while initView has not yet created the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && adapter.adapter != null) {
            adapter.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every menu-driven switch, two fields and two SpHelp flags, before the request, so a
     * feature whose menu entry is missing from the new response ends up off. isRefresh is passed
     * on unchanged. With no presenter the switches are still cleared but no request is made.
     */
    private void LoadHomeData(boolean isRefresh) {
        openLinkNet = false;
        openController = false;
        SpHelp.getInstance().save("openEyeCareDistance", false);
        SpHelp.getInstance().save("openEyeSetting", false);
        if (getPresenter() != null) {
            getPresenter().getHomeData(isRefresh);
        }
    }

    /**
     * Closes the popup so its window does not outlive the fragment, then unregisters, pairing the
     * register in loadView.
     */
    @Override
    public void destroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Drops the banner entries and the kx address, clears the activity's oem info and swaps the
     * content for the no-network layout, whose retry button reloads. The host is cast to
     * MainActivity, so a different host throws ClassCastException here.
     */
    @Override
    public void showErrorPage() {
        banners.clear();
        ((MainActivity) getActivity()).setOemInfo(null);
        kxUrl = "";
        if (llContent != null) {
            llContent.setVisibility(View.GONE);
        }
        if (mError != null) {
            mError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the pull-to-refresh animation only when one is running; otherwise nothing happens.
     */
    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    /**
     * Shows the content, hides the error layout and enables pull-to-refresh, which initView leaves
     * disabled until this is called; a refresh still running is finished.
     */
    @Override
    public void initRefresh() {
        if (llContent != null) {
            llContent.setVisibility(View.VISIBLE);
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
    }

    /**
     * 加载首页轮播图
     *
     * @param homeDatas
     */
    @Override
    public void loadBanner(List<HldhPageBean.HldhBean> homeDatas) {
        // banners is refilled with the same entries handed to the banner, so a position from
        // OnBannerClick indexes the item that was tapped.
        banners.clear();
        banners.addAll(homeDatas);
        // Images are set before start so the banner builds its pages from this list, then auto
        // play begins.
        mBanner.setImages(homeDatas);
        mBanner.start();
        mBanner.startAutoPlay();
    }

    /**
     * 加载首页功能列表
     *
     * @param homeFunctions
     */
    @Override
    public void loadFunction(List<List<HomeDataBean.HomeFunctionBean>> homeFunctions) {
        // The pager is told its page list changed, otherwise it keeps counting the old pages.
        if (adapter != null) {
                adapter.refresh(homeFunctions, 4);
                adapter.notifyDataSetChanged();
        }
        // Selection starts at the page the pager shows (it keeps its page on a refresh); the dot
        // drawn selected below is the one whose index equals this value.
        currentPosition = mViewPager.getCurrentItem();
        if (llViewPagerIndex != null) {
            llViewPagerIndex.removeAllViews(); // 清空原有指示器布局
            if (homeFunctions != null) {
                // Dots are only built for two or more pages; for one page or an empty list the
                // strip stays empty. For 3 pages with currentPosition 1 the loop adds dots 0, 1
                // and 2, and only dot 1 gets the selected shape.
                if (homeFunctions.size() > 1) {
                    for (int i = 0; i < homeFunctions.size(); i++) {
                        ImageView img = new ImageView(getActivity());
                        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Padding is converted from dp so the spacing between dots stays the same
                        // on any screen density.
                        img.setPadding((int) UnitUtil.dp2px(2), (int) UnitUtil.dp2px(5), (int) UnitUtil.dp2px(2), (int) UnitUtil.dp2px(5));
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (currentPosition == i) {
                            img.setImageResource(R.drawable.main_home_function_selected_shape);
                        } else {
                            img.setImageResource(R.drawable.main_home_function_unselected_shape);
                        }
                        img.setTag(i);
                        llViewPagerIndex.addView(img);
                    }
                }
            }
        }
    }

    /**
     * 加载首页菜单开关
     *
     * @param menuList
     */
    @Override
    public void loadMenu(List<HomeDataBean.MenuListBean> menuList) {
        // Each entry is matched by its scode, and an Sswitch of 1 means on. The list must not be
        // null, and a null scode throws on equals.
        for (HomeDataBean.MenuListBean menu : menuList) {
            // The two SpHelp eye flags are only ever written true here; an entry whose switch is
            // not 1 leaves them at the false that LoadHomeData stored.
            if (menu.getScode().equals("MENU-HYPZ") && menu.getSswitch() == 1) {
                SpHelp.getInstance().save("openEyeSetting", true);
            }
            if (menu.getScode().equals("MENU-JLHY") && menu.getSswitch() == 1) {
                SpHelp.getInstance().save("openEyeCareDistance", true);
            }
            // The link-net and controller switches are written for either value, so when the same
            // code appears twice the later entry decides. initPop reads them the next time the
            // popup is built.
            if (menu.getScode().equals("MENU-KSLW")) {
                if (menu.getSswitch() == 1) {
                    openLinkNet = true;
                } else {
                    openLinkNet = false;
                }
            }
            if (menu.getScode().equals("MENU-SDYKQ")) {
                if (menu.getSswitch() == 1) {
                    openController = true;
                } else {
                    openController = false;
                }
            }
        }
    }

    /**
     * 加载首页kx按钮
     *
     * @param kxInfo
     */
    @Override
    public void loadKx(OemBean.KxInfoBean kxInfo) {
        // A null kxInfo hides the button but leaves kxUrl as it was; only showErrorPage empties
        // it.
        if (mKx != null) {
            if (kxInfo != null) {
                mKx.setVisibility(View.VISIBLE);
                // Glide is given the activity, so the load follows the activity's lifecycle; the
                // link is kept for jump2Kx.
                Glide.with(getActivity()).load(kxInfo.getKxImgUrl()).asBitmap().into(mKx);
                kxUrl = kxInfo.getKxUrl();
            } else {
                mKx.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshHeaderName(String name) {
        // Guards against calls made before initView has bound the title.
        if (tvTitle != null) {
            tvTitle.setText(name);
        }
    }

    @Override
    public void refreshHeaderIcon(String url) {
        if (rivIcon != null) {
            // The cached baby sex picks the default image used as both placeholder and error
            // image: 2 picks the girl icon, any other value the boy icon.
            int placeholderId = R.mipmap.ic_boy_baby_default_icon;
            if (UserCache.getInstance().getBabySex() == 2) {
                placeholderId = R.mipmap.ic_girl_baby_default_icon;
            }
            Glide.with(this).load(url).asBitmap().centerCrop().placeholder(placeholderId).error(placeholderId).into(rivIcon);
        }
    }

    /**
     * Forwards to the host, which must be MainActivity for the cast to succeed.
     */
    @Override
    public void setOemInfo(HldhPageBean.HldhBean hldhBean) {
        ((MainActivity) getActivity()).setOemInfo(hldhBean);
    }

    /**
     * Posts on the default bus; this fragment's own onMessageEvent does not handle the
     * refresh_eye_setting flag.
     */
    @Override
    public void postEventBus() {
        BaseEvent event = new BaseEvent();
        event.setFlag("refresh_eye_setting");
        EventBus.getDefault().post(event);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Nothing is bound when taskView is null, and every later field access then meets null
        // views. The fragment is the click listener for the header icons, kx button, retry and
        // accompany entries.
        if (taskView != null) {
            llFamily = taskView.findViewById(R.id.ll_family);
            llFamily.setOnClickListener(this);
            ivFunction = taskView.findViewById(R.id.iv_function);
            ivFunction.setOnClickListener(this);
            ivSearch = taskView.findViewById(R.id.iv_search);
            ivSearch.setOnClickListener(this);
            rivIcon = taskView.findViewById(R.id.riv_user_icon);
            tvTitle = taskView.findViewById(R.id.tv_title);

            mRefresh = taskView.findViewById(R.id.srl_list_refresh);
            mScroll = taskView.findViewById(R.id.nsv_scroll);
            mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getContext()));
            // Pull-to-refresh starts disabled, so the user cannot pull before initRefresh has
            // shown content.
            mRefresh.setEnableRefresh(false);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // A pull reloads with isRefresh true; stopRefresh or initRefresh ends the
                    // animation.
                    LoadHomeData(true);
                }
            });
            mBanner = taskView.findViewById(R.id.home_banner);
            mBanner.setBannerStyle(1)
                    .setIndicatorGravity(6)
                    .setImageLoader(new ImageLoader() {
                        @Override
                        public void displayImage(Context context, Object path, ImageView imageView) {
                            // path is one item of the list passed to setImages. When it is not an
                            // HldhBean or its image url is empty, an empty url goes to Glide, with
                            // ic_default_image_h as both placeholder and error image.
                            String url = "";
                            if (path != null && path instanceof HldhPageBean.HldhBean) {
                                HldhPageBean.HldhBean hldhBean = (HldhPageBean.HldhBean) path;
                                if (!TextUtils.isEmpty(hldhBean.getImgUrl())) {
                                    url = hldhBean.getImgUrl();
                                }
                            }
                            Glide.with(context).load(url).asBitmap().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(imageView);
                        }

                        @Override
                        public ImageView createImageView(Context context) {
                            // The banner calls this to make each page's view, so every image gets
                            // rounded corners.
                            RoundedImageView imageView = new RoundedImageView(context);
                            imageView.setCornerRadius(UnitUtil.dp2px(10));
                            return imageView;
                        }
                    })
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // position indexes banners, filled by loadBanner with the list the
                            // banner shows. The entry's type, content id and title go to jumpPage,
                            // then the click is recorded with the content id.
                            PageJumpHelp.getInstance().jumpPage(banners.get(position).getType(), banners.get(position).getContentId(), banners.get(position).getTitle(), false, (BaseActivity) getActivity());
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TEN, banners.get(position).getContentId());
                        }
                    })
                    .isAutoPlay(true);
            mViewPager = taskView.findViewById(R.id.vp_home);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The dot at the new position gets the selected shape, and each pass for any
                    // other index sets the dot at the old currentPosition to unselected. Moving
                    // from page 0 to 2 of 3 dots: passes 0 and 1 set dot 0 unselected, pass 2 sets
                    // dot 2 selected, and dot 1 stays as it was. With no dots the loop does not
                    // run.
                    for (int i = 0; i < llViewPagerIndex.getChildCount(); i++) {
                        if (llViewPagerIndex.getChildAt(i) instanceof ImageView) {
                            if (position == i) {
                                ((ImageView) llViewPagerIndex.getChildAt(position)).setImageResource(R.drawable.main_home_function_selected_shape);
                            } else {
                                ((ImageView) llViewPagerIndex.getChildAt(currentPosition)).setImageResource(R.drawable.main_home_function_unselected_shape);
                            }
                        }
                    }
                    // Stored after the loop because the loop still needs the previous page to
                    // clear its dot.
                    currentPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            adapter = new HomeMainAdapter(getActivity());
            // Item clicks are handed to MainActivity.jump2Function with the item's code and name.
            adapter.setOnClickCallBack(new HomeMainAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(HomeDataBean.HomeFunctionBean bean, int first, int second) {
                    ((MainActivity) getActivity()).jump2Function(bean.getCode(), bean.getName());
                }
            });
            mViewPager.setAdapter(adapter);
            llViewPagerIndex = taskView.findViewById(R.id.ll_view_pager_index);
            mKx = taskView.findViewById(R.id.iv_kx);
            mKx.setOnClickListener(this);
            // The kx button starts visible until loadKx decides. Content and error layouts both
            // start hidden until the presenter calls initRefresh or showErrorPage.
            mKx.setVisibility(View.VISIBLE);
            llContent = taskView.findViewById(R.id.ll_home_content);
            llContent.setVisibility(View.GONE);
            mError = (View) taskView.findViewById(R.id.home_no_network);
            // Retry goes through onClick, which reloads as a plain load.
            taskView.findViewById(R.id.tv_retry).setOnClickListener(this);
            mError.setVisibility(View.GONE);
            // The three accompany entries share the onClick dispatcher: medal and guide need the
            // family check there, and photo goes straight to MainActivity.jump2Camera.
            taskView.findViewById(R.id.accompany_medal).setOnClickListener(this);
            taskView.findViewById(R.id.accompany_photo).setOnClickListener(this);
            taskView.findViewById(R.id.accompany_guide).setOnClickListener(this);
        }
    }

    private void initData() {
        // A positive family id shows the cached family name, otherwise the default name string. A
        // null or empty cached icon is passed on as an empty string.
        if (UserCache.getInstance().getFamilyId() > 0) {
            refreshHeaderName(UserCache.getInstance().getFamilyName());
        } else {
            refreshHeaderName(getString(R.string.home_family_name));
        }
        refreshHeaderIcon(!TextUtils.isEmpty(UserCache.getInstance().getBabyIcon()) ? UserCache.getInstance().getBabyIcon(): "");
    }

    /**
     * Builds a new popup from the current openController and openLinkNet, so switches from the
     * latest loadMenu apply. Each of the four cases shows or hides the link-net and controller
     * rows with their dividers and sets a height to fit, always 156dp wide.
     */
    private void initPop() {
        if (popupWindow != null) {
            popupWindow = null;
        }
        View view = View.inflate(getActivity(), R.layout.view_home_list_pop, null);
        // Each optional row with its divider adds 53dp: 130dp with neither, 183dp with one, 236dp
        // with both.
        if (openController && openLinkNet) {
            popupWindow = new BasePopupWindow(getActivity(), (int) UnitUtil.dp2px(156), (int) UnitUtil.dp2px(236));
            view.findViewById(R.id.ll_home_pop_link_net).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_device).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_home_pop_controller).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_controller).setVisibility(View.VISIBLE);
        } else if (openController) {
            popupWindow = new BasePopupWindow(getActivity(), (int) UnitUtil.dp2px(156), (int) UnitUtil.dp2px(183));
            view.findViewById(R.id.ll_home_pop_link_net).setVisibility(View.GONE);
            view.findViewById(R.id.view_device).setVisibility(View.GONE);
            view.findViewById(R.id.ll_home_pop_controller).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_controller).setVisibility(View.VISIBLE);
        } else if (openLinkNet) {
            popupWindow = new BasePopupWindow(getActivity(), (int) UnitUtil.dp2px(156), (int) UnitUtil.dp2px(183));
            view.findViewById(R.id.ll_home_pop_link_net).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_device).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_home_pop_controller).setVisibility(View.GONE);
            view.findViewById(R.id.view_controller).setVisibility(View.GONE);
        } else {
            popupWindow = new BasePopupWindow(getActivity(), (int) UnitUtil.dp2px(156), (int) UnitUtil.dp2px(130));
            view.findViewById(R.id.ll_home_pop_link_net).setVisibility(View.GONE);
            view.findViewById(R.id.view_device).setVisibility(View.GONE);
            view.findViewById(R.id.ll_home_pop_controller).setVisibility(View.GONE);
            view.findViewById(R.id.view_controller).setVisibility(View.GONE);
        }
        // The content view must be set here, before showPop calls showAsDropDown.
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        // Scan-bind closes the popup before navigating, while the other rows navigate first; all
        // of them close it through dismissPop.
        view.findViewById(R.id.ll_home_pop_scan_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                jump2ScanBind();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_THREE);
            }
        });
        view.findViewById(R.id.ll_home_pop_link_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2WifiShare();
                dismissPop();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_FIVE);
            }
        });
        view.findViewById(R.id.ll_home_pop_switch_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2DeviceChange();
                dismissPop();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_FOUR);
            }
        });
        view.findViewById(R.id.ll_home_pop_controller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Controller();
                dismissPop();
            }
        });
    }

    private void showPop() {
        // The popup is rebuilt before every show so its rows follow the latest switches. It is
        // anchored under the function icon, moved 110dp left and 4dp down, then the open is
        // recorded.
        initPop();
        popupWindow.showAsDropDown(ivFunction, (int) UnitUtil.dp2px(-110), (int) UnitUtil.dp2px(4));
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_TWO);
    }

    private void dismissPop() {
        // Nothing happens when no popup exists or it is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 快数局域网共享
     */
    private void jump2WifiShare() {
        // The isModule string resource is parsed as a boolean. When it is true, a toast replaces
        // the navigation; otherwise ARouter opens the screen by its route path. The same check
        // guards the other route jumps.
        if(Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        }else{
            ARouter.getInstance()
                    .build("/wifishare/WifiShareActivity")
                    .navigation();
        }
    }

    /**
     * 扫码绑定
     */
    private void jump2ScanBind() {
        if(Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        }else{
            // Opens scan-bind with both the login and isAdd extras false.
            ARouter.getInstance()
                    .build("/login/ScanBindActivity")
                    .withBoolean("login",false)
                    .withBoolean("isAdd", false)
                    .navigation();
        }
    }

    /**
     * 跳转到成员列表界面
     */
    private void jump2MemberList() {
        if(Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        }else{
            ARouter.getInstance()
                    .build("/login/MemberListActivity")
                    .navigation();
        }
    }

    private void jump2DeviceChange() {
        // The device list needs a positive family id; without one the bind dialog is shown, but
        // only while the fragment is attached.
        if (UserCache.getInstance().getFamilyId() > 0) {
            if(Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
                ToastHelp.showShort("开发模式");
            }else{
                ARouter.getInstance()
                        .build("/login/DeviceListActivity").navigation();
            }
        } else {
            if (getActivity() != null) {
                DialogUtil.showBind((BaseActivity) getActivity());
            }
        }
    }

    private void jump2Controller() {
        if (getActivity() != null) {
            // Three outcomes: with a family the controller screen opens; otherwise checkBind picks
            // the notify dialog or the bind dialog. Nothing happens once the fragment is detached.
            if (DialogUtil.checkFamily()) {
                getActivity().startActivity(new Intent(getActivity(), ControllerActivity.class));
            } else {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) getActivity());
                } else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }
        }
    }

    private void jump2Kx() {
        // A missing activity or connection gives the network error toast; with a connection but an
        // empty kxUrl nothing happens.
        if (getActivity() != null && NetUtil.hasConnection(getActivity())) {
            if (!TextUtils.isEmpty(kxUrl)) {
                // The query always has phone, appkey and channel; boxId, family_id and userId are
                // added only when positive. With box number 0, family id 5 and user id 0, only
                // &family_id=5 follows channel.
                String url = kxUrl + "?" + "phone=" + UserCache.getInstance().getPhone() + "&appkey=" + EvmHelp.getInstance().getAppKey() + "&channel=" + EvmHelp.getInstance().getChannel();
                if (UserCache.getInstance().getBoxNum() > 0) {
                    url += "&boxId=" + UserCache.getInstance().getBoxNum();
                }
                if (UserCache.getInstance().getFamilyId() > 0) {
                    url += "&family_id=" + UserCache.getInstance().getFamilyId();
                }
                if (UserCache.getInstance().getUserId() > 0) {
                    url += "&userId=" + UserCache.getInstance().getUserId();
                }

                // Baby details go into one fastjson object serialized as the babyinfo value;
                // fastjson leaves out keys whose value is null by default.
                JSONObject babyJson = new JSONObject();
                babyJson.put("baby_name", UserCache.getInstance().getBabyName());
                babyJson.put("baby_birthday", UserCache.getInstance().getBabyBirthday());
                babyJson.put("baby_sex", UserCache.getInstance().getBabySex());
                babyJson.put("icon", UserCache.getInstance().getBabyIcon());
                babyJson.put("age", UserCache.getInstance().getBabyAge());

                url += "&babyinfo=" + babyJson.toJSONString();

                // Opens the web page route with the full url and an empty title. The event is
                // recorded only on this path.
                ARouter.getInstance().build("/main/KxWebViewActivity")
                        .withString("url", url)
                        .withString("title", "")
                        .navigation();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_EIGHT);
            }
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    private void jump2Search() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    /**
     * Refreshes only the header from cache, with no network request.
     */
    private void updateData() {
        initData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for every view whose listener initView set to this fragment.
        if (v.getId() == R.id.iv_search) {
            jump2Search();
        } else if (v.getId() == R.id.iv_function) {
            showPop();
        } else if (v.getId() == R.id.ll_family) {
            jump2MemberList();
            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_ONE);
        }else if(v.getId() == R.id.tv_retry){
            LoadHomeData(false);
        }else if(v.getId() == R.id.iv_kx){
            jump2Kx();
        }else if(v.getId() == R.id.accompany_medal){
            // Same family and bind checks as jump2Controller, with the medal page opening only for
            // a family.
            if (DialogUtil.checkFamily()) {
                PageJumpHelp.getInstance().jump2BabyMedal();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVENTEEN);
            } else {
                if (DialogUtil.checkBind()) {
                    DialogUtil.showNotify((BaseActivity) getActivity());
                } else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }
        }else if(v.getId() == R.id.accompany_photo) {
            ((MainActivity) getActivity()).jump2Camera();
        }else if(v.getId() == R.id.accompany_guide){
            if (DialogUtil.checkFamily()) {
                // first_guide defaults to true, so the first tap with a family shows the spotlight
                // guide, which opens the guidance screen when dismissed; later taps open it at
                // once. Both paths record EIGHTEEN.
                if (SpHelp.getInstance().getBoolean("first_guide", true)) {
                    checkShowPatriarchGuide(v);
                }else{
                    startActivity(new Intent(getActivity(),ParentalGuidanceActivity.class));
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTEEN);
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

    public void checkShowPatriarchGuide(View view) {
        int[] location = new int[2];
        // The highlight is placed at the tapped view's screen position. With a 1080px screen and
        // density 3 it is 540 − 75 = 465px wide and 255px tall, and its picture sits at left 540 −
        // 45 = 495px and top 60px above the view.
        view.getLocationOnScreen(location);
        GuideLightShape light = new GuideLightShape.Builder()
                .setShape(3)
                .setLeft(location[0])
                .setTop(location[1])
                .setWidth(UnitUtil.getScreenWidth()/2 - (int) UnitUtil.dp2px(25))
                .setHeight((int) UnitUtil.dp2px(85))
                .setCircle((int) UnitUtil.dp2px(5))
                .setResBitmap(R.mipmap.guide_patriarch_light_ic)
                .setResHeight((int) UnitUtil.dp2px(112))
                .setResWidth(UnitUtil.getScreenWidth()/2)
                .setResLeft((int)(UnitUtil.getScreenWidth()/2 - UnitUtil.dp2px(15)))
                .setResTop((int)(location[1] - UnitUtil.dp2px(20)))
                .builder();

        GuideHelp.create((AppCompatActivity) getActivity(),360)
                .addLight(light)
                .addBitmap(R.mipmap.guide_patriarch_ic,(int) UnitUtil.dp2px(290),(int) UnitUtil.dp2px(48),(int) UnitUtil.dp2px(180),0)
                .setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismiss() {
                        startActivity(new Intent(getActivity(),ParentalGuidanceActivity.class));
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTEEN);
                    }
                }).show();
        // Saved right after show rather than in onDismiss, so the guide is not shown again even if
        // it never closes normally.
        SpHelp.getInstance().save("first_guide", false);
    }

    /**
     * Runs on the main thread because it touches views. homeRefresh redraws only the header,
     * homeDataRefresh repeats the full request, and like_photo redraws the pager pages; any other
     * flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if ("homeRefresh".equals(event.getFlag())) {
            updateData();
        }else if("homeDataRefresh".equals(event.getFlag())){
            LoadHomeData(false);
        }else if("like_photo".equals(event.getFlag())){
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
