/*
 * Drives the device list screen: it asks BindModel to list, unbind, switch or rename devices, and
 * turns each server response into view calls, toasts, UserCache updates and EventBus events. A
 * successful unbind, switch or rename usually ends by calling loadBoxList(false), which reloads
 * the list and dismisses the loading dialog those actions showed. The view is held through a
 * SoftReference set by attachView. Every callback checks that it is still present, because
 * responses arrive after the request call returns and by then the view may have been detached or
 * collected.
 */
package com.prisaren.happyfamilyphone.login.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DeviceListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UnbindInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.bean.DeviceBean;
import com.prisaren.happyfamilyphone.login.contract.DeviceListContract;
import com.prisaren.happyfamilyphone.login.model.BindModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceListPresenterImpl implements DeviceListContract.DeviceListPresenter {
    /**
     * Null before attachView and after detachView, so every view call checks both this field and
     * its referent.
     */
    private SoftReference<DeviceListContract.DeviceListView> mView;

    @Override
    public void attachView(DeviceListContract.DeviceListView view) {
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
    public void loadDeviceList(boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            // A pull-to-refresh already shows its own indicator, so the loading dialog appears
            // only for a normal load. loadBoxList uses the same flag to decide whether to dismiss
            // it.
            if (!isRefresh) {
                mView.get().showLoading();
            }
        }

        loadBoxList(isRefresh);
    }

    @Override
    public void unbindDevice(int boxId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }

        BindModel.getInstance().unbindDevice(boxId, new ICallBack<BaseResponse<UnbindInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<UnbindInfoBean> unbindInfoBeanBaseResponse) {

                // A non-success code falls to the last branch, which only dismisses the loading
                // dialog and shows no message.
                if (unbindInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {

                    if (unbindInfoBeanBaseResponse.getData() != null) {

                        // The server's remaining box count is stored before checking which box
                        // info came back, so it is saved in every successful case that has data.
                        UserCache.getInstance().saveBoxCount(unbindInfoBeanBaseResponse.getData().getBoxCount());
                        // Missing box info, or a box id of 0 or below, is handled as the account
                        // having no device left.
                        if (unbindInfoBeanBaseResponse.getData().getBoxInfo() != null && unbindInfoBeanBaseResponse.getData().getBoxInfo().getBoxId() > 0) {

                            // 当前使用的设备与返回的设备一致，只需重新获取设备列表
                            if (UserCache.getInstance().getBoxNum() == unbindInfoBeanBaseResponse.getData().getBoxInfo().getBoxId()) {
                                ToastHelp.showShort(R.string.device_list_unbind_success);
                                // loadBoxList(false) dismisses the loading dialog that
                                // unbindDevice showed at its start.
                                loadBoxList(false);
                            } else {
                                // 返回了其他设备信息，自动切换到该设备
                                UserCache.getInstance().saveBoxNum(-1);
                                // The stored box number stays -1 until changeDevice succeeds and
                                // saves the new id. If that request fails, -1 remains in
                                // UserCache.
                                changeDevice(unbindInfoBeanBaseResponse.getData().getBoxInfo().getBoxId(), true);
                            }
                        } else {

                            // 0 is stored as the current box once none remains. The two events
                            // below carry the homeRefresh and homeDataRefresh flags for their
                            // subscribers.
                            UserCache.getInstance().saveBoxNum(0);

                            // 刷新首页
                            BaseEvent homeEvent = new BaseEvent();
                            homeEvent.setFlag("homeRefresh");
                            EventBus.getDefault().post(homeEvent);
                            BaseEvent homeDataEvent = new BaseEvent();
                            homeDataEvent.setFlag("homeDataRefresh");
                            EventBus.getDefault().post(homeDataEvent);

                            // 用户账户下已经没有设备了，显示无设备页面
                            if (mView != null && mView.get() != null) {
                                mView.get().dismissLoading();
                                // This no-data page always gets the default admin name resource,
                                // never a name from the server.
                                mView.get().showNoDataPage(BaseApplication.getInstance().getResources().getString(R.string.device_list_admin_name));
                            }
                        }
                    } else {
                        // 用户账户下已经没有设备了，显示无设备页面
                        UserCache.getInstance().saveBoxCount(0);
                        // A success that carries no data is treated like an empty account: the box
                        // count and the current box are both reset to 0.
                        UserCache.getInstance().saveBoxNum(0);

                        // 刷新首页
                        BaseEvent homeEvent = new BaseEvent();
                        homeEvent.setFlag("homeRefresh");
                        EventBus.getDefault().post(homeEvent);
                        BaseEvent homeDataEvent = new BaseEvent();
                        homeDataEvent.setFlag("homeDataRefresh");
                        EventBus.getDefault().post(homeDataEvent);

                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            mView.get().showNoDataPage(BaseApplication.getInstance().getResources().getString(R.string.device_list_admin_name));
                        }
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // false is passed because unbindDevice always showed the loading dialog, so
                // netError must dismiss it.
                netError(false);

            }
        });
    }

    @Override
    public void switchDevice(int boxId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }

        // The loading dialog is shown here. changeDevice never dismisses it on success and leaves
        // that to loadBoxList, or to its own error branches.
        changeDevice(boxId, false);
    }

    @Override
    public void switchDeviceName(int boxId, String name) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }

        // On success the list is reloaded so the new name appears. loadBoxList(false) also closes
        // the loading dialog opened above.
        BindModel.getInstance().changeDeviceName(boxId, name, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {

                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    loadBoxList(false);
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                netError(false);
            }
        });
    }

    /**
     * Fetches the device list and picks one outcome. A non-empty list goes to the view after
     * changeData converts it. An empty or missing list shows the no-data page. A failed code
     * either stops the refresh or shows the network error page. When isRefresh is true, the
     * loading dialog is neither dismissed here nor expected to be open.
     */
    private void loadBoxList(final boolean isRefresh) {
        BindModel.getInstance().getDeviceList(new ICallBack<BaseResponse<DeviceListBean>>() {
            @Override
            public void onSuccess(BaseResponse<DeviceListBean> listBaseResponse) {

                // The dialog is dismissed before the code is checked, so every non-refresh outcome
                // closes it, including the dialog left open by unbind, switch or rename.
                if (mView != null && mView.get() != null && !isRefresh) {
                    mView.get().dismissLoading();
                }

                if (listBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {

                    if (listBaseResponse.getData() != null) {
                        // The box count is saved even when the list itself is empty.
                        UserCache.getInstance().saveBoxCount(listBaseResponse.getData().getBoxCount());
                    }

                    if (listBaseResponse.getData() != null && listBaseResponse.getData().getList() != null && listBaseResponse.getData().getList().size() > 0) {

                        if (mView != null && mView.get() != null) {
                            mView.get().loadDeviceList(changeData(listBaseResponse.getData().getList()));
                        }
                    } else {
                        // The server's admin name overrides the default resource string only when
                        // it is non-empty. For example, null or "" keeps the default.
                        String adminName = BaseApplication.getInstance().getResources().getString(R.string.device_list_admin_name);

                        if (listBaseResponse.getData() != null && !TextUtils.isEmpty(listBaseResponse.getData().getAdminName())) {
                            adminName = listBaseResponse.getData().getAdminName();
                        }
                        if (mView != null && mView.get() != null) {
                            mView.get().showNoDataPage(adminName);
                        }
                    }
                } else {
                    // A NO_ACTION code makes no view change and shows no toast.
                    if (listBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            if (isRefresh) {
                                mView.get().stopRefresh();
                            } else {
                                ToastHelp.showShort(R.string.base_net_error);
                                mView.get().showNetErrorPage();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // netError already shows the toast and, for a normal load, dismisses the dialog.
                // The block below only stops the refresh or swaps in the error page, so a failed
                // refresh keeps the list that is already shown.
                netError(isRefresh);

                if (mView != null && mView.get() != null) {
                    if (isRefresh) {
                        mView.get().stopRefresh();
                    } else {
                        mView.get().showNetErrorPage();
                    }
                }
            }
        });
    }

    /**
     * Shared by switchDevice and by the unbind branch that moves to another box. isUnbind only
     * chooses which success toast appears. The box id is written to UserCache only after the
     * server accepts the change. A version_flag event and a homeDataRefresh event are then posted
     * before the list reloads.
     */
    private void changeDevice(final int boxId, final boolean isUnbind) {
        BindModel.getInstance().changeDevice(boxId, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    //保存正在使用的盒子编号
                    UserCache.getInstance().saveBoxNum(boxId);

                    //刷新版本号
                    BaseEvent versionEvent = new BaseEvent();
                    versionEvent.setFlag("version_flag");
                    EventBus.getDefault().post(versionEvent);

                    // 刷新首页
                    BaseEvent homeDataEvent = new BaseEvent();
                    homeDataEvent.setFlag("homeDataRefresh");
                    EventBus.getDefault().post(homeDataEvent);

                    if (isUnbind) {
                        ToastHelp.showShort(R.string.device_list_unbind_success);
                    } else {
                        ToastHelp.showShort(R.string.device_list_change_success);
                    }
                    loadBoxList(false);
                } else if (baseResponse.getErrorCode() == -1) {
                    loadBoxList(false);
                } else {
                    // Any other code only closes the dialog, so the current box in UserCache is
                    // left unchanged.
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError(false);
            }
        });
    }

    /**
     * Common failure handling. It dismisses the loading dialog unless a refresh is running, and
     * always shows the network error toast. It never changes the page, so callers that need the
     * error page or stopRefresh do that themselves.
     */
    private void netError(boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if (!isRefresh) {
                mView.get().dismissLoading();
            }
        }

        ToastHelp.showShort(R.string.base_net_error);
    }

    /**
     * Converts server entries into DeviceBean items in the same order and skips null entries. A
     * null input yields an empty list.
     */
    private List<DeviceBean> changeData(List<DeviceListBean.DeviceInfoBean> list) {
        List<DeviceBean> deviceBean = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    DeviceBean device = new DeviceBean();
                    device.setDeviceName(list.get(i).getName());
                    device.setDeviceNum(list.get(i).getBoxId());
                    device.setMac(list.get(i).getMacAddress());
                    device.setBindNum(list.get(i).getBoundCode());

                    // Backgrounds cycle by position: index 0 gets device_list_bg_baby, 1 gets
                    // device_list_bg_kt, 2 gets device_list_bg_ws, and 3 starts again with baby.
                    // The index also counts skipped null entries, so for [a, null, b] entry b gets
                    // the ws background.
                    int num = i % 3;
                    int bgResId = 0;
                    if (num == 0) {
                        bgResId = R.mipmap.device_list_bg_baby;
                    }
                    if (num == 1) {
                        bgResId = R.mipmap.device_list_bg_kt;
                    }
                    if (num == 2) {
                        bgResId = R.mipmap.device_list_bg_ws;
                    }
                    device.setBgResId(bgResId);
                    deviceBean.add(device);
                }
            }
        }

        return deviceBean;
    }
}
