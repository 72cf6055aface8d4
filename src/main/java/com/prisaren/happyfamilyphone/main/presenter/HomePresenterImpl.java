/*
 * Backs the home screen: each public method asks one of several singleton models for data and
 * pushes the result to a view held through a soft reference. The photo wall is a chain:
 * getSurfacePlot builds a one-item list holding a cover entry, and getFamilyAlbum appends album
 * photos after it before calling loadPhoto. Feature switches from getSwitchFunctionList are saved
 * with SpHelp and announced with an "audit_flag" EventBus event. checkBoxState asks for the device
 * state first, and only then may controlPlay send a RongTools message addressed to the cached box
 * number. Every call on the view first checks that mView is set and still resolves, because
 * detachView clears it and the soft reference may also be cleared.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyAlbumBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeBobyStatusListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.JygyInfoResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OneClickClassBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.CheckBindStateUtil;
import com.prisaren.happyfamilyphone.main.adapter.familyablum.PhotoWallBean;
import com.prisaren.happyfamilyphone.main.contract.HomeContract;
import com.prisaren.happyfamilyphone.main.model.FamilyAlbumModel;
import com.prisaren.happyfamilyphone.main.model.HomeModel;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePresenterImpl implements HomeContract.HomePresenter {
    /**
     * Null before attachView and after detachView; the view itself is reachable only through
     * get(), which can return null even while the field is set.
     */
    private SoftReference<HomeContract.HomeView> mView;

    @Override
    public void attachView(HomeContract.HomeView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        // Clearing and then nulling the field means any callback that arrives later fails the null
        // check and skips its view updates.
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void getSurfacePlot() {
        HomeModel.getInstance().getSurfacePlot(new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The list always begins with one cover bean. It gets a URL only on a success code
                // with non-empty data; otherwise it stays an empty placeholder.
                List<PhotoWallBean> data = new ArrayList<>();
                PhotoWallBean bean = new PhotoWallBean();
                if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null && !TextUtils.isEmpty(response.getData().toString())) {
                    // The data object's toString() is used directly as the cover image URL.
                    bean.setResourceUrl(response.getData().toString());
                }
                data.add(bean);
                getFamilyAlbum(data);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the chain still continues with an empty placeholder, but only while a
                // view is attached, whereas the success path always continues.
                if (mView != null && mView.get() != null) {
                    List<PhotoWallBean> data = new ArrayList<>();
                    data.add(new PhotoWallBean());
                    getFamilyAlbum(data);
                }
            }
        });
    }

    /**
     * Mutates the caller's list by appending album entries after whatever it already holds, so the
     * cover stays at index 0 and loadPhoto receives cover plus album.
     */
    public void getFamilyAlbum(final List<PhotoWallBean> data) {
        FamilyAlbumModel.getInstance().getFamilyAlbum(0, new ICallBack<BaseResponse<FamilyAlbumBean>>() {
            @Override
            public void onSuccess(BaseResponse<FamilyAlbumBean> familyAlbumBeanBaseResponse) {
                if (familyAlbumBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        if (familyAlbumBeanBaseResponse.getData() != null && familyAlbumBeanBaseResponse.getData().getParam() != null && familyAlbumBeanBaseResponse.getData().getParam().size() > 0) {
                            // Runs only when the album list is non-empty; with no photos the view
                            // still gets the cover-only list.
                            List<PhotoWallBean> albumDatas = changeDataType(familyAlbumBeanBaseResponse.getData().getParam());
                            data.addAll(albumDatas);
                        }
                        mView.get().loadPhoto(data);
                    }
                } else {
                    // Any non-success code stops the refresh unless it is NO_ACTION. After that,
                    // every non-success code still loads the list built so far and shows the
                    // failure toast.
                    if (familyAlbumBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            mView.get().stopRefresh();
                        }
                    }
                    if (mView != null && mView.get() != null) {
                        mView.get().loadPhoto(data);
                        ToastHelp.showLong("照片墙获取失败");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mView != null && mView.get() != null) {
                    mView.get().loadPhoto(data);
                    ToastHelp.showLong("照片墙获取失败");
                }
            }
        }, -1, 0, "PHOTO_TYPE_HJH");
    }

    /**
     * Copies seven fields from each album-response photo into the adapter's PhotoWallBean. Null
     * elements are skipped, so a three-item input whose middle item is null yields two beans.
     */
    private List<PhotoWallBean> changeDataType(List<FamilyAlbumBean.PhotoWallBean> familyAlbumBeans) {
        List<PhotoWallBean> photoWallBeans = new ArrayList<>();
        for (int i = 0; i < familyAlbumBeans.size(); i++) {
            if (familyAlbumBeans.get(i) != null) {
                PhotoWallBean photoWallBean = new PhotoWallBean();
                photoWallBean.setId(familyAlbumBeans.get(i).getId());
                photoWallBean.setResourceUrl(familyAlbumBeans.get(i).getResourceUrl());
                photoWallBean.setUpdateTime(familyAlbumBeans.get(i).getUpdateTime());
                photoWallBean.setCreateTime(familyAlbumBeans.get(i).getCreateTime());
                photoWallBean.setLikeNum(familyAlbumBeans.get(i).getLikeNum());
                photoWallBean.setResourceType(familyAlbumBeans.get(i).getResourceType());
                photoWallBean.setResourceTitle(familyAlbumBeans.get(i).getResourceTitle());
                photoWallBeans.add(photoWallBean);
            }
        }
        return photoWallBeans;
    }

    @Override
    public void getListByHome() {
        HomeModel.getInstance().getListByHome(new ICallBack<BaseResponse<HomeBobyStatusListBean>>() {
            @Override
            public void onSuccess(BaseResponse<HomeBobyStatusListBean> homeBobyStatusListBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    // The data is passed without checking the error code or null, so
                    // showBabyStatus must cope with a null argument.
                    mView.get().showBabyStatus(homeBobyStatusListBeanBaseResponse.getData());
                }
            }

            // Failures are ignored; the view keeps whatever baby status it already shows.
            @Override
            public void onFailure(String s) {

            }
        });
    }

    public void getSwitchFunctionList() {
        HomeModel.getInstance().getSwitchFunctionList(new ICallBack<BaseResponse<HomeDataBean>>() {
            @Override
            public void onSuccess(BaseResponse<HomeDataBean> homeDataBeanBaseResponse) {
                if (homeDataBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && homeDataBeanBaseResponse.getData() != null) {
                    // BFSP is reset to false before the loop, so it ends true only if this
                    // response lists a BFSP entry, whatever that entry's isOpen value is.
                    SpHelp.getInstance().save(AppConstance.BFSP, false);
                    if(homeDataBeanBaseResponse.getData().getPfsList()!=null&&homeDataBeanBaseResponse.getData().getPfsList().size()>0){
                        for (HomeDataBean.HomeFunctionBean temp:homeDataBeanBaseResponse.getData().getPfsList()){
                            // The other four flags are set true only when isOpen is 1, and nothing
                            // here sets them false, so a flag saved true earlier stays true.
                            if("BFSP".equals(temp.getCode())){
                                SpHelp.getInstance().save(AppConstance.BFSP, true);
                            }else if("NLBQ".equals(temp.getCode())&&temp.getIsOpen()==1){
                                SpHelp.getInstance().save(AppConstance.NLBQ, true);
                            }else if("DHBG".equals(temp.getCode())&&temp.getIsOpen()==1){
                                SpHelp.getInstance().save(AppConstance.DHBG, true);
                            }else if("JRTJ".equals(temp.getCode())&&temp.getIsOpen()==1){
                                SpHelp.getInstance().save(AppConstance.JRTJ, true);
                            }else if("SSKC".equals(temp.getCode())&&temp.getIsOpen()==1){
                                SpHelp.getInstance().save(AppConstance.SSKC, true);
                            }
                        }
                    }else{
                        // With a null or empty function list, BFSP is already false and initSwitch
                        // is used instead of the loop.
                        BaseApplication.getInstance().initSwitch();
                    }
                    // Posted after the flags are written, so subscribers that read SpHelp on this
                    // event see the new values; it is posted whether or not the list was empty.
                    BaseEvent baseEvent=new BaseEvent();
                    baseEvent.setFlag("audit_flag");
                    EventBus.getDefault().post(baseEvent);
                    // An empty or missing menu list skips loadMenu and leaves the current menu in
                    // place.
                    if (homeDataBeanBaseResponse.getData().getMenuList() != null && homeDataBeanBaseResponse.getData().getMenuList().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadMenu(homeDataBeanBaseResponse.getData().getMenuList());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    public void getJygyInfo() {
        HomeModel.getInstance().getJygyInfo(new ICallBack<BaseResponse<JygyInfoResponse>>() {
            @Override
            public void onSuccess(BaseResponse<JygyInfoResponse> response) {
                // A success with null jygy info, or any non-success code, both call loadJygy(null)
                // so the view can clear the section; onFailure changes nothing.
                if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null) {
                    if (response.getData().getJygyInfo() != null) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadJygy(response.getData().getJygyInfo());
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadJygy(null);
                        }
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().loadJygy(null);
                    }
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    @Override
    public void getHomeData(final boolean isRefresh) {
        // The loading indicator is shown only for a first load, not for pull-to-refresh.
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }
        String[] weekNames = new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
        Calendar calendar = Calendar.getInstance();
        // Calendar reports 1 for Sunday through 7 for Saturday, so day - 1 indexes the array. For
        // example, Wednesday gives 4, which maps to weekNames[3], "WEDNESDAY".
        int day = calendar.get(Calendar.DAY_OF_WEEK);//1-7,周日,周一.......周六
        String week = weekNames[day - 1];
        HldhModel.getInstance().getOneClickClass(week, new ICallBack<BaseResponse<OneClickClassBean>>() {
            @Override
            public void onSuccess(BaseResponse<OneClickClassBean> What4NowBeanBaseResponse) {
                // Loading is dismissed and refresh reset on every response, before the error code
                // is checked and whether or not this was a refresh.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    mView.get().initRefresh();
                }


                // A success with an empty class list leaves the view untouched, so no class card
                // is shown or replaced.
                if (What4NowBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (What4NowBeanBaseResponse.getData() != null && What4NowBeanBaseResponse.getData().getClassList() != null && What4NowBeanBaseResponse.getData().getClassList().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().showTodayClass(What4NowBeanBaseResponse.getData());
                        }
                    }
                } else if (What4NowBeanBaseResponse.getErrorCode() == -1) {
                    if (mView != null && mView.get() != null) {
                        mView.get().showErrorPage();
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().showErrorPage();
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                // Transport failures go to netError, which shows its own toast and chooses between
                // stopping the refresh and the error page.
                netError(isRefresh);
            }
        }.isShowToast(false));
    }

    @Override
    public void getKcPageData(final boolean isRefresh) {
        HldhModel.getInstance().getKcPageData("KCXG_BJ_TJ_CG", "1", new ICallBack<BaseResponse<List<HldhPageBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<HldhPageBean>> kcPageBeanBaseResponse) {
                // Unlike getHomeData, loading is dismissed and refresh reset here only for a first
                // load; on refresh stopRefresh handles the error cases.
                if (mView != null && mView.get() != null) {
                    if (!isRefresh) {
                        mView.get().dismissLoading();
                        mView.get().initRefresh();
                    }
                }
                if (kcPageBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // A success with a null or empty page list calls nothing on the view.
                    if (kcPageBeanBaseResponse.getData() != null && kcPageBeanBaseResponse.getData().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(kcPageBeanBaseResponse.getData());
                        }
                    }
                } else if (kcPageBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                netError(isRefresh);
            }
        });
    }

    @Override
    public void checkBoxState(final int type, final int index, final String packId, final String courseId, final String pageId, final String label, final String content, final String typeKc) {
        // type picks the action: 2 only reports whether the box is in BOX_STATE_COLLEGE, 3 and 4
        // try to control playback, and any other type does nothing beyond dismissing loading.
        Log.d("HomePresenterImpl", "checkBoxState index=" + index + ",packId=" + packId + ",courseId=" + courseId + ",pageId=" + pageId + ",type=" + type + ",label=" + label + "，content=" + content + ",typeKc=" + typeKc);
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {
            @Override
            public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null) {
                    BoxStateBean boxStateBean = boxStateBeanBaseResponse.getData();
                    // The rest runs only when CheckBindStateUtil.checkBindState accepts the state;
                    // otherwise only the loading dismissal above has happened.
                    if (CheckBindStateUtil.checkBindState(boxStateBean, true)) {
                        BoxStateListBean.BoxStateBean was = boxStateBean.getBoxState();
                        if (was != null) {
                            String message = was.getMessage();
                            int boxState = was.getState();
                            Log.d("HomePresenterImpl", "checkBoxState message=" + message + ",state=" + boxState);
                            if (type == 2) {
                                if (mView != null && mView.get() != null) {
                                    // Index -1 with a flag that is true only in BOX_STATE_COLLEGE,
                                    // plus the raw JSON message from the box state.
                                    mView.get().updatePlayState(-1, boxState == AppConstance.BOX_STATE_COLLEGE, was.getJsonMsg());
                                }
                            } else if (type == 3 || type == 4) {
                                // A state of zero or below is treated as invalid: a state-error
                                // toast is shown and the item at index is reset to not playing.
                                if (boxState > 0) {
                                    // These listed states mean the box is busy. The box's own
                                    // message is shown with a retry-later suffix, and the item is
                                    // reset so its play button does not stay pending.
                                    if (boxState == AppConstance.BOX_STATE_CLOSE || boxState == AppConstance.BOX_STATE_EYESHIELD || boxState == AppConstance.BOX_STATE_SLEEP || boxState == AppConstance.BOX_STATE_CLOSEBOX || boxState == AppConstance.BOX_STATE_DRINKWATERE
                                            || boxState == AppConstance.BOX_STATE_BRUSH || boxState == AppConstance.BOX_STATE_CLASS || boxState == AppConstance.BOX_STATE_EAT || boxState == AppConstance.BOX_STATE_AVATAR
                                            || boxState == AppConstance.BOX_STATE_CAMERA || boxState == AppConstance.BOX_STATE_USE || boxState == AppConstance.BOX_STATE_VIDEO_CALL) {
                                        ToastHelp.showShort(message + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                                        if (mView != null && mView.get() != null) {
                                            if (type == 3 || type == 4) {
                                                mView.get().updatePlayState(index, false, null);
                                            }
                                        }
                                    } else {
                                        // Any other positive state goes to controlPlay. Type 3
                                        // becomes index -1 (the one-click path) and type 4 keeps
                                        // its index (the single-course path). The flag is true
                                        // when the box is already in BOX_STATE_COLLEGE, so a stop
                                        // is sent instead of a start. For example, type 4, index 2
                                        // with the box in BOX_STATE_COLLEGE gives controlPlay(2,
                                        // true, ...), which sends REFUSE_COURSE_PROGRAM.
                                        controlPlay(type == 3 ? -1 : index, boxState == AppConstance.BOX_STATE_COLLEGE, packId, courseId, pageId, label, content, typeKc);
                                    }
                                } else {
                                    ToastHelp.showShort(R.string.box_state_error);
                                    if (mView != null && mView.get() != null) {
                                        if (type == 3 || type == 4) {
                                            mView.get().updatePlayState(index, false, null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                // On a failed state lookup, types 3 and 4 also reset the item at index so it does
                // not look as if it is starting.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                    if (type == 3 || type == 4) {
                        mView.get().updatePlayState(index, false, null);
                    }
                }
            }
        });
    }

    /**
     * 发送播放控制消息
     *
     * @param index    当前数据的Index
     * @param isPlying 当前是否正在播放
     */
    private void controlPlay(final int index, final boolean isPlying, String packId, String courseId, String pageId, String label, String content, String type) {
        Log.d("HomePresenterImpl", "controlPlay packId=" + packId + ",courseId=" + courseId + ",pageId=" + pageId + ",label=" + label + ",content=" + content + ",type=" + type);
        // The payload depends on the path and direction. One-click start carries only week,
        // one-click stop sends an empty object, and course messages carry packId and id, plus page
        // details only when starting.
        JSONObject jsonObject = new JSONObject();
        int eventId = -1;
        if (index == -1) {
            eventId = isPlying ? MessageConstance.STOP_ONE_CLICK : MessageConstance.ONE_CLICK;
            if (!isPlying) {
                // Same Sunday-first mapping as getHomeData, so the box receives the weekday name
                // for today's one-click class.
                String[] weekNames = new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_WEEK);//1-7,周日,周一.......周六
                String week = weekNames[day - 1];
                jsonObject.put("week", week);
            }
        } else {
            eventId = isPlying ? MessageConstance.REFUSE_COURSE_PROGRAM : MessageConstance.REQUEST_COURSE_PROGRAM;
            jsonObject.put("packId", packId);
            jsonObject.put("id", courseId);
            if (!isPlying) {
                jsonObject.put("pageId", pageId);
                jsonObject.put("type", type);
                jsonObject.put("content", content);
                jsonObject.put("label", label);
                // singleVideo is set only on a start request and is always true here.
                jsonObject.put("singleVideo", true);
            }
        }
        Log.d("HomePresenterImpl", "controlPlay eventId=" + eventId + ",isPlaying=" + isPlying);
        // The box number is turned into a string by concatenation and used as the message target;
        // eventId selects the command and the JSON text is the body.
        RongTools.getInstance().sendMessage(UserCache.getInstance().getBoxNum() + "", eventId, jsonObject.toString(), new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                Log.d("HomePresenterImpl", "controlPlay message=" + message.toString());
                if (mView != null && mView.get() != null) {
                    // On success the play state is flipped to the opposite of isPlying, always at
                    // index -1, whatever course index started the request.
                    mView.get().updatePlayState(-1, !isPlying, null);
                    mView.get().dismissLoading();
                }
            }

            @Override
            public void onFailure(String s) {
                Log.d("HomePresenterImpl", "controlPlay s=" + s);
                if (mView != null && mView.get() != null) {
                    // stopPlayLoading runs only when a start was tried. The toast sits outside the
                    // view check, so it still shows after the view is detached.
                    if (!isPlying) {
                        mView.get().stopPlayLoading();
                    }
                    mView.get().dismissLoading();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        });
    }

    /**
     * Shared by the two home loaders. The toast always shows; a refresh only stops and keeps
     * existing content, while a first load dismisses loading and switches to the error page.
     */
    private void netError(boolean isRefresh) {
        ToastHelp.showShort(com.prisaren.happyfamilyphone.main.R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            } else {
                mView.get().dismissLoading();
                mView.get().showErrorPage();
            }

        }
    }
}
