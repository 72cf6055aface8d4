/*
 * Shows one content group's detail screen. It asks the presenter for the group's item list and
 * intro, then renders a header, the selected item's image or video preview, a horizontal item row
 * and a TV play button, with overlay fragments for the full intro and the full list. The index
 * selected into data is shared state read by the preview, growth plan and play-state steps, and
 * every path that changes it reruns all three. loadData relies on initView having built the views,
 * adapter and player. Presenter callbacks and EventBus events then update the button, collect icon
 * and error pages.
 */
package com.prisaren.sft.hx_hldh.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chuangyuan.ycj.videolibrary.utils.VideoPlayUtils;
import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.CollectListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.BuriedPointUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.FormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhDetailSortRecyclerAdapter;
import com.prisaren.sft.hx_hldh.bean.HldhDetailIntroBean;
import com.prisaren.sft.hx_hldh.callback.IHldhDetailFragmentCallBack;
import com.prisaren.sft.hx_hldh.contract.HldhDetailContract;
import com.prisaren.sft.hx_hldh.presenter.HldhDetailPresenterImpl;
import com.prisaren.sft.hx_hldh.ui.fragment.HldhDetailIntroFragment;
import com.prisaren.sft.hx_hldh.ui.fragment.HldhDetailListFragment;
import com.prisaren.sft.hx_hldh.util.JumpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Opened through ARouter at this path; the route's extras reach pageCode and the other launch
 * fields through the generated injector.
 */
@Route(path = "/hldh/HldhDetailActivity")
public class HldhDetailActivity extends BaseActivity<HldhDetailPresenterImpl> implements HldhDetailContract.HldhDetailView,View.OnClickListener {
    ImageView ivImg;              //这里到底是图片还是视频预览图 根据后台返回对应做处理
    ImageView ivCollectIcon;            //收藏
    TextView tvName;                        //名称
    TextView tvDetail;                      //时长、类型
    TextView tvAce;                         //能力
    TextView tvAi;                          //对应的大运
    TextView tvPlay;                        //播放按钮
    FrameLayout flDetailFragment;         //详情fragment
    FrameLayout flListFragment;          //列表fragment
    VideoPlayerView playerView;           //视频播放器
    RecyclerView rvSort;                   //排序recycleview
    //错误
    TextView mErrorTitle;                   //error页面的title
    View mNoData;         //没有数据页面
    View mError;          //错误页面
    LinearLayout llError;      //无网络页面
    View mContent;        //content容器
    LinearLayout llAce;        //ace容器
    View dy;                      //大运容器
    private View mDecode;               //解码按钮
    //数据
    String pageCode;        //页面的id值
    String pageType;           //页面的类型
    String pageTitle;       //页面的title
    String currentId;       //选中项的id值
    boolean isOem;       //是否oem
    String imgUrl;       //图片地址
    //数据
    private ContentsBean growthTeachBean;
    String url;                                     //显示的图片
    ExoUserPlayer exoPlayerManager;   //exo播放器管理类
    private ArrayList<HldhDetailsBean.HldhDetailBean> data=new ArrayList<>(); //数据源
    private HldhDetailIntroBean detail=new HldhDetailIntroBean();  //头部数据
    /**
     * Index into data of the item in the preview. loadPageData sets it from currentId, and the
     * sort row and list fragment change it.
     */
    private int selected=0;           //选中项
    private HldhDetailSortRecyclerAdapter adapter;       //排序adapter
    private HldhDetailIntroFragment detailFragment;     //详情fragment
    private HldhDetailListFragment listFragment;    //列表fragment
    /**
     * Set by the presenter through setResourceId and passed along with every play or stop command.
     */
    private String resourceId="";                       //播放返回的id
    @Override
    protected void layout() {
        setContentView(R.layout.activity_hldh_detail);
        StatusBarUtil.setFitSystemStatusBar(this);
        // The check keeps a repeat call from registering twice, which EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate() {
        // Order matters: the KcDecode jump uses only the intent bean, and initView must create the
        // player and adapter before loadData configures the adapter and asks for data. The
        // tracking point uses the injected pageCode.
        initwebview();
        initView();
        loadData();
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.FIFTY_ONE, pageCode);
    }

    private void initwebview() {
        growthTeachBean = (ContentsBean) getIntent().getSerializableExtra("rongyun_intnet_growplan");
        // Opens the KcDecode page right away when the launch intent carried a bean and the network
        // is up.
        jump2KcDecode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // exoPlayerManager is built in initView, so these lifecycle forwards assume onCreate() has
        // already run.
        exoPlayerManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        exoPlayerManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        exoPlayerManager.onStop();
    }

    @Override
    protected void destroy() {
        exoPlayerManager.onDestroy(); //销毁播放器
        // Pairs with the registration in layout so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected HldhDetailPresenterImpl createPresenter() {
        return new HldhDetailPresenterImpl();
    }

    @Override
    public void finishPageDelay() {
        // Finishes the activity two seconds later on the main thread. The subscription is not
        // stored, so nothing here cancels it.
        Observable.timer(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                finish();
            }
        });
    }

    @Override
    public void showErrorPage(boolean noData) {
        if(mContent!=null) {
            mContent.setVisibility(View.GONE);
        }
        if(flDetailFragment!=null) {
            flDetailFragment.setVisibility(View.GONE);
        }
        if (llError != null) {
            llError.setVisibility(View.VISIBLE);
        }
        if (mError != null) {
            mError.setVisibility(noData?View.GONE:View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(noData?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void loadPageData(List<HldhDetailsBean.HldhDetailBean> data, HldhDetailIntroBean intoData) {
        if(data!=null){
            this.data.clear();
            this.data.addAll(data);
        }
        if(intoData!=null){
            this.detail=intoData;
        }
        if (llError != null) {
            llError.setVisibility(View.GONE);
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if(flDetailFragment!=null) {
            flDetailFragment.setVisibility(View.GONE);
        }
        if(flListFragment!=null) {
            flListFragment.setVisibility(View.GONE);
        }
        if(mContent!=null) {
            mContent.setVisibility(View.VISIBLE);
        }
        //刷新底部
        if(!"CP".equals(pageType)&&!"PG".equals(pageType)) {
            queryCollect();
        }
        //加载选中项
        selected=0;
        if(!TextUtils.isEmpty(currentId)){
            for(int i=0;i<data.size();i++){
                if(currentId.equals(data.get(i).getContentId())){
                    selected=i;
                    break;
                }
            }
        }
        // These steps all read data at selected, so they run after the index is settled.
        loadGrowplanData();
        //刷新顶部描述信息
        refreshDescribeData();
        //刷新图片
        refreshImg();
        //更新播放状态
        checkPlayState();
        //刷新排序
        if(adapter!=null) {
            adapter.setSelected(selected);
            adapter.refresh(data);
        }
        if(rvSort!=null) {
            rvSort.scrollToPosition(selected);
        }
    }

    /**
     * Builds the header from the title or a default string, an age/type line, the program line and
     * the checked abilities, hiding each row whose text comes out empty.
     */
    private void refreshDescribeData(){
        if(data==null||detail==null){
            return;
        }
        String name=getString(R.string.hldh_default);
        if(!TextUtils.isEmpty(detail.getTitle())){
            name=detail.getTitle();
        }
        if(tvName!=null) {
            tvName.setText(name);
        }
        StringBuilder detailBuilder=new StringBuilder();
        // The age part is shown only when the NLBQ preference is set.
        boolean isShowAge = SpHelp.getInstance().getBoolean(AppConstance.NLBQ);
        if(isShowAge&&!TextUtils.isEmpty(detail.getAge())){
            detailBuilder.append(detail.getAge());
        }
        if(!TextUtils.isEmpty(detail.getType())){
            // ' / ' is added only when an age was already appended, so it sits between age and
            // type.
            if(isShowAge&&!TextUtils.isEmpty(detailBuilder.toString())){
                detailBuilder.append(" / ");
            }
            // Trims the type, then turns each remaining space into a dot: age 3-6 with type '
            // story song ' yields '3-6 / story·song'.
            detailBuilder.append(detail.getType().trim().replace(" ", "·"));
        }
        if(TextUtils.isEmpty(detailBuilder.toString())){
            if(tvDetail!=null) {
                tvDetail.setVisibility(View.GONE);
            }
        }else{
            if(tvDetail!=null) {
                tvDetail.setVisibility(View.VISIBLE);
                tvDetail.setText(detailBuilder.toString());
            }
        }
        // The program row is hidden when empty; otherwise each '|' becomes ' · ', so 'A|B' shows
        // as 'A · B'.
        if(dy!=null) {
            if (TextUtils.isEmpty(detail.getProgram())) {
                dy.setVisibility(View.GONE);
            } else {
                dy.setVisibility(View.VISIBLE);
                tvAi.setText(detail.getProgram().trim().replace("|", " · "));
            }
        }
        // Collects the names of checked children under checked parents, joined by ' · '. A checked
        // child under an unchecked parent is skipped, and with children X and Y checked the text
        // is 'X · Y'.
        String ace="";
        if(detail.getAce().size()>0){
            for (int k = 0; k <detail.getAce().size(); k++) {
                if(detail.getAce().get(k).getChecked()){
                    for (int m = 0; m < detail.getAce().get(k).getChildList().size(); m++) {
                        if(detail.getAce().get(k).getChildList().get(m).getChecked()){
                            if (TextUtils.isEmpty(ace)) {
                                ace+=detail.getAce().get(k).getChildList().get(m).getName();
                            }else{
                                ace+=" · ";
                                ace+=detail.getAce().get(k).getChildList().get(m).getName();
                            }
                        }
                    }
                }
            }
        }
        if(TextUtils.isEmpty(ace)){
            llAce.setVisibility(View.GONE);
        }else{
            llAce.setVisibility(View.VISIBLE);
            tvAce.setText(ace);
        }
    }

    private void refreshImg() {
        //解析视频地址
        String videoUrl = null;
        // Video is used only when the BFSP preference is on and the selected item has a video URL.
        // An exception while reading leaves videoUrl null, which picks the image branch.
        boolean isPlay = SpHelp.getInstance().getBoolean(AppConstance.BFSP,false);   //是否播放视频
        if(isPlay) {
            try {
                videoUrl = data.get(selected).getVideoUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(TextUtils.isEmpty(videoUrl)){//图片显示
            ivImg.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            // Pausing here stops a video still playing for the previously selected item when an
            // image item is picked.
            if(exoPlayerManager.isPlaying()){
                exoPlayerManager.onPause();
            }
            url=data.get(selected).getHimage();
            Glide.with(this).load(url).asBitmap().centerCrop().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(ivImg);
        }else{//视频显示
            ivImg.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            // The player is given the new URL and started on every refresh that lands in this
            // branch.
            exoPlayerManager.setPlayUri(videoUrl);
            exoPlayerManager.startPlayer();
            // The preview bitmap comes from the video URL with a fixed processing query appended.
            // It is loaded into a target that hands it to the player's preview image, stretched
            // with FIT_XY.
            url=videoUrl+"?x-oss-process=video/snapshot,t_10,f_jpg,ar_auto";
            Glide.with(this).load(url).asBitmap().placeholder(R.mipmap.ic_default_image_h).error(R.mipmap.ic_default_image_h).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    playerView.getPreviewImage().setScaleType(ImageView.ScaleType.FIT_XY);
                    playerView.setPreviewImage(resource);
                }
            });
        }

    }
    @Override
    public void updateBtnState(int state,String id) {
        if(data!=null&&selected<data.size()&&data.get(selected)!=null&&data.get(selected).getContentId().equals(id)&&tvPlay!=null){
            String btnStr="";
            switch (state){
                case 0:     //播放
                    btnStr=getString(R.string.hldh_play_on_tv);
                    break;
                case 1:     //加载
                    btnStr=getString(R.string.hldh_load_on_tv);
                    break;
                case 2:     //停止
                    btnStr=getString(R.string.hldh_stop_on_tv);
                    break;
            }
            tvPlay.setText(btnStr);
        }
    }
    @Override
    public void setResourceId(String resourceId) {
        this.resourceId=resourceId;
    }

    /**
     * Hides the decode button, then asks the presenter for the selected item's plan; only
     * showGrowPlan shows the button again.
     */
    private void loadGrowplanData() {
        mDecode.setVisibility(View.GONE);
        getPresenter().loadGrowPlanData(data.get(selected).getContentId(), "0");
    }

    @Override
    public void oemAuthentyFail(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Turns the literal backslash-r backslash-n text in the message into a real line break
            // before the dialog shows it.
            if(message.contains("\\r\\n")) {
                message=message.replace("\\r\\n","\r\n");
            }
        }
        PageJumpHelp.getInstance().showOemAuthenty(message, this);
    }

    @Override
    public void initGrowPlanData(ContentsBean data) {
        growthTeachBean = data;
    }
    @Override
    public void showGrowPlan(boolean isShowGrowPlan) {
        if(isShowGrowPlan){
            mDecode.setVisibility(View.VISIBLE);
        }else{
            mDecode.setVisibility(View.GONE);
        }
    }


    /**
     * Asks the presenter for the selected item's play state, keyed by its content id.
     */
    private void checkPlayState(){
        //查询当前选中项的播放状态
        if(data!=null&&data.get(selected)!=null&&getPresenter()!=null){
            getPresenter().getPlayState(data.get(selected).getContentId());
        }
    }
    private void initView() {
        StatusBarUtil.setFitSystemStatusBar(this, findViewById(R.id.rv_bar));
        StatusBarUtil.setFitSystemStatusBar(this, findViewById(R.id.error_bar));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ivImg = (ImageView) findViewById(R.id.iv_detail_img);
        ivCollectIcon = (ImageView) findViewById(R.id.iv_collect_icon);
        ivCollectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkFamily, checkBind and checkAdminBind all fail, checkAdmin picks the
                // bind dialog over the notify dialog. Otherwise the icon's selected state, set by
                // updateCollectState, picks cancel or collect.
                if(!DialogUtil.checkFamily() && !DialogUtil.checkBind() && !DialogUtil.checkAdminBind()){
                    //还没绑定  弹出弹框
                    if(DialogUtil.checkAdmin()){
                        DialogUtil.showBind(BaseApplication.getTopActivity());
                    }else{
                        DialogUtil.showNotify(BaseApplication.getTopActivity());
                    }
                }else{
                    if(ivCollectIcon.isSelected()){
                        cancelCollect();
                    }else {
                        collect();
                    }
                }
            }
        });
        playerView = (VideoPlayerView) findViewById(R.id.exo_play_context_id);    //播放器
        playerView.setShowBack(false); // 隐藏返回键
        // The manager must exist before onResume and refreshImg, which call it without a null
        // check.
        exoPlayerManager = new VideoPlayerManager.Builder(0, playerView).create(); //创建播放管理器
        flDetailFragment = (FrameLayout) findViewById(R.id.fl_detail_fragment);
        flDetailFragment.setVisibility(View.GONE);
        flListFragment = (FrameLayout) findViewById(R.id.fl_list_fragment);
        flListFragment.setVisibility(View.GONE);
        mContent = findViewById(R.id.ll_content);
        mDecode = findViewById(R.id.hldh_decode);
        mDecode.setOnClickListener(this);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        findViewById(R.id.back).setOnClickListener(this);
        mErrorTitle = (TextView) findViewById(R.id.title);
        mError = findViewById(R.id.error);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        mError.setVisibility(View.GONE);
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);
        tvName = (TextView) findViewById(R.id.tv_detail_name);
        findViewById(R.id.tv_detail_more).setOnClickListener(this);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        dy = findViewById(R.id.ll_dy);
        dy.setVisibility(View.GONE);
        tvAi = (TextView) findViewById(R.id.tv_ai);
        llAce = (LinearLayout) findViewById(R.id.ll_ace);
        llAce.setVisibility(View.GONE);
        tvAce = (TextView) findViewById(R.id.tv_ace);
        tvPlay = (TextView) findViewById(R.id.tv_detail_play);
        tvPlay.setOnClickListener(this);
        findViewById(R.id.tv_sort_more).setOnClickListener(this);
        rvSort = (RecyclerView) findViewById(R.id.rv_detail);
        adapter = new HldhDetailSortRecyclerAdapter(this);
        adapter.setOnItemClickListener(new IOnItemClickListener<HldhDetailsBean.HldhDetailBean>() {
            @Override
            public void onItemClick(HldhDetailsBean.HldhDetailBean data, int position) {
                // Tapping the already selected item does nothing; a new index reloads the growth
                // plan, sort highlight, preview and play state.
                if(selected!=position) {
                    selected=position;
                    loadGrowplanData();
                    adapter.setSelected(selected);
                    refreshImg();
                    checkPlayState();
                }
            }
        });
        rvSort.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSort.setAdapter(adapter);
    }

    private void loadData() {
        if(mErrorTitle!=null) {
            mErrorTitle.setText(TextUtils.isEmpty(pageTitle) ? getString(R.string.hldh_title) : pageTitle);
        }
        // CG pages switch the sort adapter to its CG form before data arrives.
        if(adapter!=null&&!TextUtils.isEmpty(pageType)&&"CG".equals(pageType)){
            adapter.setCgType();
        }
        // The retry button calls this method again to repeat the load.
        if(getPresenter()!=null) {
            getPresenter().loadPageData(pageType, pageCode);
        }
    }

    private void showDetail(){
        if(flDetailFragment!=null) {
            flDetailFragment.setVisibility(View.VISIBLE);
        }
        // The intro fragment is built once. Its arguments hold the detail object current at that
        // first call, and later opens only put the same instance back into the container.
        if(detailFragment==null){
            detailFragment=new HldhDetailIntroFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("hldhPageDataFlag",detail);  //传递数据
            detailFragment.setArguments(bundle);
            detailFragment.setCallBack(new IHldhDetailFragmentCallBack() {
                @Override
                public void onDismiss(Fragment fragment) {
                    hideFragment(fragment);
                    if(flDetailFragment!=null) {
                        flDetailFragment.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemClick(int data) {

                }
            });
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Enter animation only; removal uses the exit animation set in hideFragment.
        transaction.setCustomAnimations(R.anim.fragment_right_enter, 0);
        transaction.replace(R.id.fl_detail_fragment, detailFragment,detailFragment.getTAG()).commitAllowingStateLoss();
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_NINE);
    }

    private void showList(){
        // Video pauses while the list overlay covers it; hideFragment or the back key resumes it.
        exoPlayerManager.onPause();
        if(flListFragment!=null) {
            flListFragment.setVisibility(View.VISIBLE);
        }
        // On first open the list fragment gets the selected index, page type and item list as
        // arguments. On later opens only the current index is pushed, through setSelected.
        if(listFragment==null){
            listFragment=new HldhDetailListFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("hldhPageDataSelectFlag", selected);  //传递数据
            bundle.putString("hldhPageTypeFlag", pageType);  //传递数据
            bundle.putSerializable("hldhPageDataFlag",data);  //传递数据
            listFragment.setArguments(bundle);
            listFragment.setCallBack(new IHldhDetailFragmentCallBack() {
                @Override
                public void onDismiss(Fragment fragment) {
                    hideFragment(fragment);
                    if(flListFragment!=null) {
                        flListFragment.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemClick(int data) {
                    // Picking the current index does nothing. Otherwise the growth plan, image, play
                    // state and sort row follow the new index.
                    if(selected!=data) {
                        //刷新大图展示
                        selected = data;
                        loadGrowplanData();
                        refreshImg();
                        checkPlayState();
                        if(adapter!=null) {
                            adapter.setSelected(selected);
                        }
                        if (rvSort != null) {
                            rvSort.scrollToPosition(selected);
                        }
                    }
                }
            });
        }else{
            listFragment.setSelected(selected);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_right_enter, 0);
        transaction.replace(R.id.fl_list_fragment, listFragment,listFragment.getTAG()).commitAllowingStateLoss();
        BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.NINETY_TWO);
    }

    private void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.fragment_right_exit);
        // Removes the fragment with the exit animation, clears both containers and resumes the
        // player that showList paused.
        transaction.remove(fragment).commit();
        flDetailFragment.removeAllViews();
        flListFragment.removeAllViews();
        exoPlayerManager.onResume();
    }

    /**
     * 视频播放控制
     */
    private void controlPlay(){
        // When checkFamily passes, the current button text picks the command. The stop label sends
        // 0 and the play label sends 2, the codes updateBtnState maps to the play and stop labels;
        // the loading label only shows a toast. Otherwise a user who passes checkBind gets the
        // notify dialog and others get the bind dialog.
        if(DialogUtil.checkFamily()){
            if(getString(R.string.hldh_stop_on_tv).equals(tvPlay.getText().toString())){
                if(getPresenter()!=null) {
                    getPresenter().controlPlay(data.get(selected).getPayType(), data.get(selected).getFreeWatch(), data.get(selected).getContentId(), resourceId, pageType, detail.getTitle(), 0);
                }
            }else if(getString(R.string.hldh_play_on_tv).equals(tvPlay.getText().toString())){
                if(getPresenter()!=null) {
                    getPresenter().controlPlay(data.get(selected).getPayType(), data.get(selected).getFreeWatch(), data.get(selected).getContentId(), resourceId, pageType, detail.getTitle(), 2);
                    BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.NINETY_ONE);
                }
            }else{
                ToastHelp.showShort(R.string.hldh_loading);
                return;
            }
        }else {
            if (DialogUtil.checkBind()) {
                DialogUtil.showNotify(this);
            } else {
                DialogUtil.showBind(this);
            }
        }
    }
    /**
     * 监听点击了返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves landscape full screen, then hides a visible list overlay and resumes
        // playback. Either case consumes the event; anything else goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (VideoPlayUtils.isLand(this)) {
                playerView.exitFull();
                return true;
            } else if(flListFragment!=null&&flListFragment.getVisibility() == View.VISIBLE){
                flListFragment.setVisibility(View.GONE);
                exoPlayerManager.onResume();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.iv_back){
            // This back icon leaves full screen first; the other back view always finishes.
            if (VideoPlayUtils.isLand(this)) {
                playerView.exitFull();
            } else {
                finish();
            }
        }else if(view.getId()==R.id.back){
            finish();
        }else if(view.getId()==R.id.tv_retry){
            loadData();
        }else if(view.getId()==R.id.tv_detail_more){
            showDetail();
        }else if(view.getId()==R.id.tv_sort_more){
            showList();
        }else if(view.getId()==R.id.tv_detail_play){
            // Play is handled only while selected points inside a non-empty list.
            if(data!=null&&data.size()>0) {
                if(selected<data.size()) {
                    controlPlay();
                }
            }
        }else if(view.getId() == R.id.hldh_decode){
            jump2KcDecode();
        }
    }


    private void jump2KcDecode(){
        // Needs a bean and a network connection; without a connection only a toast is shown.
        if(growthTeachBean!=null){
            if(NetUtil.hasConnection(this)){
                JumpUtil.jump2KcDecode(this, growthTeachBean);
                BuriedPointUtil.addBuriedPoint(BuriedPointUtil.BuriedPoint.EIGHTY_EIGHT);
            }else{
                ToastHelp.showShort(R.string.base_net_error);
            }
        }
    }

    /***
     *    视频播放状态变化时在此处更新按钮状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        //指令的状态
        if("videoStart".equals(event.getFlag())){     //点播
            // Events arrive on the main thread with a String content id payload. videoStart shows
            // the stop label and videoStop the play label; updateBtnState ignores ids other than
            // the selected item's.
            if(event.getT() instanceof String){
                updateBtnState(2,(String)event.getT());
            }
        }else if("videoStop".equals(event.getFlag())){    //停止点播
            if(event.getT() instanceof String){
                updateBtnState(0,(String)event.getT());
            }
        }else if("videoError".equals(event.getFlag())){    //错误播放
            if(event.getT() instanceof String){
                // An error toasts only for the selected item, then resets the button to the play
                // label for that id.
                if(data!=null&&selected<data.size()&&data.get(selected)!=null&&data.get(selected).getContentId().equals((String)event.getT())){     //当前视频不能播放
                    ToastHelp.showShort(R.string.hldh_book_record_play_error);
                }
                updateBtnState(0,(String)event.getT());
            }
        }
    }

    private void queryCollect(){
        if(getPresenter()!=null) {
            // pageCode is parsed with 0 passed as the fallback, and the same id is used by collect
            // and cancelCollect.
            int id= FormatUtil.parseIntSafely(pageCode,0);
            getPresenter().queryCollect(id);
        }
    }
    @Override
    public void updateCollectState(boolean isCollect) {
        // The icon becomes visible only once a collect state arrives, and its selected flag drives
        // the click toggle.
        ivCollectIcon.setVisibility(View.VISIBLE);
        ivCollectIcon.setSelected(isCollect);
    }
    private void collect(){
        if(getPresenter()!=null) {
            CollectListBean.CollectBean collectBean = new CollectListBean.CollectBean();
            // The collect record takes its id, type and name from the page and its image from the
            // intro when one is set.
            collectBean.setCollectId(FormatUtil.parseIntSafely(pageCode, 0));
            collectBean.setCollectType(pageType);
            collectBean.setCollectName(pageTitle);
            if(detail!=null){
                collectBean.setCollectImg(detail.getCollectImgUrl());
            }
            getPresenter().collect(collectBean);
        }
    }

    private void cancelCollect(){
        if(getPresenter()!=null) {
            getPresenter().cancelCollect(FormatUtil.parseIntSafely(pageCode, 0),pageType);
        }
    }

}
