/*
 * Course detail screen reached by its router path, whose injected fields pick how a ViewPager of
 * KcListFragment pages is built, each page with a custom tab. onCreate finds views and wires
 * listeners before loadData runs, since every loader needs the pager, tab strip and adapter made
 * in initView. The presenter answers through loadPageData, loadSummerPageData, updateCollectState
 * or showErrorPage. Each loader resets detailUrls with an empty entry per page, pages report intro
 * URLs through setImgUrl, and the intro button reads the selected tab's entry or falls back to
 * detailUrl. Tapping a course in any page opens a lazily built popup listing its videos, which is
 * emptied on dismiss.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseLabelsBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SummerWeeksBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.FormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhPagerAdapter;
import com.prisaren.sft.hx_hldh.adapter.KcCourseRecyclerAdapter;
import com.prisaren.sft.hx_hldh.callback.IKcListFragmentCallBack;
import com.prisaren.sft.hx_hldh.contract.KcDetailContract;
import com.prisaren.sft.hx_hldh.presenter.KcDetailPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.fragment.KcListFragment;
import com.prisaren.sft.hx_hldh.util.JumpUtil;
import com.prisaren.sft.hx_hldh.util.Util;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/hldh/KcDetailActivity")
public class KcDetailActivity extends BaseActivity<KcDetailPresenterImpl> implements KcDetailContract.KcDetailView {


    /**
     * code
     */
    @Autowired
    String pageCode;
    /**
     * type
     */
    @Autowired
    String pageType;
    /**
     * title
     */
    @Autowired
    String pageTitle;
    /**
     * 当前节目id
     */
    @Autowired
    String currentId;
    /**
     * loadPageData compares it with each label entry's id to choose the page shown first.
     */
    @Autowired
    String packId;
    /**
     * 是否oem课程
     */
    @Autowired
    boolean isOem;
    /**
     * 有序内容
     */
    @Autowired
    boolean isOrder;
    /**
     * 推送过来的课程
     */
    @Autowired
    boolean isPush;

    /**
     * The loaders show mContent and hide the other two, while showErrorPage hides mContent in both
     * of its cases.
     */
    View mError;/*连接失败页面*/
    View mNoData;/*无数据页面*/
    View mContent;/*内容页面*/

    TextView mTitle;
    private TextView mDescription;
    ImageView mImg;
    ViewPager viewPager;
    TabLayout tabLayout;
    private PopupWindow popupWindow;
    /**
     * Keyed by tab position. Every loader recreates it with an empty string per page, and
     * setImgUrl may replace the entry of the page's tab.
     */
    private SparseArray<String> detailUrls;
    private KcCourseRecyclerAdapter mAdapter;
    private HldhPagerAdapter adapter;
    /**
     * Header image URL, taken from the label bean's bgImg or from a URL passed to
     * loadKcbPage(String); collect also saves it as the collected item's image.
     */
    String url;
    /**
     * Filled from the summer detail's horizontal poster, and used by loadKcbPage(String) when it
     * gets an empty argument.
     */
    String bannerUrl;
    /**
     * Summer detail poster, used as the fallback intro URL by the intro button and by setImgUrl.
     */
    String detailUrl;
    /**
     * Tab position written by the tab listener. It stays -1 until a tab is selected.
     */
    private int selected = -1;
    private ImageView ivCollectIcon;//收藏
    /**
     * Read from the Intent in initwebview; when present the screen jumps on to decode it.
     */
    private ContentsBean growthTeachBean;//成长教育课
    @Override
    protected void layout() {
        setContentView(R.layout.activity_kc_detail);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // initView has to come before loadData, because the loaders dereference the adapter,
        // tabLayout and viewPager that it creates; the tracking event is sent with pageCode right
        // after the load starts.
        initwebview();
        initView();
        loadData();
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FIFTY_TWO, pageCode);
    }

    private void initwebview(){
        // When an item arrives under this key, the screen jumps on to it if a connection exists,
        // otherwise it toasts a network error; the rest of onCreate runs in either case.
        growthTeachBean = (ContentsBean) getIntent().getSerializableExtra("rongyun_intnet_growplan");
        if(growthTeachBean != null){
            if (NetUtil.hasConnection(this)) {
                JumpUtil.jump2KcDecode(this, growthTeachBean);
            }else{
                ToastHelp.showShort(R.string.base_net_error);
            }
        }
    }

    @Override
    protected void destroy() {
        // Dismisses the popup so it is not left showing on a finishing activity, and clears the
        // field so showPop would build a new one.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    protected KcDetailPresenterImpl createPresenter() {
        return new KcDetailPresenterImpl();
    }

    /**
     * Builds one page per week, passing the week id, the summer page type, the detail's id and the
     * week label; the start page is the week whose id equals bean.getCurrent(), and the header
     * uses the detail's horizontal poster.
     */
    @Override
    public void loadSummerPageData(SummerWeeksBean bean) {
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }

        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }

        // With a single week the tab strip is hidden, and no loader here makes it visible again.
        if (bean.getWeeks().size() == 1 && tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        List<BaseFragment> baseFragments = new ArrayList<>();
        detailUrls = new SparseArray<>();

        int indexCode = 0;
        for (int i = 0; i < bean.getWeeks().size(); i++) {
            // indexCode keeps the last matching index and stays 0 when nothing matches; for
            // example, current 12 with week ids 10, 11, 12 starts on page 2.
            if (bean.getCurrent() == bean.getWeeks().get(i).getId()) {
                indexCode = i;
            }
            if (bean.getWeeks().get(i) != null) {
                KcListFragment fragment = new KcListFragment();
                fragment.setCallBack(new IKcListFragmentCallBack() {
                    @Override
                    public void onItemClick(KcCoursesBean.KcCourseBean bean) {
                        showPop();
                        if (mAdapter != null) {
                            mAdapter.refreshData(bean.getVideos());
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("week","" + bean.getWeeks().get(i).getId());
                bundle.putString(AppConstance.PAGE_TYPE_FLAG,AppConstance.KCXG_GNLX_SUMMER);
                bundle.putString("spId", "" + bean.getDetail().getId());
                bundle.putString("label", bean.getWeeks().get(i).getLabel());
                fragment.setArguments(bundle);
                baseFragments.add(fragment);
                // Empty placeholder keyed by position i, later filled by setImgUrl when this page
                // reports its intro URL.
                detailUrls.put(i,"");
            }
        }

        adapter.refreshData(baseFragments);

        // setupWithViewPager builds tabs from the adapter, and they are then removed and re-added
        // one by one so each can carry the custom tab view.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();

        // The first tab starts bold at 15sp with its indicator shown and the others at 14sp
        // normal, the same look the tab listener applies on selection.
        for (int i = 0; i < bean.getWeeks().size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.view_kc_tab_item, tabLayout, false);
                TextView tabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
                ImageView tabSelectIcon = (ImageView) tabView.findViewById(R.id.iv_tab_select);
                tabTitle.setText(bean.getWeeks().get(i).getLabel());
                tabTitle.setTextSize(Dimension.SP, i == 0 ? 15 : 14);
                tabTitle.setTypeface(i == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                tabSelectIcon.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                tab.setCustomView(tabView);
            }
        }

        // Because tabLayout is linked to viewPager, moving the pager also selects the matching
        // tab.
        viewPager.setCurrentItem(indexCode);
//这里切换课程报道的图片
        SummerWeeksBean.Detail detail = bean.getDetail();

        // An empty horizontal poster keeps whatever bannerUrl held before.
        if (!TextUtils.isEmpty(detail.getHorizontalPoster())) {
            bannerUrl = detail.getHorizontalPoster();
        }

        // detailUrl is overwritten even when the new poster is empty.
        detailUrl = detail.getDetailsPoster();

        Glide.with(this).load(bannerUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(mImg);
    }

    @Override
    public void updateCollectState(boolean isCollect) {
        ivCollectIcon.setVisibility(View.VISIBLE);
        ivCollectIcon.setSelected(isCollect);
    }

    /**
     * Page building follows the summer loader, but over label entries: each page gets the entry id
     * as pageId, pageType, pageCode as content, currentId, the label and the OEM flag, and the
     * start page is the entry whose id equals packId.
     */
    @Override
    public void loadPageData(KcCourseLabelsBean bean) {
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }

        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }

        if (bean.getList().size() == 1 && tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        List<BaseFragment> baseFragments = new ArrayList<>();
        detailUrls = new SparseArray<>();

        int indexCode = 0;
        for (int i = 0; i < bean.getList().size(); i++) {
            // packId is compared with the id turned into a string, so packId "7" picks the entry
            // whose id is 7; an empty packId leaves page 0.
            if (!TextUtils.isEmpty(packId) && packId.equals(bean.getList().get(i).getId() + "")) {
                indexCode = i;
            }
            if (bean.getList().get(i) != null) {
                KcListFragment fragment = new KcListFragment();
                fragment.setCallBack(new IKcListFragmentCallBack() {
                    @Override
                    public void onItemClick(KcCoursesBean.KcCourseBean bean) {
                        showPop();
                        if (mAdapter != null) {
                            mAdapter.refreshData(bean.getVideos());
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("pageId", "" + bean.getList().get(i).getId());
                bundle.putString(AppConstance.PAGE_TYPE_FLAG, pageType);
                bundle.putString("content", pageCode);
                bundle.putString("currentId", currentId);
                bundle.putString("label", bean.getList().get(i).getLabel());
                bundle.putBoolean("oem", isOem);
                fragment.setArguments(bundle);
                baseFragments.add(fragment);
                detailUrls.put(i,"");
            }
        }

        adapter.refreshData(baseFragments);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();

        for (int i = 0; i < bean.getList().size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(this).inflate(R.layout.view_kc_tab_item, tabLayout, false);
                TextView tabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
                ImageView tabSelectIcon = (ImageView) tabView.findViewById(R.id.iv_tab_select);
                tabTitle.setText(bean.getList().get(i).getLabel());
                tabTitle.setTextSize(Dimension.SP, i == 0 ? 15 : 14);
                tabTitle.setTypeface(i == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                tabSelectIcon.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                tab.setCustomView(tabView);
            }
        }

        viewPager.setCurrentItem(indexCode);

        // The description is shown only when the formatted age, program and ace text is non-empty,
        // and this method never hides it again on a later load.
        if (!TextUtils.isEmpty(
                Util.formatKcAceString(
                        bean.getAge(),
                        bean.getProgram(),
                        bean.getAce()
                )
        )) {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(
                    Util.formatKcAceString(
                            bean.getAge(),
                            bean.getProgram(),
                            bean.getAce()
                    )
            );
        }
        // An empty bgImg keeps the earlier url, which collect also reuses as the saved image.
        if (!TextUtils.isEmpty(bean.getBgImg()))
            url = bean.getBgImg();

        Glide.with(this).load(url).placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(mImg);
    }

    @Override
    public void showErrorPage(boolean isError) {
        if (mError != null) {
            mError.setVisibility(isError ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(isError ? View.VISIBLE:View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * Every loader and loadData's collect query depend on the fields set here, so this must run
     * first.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mDescription = (TextView) findViewById(R.id.tv_kc_description);
        ivCollectIcon = (ImageView) findViewById(R.id.iv_collect_icon);
        ivCollectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user passing any of the three checks toggles collection according to the
                // icon's selected state; anyone else gets the bind dialog if checkAdmin passes and
                // otherwise a notice, shown on the top activity.
                if (DialogUtil.checkFamily() || DialogUtil.checkBind() || DialogUtil.checkAdminBind()) {
                    if (ivCollectIcon.isSelected()) {
                        cancelCollect();
                    } else {
                        collect();
                    }

                } else {
                    if (DialogUtil.checkAdmin()) {
                        DialogUtil.showBind(BaseApplication.getTopActivity());
                    } else {
                        DialogUtil.showNotify(BaseApplication.getTopActivity());
                    }
                }
            }
        });
        /*返回*/
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mError = findViewById(R.id.error);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry loads the page as its first load does.
                loadData();
            }
        });

        // All three state views start hidden until a loader or showErrorPage picks which to show.
        mError.setVisibility(View.GONE);

        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);

        mContent = findViewById(R.id.rl_content);
        mContent.setVisibility(View.GONE);

        mImg = (ImageView) findViewById(R.id.iv_course);

        /*查看介绍*/
        findViewById(R.id.tv_course_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetUtil.hasConnection(KcDetailActivity.this)) {
                    // The URL stored for the selected tab wins, then detailUrl, and with neither
                    // the tap does nothing; while selected is -1 the first lookup gives null, so
                    // the keyAt call is skipped.
                    if (!TextUtils.isEmpty(detailUrls.get(selected)) && !TextUtils.isEmpty(detailUrls.get(detailUrls.keyAt(selected)))) {
                        Intent intent = new Intent(KcDetailActivity.this, KcIntroduceActivity.class);
                        intent.putExtra("kcIntroduceUrl", detailUrls.get(detailUrls.keyAt(selected)));
                        startActivity(intent);
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_SEVEN);

                    } else if (!TextUtils.isEmpty(detailUrl)) {
                        Intent intent = new Intent(KcDetailActivity.this, KcIntroduceActivity.class);
                        intent.putExtra("kcIntroduceUrl", detailUrl);
                        startActivity(intent);
                        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_SEVEN);
                    }
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });

        // The report entry appears only for the summer and 365 types, and opens the family growth
        // route with the same pageType.
        if (AppConstance.KCXG_GNLX_SUMMER.equals(pageType) || AppConstance.KCXG_GNLX_365.equals(pageType)) {
            findViewById(R.id.tv_course_report).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_course_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/main/GrowUpFamilyActivity")
                            .withString("pageType", pageType)
                            .navigation();
                }
            });
        }

        viewPager = (ViewPager) findViewById(R.id.vp_kc);
        tabLayout = (TabLayout) findViewById(R.id.tl_kc);
        // The adapter starts empty; each loader later swaps in its fragments and rebuilds the
        // tabs.
        adapter = new HldhPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the position for the intro button, then restyles the tab to the selected
                // look the loaders give the first tab.
                selected = tabLayout.getSelectedTabPosition();
                if (tab != null && tab.getCustomView() != null) {
                    TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                    ImageView tabSelectIcon = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab_select);
                    tabTitle.setTextSize(Dimension.SP, 15);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabSelectIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                    ImageView tabSelectIcon = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab_select);
                    tabTitle.setTextSize(Dimension.SP, 14);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabSelectIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * 数据加载
     */
    private void loadData() {
        // With no title passed, the default course title string is used.
        if (mTitle != null) {
            mTitle.setText(TextUtils.isEmpty(pageTitle) ? getString(R.string.kc_title) : pageTitle);
        }

        // Loader choice: the summer type uses loadSummerPage, ordered content uses loadOrderPage,
        // the KCB and 365 types or any pushed course build the local single page, and everything
        // else asks the presenter for the label list.
        if (AppConstance.KCXG_GNLX_SUMMER.equals(pageType)) {
            getPresenter().loadSummerPage();
        } else {
            if (isOrder) {
                if (getPresenter() != null) {
                    getPresenter().loadOrderPage(pageCode, pageType);
                }
            } else {
                if (!"KCB".equals(pageType) && !AppConstance.KCXG_GNLX_365.equals(pageType)) {
                    if (getPresenter() != null) {
                        // A pushed course skips the label request and shows pageCode as a single
                        // page.
                        if (!isPush) {
                            getPresenter().loadPage(pageCode, pageType);
                        } else {
                            loadKcbPage();
                        }
                    }
                } else {
                    loadKcbPage();
                }
            }
        }

        Log.d("Tag","--pageType::"+pageType);
        // Collection state is queried only for types other than KCB, 365 and summer.
        if (!"KCB".equals(pageType) && !AppConstance.KCXG_GNLX_365.equals(pageType) && !AppConstance.KCXG_GNLX_SUMMER.equals(pageType)) {
            queryCollect();
        }
    }
//查询是否收藏当前课程
    private void queryCollect(){
        if (getPresenter() != null) {
            // pageCode serves as the collect id, with 0 passed to parseIntSafely as the fallback
            // value.
            int collectId = FormatUtil.parseIntSafely(pageCode,0);
            getPresenter().queryCollect(collectId);
        }
    }
//收藏当前课程
    private void collect() {
        if (getPresenter() != null) {
            CollectListBean.CollectBean collectBean = new CollectListBean.CollectBean();
            // The saved entry uses the same id as queryCollect and cancelCollect, plus the current
            // title and header url.
            collectBean.setCollectId(FormatUtil.parseIntSafely(pageCode, 0));
            collectBean.setCollectType(pageType);
            collectBean.setCollectName(pageTitle);
            collectBean.setCollectImg(url);
            getPresenter().collect(collectBean);
        }

    }
//取消收藏当前课程
    private void cancelCollect() {
        if (getPresenter() != null) {
            int collectId = FormatUtil.parseIntSafely(pageCode,0);
            getPresenter().cancelCollect(collectId, pageType);
        }

    }


    /*初始化课程列表*/
    private void initPop() {
        // Full-screen popup; a tap on its background or on the close icon dismisses it.
        popupWindow = new BasePopupWindow(this, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        View v = View.inflate(this, R.layout.view_kc_list_pop, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        popupWindow.setContentView(v);
        popupWindow.setOutsideTouchable(true);
        // Emptying the list on dismiss means a reopened popup shows only what the next refreshData
        // supplies.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mAdapter != null) {
                    mAdapter.refreshData(new ArrayList<>());
                }
            }
        });
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        // The adapter is created together with the popup, so it is null until the first showPop;
        // the page callbacks call showPop before refreshing it.
        mAdapter = new KcCourseRecyclerAdapter(this);
        RecyclerView listView = (RecyclerView) v.findViewById(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listView.setAdapter(mAdapter);
    }
    /*显示弹窗*/
    private void showPop() {
        if (popupWindow == null) {
            initPop();
        }
        // Built only once and then shown again at the center of the window on later taps.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /*隐藏弹窗*/
    private void dismissPop() {
        // Safe to call whether or not the popup exists or is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //命名歧义 这里是存取课程介绍
    public void setImgUrl(BaseFragment page, String url) {
        // Stored for the tab of the page that loaded it (pages next to the selected one load too).
        // An empty url stores detailUrl instead, and nothing is stored when that is empty too.
        int at = -1;
        // The page is found by identity in the adapter, so a page no longer in it, for example one
        // from an earlier load, matches nothing and is ignored.
        for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i) == page) at = i;
        // Before any loader has run, detailUrls is null and the call does nothing.
        if (detailUrls != null && at != -1) {
            if (!TextUtils.isEmpty(url)) {
                detailUrls.put(at,url);
            } else {
                if (!TextUtils.isEmpty(detailUrl)) {
                    detailUrls.put(at, detailUrl);
                }
            }
        }
    }

    /**
     * Single-page variant: pageCode becomes pageId, with empty content, currentId and label; the
     * tab is built even though the strip is hidden, and the header is then set from bannerUrl or
     * the existing url.
     */
    private void loadKcbPage() {
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }

        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }

        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        List<BaseFragment> baseFragments = new ArrayList<>();
        detailUrls = new SparseArray<>();

        KcListFragment fragment = new KcListFragment();
        fragment.setCallBack(new IKcListFragmentCallBack() {
            @Override
            public void onItemClick(KcCoursesBean.KcCourseBean bean) {
                showPop();
                if (mAdapter != null) {
                    mAdapter.refreshData(bean.getVideos());
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("pageId", pageCode);
        bundle.putString(AppConstance.PAGE_TYPE_FLAG, pageType);
        bundle.putString("content", "");
        bundle.putString("currentId", "");
        bundle.putString("label", "");
        bundle.putBoolean("oem", isOem);
        fragment.setArguments(bundle);
        baseFragments.add(fragment);
        // Key 0 matches the only tab, so setImgUrl and the intro button both use position 0.
        detailUrls.put(0,"");

        adapter.refreshData(baseFragments);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();

        tabLayout.addTab(tabLayout.newTab());
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.view_kc_tab_item, tabLayout, false);
            TextView tabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
            ImageView tabSelectIcon = (ImageView) tabView.findViewById(R.id.iv_tab_select);
            tabTitle.setText("");
            tabTitle.setTextSize(Dimension.SP, 15);
            tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabSelectIcon.setVisibility(View.VISIBLE);
            tab.setCustomView(tabView);
        }
        viewPager.setCurrentItem(0);

        // An empty argument makes the header fall back to bannerUrl when it is set, otherwise to
        // the current url.
        loadKcbPage("");
    }

    /**
     * A non-empty url replaces this.url; otherwise bannerUrl does if it is non-empty, and failing
     * both the old url is loaded again.
     */
    public void loadKcbPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        } else {
            if (!TextUtils.isEmpty(this.bannerUrl)) {
                this.url = bannerUrl;
            }
        }

        Glide.with(this).load(this.url)
                .placeholder(R.mipmap.ic_default_image_h)
                .error(R.mipmap.ic_default_image_h)
                .into(mImg);
    }
}
