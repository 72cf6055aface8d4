/*
 * Fetches the user's profile and the feature switch list through two model singletons, and pushes
 * the results to a settings view held behind a soft reference. A profile response updates the
 * icon, name and role id in UserCache where they differ, then passes each one to a live view. A
 * switch response gives the view the enabled features split into pages of eight, rewrites the
 * switch flags stored in SpHelp, and then posts an EventBus event flagged audit_flag. Every
 * callback rechecks the reference, because the view may be detached or collected before a response
 * arrives. Both failure callbacks do nothing.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.util.RoleUtil;
import com.prisaren.happyfamilyphone.main.contract.SettingMainContract;
import com.prisaren.happyfamilyphone.main.model.HomeModel;
import com.prisaren.happyfamilyphone.main.model.MainModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingMainPresenterImpl implements SettingMainContract.SettingMainPresenter {

    /**
     * Null before attachView and after detachView, and get() can return null once the view is
     * collected, so each use tests both before calling the view.
     */
    private SoftReference<SettingMainContract.SettingMainView> mView;

    @Override
    public void attachView(SettingMainContract.SettingMainView view) {
        // A second call replaces the reference, and the earlier view is simply dropped.
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            // Clearing and then nulling makes any response still in flight see mView as null and
            // skip its view calls, while its cache and flag writes still run.
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadUserInfo() {
        MainModel.getInstance().getUserInfo(new ICallBack<BaseResponse<UserInfoBean>>() {
            @Override
            public void onSuccess(BaseResponse<UserInfoBean> userInfoBeanBaseResponse) {
                // A non-success code or missing data leaves both the cache and the view untouched.
                if (userInfoBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && userInfoBeanBaseResponse.getData() != null) {
                    // Cache writes do not depend on the view, so a response that arrives after
                    // detachView still refreshes UserCache.
                    if (!UserCache.getInstance().getUserIcon().equals(userInfoBeanBaseResponse.getData().getImg())) {
                        UserCache.getInstance().saveUserIcon(userInfoBeanBaseResponse.getData().getImg());
                    }
                    if (mView != null && mView.get() != null) {
                        mView.get().updateUserIcon(userInfoBeanBaseResponse.getData().getImg());
                    }
                    if (!UserCache.getInstance().getUserName().equals(userInfoBeanBaseResponse.getData().getName())) {
                        UserCache.getInstance().saveUserName(userInfoBeanBaseResponse.getData().getName());
                    }
                    if (mView != null && mView.get() != null) {
                        mView.get().updateUserName(userInfoBeanBaseResponse.getData().getName());
                    }
                    if (UserCache.getInstance().getFamilyRoleId() != userInfoBeanBaseResponse.getData().getRoleId()) {
                        UserCache.getInstance().saveFamilyRoleId(userInfoBeanBaseResponse.getData().getRoleId());
                    }
                    if (mView != null && mView.get() != null) {
                        // RoleUtil maps the role name shown from the role id in this response, not
                        // from the value read back from the cache.
                        mView.get().updateRoleName(RoleUtil.roleNameByRoleId(userInfoBeanBaseResponse.getData().getRoleId()));
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    public void getSwitchFunctionList() {
        HomeModel.getInstance().getSwitchFunctionList(new ICallBack<BaseResponse<HomeDataBean>>() {
            @Override
            public void onSuccess(BaseResponse<HomeDataBean> homeDataBeanBaseResponse) {
                if (homeDataBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && homeDataBeanBaseResponse.getData() != null) {
                    // Pages are built from getMyList once getFunctionList has entries, and passing
                    // null as hldh makes changeData leave out any item coded OEM.
                    if (homeDataBeanBaseResponse.getData().getFunctionList() != null && homeDataBeanBaseResponse.getData().getFunctionList().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadFunction(changeData(null, homeDataBeanBaseResponse.getData().getMyList()));
                        }
                    }
                    //加载保存功能列表开关

                    //“BFSP”开关默认关
                    SpHelp.getInstance().save(AppConstance.BFSP, false);
                    // BFSP was reset to false just above, so it ends true only when this response
                    // lists it. The other four keys are only ever written as true here, so a value
                    // left true by an earlier run stays true when isOpen is not 1. An empty or
                    // missing list falls back to initSwitch instead.
                    if (homeDataBeanBaseResponse.getData().getPfsList() != null && homeDataBeanBaseResponse.getData().getPfsList().size() > 0) {
                        for (HomeDataBean.HomeFunctionBean pfsBean : homeDataBeanBaseResponse.getData().getPfsList()) {
                            if ("BFSP".equals(pfsBean.getCode())) {
                                //列表中有“BFSP”即开启，不看 isOpen
                                SpHelp.getInstance().save(AppConstance.BFSP, true);
                            } else if ("NLBQ".equals(pfsBean.getCode()) && pfsBean.getIsOpen() == 1) {
                                //加载“NLBQ”开关
                                SpHelp.getInstance().save(AppConstance.NLBQ, true);
                            } else if ("DHBG".equals(pfsBean.getCode()) && pfsBean.getIsOpen() == 1) {
                                //加载“DHBG”开关
                                SpHelp.getInstance().save(AppConstance.DHBG, true);
                            } else if ("JRTJ".equals(pfsBean.getCode()) && pfsBean.getIsOpen() == 1) {
                                //加载“JRTJ”开关
                                SpHelp.getInstance().save(AppConstance.JRTJ, true);
                            } else if ("SSKC".equals(pfsBean.getCode()) && pfsBean.getIsOpen() == 1) {
                                //加载“SSKC”开关
                                SpHelp.getInstance().save(AppConstance.SSKC, true);
                            }
                        }
                    } else {
                        //开关列表为空时初始化默认开关
                        BaseApplication.getInstance().initSwitch();
                    }
                    // Posted after all the SpHelp writes, on every success response with data,
                    // even when both lists were empty.
                    BaseEvent baseEvent = new BaseEvent<>();
                    baseEvent.setFlag("audit_flag");
                    EventBus.getDefault().post(baseEvent);
                }
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    //把开启的功能按每页 8 个分页
    private List<List<HomeDataBean.HomeFunctionBean>> changeData(HldhPageBean.HldhBean hldh, List<HomeDataBean.HomeFunctionBean> functionList) {
        List<List<HomeDataBean.HomeFunctionBean>> functionAllList = new ArrayList<>();
        // Keeps non-null items whose isOpen is 1, then cuts them into pages of up to eight. The
        // result is an empty outer list, never null, when functionList is null or nothing passes
        // the filter.
        if (functionList != null) {
            List<HomeDataBean.HomeFunctionBean> tempList = new ArrayList<>();
            for (int i = 0; i < functionList.size(); i++) {
                if (functionList.get(i) != null && functionList.get(i).getIsOpen() == 1) {
                    //hldh 为空时不显示 OEM 功能
                    if (hldh != null || !"OEM".equals(functionList.get(i).getCode())) {
                        tempList.add(functionList.get(i));
                    }
                }
            }
            List<HomeDataBean.HomeFunctionBean> onePageFunctionList = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                onePageFunctionList.add(tempList.get(i));
                // A page closes on every eighth item or on the last one, so 19 kept items give
                // pages of 8, 8 and 3. With exactly 16 items, index 15 meets both tests but closes
                // just one page, so no empty page is added.
                if ((i + 1) % 8 == 0 || i == tempList.size() - 1) {
                    functionAllList.add(onePageFunctionList);
                    onePageFunctionList = new ArrayList<>();
                }
            }
        }
        return functionAllList;
    }
}
