/*
 * Shows the course page: it asks the presenter for the page blocks and then shows one of three
 * views, an error view with a retry button, an empty view, or the list content. When the data
 * arrives it is handed to the list adapter, and two values are kept from it: the index of the
 * circle block and the course class list. The adapter's click callbacks use that state to open
 * other screens, start box playback through the presenter, or show a popup list of courses.
 * EventBus messages use the same state to update the circle's play state. loadView registers for
 * events and builds the views, and destroy unregisters.
 */
package com.prisaren.sft.hx_hldh.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StateBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.sft.hx_hldh.AppConstance;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhListRecyclerAdapter;
import com.prisaren.sft.hx_hldh.adapter.KcCourseRecyclerAdapter;
import com.prisaren.sft.hx_hldh.callback.IOnHldhItemClickListener;
import com.prisaren.sft.hx_hldh.callback.IOnHldhKcItemClickListener;
import com.prisaren.sft.hx_hldh.contract.KcContract;
import com.prisaren.sft.hx_hldh.presenter.KcPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.activity.KcOrderActivity;
import com.prisaren.sft.hx_hldh.ui.activity.PersonalLessonActivity;
import com.prisaren.sft.hx_hldh.util.JumpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 课程页
@Route(path = "/hldh/KcFragment")
public class KcFragment extends BaseFragment<KcPresenterImpl> implements KcContract.KcView {

    /**
     * Returned by getTAG and used as the log tag in onMessageEvent.
     */
    private static final String TAG = "KcFragment";
    View rootView;

    SmartRefreshHeaderView headerView;
    View mError;
    View mNoData;
    LinearLayout mContent;
    SmartRefreshLayout mRefresh;
    RecyclerView mRecycler;
    /**
     * Created in initView. stopPlayLoading, updatePlayState and onMessageEvent call it without a
     * null check, so they rely on initView having run.
     */
    private HldhListRecyclerAdapter adapter;
    /**
     * Stays null until the popup is first built in initPop. After that the same instance is
     * refilled on each label click and cleared on each dismiss.
     */
    private KcCourseRecyclerAdapter mLabelMoreAdapter;
    private PopupWindow popupWindow;
    /**
     * Taken from the LAYOUT_ONE_PLUS block. It is null until page data arrives. The
     * start-listening click is refused with a toast while it is null or empty, and onMessageEvent
     * matches course ids against it.
     */
    private List<HldhPageBean.KcClassBean> mClassList;
    /**
     * Stays 0 until a LAYOUT_CIRCLE_COURSE block is seen. A later load without that block keeps
     * the old value.
     */
    private int kcHeaderPosition; // 五彩圆圈的下标，在播放、停止、错误时使用

    /**
     * Android fragments are re-created by the framework through a public no-argument constructor.
     */
    public KcFragment() {

    }

    @Override
    protected KcPresenterImpl createPresenter() {
        return new KcPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup contentView) {
        // The guard matters because loadView can run again for the same fragment instance.
        // EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must follow the inflate, because every lookup in it goes through rootView.
        rootView = inflater.inflate(R.layout.fragment_kc, null);
        initView();
        return rootView;
    }

    @Override
    public void loadData() {
        // 加载页面数据
        if (getPresenter() != null) {
            // The same block code and page arguments are used by retry, pull-to-refresh and
            // eventKcRefresh. The third argument is false here and for retry, and true for the two
            // refresh paths.
            getPresenter().loadPageData("KCXG_BJ_TJ", "1", false);
        }
    }

    @Override
    public void destroy() {
        // Balances the register in loadView, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SEVENTY);
    }

    @Override
    public void stopRefresh() {
        // Finishes only an active refresh, so it can be called when the layout is idle.
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }

    /**
     * With noData true, the empty view shows and pull-to-refresh stays on. With false, the error
     * view shows and pull-to-refresh is turned off, which leaves the retry button as the only way
     * to reload. The content is hidden in both cases.
     */
    @Override
    public void showErrorPage(boolean noData) {
        if (mRefresh != null) {
            if(mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
            mRefresh.setEnableRefresh(noData);
        }
        if (mError != null) {
            mError.setVisibility(noData ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(noData ? View.VISIBLE : View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the page to the content state before handing the blocks to the adapter, and turns
     * pull-to-refresh on for later reloads.
     */
    @Override
    public void loadPageData(List<HldhPageBean> list) {
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if(mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setShowProgress(true);
            adapter.refreshData(list);
        }

        // 获取到当前页面数据后，记录五彩圆圈的下标，获得课程类型列表
        for (int i = 0; i < list.size(); i++) {
            // If several blocks match, the last one wins. For example, blocks [LAYOUT_LBT,
            // LAYOUT_CIRCLE_COURSE, LAYOUT_ONE_PLUS] set kcHeaderPosition to 1 and take mClassList
            // from index 2.
            if ("LAYOUT_CIRCLE_COURSE".equals(list.get(i).getBlockCode())) {
                kcHeaderPosition = i;
            }
            if ("LAYOUT_ONE_PLUS".equals(list.get(i).getBlockCode())) {
                mClassList = list.get(i).getData().getClassList();
            }
        }
    }

    @Override
    public void changePlayState(int position, int isPlay) {
        if (adapter != null) {
            // isPlay is sent as a partial-update payload. This class sends 1 for error and stop, 3
            // for start, and 2 from the start-listening click.
            adapter.notifyItemChanged(position, isPlay);
        }
    }

    @Override
    public void updateClassUrl(String classUrl, boolean isPlay) {
        // Caches the URL for later jump2Class calls. When isPlay is false it jumps at once, which
        // completes a jump2Class call that found the URL empty and asked getClassUrl(false) for
        // it.
        this.classUrl = classUrl;
        if (!isPlay) {
            jump2Class();
        }
    }

    @Override
    public void stopPlayLoading() {
        // Delegates straight to the adapter, with no null check.
        adapter.stopPlayLoading();
    }

    @Override
    public void updatePlayState(int position, boolean isOn) {
        adapter.updatePlayState(position, isOn);
    }

    private void initView() {
        // getArguments() must be set. The top bar is shown unless the "flag" argument is true.
        if (!getArguments().getBoolean("flag", false)) {
            rootView.findViewById(R.id.fragment_top).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.search_ext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump2Search();
            }
        });
        rootView.findViewById(R.id.search_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History opens only when the user has at least one box. Otherwise a dialog is
                // shown, chosen by checkBind the same way as in the course click handler.
                if (UserCache.getInstance().getBoxCount() > 0) {
                    JumpUtil.jump2History(2);
                } else {
                    if (DialogUtil.checkBind()) {
                        DialogUtil.showNotify((BaseActivity) getActivity());
                    } else {
                        DialogUtil.showBind((BaseActivity) getActivity());
                    }
                }
            }
        });
        // Must be assigned before showSearch, which dereferences it.
        searchLayout = rootView.findViewById(R.id.search_layout);
        showSearch();

        mError = rootView.findViewById(R.id.error);
        rootView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().loadPageData("KCXG_BJ_TJ", "1", false);
                }
            }
        });
        // All three state views stay hidden until the first load result picks one of them.
        mError.setVisibility(View.GONE);
        mNoData = rootView.findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        mContent = rootView.findViewById(R.id.ll_content);
        mContent.setVisibility(View.GONE);

        mRefresh = rootView.findViewById(R.id.srl_list_refresh);
        headerView = new SmartRefreshHeaderView(getActivity());
        mRefresh.setRefreshHeader(headerView);
        // Off until loadPageData or showErrorPage(true) turns it on, so no pull can start before
        // the first result.
        mRefresh.setEnableRefresh(false);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getPresenter() != null) {
                    getPresenter().loadPageData("KCXG_BJ_TJ", "1", true);
                }
            }
        });
        mRecycler = rootView.findViewById(R.id.rv_list);
        // 禁用嵌套滑动
        mRecycler.setNestedScrollingEnabled(false);
        adapter = new HldhListRecyclerAdapter(getActivity());
        adapter.setBannerBgShow(true);

        adapter.setShowLabel(true);
        adapter.setOnKcClickListener(new IOnHldhKcItemClickListener() {

            @Override
            public void onItemClick(int checkBoxState, int position, int index, String type, HldhPageBean.HldhBean hldhBean) {
                // The checks run in order. Without a network a toast is shown. Without a family,
                // the notify dialog or the bind dialog is shown. Only then is the action chosen by
                // type.
                if (NetUtil.hasConnection(getActivity())) {
                    if (DialogUtil.checkFamily()) {
                        if (type.equals(AppConstance.KCXG_GNLX_YJSK)) { // 开始听
                            if (mClassList != null && mClassList.size() > 0) {
                                // States 1 and 3 both mark the item with payload 2 and ask the
                                // presenter to play with today's weekday name. They differ only in
                                // the last argument, false or true. State 2 does nothing, but the
                                // buried point below is still recorded.
                                if (checkBoxState == 1) {
                                    adapter.notifyItemChanged(position, 2);
                                    if (getPresenter() != null) {
                                        getPresenter().checkboxStateAndPlay(checkBoxState, position, getWeek(), false);
                                    }
                                } else if (checkBoxState == 2) {
                                    // 只能听了。。。
                                } else if (checkBoxState == 3) {
                                    adapter.notifyItemChanged(position, 2);
                                    if (getPresenter() != null) {
                                        getPresenter().checkboxStateAndPlay(checkBoxState, position, getWeek(), true);
                                    }
                                }
                                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTY_FIVE); // 埋点
                            } else {
                                ToastHelp.showShort(R.string.kc_today_forbid_play);
                            }
                        } else if (type.equals(AppConstance.KCXG_GNLX_WDKB)) { // 我的课表
                            Intent intent = new Intent(getActivity(), PersonalLessonActivity.class);
                            startActivity(intent);
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTY_FOUR); // 埋点 我的课程表
                        } else if (type.equals(AppConstance.KCXG_GNLX_ORDER)) {
                            Intent intent = new Intent(getActivity(), KcOrderActivity.class);
                            startActivity(intent);
                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTY_SIX); // 埋点
                        } else if (type.equals(AppConstance.KCXG_GNLX_365)) {
                            // Opens the detail screen, keyed by the clicked bean's type and title.
                            ARouter.getInstance().build("/hldh/KcDetailActivity")
                                    .withString("pageType", hldhBean.getType())
                                    .withString("pageTitle", hldhBean.getTitle())
                                    .navigation();
                        } else if (type.equals(AppConstance.KCXG_GNLX_DSLX)) {
                            // May first fetch the URL from the presenter. In that case the jump
                            // happens later, through updateClassUrl.
                            jump2Class();
                        } else if (type.equals(AppConstance.KCXG_GNLX_JYGY)) {
                            // groupId falls back to an empty string. The title prefers the group
                            // name, then the bean title, then an empty string. For example, with
                            // no group and title "A", the screen gets groupId "" and title "A".
                            String url = "";
                            String title = "";
                            if (hldhBean.getGroup() != null && !TextUtils.isEmpty(hldhBean.getGroup().getId())) {
                                url = hldhBean.getGroup().getId();
                            }

                            if (hldhBean.getGroup() != null && !TextUtils.isEmpty(hldhBean.getGroup().getName())) {
                                title = hldhBean.getGroup().getName();
                            } else if (!TextUtils.isEmpty(hldhBean.getTitle())) {
                                title = hldhBean.getTitle();
                            }
                            ARouter.getInstance().build("/hldh/FamilyWomenActivity")
                                    .withString("groupId", url)
                                    .withString("title", title)
                                    .navigation();

                            BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTY_SEVEN); // 埋点
                        }
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify((BaseActivity) getActivity());
                        } else {
                            DialogUtil.showBind((BaseActivity) getActivity());
                        }
                    }
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }

            // 点击了标签中更多按钮
            @Override
            public void onLabelMoreClick(HldhPageBean.KcClassBean bean, int position, int circleState) {
                // showPop builds the popup and mLabelMoreAdapter on its first call, so the null
                // check below passes once the popup exists.
                showPop(); // 显示课程列表
                // 给View中设置数据
                if (mLabelMoreAdapter != null) {
                    mLabelMoreAdapter.setData(bean.getList(), true);
                }
            }

            @Override
            public void onBoxPlayClick(int position, String courseId, String playUrl, String playType, String actionType, boolean isClose, String updateTitle, String boxPlayingTitle, boolean needJump) {
                // Unlike onItemClick, there is no family check here, and getPresenter() is used
                // without a null check.
                if (!NetUtil.hasConnection(getContext())) {
                    ToastHelp.showShort(R.string.base_net_error);
                    return;
                }
                getPresenter().checkBoxState(position, courseId, playUrl, playType, actionType, isClose, updateTitle, boxPlayingTitle, needJump);
            }
        });

        adapter.setOnClickListener(new IOnHldhItemClickListener<HldhPageBean.HldhBean>() {
            @Override
            public void onItemClick(HldhPageBean.HldhBean model, int position, int clickId, String pageType) {
                // Every item jumps the same way. pageType only chooses which buried point records
                // the content id.
                PageJumpHelp.getInstance().jumpPage(model.getType(), model.getContentId(), model.getTitle(), false, (BaseActivity) getActivity());
                if ("LAYOUT_LBT".equals(pageType)) { // 轮播图
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTY_THREE, model.getContentId());
                } else { // 其他运营位
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTY_EIGHT, model.getContentId());
                }

                // 点击from_h5
                if ("H5".equals(model.getType())) {
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.SIXTY_NINE, model.getTitle());
                }

            }

            @Override
            public void onMoreClick(HldhPageBean.HldhBean model, int position, String pageType) {
                // Jumps like onItemClick but records no buried point.
                PageJumpHelp.getInstance().jumpPage(model.getType(), model.getContentId(), model.getTitle(), false, (BaseActivity) getActivity());
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);

    }

    // 课程表网页地址，为空时先向presenter获取
    private String classUrl = "";
    /**
     * With an empty URL it only asks the presenter, and the jump resumes in updateClassUrl.
     * Otherwise it builds a query and opens the web screen. For example, URL "u", token "t", phone
     * "p", key "k", no box and family id 5 give "u?token=t&mobile=p&appkey=k&family_id=5&version="
     * followed by the app version name.
     */
    private void jump2Class() {
        if (TextUtils.isEmpty(classUrl)) {
            if (getPresenter() != null) {
                getPresenter().getClassUrl(false);
            }
        } else {
            // Boolean.parseBoolean is true only for the text "true", in any case. In that mode
            // only a toast is shown and no page opens.
            if(Boolean.parseBoolean(getResources().getString(R.string.isModule))){
                ToastHelp.showShort("开发模式");
            }else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(classUrl).append("?token=")
                        .append(UserCache.getInstance().getToken())
                        .append("&mobile=")
                        .append(UserCache.getInstance().getPhone())
                        .append("&appkey=")
                        .append(EvmHelp.getInstance().getAppKey());
                // boxId and family_id are added only when positive, so a zero or negative value
                // leaves them out of the URL.
                if (UserCache.getInstance().getBoxNum() > 0) {
                    stringBuilder.append("&boxId=")
                            .append(UserCache.getInstance().getBoxNum());
                }
                if (UserCache.getInstance().getFamilyId() > 0) {
                    stringBuilder.append("&family_id=")
                            .append(UserCache.getInstance().getFamilyId());
                }
                stringBuilder.append("&version=")
                        .append(Util.getApkVersionName());
                ARouter.getInstance().build("/base/BaseWebViewActivity")
                        .withString("url", stringBuilder.toString())
                        .withString("title", getString(R.string.class_title))
                        .withBoolean("noNeedDeviceInfo", true)
                        .navigation();
            }

        }
    }

    /**
     * 搜索是否上架
     */
    RelativeLayout searchLayout;

    /**
     * Reads the stored flag each time it is called. It is called from initView and again on the
     * audit_flag event, so the search bar follows later changes.
     */
    public void showSearch() {
        boolean showLogin = SpHelp.getInstance().getBoolean(com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance.SSKC);
        if (showLogin) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示课程列表的View
     */
    private void showPop() {
        // The popup is built once and reused for later label clicks.
        if (popupWindow == null) {
            initPop();
        }
        // Shown centred over the activity's decor view. Its size is set to MATCH_PARENT in
        // initPop, so it fills the window.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void initPop() {
        popupWindow = new BasePopupWindow(getActivity(),LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        View inflate = View.inflate(getActivity(), R.layout.view_kc_list_pop, null);
        // A tap on the content root dismisses the popup, as does the close icon below.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        popupWindow.setContentView(inflate);
        popupWindow.setOutsideTouchable(true);

        // Clears the course list on each dismiss, so the next open does not briefly show stale
        // items before setData.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mLabelMoreAdapter != null) {
                    mLabelMoreAdapter.setData(new ArrayList<>(), true);
                }
            }
        });
        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        // 设置课程列表
        mLabelMoreAdapter = new KcCourseRecyclerAdapter(getActivity());
        RecyclerView rv = inflate.findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(mLabelMoreAdapter);
    }

    private void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs 1 to 7 starting on Sunday, to upper-case English names
     * in the default time zone. For example, a Wednesday gives 4 and "WEDNESDAY". The empty string
     * is returned only for a value outside 1 to 7.
     */
    public static String getWeek() {
        String Week = "";
        Calendar c = Calendar.getInstance();
        int wek = c.get(Calendar.DAY_OF_WEEK);
        switch (wek) {
            case 1:
                Week = "SUNDAY";
                break;
            case 2:
                Week = "MONDAY";
                break;
            case 3:
                Week = "TUESDAY";
                break;
            case 4:
                Week = "WEDNESDAY";
                break;
            case 5:
                Week = "THURSDAY";
                break;
            case 6:
                Week = "FRIDAY";
                break;
            case 7:
                Week = "SATURDAY";
                break;
        }
        return Week;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * MAIN delivery runs the adapter and view updates below on the UI thread, whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        Log.d(TAG, "onMessageEvent  " + event.getFlag());
        // 播放、暂停视频过程中播放错误、停止
        if ("kcVideoStop".equals(event.getFlag()) || "kcVideoStart".equals(event.getFlag()) || "kcVideoError".equals(event.getFlag())) {
            // 只需要判断 event.getT() 是否为KcCourseStateBean
            if (event.getT() instanceof KcCourseStateBean) {
                // Finds the first class whose course id matches the event's id and updates only
                // the circle item. Error and stop set payload 1, and start sets 3. With no match,
                // or before page data has loaded, the circle is left unchanged.
                if (mClassList != null && mClassList.size() > 0) {
                    for (HldhPageBean.KcClassBean info : mClassList) {
                        if (info.getCourseId().equals(((KcCourseStateBean) event.getT()).getCourseId())) {
                            // 拿到圆圈的下标，改变
                            Log.d(TAG, "onMessageEvent  kcHeaderPosition=" + kcHeaderPosition);
                            if ("kcVideoError".equals(event.getFlag())) {
                                changePlayState(kcHeaderPosition, 1);
                            } else if ("kcVideoStart".equals(event.getFlag())) {
                                changePlayState(kcHeaderPosition, 3);
                            } else if ("kcVideoStop".equals(event.getFlag())) {
                                changePlayState(kcHeaderPosition, 1);
                            }
                            break;
                        }
                    }
                }
            }
            // Runs for all three video flags, even when the event carries no KcCourseStateBean or
            // no course matched.
            adapter.refreshRightAdapter(event);
        } else if ("eventKcRefresh".equals(event.getFlag())) {
            // 刷新课程页
            if (getPresenter() != null) {
                // Reloads with true, the same as a pull-to-refresh.
                getPresenter().loadPageData("KCXG_BJ_TJ", "1", true);
            }
        } else if ("stateRefresh".equals(event.getFlag()) && event.getT() instanceof StateBean) {
            // 接收到更新当前状态通知，刷新状态
            Log.d(TAG, "onMessageEvent  adapter.mPosition=" + adapter.mPosition);
            Log.d(TAG, "onMessageEvent  Message=" + ((StateBean) event.getT()).getJsonMsg());
            // Only the leisure state with a non-negative adapter.mPosition resets the circle to 1.
            // The flag is rewritten on this event object to "kcVideoStop", so refreshRightAdapter
            // handles it like a stop event.
            if (((StateBean) event.getT()).getState() == com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance.BOX_STATE_LEISURE) {
                // 改变上方的播放状态
                if (adapter.mPosition != -1) {
                    changePlayState(kcHeaderPosition,1);
                    event.setFlag("kcVideoStop");
                    adapter.refreshRightAdapter(event);
                }
            }

        } else if ("audit_flag".equals(event.getFlag())) {
            // Re-reads the stored search flag so the search bar can appear or hide without
            // reloading the page.
            showSearch();
        }
    }

}
