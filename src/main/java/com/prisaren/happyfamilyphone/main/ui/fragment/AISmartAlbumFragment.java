/*
 * Shows the AI album as a three-column grid, where child items take one column and every other row
 * spans the full width. The grid switches between three states: the list, a no-data view and a
 * network-error view. loadView inflates the layout and calls initView, which registers for
 * EventBus events and wires the retry button, pull-to-refresh, child clicks and the grid. The
 * presenter answers getPhotoTypeInfo with loadInfoData, showErrorPage or stopRefresh.
 * Pull-to-refresh passes true, while loadData, retry and events pass false. Tapping a folder with
 * a non-empty sole opens AlbumFolderDetailsActivity.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AISmartAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.AISmartAlbumAdapter;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.GroupedRecyclerViewAdapter;
import com.prisaren.happyfamilyphone.main.contract.AISmartAlbumContract;
import com.prisaren.happyfamilyphone.main.presenter.AISmartAlbumPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.activity.AlbumFolderDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AI智能相册
 */
public class AISmartAlbumFragment extends BaseFragment<AISmartAlbumPresenterImpl> implements AISmartAlbumContract.AISmartAlbumView {

    /**
     * Pull-to-refresh container. Refresh is enabled only by loadInfoData or by
     * showErrorPage(true).
     */
    SmartRefreshLayout      mRefresh;

    RecyclerView            mAlbum;

    /**
     * Network-error view holding the retry button, shown by showErrorPage(false).
     */
    View                    mError;

    /**
     * Empty-state view, shown by showErrorPage(true).
     */
    View                    mNoData;

    AISmartAlbumAdapter         albumAdapter;

    /**
     * Root view inflated in loadView. initView returns early after EventBus registration while it
     * is null.
     */
    private View            taskView;

    private static final String TAG    = "AISmartAlbumFragment";

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null root. initView then looks up children inside it before it is
        // returned.
        taskView = inflater.inflate(R.layout.fragment_family_ai_album, null);
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        Log.d(TAG,"loadData...");
        // Without a presenter, nothing is requested and the views keep their initial hidden
        // states.
        if (getPresenter() != null){
            getPresenter().getPhotoTypeInfo(false);
        }
    }

    @Override
    protected AISmartAlbumPresenterImpl createPresenter() {
        return new AISmartAlbumPresenterImpl();
    }

    /**
     * 初始化
     */
    private void initView(){

        // Registration happens before the taskView check and is guarded by isRegistered, so a
        // repeated initView does not register twice. destroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        if (taskView == null)
            return;
        mError = taskView.findViewById(R.id.no_network);
        mError.setVisibility(View.GONE);
        // Retry reloads with the same false flag as loadData.
        taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null){
                    getPresenter().getPhotoTypeInfo(false);
                }
            }
        });

        mNoData = taskView.findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);

        mRefresh = taskView.findViewById(R.id.srl_family_album_refresh);
        mAlbum = taskView.findViewById(R.id.rv_family_album);

        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getActivity()));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getPresenter() != null){
                    // This is the only path that passes true to getPhotoTypeInfo.
                    getPresenter().getPhotoTypeInfo(true);
                }
            }
        });
        // Refresh starts disabled, and loadInfoData or showErrorPage(true) turns it back on.
        mRefresh.setEnableRefresh(false);

        //适配器
        albumAdapter = new AISmartAlbumAdapter(getActivity());

        mAlbum = taskView.findViewById(R.id.rv_family_album);
        mAlbum.setHasFixedSize(true);
        mAlbum.setNestedScrollingEnabled(false);
        // Three columns. The lookup below decides how many of them each position takes.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // A child takes one column and any other type takes all three. For example, a
                // group with 4 children gives a full-width row, then 3 children on one line and
                // the 4th on the next.
                int viewType = albumAdapter.judgeType(position);
                if(viewType == GroupedRecyclerViewAdapter.TYPE_CHILD) {
                    return 1;
                } else {
                    return gridLayoutManager.getSpanCount();
                }
            }
        });
        mAlbum.setLayoutManager(gridLayoutManager);
        mAlbum.setAdapter(albumAdapter);

        //点击进入文件夹
        albumAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, GroupedRecyclerViewAdapter.BaseViewHolder holder, int groupPosition,
                                     int childPosition) {
                // The tapped child is read from the adapter's group list, by group position and
                // then child position.
                AISmartAlbumBean.ChildListBean albumBean = albumAdapter.getGroupEntitys().get(groupPosition).getChildList().get(childPosition);

                // Folders with an empty or null sole are not opened.
                if (!TextUtils.isEmpty(albumBean.getSole())){
                    Intent intent = new Intent(getActivity(),AlbumFolderDetailsActivity.class);
                    intent.putExtra("familyAlbumChildSole",albumBean.getSole());
                    intent.putExtra("familyAlbumSourceType",albumBean.getCode());
                    intent.putExtra("familyAlbumChildName",albumBean.getName());
                    // This screen always sends intent type 1, together with the folder's sole,
                    // code and name.
                    intent.putExtra("familyAlbumIntentType",1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Removes the subscription made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void stopRefresh() {
        // Only an active refresh is finished, so a call while idle has no effect.
        if (mRefresh != null && mRefresh.isRefreshing()){
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        // When isNoData is true, the empty view shows and refresh is enabled so the user can pull
        // to reload. When it is false, the error view with its retry button shows and refresh is
        // disabled. The grid is hidden in both cases.
        if (mRefresh != null){
            mRefresh.setEnableRefresh(isNoData);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
        }


        if (mAlbum != null){
            mAlbum.setVisibility(View.GONE);
        }

        if (mError != null){
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }

        if (mNoData != null){
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void loadInfoData(List<AISmartAlbumBean> photoTypeList) {
        if (mRefresh != null){
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
        }

        if (mAlbum != null){
            mAlbum.setVisibility(View.VISIBLE);
        }

        if (mError != null){
            mError.setVisibility(View.GONE);
        }

        if (mNoData != null){
            mNoData.setVisibility(View.GONE);
        }

        // Hands the new list to the adapter and jumps back to the first position.
        if (albumAdapter != null){
            albumAdapter.refreshData(photoTypeList);
            //回到顶部
            mAlbum.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Either flag reloads with false. ThreadMode.MAIN delivers the event on the main thread,
        // so the views can be touched here.
        if ("familyAiSmartAlbumRefresh".equals(event.getFlag()) || "familyAiRefresh".equals(event.getFlag())){//智能相册本地刷新智能相册更新数据
            if (getPresenter() != null){
                getPresenter().getPhotoTypeInfo(false);
            }
        }
    }
}
