/*
 * Drives the home screen: the views are built once when the fragment loads, then the presenter is
 * asked for data, and it answers through the HomeContract.HomeView callbacks to fill the photo
 * album pager, the child status strip, today's class list, the course page list and the class
 * card. Which requests run depends on UserCache: a box count above zero unlocks the box-related
 * requests, and a family id above zero unlocks the album. EventBus events trigger reloads and
 * update which class row is playing; mPosition and rightAdapter's playing index are the play state
 * shared by click handlers, presenter callbacks and events. First-run guides are gated by SpHelp
 * flags, and the scan popup is rebuilt from menu switches on every open.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideHelp;
import com.prisaren.happyfamilyphone.baselibrary.guide.GuideLightShape;
import com.prisaren.happyfamilyphone.baselibrary.guide.IOnDismissListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeBobyStatusListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.JygyInfoResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StateBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.HomeAblumAdapter;
import com.prisaren.happyfamilyphone.main.adapter.HomeStatusAdapter;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.PhotoWallBean;
import com.prisaren.happyfamilyphone.main.contract.HomeContract;
import com.prisaren.happyfamilyphone.main.presenter.HomePresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.activity.BabyDynamicActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.ControllerActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.prisaren.happyfamilyphone.main.ui.activity.ParentalGuidanceActivity;
import com.prisaren.happyfamilyphone.main.weight.SideViewPager;
import com.prisaren.sft.hx_hldh.adapter.HldhListRecyclerAdapter;
import com.prisaren.sft.hx_hldh.adapter.LessonCourseRecyclerAdapter;
import com.prisaren.sft.hx_hldh.adapter.RightAdapter;
import com.prisaren.sft.hx_hldh.callback.IOnHldhItemClickListener;
import com.luck.picture.lib.tools.DoubleUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as the single click listener for the header and status
 * buttons, which onClick tells apart by view id.
 */
public class HomeFragment  extends BaseFragment<HomePresenterImpl> implements HomeContract.HomeView,View.OnClickListener{
    /**
     * Used as the log tag and also returned by getTAG.
     */
    private static final String TAG = "HomeFragment";

    /**
     * The same list instance is handed to HomeAblumAdapter, so loadPhoto changes its contents in
     * place rather than replacing it. The preview click and the side-swipe toasts read it too.
     */
    private List<PhotoWallBean> photoWallBeanList = new ArrayList<>();
    private HomeAblumAdapter homeAblumAdapter;
    Handler handler = new Handler();

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * set in loadView before initView runs.
     */
    View taskView;
    /**
     * Adapter for the lesson popup's list; initPop creates it, so it stays null until the first
     * showPop, which is why the callers check for null.
     */
    private LessonCourseRecyclerAdapter mAdapter;
    private PopupWindow popupWindow;
    PopupWindow popupWindowScan;
    /**
     * llContent and mError are swapped by showErrorPage and initRefresh; both check for null in
     * case they run before initView.
     */
    LinearLayout llContent;
    View mError;

    private RelativeLayout homeMoreRl;
    private ImageView homeCamera,homeScan;
    private ImageView homeMore,homeMoreChat,homeMoreCamera,homeMoreVideo;
    private ImageView homeStatusBinding;
    private RecyclerView recyclerView;
    private HomeStatusAdapter homeStatusAdapter;
    /**
     * Index of the album page last reported by onPageSelected; it is the start index when the
     * photo preview opens.
     */
    private int viewPagerPosition;
    private SideViewPager viewPager;
    /**
     * Set by loadMenu from the server menu switches (false until then) and read by initScanPop to
     * choose which rows the scan popup shows and how tall it is.
     */
    private boolean openController,openLinkNet;
    RecyclerView mRecycler;
    private HldhListRecyclerAdapter hldhListRecyclerAdapter;
    /**
     * Pull-to-refresh is turned off in initView and turned on by LoadHomeData, so the user cannot
     * pull before the first load begins.
     */
    SmartRefreshLayout mRefresh;
    /**
     * Backs today's class list and holds its playing index and loading flag; its public list field
     * is scanned directly when play events name a class.
     */
    private RightAdapter rightAdapter;
    private LinearLayout homeTask;
    private ImageView homeTaskStatus;
    private NestedScrollView rootScrollView;
    private ImageView jygyImg;
    private RelativeLayout jygyItemLayout,jygyRootLayout;
    private TextView schoolName;
    private TextView className;
    private ImageView homeRight;
    private TextView joinClass;

    @Override
    protected HomePresenterImpl createPresenter() {
        return new HomePresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // initView must follow this line, since all of its lookups go through taskView.
        taskView=inflater.inflate(R.layout.fragment_homes, null);
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        LoadHomeData(false);
    }

    /**
     * Always asks for the function switches, the class card and the course pages. With a box it
     * also asks for home data, today's classes, box state and the album. Without a box it asks for
     * the album only if a family exists, and it resets the task and status areas to their unbound
     * look. Example: box count 0 and family id 5 give switch list, class card, album and course
     * pages; box count 0 and family id 0 put a placeholder in the album and end the refresh at
     * once.
     */
    private void LoadHomeData(boolean isRefresh) {
        getPresenter().getSwitchFunctionList();
        getPresenter().getJygyInfo();
        if (UserCache.getInstance().getBoxNum() > 0) {
            mRefresh.setEnableRefresh(true);
            getPresenter().getHomeData(isRefresh);
            getPresenter().getListByHome();
            // The first argument selects the kind of box state request: this class passes 2 on
            // load, 3 from the task status button and 4 from a class row's box play, filling the
            // remaining slots only for 4.
            getPresenter().checkBoxState(2, 0, "", "", "", "", "", "");
            getPresenter().getSurfacePlot();
        } else {
            mRefresh.setEnableRefresh(true);
            if (UserCache.getInstance().getFamilyId() > 0) {
                getPresenter().getSurfacePlot();
            } else {
                // One empty bean keeps a single page in the album pager. With size 1, the
                // right-edge swipe then shows the "album has no photos" toast.
                List<PhotoWallBean> list = new ArrayList<>();
                list.add(new PhotoWallBean());
                loadPhoto(list);
                stopRefresh();
            }
            ((TextView) taskView.findViewById(R.id.home_status_time)).setText("0分钟");
            taskView.findViewById(R.id.home_no_task).setVisibility(View.VISIBLE);
            taskView.findViewById(R.id.home_task_status).setVisibility(View.GONE);
            taskView.findViewById(R.id.home_task_list).setVisibility(View.GONE);
            taskView.findViewById(R.id.home_status_data).setVisibility(View.GONE);
            taskView.findViewById(R.id.home_status_none).setVisibility(View.VISIBLE);
            taskView.findViewById(R.id.home_status_tip).setVisibility(View.GONE);
            taskView.findViewById(R.id.home_status_nobinding).setVisibility(View.VISIBLE);
        }
        // Course pages do not depend on a box or a family, so they load in both branches.
        getPresenter().getKcPageData(isRefresh);
    }

    @Override
    public void loadPhoto(List<PhotoWallBean> data) {
        photoWallBeanList.clear();
        photoWallBeanList.addAll(data);
        homeAblumAdapter.notifyDataSetChanged();
        if (UserCache.getInstance().getBoxNum() <= 0 && UserCache.getInstance().getFamilyId() > 0) {
            stopRefresh();
        }
    }

    @Override
    public void loadJygy(JygyInfoResponse.JygyInfoBean data) {
        jygyRootLayout.setVisibility(View.VISIBLE);
        jygyItemLayout.getLayoutParams().height = ScreenUtils.getScreenWidth(getActivity()) * 135 / 363;
        if (data == null) {
            //样例图
            Glide.with(this)
                    .load("http://static.example/admin/upload/869dc79f1df4bb4b401951b9ccd25485.png")
                    .into(jygyImg);
            schoolName.setVisibility(View.GONE);
            className.setVisibility(View.GONE);
            homeRight.setVisibility(View.GONE);
            joinClass.setVisibility(View.VISIBLE);
            // Joining a class needs an approved family; without one, the bind dialog opens
            // instead.
            joinClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(DialogUtil.checkFamily()){
                        ARouter.getInstance().build("/login/JoinClassActivity").navigation();
                    }else{
                        DialogUtil.showBind((BaseActivity) getActivity());
                    }
                }
            });
            // Removes a listener that an earlier non-null load may have set, so the sample card
            // does not open an old redirect URL.
            jygyItemLayout.setOnClickListener(null);
        } else {

            schoolName.setVisibility(View.VISIBLE);
            className.setVisibility(View.VISIBLE);
            homeRight.setVisibility(View.VISIBLE);
            joinClass.setVisibility(View.GONE);
            schoolName.setText(data.getSchoolName());
            className.setText(data.getClassName());
            Glide.with(this)
                    .load(data.getImg())
                    .into(jygyImg);
            // The listener captures this call's data, so a later load must set a new listener to
            // change the target URL.
            jygyItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ARouter.getInstance()
                            .build("/base/BaseWebViewActivity")
                            .withString("url", data.getRedirectUrl())
                            .withString("title",getString(R.string.jygy))
                            .withBoolean("isFromJygy", true)
                            .navigation();
                }
            });
        }
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ARouter.getInstance().build("/wifishare/WifiShareActivity").navigation();
            } else {
                ToastHelp.showShort(R.string.home_permission_audio_error);
            }
        }
    }

    @Override
    public void loadPageData(List<HldhPageBean> data) {
        Log.d(TAG, "loadPageData size="+data.size());
        mRecycler.setVisibility(View.VISIBLE);
        hldhListRecyclerAdapter.refreshData(data);
    }

    @Override
    public void showBabyStatus(HomeBobyStatusListBean data) {
        ((TextView) taskView.findViewById(R.id.home_status_time)).setText(data == null ? "0分钟" : data.getPlayTime());
        if (data == null||data.getList()==null||data.getList().size() <= 0) {
            taskView.findViewById(R.id.home_status_data).setVisibility(View.GONE);
            taskView.findViewById(R.id.home_status_none).setVisibility(View.VISIBLE);
            taskView.findViewById(R.id.home_status_tip).setVisibility(View.VISIBLE);
            taskView.findViewById(R.id.home_status_nobinding).setVisibility(View.GONE);
        } else {
            homeStatusAdapter.refreshData(data.getList());
            taskView.findViewById(R.id.home_status_data).setVisibility(View.VISIBLE);
            taskView.findViewById(R.id.home_status_none).setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorPage() {
        if(llContent!=null){
            llContent.setVisibility(View.GONE);
            homeMoreRl.setVisibility(View.GONE);
        }
        if(mError!=null){
            mError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTodayClass(OneClickClassBean oneClickClassbean) {
        if(oneClickClassbean.getClassList()!=null&&oneClickClassbean.getClassList().size()>0){
            taskView.findViewById(R.id.home_no_task).setVisibility(View.GONE);
            taskView.findViewById(R.id.home_task_list).setVisibility(View.VISIBLE);
            taskView.findViewById(R.id.home_task_status).setVisibility(View.VISIBLE);
            rightAdapter.setList(false,oneClickClassbean.getClassList());
        }
        showTask(true);
    }

    @Override
    public void stopPlayLoading() {
        Log.d(TAG, "stopPlayLoading...");
        if(rightAdapter!=null){
            rightAdapter.setPlayingIndex(-1);
            rightAdapter.setPlayLoading(false);
        }
    }

    @Override
    public void updatePlayState(int index, boolean isClose, String str) {
        Log.d(TAG, "updatePlayState index="+index+"，isClose="+isClose);
        if(isClose&&!TextUtils.isEmpty(str)){
            String programID = JSON.parseObject(str).getString("programID");
            int id = JSON.parseObject(str).getIntValue("id");
            // A blank programID or an id of zero or less skips the search, so mPosition keeps its
            // earlier value.
            if(!TextUtils.isEmpty(programID)&&id>0){
                for (int i = 0;i<rightAdapter.list.size();i++){
                    for (OneClickClassBean.ClassListBean.ListBean listBean: rightAdapter.list.get(i).getList()){
                        if(id==listBean.getClassId()&&programID.equals(listBean.getContentId())){
                            mPosition = i;
                            break;
                        }
                    }
                }
            }
            rightAdapter.setPlayingIndex(mPosition);
            updataAllPlayStatus(mPosition!=-1);
        }else {
            if(index==-1){
                updataPlayState();
            }else if(hldhListRecyclerAdapter!=null) {
                rightAdapter.setPlayLoading(isClose);
                rightAdapter.setPlayingIndex(-1);
            }
        }
    }

    @Override
    public void stopRefresh() {
        if(mRefresh!=null && mRefresh.isRefreshing()){
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void initRefresh() {
        if(llContent!=null){
            llContent.setVisibility(View.VISIBLE);
            homeMoreRl.setVisibility(View.VISIBLE);
        }
        if(mError!=null){
            mError.setVisibility(View.GONE);
        }
        if(mRefresh!=null) {
            mRefresh.setEnableRefresh(true);
            if(mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }

    }

    /**
     * Order matters: mRefresh and the header buttons are found before the section initialisers
     * run, and the error and class card views afterwards. Each lookup assumes taskView holds the
     * home layout.
     */
    private void initView() {
        if (taskView != null) {
            homeMoreRl = ((RelativeLayout) taskView.findViewById(R.id.home_more_rl));
            homeCamera = ((ImageView) taskView.findViewById(R.id.home_camera));
            homeScan  = ((ImageView) taskView.findViewById(R.id.home_scan));
            rootScrollView = (NestedScrollView) taskView.findViewById(R.id.nsv_scroll);
            homeMore = ((ImageView) taskView.findViewById(R.id.home_more));
            homeMoreChat = ((ImageView) taskView.findViewById(R.id.home_more_chat));
            homeMoreCamera = ((ImageView) taskView.findViewById(R.id.home_more_camera));
            homeMoreVideo = ((ImageView) taskView.findViewById(R.id.home_more_video));
            homeCamera.setOnClickListener(this);
            homeMore.setOnClickListener(this);
            homeScan.setOnClickListener(this);
            homeMoreChat.setOnClickListener(this);
            homeMoreCamera.setOnClickListener(this);
            homeMoreVideo.setOnClickListener(this);
            homeStatusBinding = ((ImageView) taskView.findViewById(R.id.home_status_binding));
            homeStatusBinding.setOnClickListener(this);
            taskView.findViewById(R.id.home_status_more_tip).setOnClickListener(this);
            taskView.findViewById(R.id.home_status_data_more).setOnClickListener(this);
            mRefresh = taskView.findViewById(R.id.srl_list_refresh);
            mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getContext()));
            mRefresh.setEnableRefresh(false);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (NetUtil.hasConnection(getContext())) {
                        LoadHomeData(true);
                    } else {
                        ToastHelp.showShort(R.string.base_net_error);
                        stopRefresh();
                    }
                }
            });
            initViewPager();
            initViewStatus();
            initTaskView();
            initKcView();
            llContent = ((LinearLayout) taskView.findViewById(R.id.ll_home_content));
            mError = (View) taskView.findViewById(R.id.home_no_network);
            taskView.findViewById(R.id.tv_retry).setOnClickListener(this);
            // The error view starts hidden; showErrorPage is the only method here that shows it.
            mError.setVisibility(View.GONE);
            jygyImg = (ImageView) taskView.findViewById(R.id.home_jygy_img);
            schoolName = (TextView) taskView.findViewById(R.id.home_jygy_school_name);
            className = (TextView) taskView.findViewById(R.id.home_jygy_class_name);
            jygyItemLayout = (RelativeLayout) taskView.findViewById(R.id.home_jygy_item_layout);
            jygyRootLayout = (RelativeLayout) taskView.findViewById(R.id.home_jygy_layout);
            homeRight = (ImageView) taskView.findViewById(R.id.home_right);
           joinClass = (TextView) taskView.findViewById(R.id.join_class);
        }

    }

    /**
     * The task status button shows only when a box is bound. The task list does not scroll on its
     * own, so it scrolls with the outer NestedScrollView.
     */
    private void initTaskView() {
        homeTaskStatus = ((ImageView) taskView.findViewById(R.id.home_task_status));
        homeTask = ((LinearLayout) taskView.findViewById(R.id.home_task));
        homeTaskStatus.setVisibility(UserCache.getInstance().getBoxNum() > 0 ? View.VISIBLE : View.GONE);
        homeTaskStatus.setOnClickListener(this);
       RecyclerView taskFragmentRv = (RecyclerView) taskView.findViewById(R.id.home_task_list);
        taskFragmentRv.setNestedScrollingEnabled(false);
        rightAdapter=new RightAdapter(getActivity());
        rightAdapter.setHome(true);
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        taskFragmentRv.setLayoutManager(mLayoutManager);
        taskFragmentRv.setAdapter(rightAdapter);
        rightAdapter.setOnClickListener(new RightAdapter.IMoreItemClickListener<OneClickClassBean.ClassListBean>() {

            @Override
            public void onItemClick(OneClickClassBean.ClassListBean bean, int position) {}

            @Override
            public void onMoreClick(OneClickClassBean.ClassListBean bean, int position) {
                showPop();
                if(mAdapter!=null){
                    mAdapter.refreshData(bean.getList());
                }
            }

            @Override
            public void onPlayClick(OneClickClassBean.ClassListBean beans, int position) {
                if(DialogUtil.checkFamily()){
                    if(beans!=null&&getPresenter()!=null){
                        List<PhotoPreviewBean> list=new ArrayList<>();
                        for(OneClickClassBean.ClassListBean.ListBean bean:beans.getList()){
                            Log.d(TAG, "initTaskView "+bean.getVideoUrl());
                            if (!TextUtils.isEmpty(bean.getVideoUrl())){
                                PhotoPreviewBean previewBean=new PhotoPreviewBean();
                                previewBean.setTitle(bean.getTitle());
                                previewBean.setResourceType(1);
                                previewBean.setResourceUrl(bean.getVideoUrl());
                                list.add(previewBean);
                            }
                        }
                        if(list.size()>0){
                            PhotoPreviewActivity.jump(getContext(), 0, list, "HOME_TASK", "");
                        }
                    }
                }else if(DialogUtil.checkBind()){
                    DialogUtil.showNotify((BaseActivity) getActivity());
                }else {
                    DialogUtil.showBind((BaseActivity) getActivity());
                }
            }

            @Override
            public void onBoxPlayClick(OneClickClassBean.ClassListBean beans, int position) {
                if (!NetUtil.hasConnection(getContext())) {
                    ToastHelp.showShort(R.string.base_net_error);
                    return;
                }
                mPosition=position;
                if (beans != null&&getPresenter()!=null&&beans.getList()!=null&&beans.getList().size()>0) {
                    boolean finishLoading = rightAdapter.getPlayingIndex()==position;
                    getPresenter().checkBoxState(4, position, beans.getPackId() + "",
                            beans.getCourseId(), beans.getPageId() + "", "", "", beans.getType());
                    if(!finishLoading){
                        rightAdapter.setPlayLoading(true);
                        //记录选中的index
                        rightAdapter.setPlayingIndex(position);
                    }
                }
            }
        });
    }

    /**
     * Visibility depends only on the JRTJ flag in SpHelp; the argument does not change the result.
     */
    public void showTask(boolean isLeft) {
        if(SpHelp.getInstance().getBoolean(AppConstance.JRTJ)){
            homeTask.setVisibility(View.VISIBLE);
        }
        else {
            homeTask.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the popup on first use, then centres it over the activity's decor view; getActivity
     * must be non-null here.
     */
    private void showPop() {
        if (popupWindow == null) {
            initPop();
        }
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    private void dismissPop() {
        if(popupWindow!=null &&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * A full-screen popup that closes on a tap on its background or on the close icon. On dismiss
     * its list is emptied, so the next open does not briefly show the previous class's lessons.
     */
    private void initPop() {
        popupWindow = new BasePopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(getActivity(), com.prisaren.sft.hx_hldh.R.layout.personal_lesson_pop, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mAdapter!=null){
                    mAdapter.refreshData(new ArrayList<>());
                }
            }
        });
        view.findViewById(com.prisaren.sft.hx_hldh.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        mAdapter = new LessonCourseRecyclerAdapter(getActivity());
        RecyclerView classFragmentRv = (RecyclerView) view.findViewById(com.prisaren.sft.hx_hldh.R.id.rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        classFragmentRv.setLayoutManager(mLayoutManager);
        classFragmentRv.setAdapter(mAdapter);
    }


    /**
     * Item clicks and more clicks both jump through PageJumpHelp with the bean's type, content id
     * and title; packId, pageId and packTitle are not used.
     */
    private void initKcView() {
        mRecycler = (RecyclerView) taskView.findViewById(R.id.home_list);
        mRecycler.setNestedScrollingEnabled(false);
        hldhListRecyclerAdapter = new HldhListRecyclerAdapter(getActivity());
        hldhListRecyclerAdapter.setBannerBgShow(true);
        hldhListRecyclerAdapter.setShowLabel(true);
        hldhListRecyclerAdapter.setShowProgress(true);
        hldhListRecyclerAdapter.setOnClickListener(new IOnHldhItemClickListener<HldhPageBean.HldhBean>() {
            @Override
            public void onItemClick(HldhPageBean.HldhBean listBean, int packId, int pageId, String packTitle) {
                PageJumpHelp.getInstance().jumpPage(listBean.getType(),listBean.getContentId(), listBean.getTitle(),false,((BaseActivity) getActivity()));
            }

            @Override
            public void onMoreClick(HldhPageBean.HldhBean listBean, int packId, String packTitle) {
                PageJumpHelp.getInstance().jumpPage(listBean.getType(),listBean.getContentId(), listBean.getTitle(),false,((BaseActivity) getActivity()));
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecycler.setAdapter(hldhListRecyclerAdapter);
    }

    /**
     * Horizontal strip of status entries; showBabyStatus replaces its data and updateState appends
     * to it.
     */
    private void initViewStatus() {
        recyclerView = (RecyclerView) taskView.findViewById(R.id.home_status_rv);
        homeStatusAdapter = new HomeStatusAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(homeStatusAdapter);
    }

    /**
     * The pager spans the screen width at a 375:235 aspect. For 1080 px wide, the height is
     * 1080*235/375 = 676 px after integer division.
     */
    private void initViewPager() {
        viewPager = (SideViewPager) taskView.findViewById(R.id.home_viewpager);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (params != null) {
            params.width = UnitUtil.getScreenWidth();
            params.height = (UnitUtil.getScreenWidth() * 235 / 375);
            viewPager.setLayoutParams(params);
        }
        homeAblumAdapter = new HomeAblumAdapter(getActivity(), photoWallBeanList);
        // Opens every photo in the shared list as resource type 0, starting at the page last
        // selected.
        homeAblumAdapter.setOnClickListener(new HomeAblumAdapter.OnClickListener() {
            @Override
            public void onClick() {
                List<PhotoPreviewBean> list=new ArrayList<>();
                for (PhotoWallBean bean:photoWallBeanList){
                    PhotoPreviewBean previewBean=new PhotoPreviewBean();
                    previewBean.setId(bean.getId());
                    previewBean.setResourceType(0);
                    previewBean.setResourceUrl(bean.getResourceUrl());
                    list.add(previewBean);
                }
                PhotoPreviewActivity.jump(getContext(), viewPagerPosition, list, "chat", "HOME_ALBUM");
            }
        });
        viewPager.setAdapter(homeAblumAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Toasts on swiping past either end, skipped on rapid repeats. On the right end, more than
        // one item means the last photo was reached. One item, such as the placeholder, means the
        // album is empty.
        viewPager.setOnSideListener(new SideViewPager.OnSideListener() {
            @Override
            public void onLeftSide() {
                if(!DoubleUtils.isFastDoubleClick()) {
                    ToastHelp.showShort("已经是第一张图片喽，右滑显示相册封面");
                }
            }

            @Override
            public void onRightSide() {
                if(!DoubleUtils.isFastDoubleClick()){
                    if(photoWallBeanList.size()>1){
                        ToastHelp.showShort("已经是最后一张图片喽");
                    }else {
                        ToastHelp.showShort("家庭相册还没照片哦");
                    }
                }

            }
        });
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * When the isModule string resource parses as true, only a toast appears. Otherwise the
     * scan-bind screen opens with login and isAdd both false.
     */
    private void jump2ScanBind() {
        if(Boolean.parseBoolean(getResources().getString(R.string.isModule))){
            ToastHelp.showShort("开发模式");
        }else {
            ARouter.getInstance()
                    .build("/login/ScanBindActivity")
                    .withBoolean("login", false)
                    .withBoolean("isAdd", false)
                    .navigation();
        }
    }

    /**
     * An approved family opens the baby dynamic screen. Bound but unapproved shows the notice,
     * with a null check on the activity. Unbound follows the same isModule rule as jump2ScanBind.
     */
    private void jump2Message() {
        if (DialogUtil.checkFamily()) {//绑定且审核通过
            startActivity(new Intent(getActivity(), BabyDynamicActivity.class));
        } else if (DialogUtil.checkBind()) {//绑定但未审核
            if (getActivity() != null) {
                DialogUtil.showNotify(((BaseActivity) getActivity()));
            }
        } else {
            if(Boolean.parseBoolean(getString(R.string.isModule))){
                ToastHelp.showShort("开发模式");
            }else {
                //未绑定
                ARouter.getInstance()
                        .build("/login/ScanBindActivity")
                        .withBoolean("login", false)
                        .withBoolean("isAdd", false)
                        .navigation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_retry) {
            LoadHomeData(false);
        } else if (id == R.id.home_camera) {
            // On first use the guide is shown, and its dismiss opens the camera; later taps open
            // the camera directly.
            if(SpHelp.getInstance().getBoolean("first_camera",true)){
                checkShowCameraGuide(v);
            }else {
                ((MainActivity) getActivity()).jump2Camera();
            }
        } else if (id == R.id.home_more) {
            // The three extra buttons show and hide together, keyed on the chat button's
            // visibility; the more icon switches between open and close images.
            if(SpHelp.getInstance().getBoolean("first_chat",true)){
                checkShowInteractGuide(v);
            }else {
                if (homeMoreChat.getVisibility() == View.INVISIBLE) {
                    homeMore.setImageResource(R.mipmap.home_more_close);
                    homeMoreChat.setVisibility(View.VISIBLE);
                    homeMoreCamera.setVisibility(View.VISIBLE);
                    homeMoreVideo.setVisibility(View.VISIBLE);
                } else {
                    homeMore.setImageResource(R.mipmap.home_more);
                    homeMoreChat.setVisibility(View.INVISIBLE);
                    homeMoreCamera.setVisibility(View.INVISIBLE);
                    homeMoreVideo.setVisibility(View.INVISIBLE);
                }
            }
        } else if (id == R.id.home_more_chat) {
            ((MainActivity) getActivity()).jump2Chat();
        } else if (id == R.id.home_more_video) {
            ((MainActivity) getActivity()).jumpVideoCall();
        } else if (id == R.id.home_more_camera) {
            ((MainActivity) getActivity()).monitorBaby();
        } else if (id == R.id.home_status_binding) {
            jump2ScanBind();
        } else if (id == R.id.home_status_more_tip) {
            if (DialogUtil.checkFamily()) {//绑定且审核通过
                Intent intent = new Intent(getActivity(), ParentalGuidanceActivity.class);
                startActivity(intent);
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTEEN);
            } else if (DialogUtil.checkBind()) {
                DialogUtil.showNotify((BaseActivity) getActivity());
            } else {
                DialogUtil.showBind((BaseActivity)getActivity());
            }
        } else if (id == R.id.home_status_data_more) {
            if(SpHelp.getInstance().getBoolean("first_dynamic",true)){
                // The guide highlights the whole status block rather than the tapped view, and
                // jump2Message runs when it is dismissed.
                checkShowStatusGuide(taskView.findViewById(R.id.home_status_ll));
            }else {
                jump2Message();
            }
        } else if (id == R.id.home_task_status) {
            if (NetUtil.hasConnection(getContext())) {
                // Offline taps get a toast and send no request.
                getPresenter().checkBoxState(3, 0, "", "", "", "", "", "");
            } else {
                ToastHelp.showShort(R.string.base_net_error);
            }
        } else if (id == R.id.home_scan) {
            showScanPop();
        }
    }

    private void checkShowCameraGuide(View view) {
        // Places a 58 dp highlight 64 dp from the right screen edge and 18 dp above the button's
        // screen top. Dismissing it opens the camera. The first_camera flag is saved right after
        // show, so this guide appears once.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        GuideLightShape guideLightShape = new GuideLightShape.Builder()
                .setResBitmap(R.mipmap.guide_camera_light_ic)
                .setResHeight((int)UnitUtil.dp2px(58))
                .setResWidth((int)UnitUtil.dp2px(58))
                .setResLeft(UnitUtil.getScreenWidth()-(int)UnitUtil.dp2px(64))
                .setResTop(location[1]-(int)UnitUtil.dp2px(18))
                .builder();
        GuideHelp.create((AppCompatActivity) getActivity(),360)
                .addLight(guideLightShape)
                .addBitmap(R.mipmap.guide_camera_ic,(int)UnitUtil.dp2px(290),(int)UnitUtil.dp2px(48),(int)UnitUtil.dp2px(180),0)
                .setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ((MainActivity) getActivity()).jump2Camera();
                    }
                })
                .show();
        SpHelp.getInstance().save("first_camera",false);
    }

    private void checkShowStatusGuide(View view) {
        // Uses the status block's screen position: the light area is inset 11 dp left and 10 dp
        // top, and its width is the screen width minus 26 dp. Dismissing it leads on to
        // jump2Message, and first_dynamic is cleared so it does not return.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        GuideLightShape guideLightShape = new GuideLightShape.Builder()
                .setShape(3)
                .setLeft(location[0]+(int)UnitUtil.dp2px(11))
                .setTop(location[1]+(int)UnitUtil.dp2px(10))
                .setWidth(UnitUtil.getScreenWidth()-(int)UnitUtil.dp2px(26))
                .setHeight((int)UnitUtil.dp2px(148))
                .setCircle((int)UnitUtil.dp2px(15))
                .setResBitmap(R.mipmap.guide_status_light_ic)
                .setResHeight((int)UnitUtil.dp2px(178))
                .setResWidth(UnitUtil.getScreenWidth()-(int)UnitUtil.dp2px(10))
                .setResLeft(location[0]+(int)UnitUtil.dp2px(3))
                .setResTop(location[1]-(int)UnitUtil.dp2px(13))
                .builder();
        GuideHelp.create((AppCompatActivity) getActivity(),480)
                .addLight(guideLightShape)
                .addBitmap(R.mipmap.guide_status_ic,(int)UnitUtil.dp2px(290),(int)UnitUtil.dp2px(48),(int)UnitUtil.dp2px(120),0)
                .setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismiss() {
                        jump2Message();
                    }
                })
                .show();
        SpHelp.getInstance().save("first_dynamic",false);
    }

    private void checkShowInteractGuide(View view) {
        // The highlight sits 10 dp left of the more button at the same top. Dismissing it toggles
        // the extra buttons exactly as a normal tap would, and saving first_chat stops it from
        // showing again.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Log.d(TAG, "checkShowInteractGuide left="+location[0]+",top="+location[1]);
        GuideLightShape guideLightShape = new GuideLightShape.Builder()
                .setResBitmap(R.mipmap.guide_interact_light_ic)
                .setResHeight((int)UnitUtil.dp2px(105))
                .setResWidth((int)UnitUtil.dp2px(90))
                .setResLeft(location[0]-(int)UnitUtil.dp2px(10))
                .setResTop(location[1])
                .builder();
        GuideHelp.create((AppCompatActivity) getActivity(),360)
                .addLight(guideLightShape)
                .addBitmap(R.mipmap.guide_interact_ic,(int)UnitUtil.dp2px(290),(int)UnitUtil.dp2px(48),(int)UnitUtil.dp2px(240),0)
                .setOnDismissListener(new IOnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (homeMoreChat.getVisibility() == View.INVISIBLE) {
                            homeMore.setImageResource(R.mipmap.home_more_close);
                            homeMoreChat.setVisibility(View.VISIBLE);
                            homeMoreCamera.setVisibility(View.VISIBLE);
                            homeMoreVideo.setVisibility(View.VISIBLE);
                        } else {
                            homeMore.setImageResource(R.mipmap.home_more);
                            homeMoreChat.setVisibility(View.INVISIBLE);
                            homeMoreCamera.setVisibility(View.INVISIBLE);
                            homeMoreVideo.setVisibility(View.INVISIBLE);
                        }
                    }
                })
                .show();
        //记录
        SpHelp.getInstance().save("first_chat",false);
    }

    /**
     * Switches the task status icon between its playing and idle images.
     */
    private void updataAllPlayStatus(boolean isPlaying) {
        Log.d(TAG, "updataAllPlayStatus isPlaying="+isPlaying);
        homeTaskStatus.setImageResource(isPlaying ? R.mipmap.home_task_play : R.mipmap.home_task_unplay);
    }

    /**
     * Full reset of play state: no tracked row, no spinner, no highlighted row, idle icon.
     */
    private void updataPlayState() {
        mPosition=-1;
        rightAdapter.setPlayLoading(false);
        rightAdapter.setPlayingIndex(-1);
        updataAllPlayStatus(false);
    }

    /**
     * When the box reports idle while a row is tracked, play state resets. Every state bean then
     * adds one status entry to the strip, carrying its time, images, title and flag.
     */
    private void updateState(StateBean bean) {
        if (bean.getState()==AppConstance.BOX_STATE_LEISURE&&mPosition!=-1) {
            updataPlayState();
        }
        List<HomeBobyStatusListBean.BobyStatusBean> list = new ArrayList<>();
        HomeBobyStatusListBean.BobyStatusBean statusBean = new HomeBobyStatusListBean.BobyStatusBean();
        statusBean.setCreateTime(bean.getTime());
        statusBean.setBackgroundImage(bean.getBackgroundImage());
        statusBean.setForegroundImage(bean.getForegroundImage());
        statusBean.setHomePageTitle(bean.getHomePageTitle());
        statusBean.setHomePageFlag(bean.getHomePageFlag());
        list.add(statusBean);
        homeStatusAdapter.appendData(list);
    }

    /**
     * Index of the class group being played, with -1 meaning none. As an int field it starts at 0,
     * so the first idle box state also triggers a reset.
     */
    int mPosition;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        Log.d(TAG, "onMessageEvent  "+event.getFlag());
        if ("homeDataRefresh".equals(event.getFlag())) {
            LoadHomeData(false);
        } else if ("stateRefresh".equals(event.getFlag()) && event.getT() instanceof StateBean) {
            updateState((StateBean) event.getT());
        } else if ("kcVideoStop".equals(event.getFlag()) || "kcVideoStart".equals(event.getFlag()) || "kcVideoError".equals(event.getFlag())) {
            // Play events are handled only when the payload is a KcCourseStateBean.
            if (event.getT() instanceof KcCourseStateBean) {
                if ("kcVideoError".equals(event.getFlag())) {
                    ToastHelp.showShort(com.prisaren.sft.hx_hldh.R.string.hldh_book_record_play_error);
                    if(rightAdapter!=null){
                        rightAdapter.setPlayLoading(false);
                        rightAdapter.setPlayingIndex(-1);
                    }
                    updataAllPlayStatus(false);
                }else if ("kcVideoStop".equals(event.getFlag())) {
                    // The playing row is cleared only if it is still the tracked row, so a stop
                    // for another row leaves the current highlight in place.
                    rightAdapter.setPlayLoading(false);
                    if (rightAdapter.getPlayingIndex()==mPosition)
                        rightAdapter.setPlayingIndex(-1);
                    updataAllPlayStatus(false);
                } else if ("kcVideoStart".equals(event.getFlag())) {
                    rightAdapter.setPlayLoading(false);
                    // Matches by non-empty course id and stops at the first match. With no match,
                    // mPosition keeps its earlier value and that row is marked.
                    for (int i = 0;i<rightAdapter.list.size();i++){
                        OneClickClassBean.ClassListBean classListBean = rightAdapter.list.get(i);
                        KcCourseStateBean courseStateBean = (KcCourseStateBean) event.getT();
                        if(!TextUtils.isEmpty(classListBean.getCourseId())&&classListBean.getCourseId().equals(courseStateBean.getCourseId())){
                            mPosition = i;
                            break;
                        }
                    }
                    rightAdapter.setPlayingIndex(mPosition);
                    updataAllPlayStatus(mPosition!=-1);
                }
            }
        }else if(!TextUtils.isEmpty(event.getFlag())&&"audit_flag".equals(event.getFlag())){
            showTask(false);
        }
    }

    @Override
    public void loadMenu(List<HomeDataBean.MenuListBean> menuListBeans) {
        for (HomeDataBean.MenuListBean menuListBean: menuListBeans){
            if(menuListBean.getScode().equals("MENU-HYPZ")&&menuListBean.getSswitch()==1){
                SpHelp.getInstance().save("openEyeSetting",true);
            }
            if(menuListBean.getScode().equals("MENU-JLHY")&&menuListBean.getSswitch()==1){
                SpHelp.getInstance().save("openEyeCareDistance",true);
            }
            if(menuListBean.getScode().equals("MENU-KSLW")){
                if(menuListBean.getSswitch()==1){
                    openLinkNet=true;
                }else {
                    openLinkNet=false;
                }
            }
            if(menuListBean.getScode().equals("MENU-SDYKQ")){
                if(menuListBean.getSswitch()==1){
                    openController=true;
                }else {
                    openController=false;
                }
            }
        }
    }

    /**
     * Rebuilt on every open so the rows follow the latest menu switches. The height grows by 53 dp
     * for each optional row: 130 dp with neither, 183 dp with one, 236 dp with both.
     */
    private void initScanPop() {
        if(popupWindowScan!=null){
            popupWindowScan=null;
        }
        View view = View.inflate(getActivity(), R.layout.view_home_list_pop, null);
        if(openController&&openLinkNet){
            popupWindowScan = new BasePopupWindow(getActivity(), (int)UnitUtil.dp2px(156),(int)UnitUtil.dp2px(236));
            view.findViewById(R.id.ll_home_pop_link_net).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_device).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_home_pop_controller).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_controller).setVisibility(View.VISIBLE);
        }else if(openController){
            popupWindowScan = new BasePopupWindow(getActivity(), (int)UnitUtil.dp2px(156),(int)UnitUtil.dp2px(183));
            view.findViewById(R.id.ll_home_pop_link_net).setVisibility(View.GONE);
            view.findViewById(R.id.view_device).setVisibility(View.GONE);
            view.findViewById(R.id.ll_home_pop_controller).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_controller).setVisibility(View.VISIBLE);
        }else if(openLinkNet){
            popupWindowScan = new BasePopupWindow(getActivity(), (int)UnitUtil.dp2px(156),(int)UnitUtil.dp2px(183));
            view.findViewById(R.id.ll_home_pop_link_net).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_device).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_home_pop_controller).setVisibility(View.GONE);
            view.findViewById(R.id.view_controller).setVisibility(View.GONE);
        }else {
            popupWindowScan = new BasePopupWindow(getActivity(), (int)UnitUtil.dp2px(156),(int)UnitUtil.dp2px(130));
            view.findViewById(R.id.ll_home_pop_link_net).setVisibility(View.GONE);
            view.findViewById(R.id.view_device).setVisibility(View.GONE);
            view.findViewById(R.id.ll_home_pop_controller).setVisibility(View.GONE);
            view.findViewById(R.id.view_controller).setVisibility(View.GONE);
        }
        popupWindowScan.setContentView(view);
        popupWindowScan.setOutsideTouchable(true);
        // Each row closes the popup, opens its screen and, for three of the rows, records an
        // analytics point.
        view.findViewById(R.id.ll_home_pop_scan_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissScanPop();
                jump2ScanBind();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_THREE);
            }
        });
        view.findViewById(R.id.ll_home_pop_link_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2WifiShare();
                dismissScanPop();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_FIVE);
            }
        });
        view.findViewById(R.id.ll_home_pop_switch_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2DeviceChange();
                dismissScanPop();
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_FOUR);
            }
        });
        view.findViewById(R.id.ll_home_pop_controller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Controller();
                dismissScanPop();
            }
        });
    }

    /**
     * Follows the isModule rule: a toast in module mode, otherwise the WiFi share screen.
     */
    private void jump2WifiShare() {
        if(Boolean.parseBoolean(getResources().getString(R.string.isModule))){
            ToastHelp.showShort("开发模式");
        }else {
            ARouter.getInstance().build("/wifishare/WifiShareActivity").navigation();
        }
    }

    /**
     * Needs a family id above zero, else the bind dialog opens if there is an activity; the
     * isModule rule then applies as elsewhere.
     */
    private void jump2DeviceChange() {
        if(UserCache.getInstance().getFamilyId()>0){
            if(Boolean.parseBoolean(getResources().getString(R.string.isModule))){
                ToastHelp.showShort("开发模式");
            }else {
                ARouter.getInstance().build("/login/DeviceListActivity").navigation();
            }
        }else{
            if(getActivity() != null) {
                DialogUtil.showBind(((BaseActivity) getActivity()));
            }
        }
    }

    /**
     * Does nothing without an activity. An approved family opens the controller, bound but
     * unapproved gets the notice, and unbound gets the bind dialog.
     */
    private void jump2Controller() {
        if(getActivity()!=null){
            if(DialogUtil.checkFamily()){
                getActivity().startActivity(new Intent(getActivity(),ControllerActivity.class));
            }else if (DialogUtil.checkBind()) {//绑定但未审核
                DialogUtil.showNotify(((BaseActivity) getActivity()));
            } else {
                DialogUtil.showBind(((BaseActivity) getActivity()));
            }
        }
    }

    private void showScanPop() {
        // initScanPop must run first because it creates the popup that the next line shows, offset
        // 110 dp left and 4 dp below the scan button.
        initScanPop();
        popupWindowScan.showAsDropDown(homeScan,(int)UnitUtil.dp2px(-110),(int)UnitUtil.dp2px(4));
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.TWENTY_TWO);
    }

    private void dismissScanPop() {
        // Safe to call when the popup was never built or is already closed.
        if(popupWindowScan!=null &&popupWindowScan.isShowing()){
            popupWindowScan.dismiss();
        }
    }

}
