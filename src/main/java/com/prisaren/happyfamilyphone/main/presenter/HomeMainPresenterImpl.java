/*
 * Loads the phone home page and pushes it into an attached view: banners, paged function icons,
 * menu, a promotional entry and the family header. getHomeData may first fetch OEM branding when
 * the user has boxes; that callback always goes on to loadPageData, with null beans when nothing
 * usable came back. Alone, it also refreshes the cached family name and baby icon. loadPageData
 * fills the view, saves feature switches to SharedPreferences through SpHelp and posts an
 * "audit_flag" BaseEvent on EventBus. The view's postEventBus is called at the end of both its
 * success and failure paths. The view is held by a soft reference and rechecked in each callback.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.FamilyNameBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HomeDataBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.OemBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StateBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.HomeMainContract;
import com.prisaren.happyfamilyphone.main.model.HomeModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeMainPresenterImpl implements HomeMainContract.HomeMainPresenter {
    /**
     * Soft reference so a pending request does not keep a closed screen alive; cleared and nulled
     * by detachView, so every callback checks it again.
     */
    private SoftReference<HomeMainContract.HomeMainView> mView;

    @Override
    public void attachView(HomeMainContract.HomeMainView homeMainView) {
        mView = new SoftReference<>(homeMainView);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * isRefresh picks the indicator flow: false shows the full loading view now, which
     * loadPageData later dismisses; true leaves the pull-to-refresh indicator for loadPageData to
     * stop.
     */
    @Override
    public void getHomeData(final boolean isRefresh) {
        if (mView != null && mView.get() != null) {
            if (!isRefresh) {
                mView.get().showLoading();
            }
        }
        // With no boxes the OEM lookup is skipped and the page loads at once without branding.
        // Otherwise loadPageData runs only after the OEM response, success or failure.
        if (UserCache.getInstance().getBoxNum() > 0) {
            HomeModel.getInstance().getOem(new ICallBack<BaseResponse<OemBean>>() {
                @Override
                public void onSuccess(BaseResponse<OemBean> oemBeanBaseResponse) {
                    // A banner is built only when the OEM info has a phone banner image. Its type
                    // is set to "OEM", which changeData later relies on to keep the OEM function
                    // icon.
                    if (oemBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && oemBeanBaseResponse.getData() != null) {
                        HldhPageBean.HldhBean localOemBean = null;
                        if (oemBeanBaseResponse.getData().getOemInfo() != null && !TextUtils.isEmpty(oemBeanBaseResponse.getData().getOemInfo().getPhoneBannerImg())) {
                            localOemBean = new HldhPageBean.HldhBean();
                            localOemBean.setType("OEM");
                            localOemBean.setTitle(oemBeanBaseResponse.getData().getOemInfo().getName());
                            localOemBean.setImgUrl(oemBeanBaseResponse.getData().getOemInfo().getPhoneBannerImg());
                            localOemBean.setContentId(oemBeanBaseResponse.getData().getOemInfo().getPhonePageCode());
                        }
                        OemBean.KxInfoBean localKxBean = null;
                        // The promotional entry needs both a link and an image; if either is
                        // empty, localKxBean stays null, and loadPageData still passes that null
                        // to loadKx.
                        if (oemBeanBaseResponse.getData().getKxInfo() != null && !TextUtils.isEmpty(oemBeanBaseResponse.getData().getKxInfo().getKxUrl()) && !TextUtils.isEmpty(oemBeanBaseResponse.getData().getKxInfo().getKxImgUrl())) {
                            localKxBean = new OemBean.KxInfoBean();
                            localKxBean.setKxImgUrl(oemBeanBaseResponse.getData().getKxInfo().getKxImgUrl());
                            localKxBean.setKxUrl(oemBeanBaseResponse.getData().getKxInfo().getKxUrl());
                        }
                        loadPageData(localKxBean, localOemBean, isRefresh);
                    } else {
                        loadPageData(null, null, isRefresh);
                    }
                }

                @Override
                public void onFailure(String errorInfo) {
                    // An OEM failure does not block the page; it loads without branding, and with
                    // toasts turned off for this call no error message appears.
                    loadPageData(null, null, isRefresh);
                }
            }.isShowToast(false));
        } else {
            loadPageData(null, null, isRefresh);
        }
        // Runs alongside the OEM and page requests, so the header may update before or after the
        // page data arrives.
        if (UserCache.getInstance().getFamilyId() > 0) {
            HomeModel.getInstance().getFamilyName(new ICallBack<BaseResponse<FamilyNameBean>>() {
                @Override
                public void onSuccess(BaseResponse<FamilyNameBean> familyNameBeanBaseResponse) {

                    if (familyNameBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && familyNameBeanBaseResponse.getData() != null) {
                        // Cache and header change only when the server value is non-empty and
                        // differs from the cached one; an empty name never overwrites a saved
                        // name.
                        if (!TextUtils.isEmpty(familyNameBeanBaseResponse.getData().getName()) && !familyNameBeanBaseResponse.getData().getName().equals(UserCache.getInstance().getFamilyName())) {
                            UserCache.getInstance().saveFamilyName(familyNameBeanBaseResponse.getData().getName());
                            if (mView != null && mView.get() != null) {
                                mView.get().refreshHeaderName(familyNameBeanBaseResponse.getData().getName());
                            }
                        }
                        if (!TextUtils.isEmpty(familyNameBeanBaseResponse.getData().getImg()) && !familyNameBeanBaseResponse.getData().getImg().equals(UserCache.getInstance().getBabyIcon())) {
                            UserCache.getInstance().saveBabyIcon(familyNameBeanBaseResponse.getData().getImg());
                            if (mView != null && mView.get() != null) {
                                mView.get().refreshHeaderIcon(familyNameBeanBaseResponse.getData().getImg());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String errorInfo) {

                }
            }.isShowToast(false));
        }
    }

    /**
     * Fetches the switchable function list, then fills the view in order: indicators, promotional
     * entry, banners, function pages and menu. It saves feature flags and posts events even when
     * the view is gone.
     */
    private void loadPageData(final OemBean.KxInfoBean localKxBean, final HldhPageBean.HldhBean localOemBean, final boolean isRefresh) {
        HomeModel.getInstance().getSwitchFunctionList(new ICallBack<BaseResponse<HomeDataBean>>() {

            @Override
            public void onSuccess(BaseResponse<HomeDataBean> homeDataBeanBaseResponse) {
                // On a refresh, stopRefresh runs before the response code is read. On a first
                // load, initRefresh and dismissLoading run, so an error code still clears the
                // loading view before the error page is shown.
                if (mView != null && mView.get() != null) {
                    if (isRefresh) {
                        mView.get().stopRefresh();
                    } else {
                        mView.get().initRefresh();
                        mView.get().dismissLoading();
                    }
                    // Called even with null, so the view can hide an earlier promotional entry.
                    mView.get().loadKx(localKxBean);
                    if (localOemBean != null) {
                        mView.get().setOemInfo(localOemBean);
                    }
                }

                if (homeDataBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && homeDataBeanBaseResponse.getData() != null) {
                    // The OEM banner, when present, is always first, ahead of the server's
                    // pictures.
                    List<HldhPageBean.HldhBean> mBanners = new ArrayList<>();
                    if (localOemBean != null) {
                        mBanners.add(localOemBean);
                    }
                    if (homeDataBeanBaseResponse.getData().getPictureList() != null && homeDataBeanBaseResponse.getData().getPictureList().size() > 0) {
                        mBanners.addAll(homeDataBeanBaseResponse.getData().getPictureList());
                    }
                    if (mView != null && mView.get() != null) {
                        // With no OEM banner and no pictures, one empty bean is added, so
                        // loadBanner always gets at least one item.
                        if (mBanners.size() <= 0) {
                            mBanners.add(new HldhPageBean.HldhBean());
                        }
                        mView.get().loadBanner(mBanners);
                    }
                    if (homeDataBeanBaseResponse.getData().getFunctionList() != null &&
                            homeDataBeanBaseResponse.getData().getFunctionList().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            // The function list is split into pages of at most eight by
                            // changeData; an empty server list skips the call, leaving the old
                            // pages in place.
                            mView.get().loadFunction(changeData(localOemBean, homeDataBeanBaseResponse.getData().getFunctionList()));
                        }
                    }
                    if (homeDataBeanBaseResponse.getData().getMenuList() != null &&
                            homeDataBeanBaseResponse.getData().getMenuList().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadMenu(homeDataBeanBaseResponse.getData().getMenuList());
                        }
                    }
                    // BFSP is reset to false on each successful load and set true only if its code
                    // appears in the list, whatever isOpen is. NLBQ, DHBG, JRTJ and SSKC are set
                    // true only when isOpen is 1, and nothing here sets them back to false.
                    SpHelp.getInstance().save(AppConstance.BFSP, false);
                    if (homeDataBeanBaseResponse.getData().getPfsList() != null && homeDataBeanBaseResponse.getData().getPfsList().size() > 0) {
                        for (HomeDataBean.HomeFunctionBean homeFunctionBean : homeDataBeanBaseResponse.getData().getPfsList()) {
                            if ("BFSP".equals(homeFunctionBean.getCode())) {
                                SpHelp.getInstance().save(AppConstance.BFSP, true);
                            } else if ("NLBQ".equals(homeFunctionBean.getCode()) && homeFunctionBean.getIsOpen() == 1) {
                                SpHelp.getInstance().save(AppConstance.NLBQ, true);
                            } else if ("DHBG".equals(homeFunctionBean.getCode()) && homeFunctionBean.getIsOpen() == 1) {
                                SpHelp.getInstance().save(AppConstance.DHBG, true);
                            } else if ("JRTJ".equals(homeFunctionBean.getCode()) && homeFunctionBean.getIsOpen() == 1) {
                                SpHelp.getInstance().save(AppConstance.JRTJ, true);
                            } else if ("SSKC".equals(homeFunctionBean.getCode()) && homeFunctionBean.getIsOpen() == 1) {
                                SpHelp.getInstance().save(AppConstance.SSKC, true);
                            }
                        }
                    } else {
                        // With no switch list, the application rebuilds its switches through
                        // initSwitch instead.
                        BaseApplication.getInstance().initSwitch();
                    }

                    // Posted after the switches are saved, so subscribers to "audit_flag" read the
                    // updated values.
                    BaseEvent baseEvent = new BaseEvent();
                    baseEvent.setFlag("audit_flag");
                    EventBus.getDefault().post(baseEvent);
                } else if (homeDataBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                    if (mView != null && mView.get() != null) {
                        if (isRefresh) {
                            mView.get().stopRefresh();
                        } else {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage();
                        }
                    }
                }
                // Runs after every response, error codes included; onFailure makes the same call
                // after netError.
                if (mView != null && mView.get() != null) {
                    mView.get().postEventBus();
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                netError(isRefresh);
                if (mView != null && mView.get() != null) {
                    mView.get().postEventBus();
                }
            }
        });
    }


    /**
     * The toast is shown even in refresh mode; the error page replaces the loading view only on a
     * first load.
     */
    private void netError(boolean isRefresh) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null) {
            if (isRefresh) {
                mView.get().stopRefresh();
            } else {
                mView.get().dismissLoading();
                mView.get().showErrorPage();
            }
        }
    }

    /**
     * Keeps only entries with isOpen 1, drops the "OEM" entry when there is no OEM banner, then
     * groups what is left into pages of eight. A null list gives an empty result.
     */
    private List<List<HomeDataBean.HomeFunctionBean>> changeData(HldhPageBean.HldhBean localOemBean, List<HomeDataBean.HomeFunctionBean> dataList) {
        List<List<HomeDataBean.HomeFunctionBean>> functionDatas = new ArrayList<>();
        if (dataList != null) {
            List<HomeDataBean.HomeFunctionBean> localDatas = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i) != null) {
                    if (dataList.get(i).getIsOpen() == 1) {
                        if (localOemBean == null && "OEM".equals(dataList.get(i).getCode())) {
                            continue;
                        }
                        localDatas.add(dataList.get(i));
                    }
                }
            }

            List<HomeDataBean.HomeFunctionBean> data = new ArrayList<>();
            for (int i = 0; i < localDatas.size(); i++) {
                data.add(localDatas.get(i));
                // A page closes after every eighth item or at the last item. Example: 19 open
                // items give pages of 8, 8 and 3; no items give no pages.
                if ((i + 1) % 8 == 0 || i == localDatas.size() - 1) {
                    functionDatas.add(data);
                    data = new ArrayList<>();
                }
            }
        }
        return functionDatas;
    }

    /**
     * Copies box state entries into StateBean messages (time, state, message, icon), skipping null
     * entries, and returns an empty list for null input.
     */
    private List<StateBean> changeToMessage(List<BoxStateListBean.BoxStateBean> items) {
        List<StateBean> dataList = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                StateBean data = null;
                if (items.get(i) != null) {
                    data = new StateBean();
                    data.setTime(items.get(i).getCreateTime());
                    data.setState(items.get(i).getState());
                    data.setMessage(items.get(i).getMessage());
                    data.setIcon(items.get(i).getIcon());
                }
                if (data != null) {
                    dataList.add(data);
                }
            }
        }

        return dataList;
    }
}
