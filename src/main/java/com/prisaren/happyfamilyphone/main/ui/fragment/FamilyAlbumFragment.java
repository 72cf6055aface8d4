/*
 * Shows a family photo album as a three-column grouped grid and applies the presenter's results
 * through the FamilyAlbumView contract. A changeCover argument read in onCreate picks the mode. In
 * cover mode the fragment requests PHOTO_TYPE_HJH photos and sends a tapped photo's URL to
 * CropImgActivity. In the normal mode it first requests photo room info, and a tapped photo opens
 * a paged preview of the whole flat list. loadView inflates and wires the views, loadData starts
 * the first request, and the presenter callbacks switch between grid, error and empty views,
 * refill the adapter and track collect state, while an EventBus familyAlbumRefresh event triggers
 * a reload.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.PhotoRoomInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.baselibrary.widget.transformation.ResourcesCompat;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.FamilyAlbumAdapter;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.GroupedRecyclerViewAdapter;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.PhotoWallBean;
import com.prisaren.happyfamilyphone.main.contract.FamilyAlbumContract;
import com.prisaren.happyfamilyphone.main.presenter.FamilyAlbumPresenterImpl;
import com.prisaren.happyfamilyphone.main.ui.activity.CropImgActivity;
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
 * 家庭相册Fragment
 */
public class FamilyAlbumFragment extends BaseFragment<FamilyAlbumPresenterImpl> implements FamilyAlbumContract.FamilyAlbumView {
    private static final String TAG = "FamilyAlbumFragment";

    /**
     * Placeholders that showErrorPage shows in place of mAlbum: mNoData for an empty result,
     * mError with its retry button for a failed load.
     */
    View mNoData;
    View mError;
    RecyclerView mAlbum;
    SmartRefreshLayout mRefresh;

    /**
     * Entry image to the photo room web page; it is visible only after loadPhotoRoom gets a bean
     * whose isSwitch is "1".
     */
    ImageView photoRoom;
    private View taskView;
    /**
     * Flat list of the photos last passed to loadPhoto. The same instance is cleared and refilled
     * on each load, handed to the adapter and read by the click handlers, which do nothing while
     * it is still null.
     */
    private List<PhotoWallBean> mPhotos;
    FamilyAlbumAdapter adapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Last photo room info from loadPhotoRoom; jump2PhotoRoomDetail builds its web page address
     * from this bean's H5 url.
     */
    private PhotoRoomInfoBean bean;
    /**
     * Set by the collect click listener before the request is sent and read by collectPhoto; null
     * until the first collect tap.
     */
    private PhotoWallBean collectingPhoto;

    /**
     * When true the fragment acts as a cover picker: every request asks for PHOTO_TYPE_HJH photos,
     * the adapter is told, and a tap opens cropping instead of preview.
     */
    private boolean changeCover = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because initView registers too, and EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getArguments() != null) {
            changeCover = getArguments().getBoolean("changeCover", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; destroy() also unregisters.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without a parent and kept in taskView, which initView searches for every view
        // it wires.
        taskView = inflater.inflate(R.layout.fragment_family_album, null);
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        if (getPresenter() != null) {
            if (changeCover) {
                // The first argument is false on first load, retry and EventBus reload, and true
                // only from the pull-to-refresh listener.
                getPresenter().loadPhoto(false, "PHOTO_TYPE_HJH");
            } else {
                // In the normal mode the first load requests photo room info, whose result reaches
                // loadPhotoRoom.
                getPresenter().loadPhotoRoom(false);
            }
        }
    }

    @Override
    protected FamilyAlbumPresenterImpl createPresenter() {
        return new FamilyAlbumPresenterImpl();
    }

    private void initView() {
        // Registers again only if the subscriber is no longer registered, for example after
        // destroy() removed it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (taskView != null) {
            photoRoom = taskView.findViewById(R.id.iv_family_album);

            // Error and empty views start hidden; showErrorPage and loadPhoto switch them
            // afterwards.
            mError = taskView.findViewById(R.id.no_network);
            mError.setVisibility(View.GONE);
            // Retry repeats the same request that loadData makes for the current mode.
            taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getPresenter() != null) {
                        if (changeCover) {
                            getPresenter().loadPhoto(false, "PHOTO_TYPE_HJH");
                        } else {
                            getPresenter().loadPhotoRoom(false);
                        }
                    }
                }
            });
            mNoData = taskView.findViewById(R.id.no_data);
            mNoData.setVisibility(View.GONE);

            mRefresh = taskView.findViewById(R.id.srl_family_album_refresh);

            mAlbum = taskView.findViewById(R.id.rv_family_album);
            mAlbum.setNestedScrollingEnabled(false);
            mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getActivity()));
            // Pull-to-refresh repeats the mode's request; the spinner is ended later by loadPhoto,
            // showErrorPage or stopRefresh.
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (getPresenter() != null) {
                        if (changeCover) {
                            getPresenter().loadPhoto(true, "PHOTO_TYPE_HJH");
                        } else {
                            getPresenter().loadPhotoRoom(true);
                        }
                    }
                }
            });
            // Refresh stays off until loadPhoto succeeds or showErrorPage reports an empty result,
            // so after a failed first load only the retry button reloads.
            mRefresh.setEnableRefresh(false);


            adapter = new FamilyAlbumAdapter(getActivity(), "familyAlbumData", "");

            // In cover mode a tapped photo's resource URL is passed to CropImgActivity as
            // fileImgPath.
            if (changeCover) {
                adapter.setChangeCover(changeCover);
                adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(GroupedRecyclerViewAdapter adapter, GroupedRecyclerViewAdapter.BaseViewHolder holder, int groupPosition, int childPosition) {
                        if (mPhotos != null) {
                            // groupPosition and childPosition index the adapter's grouped
                            // entities, not mPhotos; each child wraps one PhotoWallBean.
                            PhotoWallBean photoWallBean = FamilyAlbumFragment.this.adapter.getGroupEntitys().get(groupPosition).getChildren().get(childPosition).getChild();
                            startActivity(new Intent(getActivity(), CropImgActivity.class).putExtra("fileImgPath", photoWallBean.getResourceUrl()));
                        }
                    }
                });
            } else {
                adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(GroupedRecyclerViewAdapter adapter, GroupedRecyclerViewAdapter.BaseViewHolder holder, int groupPosition, int childPosition) {
                        if (mPhotos != null) {
                            PhotoWallBean photoWallBean = FamilyAlbumFragment.this.adapter.getGroupEntitys().get(groupPosition).getChildren().get(childPosition).getChild();
                            // This is the position in the flat list and becomes the preview's
                            // starting page.
                            int currentPos = mPhotos.indexOf(photoWallBean);
                            // Every photo in mPhotos becomes one preview page carrying only id,
                            // resource type and URL, so swiping in the preview crosses group
                            // boundaries.
                            List<PhotoPreviewBean> beans = new ArrayList<>();
                            PhotoPreviewBean photoPreviewBean;
                            for (PhotoWallBean wallBean : mPhotos) {
                                photoPreviewBean = new PhotoPreviewBean();
                                photoPreviewBean.setId(wallBean.getId());
                                photoPreviewBean.setResourceType(wallBean.getResourceType());
                                photoPreviewBean.setResourceUrl(wallBean.getResourceUrl());
                                beans.add(photoPreviewBean);
                            }
                            PhotoPreviewActivity.jump(getContext(), currentPos, beans, "album", "");
                        }
                    }
                });
            }


            mAlbum = taskView.findViewById(R.id.rv_family_album);
            mAlbum.setHasFixedSize(true);
            mAlbum.setNestedScrollingEnabled(false);
            // Three spans per row. The lookup gives headers and other non-child items all three
            // spans, so a group of 5 photos lays out as a full-width header, then a row of 3 and a
            // row of 2.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.judgeType(position) == GroupedRecyclerViewAdapter.TYPE_CHILD ? 1 : gridLayoutManager.getSpanCount();
                }
            });
            mAlbum.setLayoutManager(gridLayoutManager);
            // Only child cells get spacing: dip(3) left and right and dip(6) below; headers and
            // other item types keep zero offsets.
            mAlbum.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int type = adapter.judgeType(position);
                    if (type != GroupedRecyclerViewAdapter.TYPE_CHILD) {
                        return;
                    } else {
                        outRect.left = ResourcesCompat.with(getActivity()).dip(3);
                        outRect.right = ResourcesCompat.with(getActivity()).dip(3);
                        outRect.bottom = ResourcesCompat.with(getActivity()).dip(6);
                    }

                }
            });
            mAlbum.setAdapter(adapter);
            // Opens the photo room page described by the last bean from loadPhotoRoom.
            photoRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jump2PhotoRoomDetail();
                }
            });

            adapter.setOnCollectClickListener(new GroupedRecyclerViewAdapter.OnCollectClickListener() {
                @Override
                public void onCollectClick(GroupedRecyclerViewAdapter adapter, GroupedRecyclerViewAdapter.BaseViewHolder holder, int groupPosition, int childPosition) {
                    if (mPhotos != null) {
                        PhotoWallBean photoWallBean = FamilyAlbumFragment.this.adapter.getGroupEntitys().get(groupPosition).getChildren().get(childPosition).getChild();
                        // collectPhoto writes the new collect id back to this photo, so a reload
                        // between the tap and that callback cannot point it at another photo.
                        collectingPhoto = photoWallBean;
                        // An empty collect id counts as 0, meaning not yet collected; a
                        // non-numeric value makes Integer.parseInt throw here.
                        int collectId = TextUtils.isEmpty(photoWallBean.getCollectId()) ? 0 : Integer.parseInt(photoWallBean.getCollectId());

                        if (collectId == 0) {
                            // Source type is parsed the same way, with empty becoming 0, before
                            // the collect request is sent.
                            int sourceType = TextUtils.isEmpty(photoWallBean.getSourceType()) ? 0 : Integer.parseInt(photoWallBean.getSourceType());
                            getPresenter().collectPhotowall(true, photoWallBean.getResourceType(), photoWallBean.getResourceUrl(), photoWallBean.getId(), sourceType, photoWallBean.getCreateTime(), photoWallBean.getGroupId());
                        } else {
                            // An already collected photo needs confirmation to un-collect: the
                            // left button's listener does nothing, the right one sends
                            // disCollectPhotowall with the parsed id, and touching outside does
                            // not cancel.
                            BaseDialog dialog = new BaseDialog();
                            dialog.init(getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.cancel_collect_title),
                                            getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.cancel),
                                            getResources().getString(com.prisaren.happyfamilyphone.baselibrary.R.string.confirm))
                                    .setTouchCancelable(false)
                                    .setListener(new BaseDialog.DialogLeftBtnListener() {
                                        @Override
                                        public void onLeftClick() {
                                        }
                                    }, new BaseDialog.DialogRightBtnListener() {
                                        @Override
                                        public void onRightClick() {
                                            getPresenter().disCollectPhotowall(collectId);
                                        }
                                    })
                                    .show(getActivity().getSupportFragmentManager(), "cancelDialog");
                        }
                    }
                }
            });

        }
    }

    @Override
    public void updateClassUrl(String classUrl, boolean isInit) {

    }

    @Override
    public void destroy() {
        // Unregisters from EventBus; onDestroy does the same.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showErrorPage(boolean isNoData) {
        if (mRefresh != null) {
            // Refresh stays available for an empty result but is turned off on a failure, where
            // retry takes over. For example, isNoData=false shows mError, hides mNoData and
            // disables refresh.
            mRefresh.setEnableRefresh(isNoData);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }

        if (mAlbum != null) {
            // The grid is hidden in both cases; only loadPhoto shows it again.
            mAlbum.setVisibility(View.GONE);
        }
        if (mError != null) {
            mError.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
    }


    @Override
    public void loadPhoto(List<PhotoWallBean> list) {
        // The list instance is kept across loads because the adapter receives this same object
        // through setData.
        if (mPhotos == null) {
            mPhotos = new ArrayList<>();
        } else {
            mPhotos.clear();
        }
        if (list != null) {
            // Key is familyId_userId_jtxc_unread_fabulous built from UserCache and is removed each
            // time a non-null list arrives.
            String key = UserCache.getInstance().getFamilyId() + "_" + UserCache.getInstance().getUserId() + "_jtxc_unread_fabulous";
            SpHelp.getInstance().remove(key);//清除未读点赞数量
            // A null list leaves mPhotos empty yet still shows the grid instead of mNoData.
            mPhotos.addAll(list);
        }

        if (mRefresh != null) {
            // A successful load always re-enables refresh and ends any running spinner.
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }

        if (mAlbum != null) {
            mAlbum.setVisibility(View.VISIBLE);
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (adapter != null) {
            // The adapter regroups from the flat list, then redraws.
            adapter.setData(mPhotos);
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void collectPhoto(String collectId) {
        // The toast appears only for a positive id, and an empty id skips the parse. Whatever the
        // id, it is written into collectingPhoto so that photo's collect state follows the result.
        if (!TextUtils.isEmpty(collectId) && Integer.parseInt(collectId) > 0) {
            ToastHelp.showLong(R.string.collect_success);
        }
        if (collectingPhoto != null) {
            collectingPhoto.setCollectId(collectId);
        }
        // Redraws every item so the changed collect state becomes visible.
        adapter.notifyDataChanged();
    }

    @Override
    public void loadPhotoRoom(PhotoRoomInfoBean bean) {
        Log.d(TAG, "loadPhotoRoom " + (photoRoom != null) + " " + (bean != null));
        // Stored even when null; jump2PhotoRoomDetail then opens nothing.
        this.bean = bean;
        if (photoRoom != null) {
            if (bean == null) {
                photoRoom.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "loadPhotoRoom " + bean.getIsSwitch());
                // Only isSwitch equal to "1" shows the entry, and any other value, including null,
                // hides it. Glide loads the picture only when its URL is non-empty, otherwise the
                // view keeps whatever it already displayed.
                photoRoom.setVisibility("1".equals(bean.getIsSwitch()) ? View.VISIBLE : View.GONE);
                if ("1".equals(bean.getIsSwitch()) && !TextUtils.isEmpty(bean.getPictureUrl())) {
                    Log.d(TAG, "loadPhotoRoom " + bean.getPictureUrl());
                    Glide.with(this).load(bean.getPictureUrl()).into(photoRoom);
                }
            }
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }


    private void jump2PhotoRoomDetail() {
        // Without a connection a short toast is shown and no page opens.
        if (!NetUtil.hasConnection(getActivity())) {
            ToastHelp.showShort(com.prisaren.sft.hx_hldh.R.string.base_net_error);
            return;
        }
        StringBuilder url = new StringBuilder();
        // App key, channel, box number, phone, user id, family id and role id are appended as
        // query parameters, the first after "?". If the bean or its H5 url is missing, nothing
        // happens.
        if (this.bean != null && !TextUtils.isEmpty(bean.getH5Url())) {
            url.append(this.bean.getH5Url()).
                    append("?appkey=").append(EvmHelp.getInstance().getAppKey()).
                    append("&channel=").append(EvmHelp.getInstance().getChannel()).
                    append("&boxId=").append(UserCache.getInstance().getBoxNum()).
                    append("&mobile=").append(UserCache.getInstance().getPhone()).
                    append("&userId=").append(UserCache.getInstance().getUserId()).
                    append("&familyId=").append(UserCache.getInstance().getFamilyId()).
                    append("&roleId=").append(UserCache.getInstance().getFamilyRoleId());
            // Opens the shared web view route with the built URL and the photo room title.
            ARouter.getInstance().build("/base/BaseWebViewActivity")
                    .withString("url", url.toString())
                    .withString("title", getString(R.string.family_abbum_photo_room_title)).navigation();

        }
    }

    /**
     * Runs on the main thread and handles only the familyAlbumRefresh flag. Cover mode reloads
     * PHOTO_TYPE_HJH photos, while the normal mode calls loadPhoto with an empty type rather than
     * the photo room request that loadData makes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

        if ("familyAlbumRefresh".equals(event.getFlag())) {
            if (getPresenter() != null) {
                if (changeCover) {
                    getPresenter().loadPhoto(false, "PHOTO_TYPE_HJH");
                } else {
                    getPresenter().loadPhoto(false, "");
                }
            }
        }

    }
}
