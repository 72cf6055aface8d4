/*
 * Shows the photos and videos of one album folder in a three-column grouped grid.
 * FamilyAlbumPresenterImpl loads them by the folder key childSole, which comes from the launching
 * intent. The presenter answers through the FamilyAlbumView methods: loadPhoto fills the shared
 * mPhotos list and gives it to the adapter, showErrorPage switches to the error or empty view, and
 * collectPhoto applies a collect or uncollect result to the entry held in currentBean. Tapping a
 * cell opens a preview over all of mPhotos, and the collect icon either collects the photo or,
 * after a confirm dialog, uncollects it. Leaving the screen, or receiving a refresh event, posts
 * an EventBus event so other screens refresh; for the "XCLX" folder an extra entry opens a web
 * page whose url the presenter supplies.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.PhotoRoomInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.ResourcesCompat;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.ChildEntity;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.FamilyAlbumAdapter;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.GroupEntity;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.GroupedRecyclerViewAdapter;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.PhotoWallBean;
import com.prisaren.happyfamilyphone.main.contract.FamilyAlbumContract;
import com.prisaren.happyfamilyphone.main.presenter.FamilyAlbumPresenterImpl;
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

@Route(path = "/main/AlbumFolderDetailsActivity")
public class AlbumFolderDetailsActivity extends BaseActivity<FamilyAlbumPresenterImpl> implements FamilyAlbumContract.FamilyAlbumView {
    RecyclerView mAlbum;
    View mError;
    View mNoData;
    SmartRefreshLayout mRefresh;
    FamilyAlbumAdapter adapter;
    //可能为null
    private List<PhotoWallBean> mPhotos;
    private String childName;
    private String childSole;
    /**
     * Parsed from a string extra and left at 0 when that extra is missing or empty. When it is 0,
     * an uncollect removes the entry from the list in collectPhoto; any other value keeps the
     * entry and only updates its collectId.
     */
    private int sourceType;
    /**
     * A value of 1 picks the "familyAiRefresh" flag in backRefresh and onMessageEvent. Any other
     * value, including the default 0, picks the length-refresh flag, which carries the photo
     * count.
     */
    private int intentType;
    GridLayoutManager gridLayoutManager;

    LinearLayout enterLearn;
    /**
     * Stays empty until updateClassUrl stores a url. jump2Class checks it to decide whether to
     * fetch a url or open the page.
     */
    private String classUrl = "";

    @Override
    protected void layout() {
        setContentView(R.layout.activity_album_folder_details);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // EventBus throws if the same subscriber is registered twice, so registration only happens
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initIntentData();

        initView();

        if(getPresenter() != null) {
            // false marks this as a normal load; only the pull-to-refresh listener passes true.
            getPresenter().loadPhoto(false, childSole);
            if("XCLX".equals(childSole)){
                // Fetches the url ahead of time with hasCache true, so updateClassUrl only stores
                // it and opens nothing.
                getPresenter().getClassUrl(true);
            }

        }
    }

    private void initIntentData(){
        if (getIntent() != null){
            childSole = getIntent().getStringExtra("familyAlbumChildSole");
            String sourceTypeStr = getIntent().getStringExtra("familyAlbumSourceType");
            // If the text is not numeric, parseInt throws NumberFormatException; with no value,
            // sourceType keeps its default of 0.
            if (!TextUtils.isEmpty(sourceTypeStr)){
                sourceType = Integer.parseInt(sourceTypeStr);
            }
            childName = getIntent().getStringExtra("familyAlbumChildName");
            intentType = getIntent().getIntExtra("familyAlbumIntentType",0);
        }
        // Covers both a missing extra and an empty name, so the title is never blank.
        if (TextUtils.isEmpty(childName)){
            childName = "家庭相册";
        }
    }

    @Override
    protected FamilyAlbumPresenterImpl createPresenter() {
        return new FamilyAlbumPresenterImpl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backRefresh runs before super handles the key, so the event is posted before the
        // activity closes; the key still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            backRefresh();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backRefresh() {
        // mPhotos is only created in loadPhoto, so nothing is posted if no list has arrived yet.
        if (mPhotos != null) {
            BaseEvent baseEvent = new BaseEvent();
            if (intentType == 1){
                baseEvent.setFlag("familyAiRefresh");
            }else{
                baseEvent.setFlag("familyAiSmartAlbumLengthRefresh");
                // The event carries the current count; for example, 12 entries in mPhotos send 12.
                baseEvent.setEvent(mPhotos.size());
            }
            EventBus.getDefault().post(baseEvent);
        }
    }

    private void initView(){
        TextView title = findViewById(R.id.title);
        title.setText(childName);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backRefresh();
                // Does the same as the hardware back key: post the refresh event, then close.
                AlbumFolderDetailsActivity.this.finish();
            }
        });

        mError = findViewById(R.id.no_network);
        mError.setVisibility(View.GONE);

        // Retry repeats the first, non-refresh load for the same folder.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getPresenter() != null) {
                    getPresenter().loadPhoto(false, childSole);
                }
            }
        });

        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);

        mRefresh = (SmartRefreshLayout) findViewById(R.id.srl_family_album_refresh);
        mAlbum = (RecyclerView) findViewById(R.id.rv_family_album);

        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));

        //	刷新事件监听
        mRefresh.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if(getPresenter() != null) {
                    getPresenter().loadPhoto(true, childSole);
                }
            }
        });

        // Pull-to-refresh stays off until loadPhoto or showErrorPage(true) turns it on;
        // showErrorPage(false) keeps it off.
        mRefresh.setEnableRefresh(false);

        adapter = new FamilyAlbumAdapter(this, "familyAlbumFolderData",childSole);
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, GroupedRecyclerViewAdapter.BaseViewHolder holder, int groupIndex, int childIndex) {
                // Taps are ignored before the first list arrives, because the preview is built
                // from mPhotos.
                if (mPhotos == null) {
                    return;
                }

                PhotoWallBean bean = (PhotoWallBean) ((ChildEntity)((GroupEntity) AlbumFolderDetailsActivity.this.adapter.getGroupEntitys()
                        .get(groupIndex)).getChildren().get(childIndex)).getChild();
                // indexOf compares with PhotoWallBean equality and gives -1 when the bean is not
                // in mPhotos; that value is passed to the preview unchanged.
                int pos = mPhotos.indexOf(bean);
                // The preview list covers all of mPhotos, not just the tapped group, so pos is an
                // index across every group. Only the id, resource type and url are copied into
                // each preview item.
                List<PhotoPreviewBean> beanList = new ArrayList<>();
                for (PhotoWallBean photoWallBean : mPhotos) {
                    PhotoPreviewBean previewBean = new PhotoPreviewBean();
                    previewBean.setId(photoWallBean.getId());
                    previewBean.setResourceType(photoWallBean.getResourceType());
                    previewBean.setResourceUrl(photoWallBean.getResourceUrl());
                    beanList.add(previewBean);
                }
                PhotoPreviewActivity.jump(
                        AlbumFolderDetailsActivity.this,
                        pos,
                        beanList,
                        "aiAlbum", childSole);
            }
        });

        adapter.setOnCollectClickListener(new GroupedRecyclerViewAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(GroupedRecyclerViewAdapter adapter, GroupedRecyclerViewAdapter.BaseViewHolder holder, int groupIndex, int childIndex) {
                if (mPhotos == null){
                    return;
                }
                PhotoWallBean bean = (PhotoWallBean) ((ChildEntity)((GroupEntity) AlbumFolderDetailsActivity.this.adapter.getGroupEntitys()
                        .get(groupIndex)).getChildren().get(childIndex)).getChild();
                // An empty or missing collectId counts as 0, meaning not collected.
                int collectId = 0;
                if (!TextUtils.isEmpty(bean.getCollectId())){
                    collectId = Integer.parseInt(bean.getCollectId());
                }
                // Zero collects right away. A nonzero id means the photo is already collected, so
                // the user must confirm before the uncollect is sent with that id.
                if (collectId == 0) {
                    // Stored before the request so that collectPhoto can find the same entry again
                    // when the result comes back.
                    currentBean = bean;
                    getPresenter().collectPhotowall(false, bean.getResourceType(), bean.getResourceUrl(),bean.getId(),sourceType,bean.getCreateTime(),bean.getGroupId());
                }else {
                    // A copy the anonymous listener can capture.
                    int finalCollectId = collectId;
                    new BaseDialog().init(getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.cancel_collect_title), getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.cancel), getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.confirm))
                            .setTouchCancelable(false)
                            .setListener(new BaseDialog.DialogLeftBtnListener() {
                                // The left button sends no request and leaves the collect state as
                                // it is.
                                @Override
                                public void onLeftClick() {
                                }
                            }, new BaseDialog.DialogRightBtnListener() {
                                @Override
                                public void onRightClick() {
                                    // currentBean is only replaced once the user confirms, so a
                                    // cancelled dialog does not change which entry the next result
                                    // applies to.
                                    currentBean = bean;
                                    getPresenter().disCollectPhotowall(finalCollectId);
                                }
                            }).show(getSupportFragmentManager(), "cancelDialog");
                }
            }
        });

        mAlbum = (RecyclerView) findViewById(R.id.rv_family_album);
        // 增删item时不改变RecyclerView的布局大小
        mAlbum.setHasFixedSize(true);
        // 禁止嵌套滑动的子item联动效果
        mAlbum.setNestedScrollingEnabled(false);

        // 创建一个具有三列的网格布局
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //判断是头部还是脚部，头部充满一行，需要修改返回值
                int spanCount;
                // judgeType tells child cells apart from headers and footers; a child takes 1 of
                // the 3 columns, and anything else takes all 3.
                if (adapter.judgeType(position) == GroupedRecyclerViewAdapter.TYPE_CHILD) {
                    //子项占一格
                    spanCount = 1;
                } else {
                    //头部和脚部占满整行
                    spanCount = gridLayoutManager.getSpanCount();
                }
                return spanCount;
            }
        });

        mAlbum.setLayoutManager(gridLayoutManager);

        //添加条目间的分割空白
        mAlbum.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only child cells get spacing; headers and footers keep a zero offset.
                int viewType = adapter.judgeType(parent.getChildAdapterPosition(view));
                if (viewType != GroupedRecyclerViewAdapter.TYPE_CHILD) {
                    return;
                }
                // 3dp on each side gives 6dp between neighbouring cells in a row, and a 6dp bottom
                // gap separates rows.
                outRect.left = ResourcesCompat.with(AlbumFolderDetailsActivity.this).dip(3);
                outRect.right = ResourcesCompat.with(AlbumFolderDetailsActivity.this).dip(3);
                outRect.bottom = ResourcesCompat.with(AlbumFolderDetailsActivity.this).dip(6);
            }
        });

        mAlbum.setAdapter(adapter);

        enterLearn = (LinearLayout) findViewById(R.id.enter_learn);
        // The class entry is only made visible and clickable when childSole is "XCLX"; for other
        // folders its layout visibility is left as it is.
        if("XCLX".equals(childSole)){
            enterLearn.setVisibility(View.VISIBLE);
            enterLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2Class();
                }
            });
        }
    }

    private void jump2Class() {
        // With no cached URL, the presenter is asked with false. updateClassUrl then stores the
        // returned url and comes back here, so the parameters below are added.
        if (TextUtils.isEmpty(classUrl)) {
            if (getPresenter() != null) {
                getPresenter().getClassUrl(false);
            }
        } else {
            // When the isModule resource reads "true", only a toast is shown and no page opens.
            if (Boolean.parseBoolean(getResources().getString(R.string.isModule))){
                ToastHelp.showShort("开发模式");
                return;
            }
            // Builds the query string. For a url U with box number and family id both 0, the
            // result is U?token=T&mobile=P&appkey=K&version=V; boxId and family_id are only added
            // when they are positive.
            StringBuilder builder = new StringBuilder();
            builder.append(classUrl);
            builder.append("?token=").append(UserCache.getInstance().getToken());
            builder.append("&mobile=").append(UserCache.getInstance().getPhone());
            builder.append("&appkey=").append(EvmHelp.getInstance().getAppKey());
            if (UserCache.getInstance().getBoxNum() > 0) {
                builder.append("&boxId=").append(UserCache.getInstance().getBoxNum());
            }
            if (UserCache.getInstance().getFamilyId() > 0) {
                builder.append("&family_id=").append(UserCache.getInstance().getFamilyId());
            }
            builder.append("&version=").append(Util.getApkVersionName());
            // Opens the web page screen through ARouter, passing the full url and the class title.
            ARouter.getInstance().build("/base/BaseWebViewActivity")
                    .withString("url", builder.toString())
                    .withString("title", getString(R.string.class_title))
                    .navigation();
        }
    }

    @Override
    public void updateClassUrl(String url,boolean hasCache) {
        // The url is stored in both cases, so the next tap on enterLearn can use it without asking
        // the presenter again.
        classUrl = url;
        // When hasCache is false, the url is opened at once through jump2Class with its
        // parameters. When it is true, the url is only stored for a later tap on enterLearn.
        if (!hasCache) {
            jump2Class();
        }
    }

    @Override
    protected void destroy() {
         // Matches the registration in onCreate, so no event reaches this activity after it is
         // destroyed.
         EventBus.getDefault().unregister(this);
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // With no data, refreshing is turned on so the user can pull to try again. With a network
        // error it is turned off, and the retry button is the only way to reload.
        if(mRefresh != null) {
            mRefresh.setEnableRefresh(isNoData);
            if(mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        // The list is cleared rather than set to null, so a later backRefresh still posts, with a
        // count of 0.
        if(isNoData && mPhotos != null) {
            mPhotos.clear();
        }
        if(mAlbum != null) {
            mAlbum.setVisibility(View.GONE);
        }
        if(mError != null) {
            // The error view and the empty view are mutually exclusive: isNoData picks which one
            // shows, and the grid is hidden either way.
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        if(mNoData != null) {
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        if(mRefresh != null) {
            if(mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
    }

    @Override
    public void loadPhoto(List<PhotoWallBean> mPhotos) {
        // The same list object is kept and cleared on reloads, so the data shared with the click
        // listeners is always current.
        if (this.mPhotos == null){
            this.mPhotos = new ArrayList<>();
        }else{
            this.mPhotos.clear();
        }
        // A null argument leaves the list empty, yet the grid is still shown rather than the empty
        // view.
        if (mPhotos != null){
            // The key combines family id and user id, for example family 5 and user 9 give
            // "5_9_jtxc_unread_fabulous". The stored value is removed every time a non-null list
            // arrives.
            String key = UserCache.getInstance().getFamilyId() + "_" + UserCache.getInstance().getUserId() + "_jtxc_unread_fabulous";
            SpHelp.getInstance().remove(key);
            this.mPhotos.addAll(mPhotos);
        }
        if(mRefresh != null) {
            // Any successful load turns pull-to-refresh on and ends a refresh that is in progress.
            mRefresh.setEnableRefresh(true);
            if(mRefresh.isRefreshing()) {
                //刷新
                mRefresh.finishRefresh();
            }
        }
        if(mAlbum != null) {
            mAlbum.setVisibility(View.VISIBLE);
        }
        if(mError != null) {
            mError.setVisibility(View.GONE);
        }
        if(mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (adapter!=null){
            // The adapter is given the activity's own list, and notifyDataChanged then redraws the
            // grid from it.
            adapter.setData(this.mPhotos);
            adapter.notifyDataChanged();
        }
    }

    /**
     * Room info is not used on this screen, so the callback is left empty.
     */
    @Override
    public void loadPhotoRoom(PhotoRoomInfoBean photoInfo) {

    }

    int currentPos;
    private PhotoWallBean currentBean;
    @Override
    public void collectPhoto(String collectId) {
        // currentPos is looked up again for the item whose request was sent last. When it is no
        // longer in mPhotos, the result is not applied to any entry.
        currentPos = (mPhotos != null && currentBean != null) ? mPhotos.indexOf(currentBean) : -1;
        //收藏成功
        if (!TextUtils.isEmpty(collectId) && Integer.parseInt(collectId) > 0){
            // Storing the new id means the next tap on this cell opens the uncollect dialog
            // instead of collecting again.
            ToastHelp.showLong(R.string.collect_success);
            if (currentPos >= 0) {
                mPhotos.get(currentPos).setCollectId(collectId);
            }
        }else if (currentPos >= 0){//取消收藏
            // With sourceType 0 the entry is removed and the adapter is given the list again.
            // Otherwise the returned id is stored, so a result of "0" marks the entry as not
            // collected.
            if (sourceType == 0){
                mPhotos.remove(currentPos);
                adapter.setData(mPhotos);
            }else{
                mPhotos.get(currentPos).setCollectId(collectId);
            }
        }
        // The grid is redrawn in every case, including when currentPos is -1 and no entry changed.
        adapter.notifyDataChanged();
    }

    /**
     * Delivered on the main thread, because the handler touches the presenter and then posts an
     * event that may update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

        // Only this flag is acted on; every other BaseEvent is ignored.
        if ("familyAiAlbumRefresh".equals(event.getFlag())) {
            if(getPresenter() != null) {
                //刷新智能相册
                getPresenter().loadPhoto(false, childSole);
            }

            // The same event object gets a new flag before it is posted again. It therefore no
            // longer matches "familyAiAlbumRefresh", and posting it does not bring it back into
            // this branch.
            if (intentType == 1) {
                event.setFlag("familyAiRefresh");
            }else{
                event.setFlag("familyAiSmartAlbumLengthRefresh");
                // The count is taken from mPhotos as it is when the event arrives, and is 0 if no
                // list has been loaded.
                event.setEvent(mPhotos != null ? mPhotos.size() : 0);
            }
            EventBus.getDefault().post(event);
        }
    }
}
