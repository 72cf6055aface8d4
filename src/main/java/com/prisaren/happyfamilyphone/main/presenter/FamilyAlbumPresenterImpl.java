/*
 * Drives the family album screen: it loads photo-room info and the photo wall from
 * FamilyAlbumModel, collects and uncollects photos, saves an image URL through saveSurfacePlot,
 * and fetches a class URL from HldhModel. Each method calls one asynchronous model method, checks
 * the response code against ResponseCode in its ICallBack, and updates a soft-referenced view
 * while one is still attached. A successful loadPhotoRoom response always triggers a loadPhoto
 * with an empty childSole. Album items pass through changeDataType into the adapter's
 * PhotoWallBean before reaching the view, and a successful saveSurfacePlot is broadcast on the
 * default EventBus.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.PhotoRoomInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.PhotoWallBean;
import com.prisaren.happyfamilyphone.main.contract.FamilyAlbumContract;
import com.prisaren.happyfamilyphone.main.model.FamilyAlbumModel;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyAlbumPresenterImpl implements FamilyAlbumContract.FamilyAlbumPresenter {

    /**
     * Null before attachView and after detachView. Every callback checks both the reference and
     * get() before touching the view.
     */
    private SoftReference<FamilyAlbumContract.FamilyAlbumView> mView;

    @Override
    public void attachView(FamilyAlbumContract.FamilyAlbumView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void saveSurfacePlot(final String imgUrl) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // The response data, whatever its type, is toasted through toString only while a view is
        // attached. The event below is posted even after detach.
        FamilyAlbumModel.getInstance().saveSurfacePlot(imgUrl, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    if (baseResponse.getData() != null) {
                        ToastHelp.showShort(baseResponse.getData().toString());
                    }
                }

                // Subscribers receive a BaseEvent flagged "homeDataRefresh" whose payload is the
                // saved imgUrl. This happens only on a SUCCESS code; a transport failure just
                // dismisses loading.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.setFlag("homeDataRefresh");
                    baseEvent.setT(imgUrl);
                    EventBus.getDefault().post(baseEvent);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
            }
        });
    }

    @Override
    public void loadPhoto(final boolean isRefresh, String childSole) {
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }
        // Maps childSole to the type passed to the model. "PHOTO_TYPE_HJH" and "JYGY" give 0,
        // "PHOTO_VIDEO" gives 1, and anything else, including the empty string from loadPhotoRoom,
        // stays -1. The raw childSole is also passed as the last argument.
        int type = -1;
        if ("PHOTO_TYPE_HJH".equals(childSole)) {
            type = 0;
        } else if ("PHOTO_VIDEO".equals(childSole)) {//视频
            type = 1;
        } else if ("JYGY".equals(childSole)) {
            type = 0;
        }
        FamilyAlbumModel.getInstance().getFamilyAlbum(type, new ICallBack<BaseResponse<FamilyAlbumBean>>() {
            @Override
            public void onSuccess(BaseResponse<FamilyAlbumBean> familyAlbumBeanBaseResponse) {
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                }
                if (familyAlbumBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        // The wall is shown only for a non-empty list. A SUCCESS with null data,
                        // null param or zero items toasts no-data and calls showErrorPage(true),
                        // whether or not isRefresh is set.
                        if (familyAlbumBeanBaseResponse.getData() != null && familyAlbumBeanBaseResponse.getData().getParam() != null && familyAlbumBeanBaseResponse.getData().getParam().size() > 0) {
                            mView.get().loadPhoto(changeDataType(familyAlbumBeanBaseResponse.getData().getParam()));
                        } else {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else if (familyAlbumBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError(isRefresh);
            }
        }, -1, 0, childSole);
    }

    @Override
    public void collectPhotowall(boolean isFlowPhoto, int resourceType, String resourceTitle, int resourceId, int sourceType, String photoJson, String groupId) {
        // Shows no loading indicator itself, yet dismisses one on success. On SUCCESS the response
        // string goes to collectPhoto; any other code or a transport failure only shows the
        // collect-failed toast.
        FamilyAlbumModel.getInstance().collectPhotowall(isFlowPhoto, resourceType, resourceTitle, resourceId, sourceType, photoJson, groupId, new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> familyAlbumBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (familyAlbumBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().collectPhoto(familyAlbumBeanBaseResponse.getData());
                    }
                } else {
                    ToastHelp.showShort(R.string.collect_failed);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastHelp.showShort(R.string.collect_failed);
            }
        });
    }

    @Override
    public void disCollectPhotowall(int collectId) {
        FamilyAlbumModel.getInstance().disCollectPhotowall(collectId, new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> familyAlbumBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (familyAlbumBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        // Reuses the collect callback with "0" in place of a server value, so
                        // collecting and uncollecting reach the view through the same method.
                        mView.get().collectPhoto("0");
                    }
                } else {
                    ToastHelp.showShort(R.string.collect_cancel_failed);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastHelp.showShort(R.string.collect_cancel_failed);
            }
        });
    }

    @Override
    public void loadPhotoRoom(final boolean isRefresh) {
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }
        FamilyAlbumModel.getInstance().getPhotoRoomInfo(new ICallBack<BaseResponse<PhotoRoomInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<PhotoRoomInfoBean> photoRoomInfoBeanBaseResponse) {
                // The wall is requested on every successful room response, before its code is
                // checked, with an empty childSole that loadPhoto maps to type -1. With isRefresh
                // false this shows loading again, and that inner request's callback dismisses it.
                // A room transport failure skips the wall request.
                loadPhoto(isRefresh, "");
                if (photoRoomInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        if (photoRoomInfoBeanBaseResponse.getData() != null) {
                            mView.get().loadPhotoRoom(photoRoomInfoBeanBaseResponse.getData());
                        } else {
                            // Missing room data reaches the view as null only on refresh; a first
                            // load makes no loadPhotoRoom call in that case.
                            if (isRefresh) {
                                mView.get().loadPhotoRoom(null);
                            }
                        }
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().loadPhotoRoom(null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastHelp.showShort(R.string.base_net_error);
                // Unlike netError, this path also passes null to loadPhotoRoom on refresh, and it
                // toasts before touching the view.
                if (mView != null && mView.get() != null) {
                    if (isRefresh) {
                        mView.get().loadPhotoRoom(null);
                        mView.get().stopRefresh();
                    } else {
                        mView.get().dismissLoading();
                        mView.get().showErrorPage(false);
                    }
                }
            }
        });
    }

    private void netError(boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            } else {
                mView.get().dismissLoading();
                // false marks a failed request, as opposed to the empty-result case, where
                // loadPhoto passes true.
                mView.get().showErrorPage(false);
            }
        }
        ToastHelp.showShort(R.string.base_net_error);
    }

    /**
     * Copies ten fields of each response item into a new adapter bean and skips null entries, so
     * the result can be shorter than the input: [a, null, b] yields two beans. loadPhoto calls
     * this only after checking that param is non-null and non-empty.
     */
    private List<PhotoWallBean> changeDataType(List<FamilyAlbumBean.PhotoWallBean> data) {
        List<PhotoWallBean> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null) {
                PhotoWallBean bean = new PhotoWallBean();
                bean.setId(data.get(i).getId());
                bean.setResourceUrl(data.get(i).getResourceUrl());
                bean.setUpdateTime(data.get(i).getUpdateTime());
                bean.setCreateTime(data.get(i).getCreateTime());
                bean.setLikeNum(data.get(i).getLikeNum());
                bean.setResourceType(data.get(i).getResourceType());
                bean.setResourceTitle(data.get(i).getResourceTitle());
                bean.setCollectId(data.get(i).getCollectId());
                bean.setGroupId(data.get(i).getGroupId());
                bean.setSourceType(data.get(i).getSourceType());
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public void getClassUrl(final boolean isInit) {
        // With isInit true, no loading is shown and no toast appears on either success or failure.
        // The flag is also forwarded to updateClassUrl.
        if (!isInit) {
            if (mView != null && mView.get() != null) {
                mView.get().showLoading();
            }
        }
        HldhModel.getInstance().getClassUrl(new ICallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> baseResponse) {
                if (!isInit) {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                }
                // A SUCCESS code with a null or empty URL counts as a failure. It gets the
                // class-URL error toast only for a non-init call with a view attached.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS && !TextUtils.isEmpty(baseResponse.getData())) {
                    if (mView != null && mView.get() != null) {
                        mView.get().updateClassUrl(baseResponse.getData(), isInit);
                    }
                } else {
                    if (!isInit) {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.class_url_error);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!isInit) {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                        ToastHelp.showShort(R.string.base_net_error);
                    }
                }
            }
        });
    }
}
