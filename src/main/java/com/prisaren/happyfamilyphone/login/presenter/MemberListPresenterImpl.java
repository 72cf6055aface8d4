/*
 * Presenter that loads the user's family list, switches the active device or family, and leaves a
 * family, copying server results into UserCache and posting EventBus flags so other screens
 * refresh. The view is held through a SoftReference, and every view call checks both the reference
 * and its referent. A callback arriving after detachView or after collection therefore skips UI
 * work but still writes the cache. attachView must run first for any loading or result to reach
 * the screen. exitFamily ends by calling loadFamilyList(true), so a successful exit always
 * re-fetches the list.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.MemberListInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.contract.MemberListContract;
import com.prisaren.happyfamilyphone.login.contract.MemberListContract.MemberListView;
import com.prisaren.happyfamilyphone.login.model.BindModel;
import com.prisaren.happyfamilyphone.login.model.InfoModel;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberListPresenterImpl implements MemberListContract.MemberListPresenter {
    /**
     * Soft reference, so the view can also disappear under memory pressure without detachView;
     * null means detached, and a cleared referent means collected.
     */
    private SoftReference<MemberListView> mView;

    @Override
    public void attachView(MemberListView view) {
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
    public void loadFamilyList(boolean isRefresh) {
        // A plain load shows the loading dialog; a refresh relies on the view's own pull
        // indicator, so no dialog is raised.
        if (mView != null && mView.get() != null && !isRefresh) {
            mView.get().showLoading();
        }

        InfoModel.getInstance().getFamilyList(new ICallBack<BaseResponse<MemberListInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<MemberListInfoBean> familyListBaseResponse) {
                // The dialog is dismissed for every response, whatever its code, before the code
                // is examined.
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }

                // Success with a non-empty list syncs the cache before the view gets the list; a
                // null or empty list shows the error page with true instead, with a toast only on
                // a plain load.
                if (familyListBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (familyListBaseResponse.getData() != null && familyListBaseResponse.getData().getList() != null && familyListBaseResponse.getData().getList().size() > 0) {
                        refreshLocalCache(familyListBaseResponse.getData().getList());
                        if (mView != null && mView.get() != null) {
                            mView.get().loadFamilyList(familyListBaseResponse.getData().getList());
                        }
                    } else {
                        if (!isRefresh) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                        }
                        if (mView != null && mView.get() != null) {
                            mView.get().showErrorPage(true);
                        }

                    }
                } else if (familyListBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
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
            public void onFailure(String message) {
                netError(isRefresh);
            }
        });
    }

    @Override
    public void changeFamily(final MemberListInfoBean.MemberInfoBean bean) {

        // When the chosen entry already matches the cached box and family, no request is made:
        // only the cached user fields are rewritten from the bean and success is reported at once.
        if (bean.getBoxNum() == UserCache.getInstance().getBoxNum() && bean.getFamilyId() == UserCache.getInstance().getFamilyId()) {
            updateUser(bean);
            if (mView != null && mView.get() != null) {
                mView.get().changeSuccess();
            }
        } else {
            if (mView != null && mView.get() != null) {
                mView.get().showLoading();
            }

            // Otherwise the server is asked to switch to the entry's box number, under a loading
            // dialog.
            BindModel.getInstance().changeDevice(bean.getBoxNum(), new ICallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                        updateUser(bean);
                        // updateUser does not store box or family ids, so the box number is saved
                        // here separately and version_flag is posted.
                        UserCache.getInstance().saveBoxNum(bean.getBoxNum());
                        BaseEvent baseEvent = new BaseEvent();
                        baseEvent.setFlag("version_flag");
                        EventBus.getDefault().post(baseEvent);
                        // The family id is compared before it is saved, so the toast appears only
                        // on a real family change; for example cached family 3 and entry family 5
                        // toasts and stores 5, while a new box in family 3 stays silent.
                        if (UserCache.getInstance().getFamilyId() != bean.getFamilyId()) {
                            ToastHelp.showShort(R.string.member_list_change_success);
                            UserCache.getInstance().saveFamilyId(bean.getFamilyId());
                        }

                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            mView.get().changeSuccess();
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                        }
                        // A rejected switch always dismisses the dialog but toasts only when the
                        // code is not NO_ACTION.
                        if (baseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                            ToastHelp.showShort(R.string.member_list_change_fail);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    ToastHelp.showShort(R.string.base_net_error);
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                }
            });
        }


    }

    @Override
    public void exitFamily(String familyId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // On success the response data describes the member entry the user is left with, and may
        // be null.
        BindModel.getInstance().exitFamily(familyId, new ICallBack<BaseResponse<MemberListInfoBean.MemberInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<MemberListInfoBean.MemberInfoBean> memberInfoBeanBaseResponse) {
                if (memberInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    // A null payload makes updateUser reset every cached user field to its empty
                    // default.
                    updateUser(memberInfoBeanBaseResponse.getData());
                    // -1 stands in for both ids when there is no payload, so the check below then
                    // compares the cache against -1.
                    int familyId = memberInfoBeanBaseResponse.getData() != null ? memberInfoBeanBaseResponse.getData().getFamilyId() : -1;
                    int boxNum = memberInfoBeanBaseResponse.getData() != null ? memberInfoBeanBaseResponse.getData().getBoxNum() : -1;
                    // Both ids are saved and three refresh events posted when either differs; for
                    // example cached family 5, box 12 and a null payload gives -1 and -1, so both
                    // are overwritten and the events go out.
                    if (UserCache.getInstance().getFamilyId() != familyId || UserCache.getInstance().getBoxNum() != boxNum) {
                        UserCache.getInstance().saveBoxNum(boxNum);
                        UserCache.getInstance().saveFamilyId(familyId);

                        BaseEvent baseEvent = new BaseEvent();
                        baseEvent.setFlag("homeRefresh");
                        EventBus.getDefault().post(baseEvent);
                        BaseEvent baseEvent1 = new BaseEvent();
                        baseEvent1.setFlag("homeDataRefresh");
                        EventBus.getDefault().post(baseEvent1);
                        BaseEvent baseEvent2 = new BaseEvent();
                        baseEvent2.setFlag("version_flag");
                        EventBus.getDefault().post(baseEvent2);
                    }
                    // Loaded as a refresh so no second dialog appears; the dialog shown above is
                    // dismissed by that load's own response or failure path.
                    loadFamilyList(true);
                } else {
                    // A non-success code only dismisses the dialog, with no toast.
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                ToastHelp.showShort(R.string.base_net_error);
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
            }
        });
    }

    /**
     * On refresh, the refresh indicator is stopped and the dialog is dismissed. On a plain load, the
     * dialog is dismissed and the error page is shown with false. The toast is shown in both cases.
     */
    private void netError(boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
                mView.get().dismissLoading();
            } else {
                mView.get().dismissLoading();
                mView.get().showErrorPage(false);
            }

        }
        // The toast sits outside the view check, so it still fires after the view is detached or
        // collected.
        ToastHelp.showShort(R.string.base_net_error);
    }

    // Syncs the cached family name and baby icon with the current family's entry; posts a home refresh on change.
    private void refreshLocalCache(List<MemberListInfoBean.MemberInfoBean> data) {
        // Local flag, unrelated to the loadFamilyList parameter; it records whether any cached
        // field changed so one event covers both updates.
        boolean isRefresh = false;
        // Skipped when the cached family id is zero or negative, so a user without a current
        // family never triggers a refresh here.
        if (data != null && UserCache.getInstance().getFamilyId() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (UserCache.getInstance().getFamilyId() == data.get(i).getFamilyId()) {
                    // The family name is only replaced when a cached name already exists; an empty
                    // cached name stays empty even if the list has one.
                    if (!TextUtils.isEmpty(UserCache.getInstance().getFamilyName())) {
                        if (!UserCache.getInstance().getFamilyName().equals(data.get(i).getFamilyName())) {
                            UserCache.getInstance().saveFamilyName(data.get(i).getFamilyName());
                            isRefresh = true;
                        }
                    }
                    // With an empty cached icon only a non-empty server image is stored; with a
                    // cached icon any different value overwrites it, for example cached a.png and
                    // server b.png saves b.png and sets the flag.
                    if (data.get(i).getBaby() != null) {
                        if (TextUtils.isEmpty(UserCache.getInstance().getBabyIcon())) {
                            if (!TextUtils.isEmpty(data.get(i).getBaby().getBabyImg())) {
                                UserCache.getInstance().saveBabyIcon(data.get(i).getBaby().getBabyImg());
                                isRefresh = true;
                            }
                        } else {
                            if (!UserCache.getInstance().getBabyIcon().equals(data.get(i).getBaby().getBabyImg())) {
                                UserCache.getInstance().saveBabyIcon(data.get(i).getBaby().getBabyImg());
                                isRefresh = true;
                            }
                        }
                    }

                    // Only the first entry with the matching family id is used.
                    break;
                }
            }
        }

        if (isRefresh) {
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.setFlag("homeRefresh");
            EventBus.getDefault().post(baseEvent);
        }
    }

    /**
     * Copies the entry's user and baby fields into the cache, using -1 or an empty string for each
     * baby field when the entry has no baby; a null entry resets everything to defaults. Family id
     * and box number are left to the callers.
     */
    private void updateUser(MemberListInfoBean.MemberInfoBean bean) {

        if (bean != null) {
            UserCache.getInstance().saveIsAdmin(bean.getIsAdmin());
            UserCache.getInstance().saveFamilyRoleId(bean.getRoleId());
            UserCache.getInstance().saveUserName(bean.getUserName());
            UserCache.getInstance().saveUserIcon(bean.getUserImg());
            UserCache.getInstance().saveFamilyName(bean.getFamilyName());
            UserCache.getInstance().saveBoxCount(bean.getBoxCount());
            UserCache.getInstance().saveBabyId(bean.getBaby() != null ? bean.getBaby().getBabyUid() : -1);
            UserCache.getInstance().saveBabyBirthday(bean.getBaby() != null ? bean.getBaby().getBabyBirthday() : "");
            UserCache.getInstance().saveBabyAge(bean.getBaby() != null ? bean.getBaby().getAge() : "");
            UserCache.getInstance().saveBabyName(bean.getBaby() != null ? bean.getBaby().getBabyName() : "");
            UserCache.getInstance().saveBabySex(bean.getBaby() != null ? bean.getBaby().getBabySex() : -1);
            UserCache.getInstance().saveBabyIcon(bean.getBaby() != null ? bean.getBaby().getBabyImg() : "");
        } else {
            UserCache.getInstance().saveIsAdmin(0);
            UserCache.getInstance().saveFamilyRoleId(0);
            UserCache.getInstance().saveUserName("");
            UserCache.getInstance().saveUserIcon("");
            UserCache.getInstance().saveFamilyName("");
            UserCache.getInstance().saveBoxCount(0);
            UserCache.getInstance().saveBabyId(-1);
            UserCache.getInstance().saveBabyBirthday("");
            UserCache.getInstance().saveBabyAge("");
            UserCache.getInstance().saveBabyName("");
            UserCache.getInstance().saveBabySex(-1);
            UserCache.getInstance().saveBabyIcon("");
        }
    }
}
