/*
 * Shows a seven-day lesson schedule: a left list of days starting with today, and a right list of
 * the selected day's classes. The presenter loads the classes by weekday name and hands them back
 * through loadRightData or showErrorPage. Every onResume rebuilds the day list and reloads the
 * selected day, so leftData and weeks must stay index-aligned. The play and stop keys, and each
 * row's box-play control, ask the presenter to change playback. The key shows a loading state
 * until a view callback or a player EventBus event settles it.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BasePopupWindow;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCourseStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LeftBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StateBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.LeftAdapter;
import com.prisaren.sft.hx_hldh.adapter.LessonCourseRecyclerAdapter;
import com.prisaren.sft.hx_hldh.adapter.RightAdapter;
import com.prisaren.sft.hx_hldh.contract.PersonalLessonContract;
import com.prisaren.sft.hx_hldh.presenter.PersonalLessonImpl;
import com.prisaren.sft.hx_hldh.util.JumpUtil;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalLessonActivity extends BaseActivity<PersonalLessonImpl> implements PersonalLessonContract.PersonalLessonView,View.OnClickListener{
    private RecyclerView leftRecycler;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private RecyclerView rightRecycler;

    private View rightLayout;

    private List<LeftBean> leftData = new ArrayList<>();

    private View noNetwork;

    private View noData;

    private boolean canClick;//播放/停播按钮可不可以点击

    private View noKeyPlay;

    private TextView tvKeyPlay;

    private View keyPlay;

    private View keyLoading;

    private View keyStop;

    private View lessonAboutGo;

    /**
     * Offset of the selected day in leftData and weeks, where 0 is today and 6 is six days ahead.
     * It survives onResume, so after the lists are rebuilt from the new date the same relative day
     * is selected again, not the same weekday.
     */
    private int curWeek;

    private ProgressBar pbLoading;

    /**
     * Weekday names sent to the presenter, appended in the same order as leftData, so day position
     * i always maps to weeks.get(i).
     */
    private List<String> weeks = new ArrayList<>();

    private TextView aiLessonTitle;

    /**
     * Classes of the selected day; set to an empty list when the day has none. It stays null only
     * until the first response, which is why the event handler checks for null.
     */
    private List<OneClickClassBean.ClassListBean> mClassList;

    int mPosition;

    private LessonCourseRecyclerAdapter mAdapter;

    private PopupWindow popupWindow;

    private String introduceImg;//微课简介图片url

    private String courseFormId = "0";//学习表Id(课程表Id)

    private boolean playFlag;//用户主动点击播放，

    private boolean stopFlag;//用户主动点击停止
    /** 加载中 */
    private static final int TV_LOADING = 100;
    /** 显示播放按钮 */
    private static final int TV_STOP = 200;
    /** 显示停播按钮（正在播放中）*/
    private static final int TV_PLAYING = 300;
    @Override
    protected void layout() {
        setContentView(R.layout.activity_personal_lesson);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the day list is rebuilt from the current date and
        // the selected day's classes are fetched again each time.
        initData();
    }

    private void initData(){
        initLeftData();
        initRightData(curWeek);
    }

    private void initView() {

        ((TextView)findViewById(R.id.title)).setText(getString(R.string.PersonalLesson_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        leftRecycler = (RecyclerView)findViewById(R.id.left_recycler);
        rightLayout = findViewById(R.id.right_layout);

        noKeyPlay = findViewById(R.id.no_key_play);

        tvKeyPlay = (TextView) findViewById(R.id.tv_key_play);

        keyPlay = findViewById(R.id.key_play);

        keyLoading = findViewById(R.id.key_loading);

        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        keyStop = findViewById(R.id.key_stop);

        rightRecycler = (RecyclerView)findViewById(R.id.right_recycler);

        noNetwork = findViewById(R.id.no_network);

        noData = findViewById(R.id.no_data);

        lessonAboutGo = findViewById(R.id.lesson_about_go);

        aiLessonTitle = (TextView) findViewById(R.id.ai_lesson_title);

        View llLessonChange = findViewById(R.id.ll_lesson_change);
        View llLessonSeek = findViewById(R.id.ll_lesson_seek);

        // The play key starts disabled and stays so until loadRightData receives classes for one
        // of the first three days.
        noKeyPlay.setVisibility(View.VISIBLE);
        canClick = false;
        tvKeyPlay.setText(getString(R.string.kc_today_play));

        keyPlay.setOnClickListener(this);

        keyStop.setOnClickListener(this);

        noNetwork.setOnClickListener(this);

        lessonAboutGo.setOnClickListener(this);


        llLessonChange.setOnClickListener(this);

        llLessonSeek.setOnClickListener(this);


        leftAdapter = new LeftAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        leftRecycler.setLayoutManager(layoutManager);
        leftRecycler.setAdapter(leftAdapter);
        leftAdapter.setOnItemLeftClckListener(new LeftAdapter.OnItemLeftClckListener() {
            @Override
            public void onItemLeftClck(int position) {
                // position is the row index, which is also the index into weeks, so it can be
                // stored directly as the day offset.
                curWeek = position;
                // Marks exactly one day as selected and clears the rest, since the adapter draws
                // the highlight from each bean's click flag.
                for (int i=0;i<leftData.size();i++){
                    if (position == i){
                        leftData.get(i).setClick(true);
                    }else{
                        leftData.get(i).setClick(false);
                    }
                }
                // loadRightData only replaces courseFormId when the response carries a non-empty
                // id. Without this reset, a day that returns no id would send the previous day's
                // id to the seek and exchange pages.
                courseFormId = "0";//重置课程Id
                leftAdapter.notifyDataSetChanged();
                initRightData(position);
            }
        });

        rightAdapter = new RightAdapter(this);
        rightAdapter.setSchedule(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rightRecycler.setLayoutManager(layoutManager1);
        rightRecycler.setAdapter(rightAdapter);
        rightAdapter.setOnClickListener(new RightAdapter.IMoreItemClickListener<OneClickClassBean.ClassListBean>() {
            @Override
            public void onMoreClick(OneClickClassBean.ClassListBean data, int position) {
                // showPop must come first: it creates mAdapter on the first call. Otherwise the
                // first tap would find mAdapter null and the popup would open empty.
                showPop();
                if (mAdapter !=null) mAdapter.refreshData(data.getList());
            }

            @Override
            public void onPlayClick(OneClickClassBean.ClassListBean data, int position) {
                if(DialogUtil.checkFamily()){//家庭认证通过
                    if (data!=null&&getPresenter()!=null){
                        // Only items with a non-empty video URL become preview entries, each
                        // tagged with resource type 1.
                        List<PhotoPreviewBean> list = new ArrayList<>();
                        for (OneClickClassBean.ClassListBean.ListBean listBean : data.getList()) {
                            if (!TextUtils.isEmpty(listBean.getVideoUrl())) {
                                PhotoPreviewBean bean = new PhotoPreviewBean();
                                bean.setTitle(listBean.getTitle());
                                bean.setResourceType(1);
                                bean.setResourceUrl(listBean.getVideoUrl());
                                list.add(bean);
                            }
                        }

                        // If the class has no playable videos, the tap does nothing.
                        if (list.size() > 0) {
                            PhotoPreviewActivity.jump(PersonalLessonActivity.this, 0,
                                    list, "HOME_TASK", "");
                        }
                    }

                }else{
                    if(DialogUtil.checkBind()){//判断是否绑定,家庭认证后在认证
                        DialogUtil.showNotify(PersonalLessonActivity.this);
                    }else{
                        DialogUtil.showBind(PersonalLessonActivity.this);
                    }
                }
            }

            @Override
            public void onBoxPlayClick(OneClickClassBean.ClassListBean data, int position) {
                mPosition = position;
                if(data!=null&&getPresenter()!=null&&data.getList()!=null&&
                        data.getList().size()>0){

                    // Tapping the row that is already marked as playing asks for a stop; any other
                    // row asks for a start.
                    boolean isClose = (rightAdapter.getPlayingIndex() == position);

                    OneClickClassBean.ClassListBean.ListBean flagBean = data.getList().get(0);

                    getPresenter().checkBoxState(position,data.getPackId()+"",data.getCourseId(),
                            data.getPageId()+"",data.getType(),isClose,"","",false);
                    // For a start, the row shows loading and becomes the playing index before the
                    // presenter answers. updatePlayState or stopPlayLoading later confirm or clear
                    // that state.
                    if(!isClose) {
                        rightAdapter.setPlayLoading(true);
                        rightAdapter.setPlayingIndex(position);
                    }
                }
            }

            @Override
            public void onItemClick(OneClickClassBean.ClassListBean data, int position) {
            }
        });

    }

    @Override
    public void stopPlayLoading() {
        if (rightAdapter != null) {
            // -1 means no row is playing. Clearing loading as well returns the row to its idle
            // look.
            rightAdapter.setPlayingIndex(-1);
            rightAdapter.setPlayLoading(false);
        }
    }

    @Override
    public void updatePlayState(int position, boolean isClose) {
        if(rightAdapter!=null){
            if(isClose){
                rightAdapter.setPlayingIndex(-1);
            }else{
                rightAdapter.setPlayLoading(false);
                rightAdapter.setPlayingIndex(position);
            }
        }
    }

    /**
     * The popup and its list adapter are built lazily on first use and then reused.
     */
    private void showPop(){
        if(popupWindow==null){
            initPop();
        }
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void initPop() {
        popupWindow = new BasePopupWindow(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = View.inflate(this,R.layout.personal_lesson_pop,null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPop();
            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Emptying the list on dismiss stops the next popup from briefly showing the
                // previous class's items before refreshData replaces them.
                if (mAdapter!=null) mAdapter.refreshData(new ArrayList<OneClickClassBean.ClassListBean.ListBean>());
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });

        mAdapter = new LessonCourseRecyclerAdapter(this);
        RecyclerView rvList = (RecyclerView) contentView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        rvList.setAdapter(mAdapter);
    }

    private void dismissPop(){
        if (popupWindow!=null&&popupWindow.isShowing()) popupWindow.dismiss();
    }

    private void initLeftData() {
        if (leftData != null) {
            leftData.clear();
        }
        weeks.clear();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the loop below always yields
        // seven days.
        int week = getWeek();
        int total = week+6;
        // Values above 7 wrap back by 7. For a Thursday (5), the days come out as 5, 6, 7, 1, 2,
        // 3, 4, giving THURSDAY, FRIDAY, SATURDAY, SUNDAY, MONDAY, TUESDAY, WEDNESDAY in weeks.
        for(int i=week;i<=total;i++){
            int data = i;
            if(i>7){
                data = i-7;
            }
            setRequestWeek(data);
            LeftBean bean = new LeftBean();
            bean.setWeek(data);
            leftData.add(bean);
        }
        // The beans are new on every rebuild, so only the kept offset is marked as selected.
        leftData.get(curWeek).setClick(true);
        leftAdapter.setList(leftData);
    }

    private void initRightData( int position) {
        // position must be within 0–6, matching the seven weeks entries built in initLeftData.
        if (getPresenter() != null) getPresenter().loadRightData(weeks.get(position));
    }

    @Override
    protected void destroy() {
        EventBus.getDefault().unregister(this); //反注册EventBus
    }

    private int getWeek(){
        Calendar cd = Calendar.getInstance();
        return cd.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Appends the request name for day numbers 1 (SUNDAY) through 7 (SATURDAY). A value outside
     * that range after one wrap appends nothing, which would shift the alignment with leftData.
     */
    private void setRequestWeek(int value){
        if(value>7){
            value = value-7;
        }
        if(value==1){
            weeks.add("SUNDAY");
        }
        if(value==2){
            weeks.add("MONDAY");
        }
        if(value==3){
            weeks.add("TUESDAY");
        }
        if(value==4){
            weeks.add("WEDNESDAY");
        }
        if(value==5){
            weeks.add("THURSDAY");
        }
        if(value==6){
            weeks.add("FRIDAY");
        }
        if(value==7){
            weeks.add("SATURDAY");
        }
    }

    @Override
    protected PersonalLessonImpl createPresenter() {
        return new PersonalLessonImpl();
    }

    @Override
    public void showErrorPage(boolean noData) {
        noKeyPlay.setVisibility(View.VISIBLE);
        canClick = false;
        tvKeyPlay.setText(getString(R.string.kc_today_play));
        if (this.noNetwork != null) {
            this.noNetwork.setVisibility(noData ? View.GONE : View.VISIBLE);
        }
        if (this.noData != null) {
            this.noData.setVisibility(!noData ? View.GONE : View.VISIBLE);
        }
        if (rightLayout != null) {
            rightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadRightData(OneClickClassBean bean) {
        if (noNetwork != null) {
            noNetwork.setVisibility(View.GONE);
        }
        if (noData != null) {
            noData.setVisibility(View.GONE);
        }
        if (rightLayout != null) {
            rightLayout.setVisibility(View.VISIBLE);
        }
        // Falls back to a default title when the response has none.
        String aiLessonTitleTxt = getString(R.string.default_name);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            aiLessonTitleTxt = bean.getTitle();
        }
        if (this.aiLessonTitle != null) this.aiLessonTitle.setText(aiLessonTitleTxt);
        // The image and course-form id are only overwritten by non-empty values, so an empty
        // response keeps the previous ones.
        if (!TextUtils.isEmpty(bean.getImg())) {
            this.introduceImg = bean.getImg();
        }
        if (!TextUtils.isEmpty(bean.getCourseFormId())) {
            this.courseFormId = bean.getCourseFormId();
        }
        if (bean.getClassList() != null&&bean.getClassList().size() > 0) {
            mClassList = bean.getClassList();
            // Playback on the box is only offered for today and the next two days, offsets 0 to 2.
            // Later days show the key disabled with the default label.
            if (this.curWeek < 3) {
                this.noKeyPlay.setVisibility(View.GONE);
                this.canClick = true;
            } else {
                this.noKeyPlay.setVisibility(View.VISIBLE);
                this.canClick = false;
                this.tvKeyPlay.setText(getString(R.string.kc_today_play));
            }
        }else{ //无课程
            this.mClassList = new ArrayList<>();
            // An empty day goes through the error page with noData true, hiding the panel that was
            // just made visible.
            showErrorPage(true);
        }
        rightAdapter.setList(true,mClassList);

        // The key is reset to its idle play state first. Then the first locked class, if any,
        // switches it to the stop key, since a locked class marks one that is currently playing.
        updatePlayOnTvBtn(TV_STOP);//初始化为未播放状态

        for (OneClickClassBean.ClassListBean classBean : mClassList) {
            if (classBean.getIsLocked() == 1) {//切换为停播按钮
                updatePlayOnTvBtn(TV_PLAYING);
                break;
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both keys act only while canClick is set. The two flags record which action the user
        // asked for last, so updateStateFromFlag can undo the optimistic display.
        if (id == R.id.key_play) {//播放按钮
            if (canClick) {
                playFlag = true;
                stopFlag = false;
                playClick(false);
            }
        } else if (id == R.id.key_stop) {//停播按钮
            if (canClick) {
                stopFlag = true;
                playFlag = false;
                playClick(true);
            }
        } else if (id == R.id.no_network) {
            // Tapping the no-network view retries the selected day.
            initRightData(curWeek);
        } else if (id == R.id.lesson_about_go) {//看看介绍
            jump2LessonAbout();
        } else if (id == R.id.ll_lesson_change) {
            jump2LessonChange();
        } else if (id == R.id.ll_lesson_seek) {
            jump2LessonSeek();
        }
    }

    /***
     * 跳转检索瞧一瞧页面
     */
    private void jump2LessonSeek() {
        if (NetUtil.hasConnection(this)) {
            Intent intent = new Intent(this, LessonSeekActivity.class);
            intent.putExtra("courseFormId",courseFormId);
            startActivity(intent);
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }
    /***
     * 跳转看看瞧兑换页面
     */
    private void jump2LessonChange() {
        if (NetUtil.hasConnection(this)) {
            Intent intent = new Intent(this, LessonChangeActivity.class);
            intent.putExtra("courseFormId",courseFormId);
            startActivity(intent);
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /***
     * 跳转详情页面
     */
    private void jump2LessonAbout(){
        if (NetUtil.hasConnection(this)) {
            // Without an introduction image URL, the tap is ignored even when online.
            if(!TextUtils.isEmpty(introduceImg)){
                JumpUtil.jump2Introduce(this,introduceImg);
            }
        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }
    }
    /***
     * 播放点击
     * @param isClose 是否是关闭
     */
    private void playClick(boolean isClose) {
        // Requires a network connection and a verified family. Unverified users get the notify
        // dialog if already bound, or the bind dialog if not.
        if (NetUtil.hasConnection(this)) {
            if(DialogUtil.checkFamily()){//家庭认证通过
                if (getPresenter()!=null) {
                    // The key shows loading before the request is sent, so repeated taps cannot
                    // hit the hidden play or stop keys while it is pending.
                    updatePlayOnTvBtn(TV_LOADING);
                    // The request is keyed by the selected day's weekday name, not by a single
                    // class.
                    getPresenter().checkBoxState(weeks.get(curWeek),isClose);
                }
            }else{
                if(DialogUtil.checkBind()){//判断是否绑定,家庭认证后在认证
                    DialogUtil.showNotify(PersonalLessonActivity.this);
                }else{
                    DialogUtil.showBind(PersonalLessonActivity.this);
                }
            }

        } else {
            ToastHelp.showShort(R.string.base_net_error);
        }

    }

    @Override
    public void updatePlayOnTvBtn(int type) {
        // Exactly one of the loading, play and stop views is left visible per state. Type values
        // other than the three constants change nothing.
        switch (type){
            case TV_LOADING:
                this.keyLoading.setVisibility(View.VISIBLE);
                this.keyPlay.setVisibility(View.GONE);
                this.keyStop.setVisibility(View.GONE);
                this.tvKeyPlay.setText(getString(R.string.kc_today_playing)); // 正在播放中
                break;
            case TV_STOP:
                this.keyPlay.setVisibility(View.VISIBLE);
                this.keyLoading.setVisibility(View.GONE);
                this.keyStop.setVisibility(View.GONE);
                this.tvKeyPlay.setText(getString(R.string.kc_today_play));
                break;
            case TV_PLAYING:
                this.keyPlay.setVisibility(View.GONE);
                this.keyLoading.setVisibility(View.GONE);
                this.keyStop.setVisibility(View.VISIBLE);
                this.tvKeyPlay.setText(getString(R.string.kc_today_playing)); // 正在播放中
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent){
        // Only events for a course in the current day's list change the button and the class
        // rows, and the first match decides.
        if("kcVideoStop".equals(baseEvent.getFlag())
                ||"kcVideoStart".equals(baseEvent.getFlag())
                ||"kcVideoError".equals(baseEvent.getFlag())){ //课程播放状态变化
            // Course events only act when their course id matches a class in mClassList. Error and
            // stop both reset the key and clear row loading; start shows the stop key and marks
            // the matching row as playing.
            if(baseEvent.getT() instanceof KcCourseStateBean){
                if(mClassList!=null&&mClassList.size()>0){
                    for (OneClickClassBean.ClassListBean bean : mClassList) {
                        if(bean.getCourseId().equals(((KcCourseStateBean)baseEvent.getT()).getCourseId())){
                            if("kcVideoError".equals(baseEvent.getFlag())){
                                updatePlayOnTvBtn(TV_STOP);
                                stopPlayLoading();
                            }else if("kcVideoStart".equals(baseEvent.getFlag())){
                                updatePlayOnTvBtn(TV_PLAYING);
                                // indexOf gives the row position the right adapter uses for its
                                // playing index.
                                updatePlayState(mClassList.indexOf(bean), false);
                            }else if("kcVideoStop".equals(baseEvent.getFlag())) {
                                updatePlayOnTvBtn(TV_STOP);
                                stopPlayLoading();
                            }
                            break;
                        }
                    }
                }
            }else if(baseEvent.getT() instanceof StateBean){
                // A box state of leisure only resets the key; the rows keep their playing state.
                if(((StateBean)baseEvent.getT()).getState()==AppConstance.BOX_STATE_LEISURE){
                    updatePlayOnTvBtn(TV_STOP);
                }
            }
        }else if("stateRefresh".equals(baseEvent.getFlag())){ //状态刷新
            if(baseEvent.getT() instanceof StateBean){
                if(((StateBean)baseEvent.getT()).getState()==AppConstance.BOX_STATE_LEISURE){
                    updatePlayOnTvBtn(TV_STOP);
                }
            }
        }
    }

    /**
     *根据用户主动点击的操作恢复按钮状态
     */
    @Override
    public void updateStateFromFlag(){
        // A play tap is reverted to the play key and a stop tap to the stop key. The flags are
        // mutually exclusive, so at most one of these branches changes the display.
        if(playFlag){
            updatePlayOnTvBtn(TV_STOP);
        }
        if(stopFlag){
            updatePlayOnTvBtn(TV_PLAYING);
        }
    }
}
