/*
 * Loads pages of box state records from BoxStateModel and turns them into DynamicBean rows for the
 * attached BabyDynamicView, which is held only through a SoftReference. loadPageData tells apart a
 * first load (with a loading indicator), a refresh and a load-more. A first load or refresh clears
 * the rows built so far, while load-more appends to them. Each new row gets a day label and an
 * HH:mm time, and setDate compares it with every row already kept in the shared data list to
 * decide whether its day and time headers are shown. The view callbacks only run after attachView.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.bean.DynamicBean;
import com.prisaren.happyfamilyphone.main.contract.BabyDynamicContract;
import com.prisaren.happyfamilyphone.main.model.BoxStateModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

public class BabyDynamicPresenterImpl implements BabyDynamicContract.BabyDynamicPresenter {

    /**
     * Cleared and set to null in detachView, so every callback checks both mView and mView.get()
     * before using the view.
     */
    private SoftReference<BabyDynamicContract.BabyDynamicView> mView;

    @Override
    public void attachView(BabyDynamicContract.BabyDynamicView view) {
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * Both flags false means a first load, the only case that shows and dismisses the loading
     * indicator. startNum is passed unchanged to getBoxStates together with SIZE.
     */
    @Override
    public void loadPageData(final boolean isRefresh, final boolean isLoadMore, String startNum) {
        if (mView != null && mView.get() != null && !isRefresh && !isLoadMore) {
            mView.get().showLoading();
        }
        BoxStateModel.getInstance().getBoxStates(startNum, SIZE, new ICallBack<BaseResponse<BoxStateListBean>>() {
            @Override
            public void onSuccess(BaseResponse<BoxStateListBean> boxStateListBeanBaseResponse) {
                if (mView != null && mView.get() != null && !isRefresh && !isLoadMore) {
                    mView.get().dismissLoading();
                }
                // There are three outcomes. SUCCESS with rows is converted and shown. SUCCESS with
                // null data or an empty list, or any other code except NO_ACTION, stops the
                // refresh or load-more and shows the no-data toast and error page. NO_ACTION
                // updates nothing beyond the earlier dismissLoading.
                if (boxStateListBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (boxStateListBeanBaseResponse.getData() != null&&boxStateListBeanBaseResponse.getData()
                            .getStateList().size()>0) {
                        List<DynamicBean> result = changeToDynamic(boxStateListBeanBaseResponse.getData()
                                .getStateList(), isLoadMore);
                        if (mView != null && mView.get() != null) {
                            if (result != null && result.size() > 0) {
                                // The second argument says whether another page may exist. SIZE
                                // "20" parses to 20, so 20 converted rows give true and 13 give
                                // false. Only non-null entries count, so a full page that holds a
                                // null entry reports false.
                                mView.get().loadPageData(isLoadMore,result.size() < Integer.parseInt(SIZE) ? false : true, result);
                            } else {
                                // Stops load-more with false when there is no data. netError
                                // passes true for a network failure.
                                if (isLoadMore) {
                                    mView.get().stopLoadMore(false);
                                } else {
                                    if (isRefresh) {
                                        mView.get().stopRefresh();
                                    }
                                    ToastHelp.showShort(R.string.base_response_no_data);
                                    mView.get().showErrorPage(true);
                                }
                            }
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            if (isLoadMore) {
                                mView.get().stopLoadMore(false);
                            } else {
                                if (isRefresh) {
                                    mView.get().stopRefresh();
                                }
                                ToastHelp.showShort(R.string.base_response_no_data);
                                mView.get().showErrorPage(true);
                            }
                        }
                    }
                } else if (boxStateListBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION){
                    if (mView != null && mView.get() != null) {
                        if (isLoadMore) {
                            mView.get().stopLoadMore(false);
                        } else {
                            if (isRefresh) {
                                mView.get().stopRefresh();
                            }
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // The message text is not used; every network failure takes the same path.
                netError(isRefresh, isLoadMore);
            }
        });
    }

    /**
     * Shows the network-error toast, then reacts to each flag. A first load dismisses loading and
     * shows the error page with false, where the no-data paths pass true. A refresh is stopped,
     * and a load-more is stopped with true.
     */
    private void netError(boolean isRefresh, boolean isLoadMore) {
        ToastHelp.showShort(R.string.base_net_error);
        if (mView != null && mView.get() != null && !isRefresh && !isLoadMore) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
        }
        if (mView != null && mView.get() != null && isRefresh) {
            mView.get().stopRefresh();
        }
        if (mView != null && mView.get() != null && isLoadMore) {
            mView.get().stopLoadMore(true);
        }
    }

    /**
     * Holds every row built since the last request that was not a load-more. setDate scans it to
     * hide repeated day and time headers.
     */
    private List<DynamicBean> data = new ArrayList<>();

    /**
     * The parameter data hides the field, so this.data is the list of rows kept so far. The
     * returned list holds only this page's rows, and the same objects are also appended to
     * this.data. setDate runs before the bean is added, so a row is never compared with itself.
     */
    private List<DynamicBean> changeToDynamic(List<BoxStateListBean.BoxStateBean> data, boolean isLoadMore) {
        if (!isLoadMore) {
            this.data.clear();
        }
        List<DynamicBean> result = new ArrayList<>();
        // A null list yields an empty result, which loadPageData then handles as no data.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null) {
                    DynamicBean dynamicBean = new DynamicBean();
                    dynamicBean.setIcon(data.get(i).getIcon());
                    setDate(this.data, dynamicBean, data.get(i).getCreateTime());
                    dynamicBean.setDynamic(data.get(i).getMessage());
                    result.add(dynamicBean);
                    this.data.add(dynamicBean);
                }
            }
        }
        return result;
    }

    /**
     * Uses the Date field getters, which work in the local time zone. getYear counts from 1900 and
     * getMonth is zero-based, hence the +1900 and +1 when building labels.
     */
    private void setDate(List<DynamicBean> result, DynamicBean dynamicBean, long dateLong) {
        Date date = new Date(dateLong);
        Date today = new Date();
        // The Date constructor rolls day 0 back into the previous month. On the first day of a
        // month this gives the last day of the previous month, and on the first of January it
        // gives the previous year.
        Date yesterday = new Date(today.getYear(), today.getMonth(), today.getDate() - 1);
        boolean isYesterday = date.getYear() == yesterday.getYear() && date.getMonth() == yesterday.getMonth()
                && date.getDate() == yesterday.getDate();
        // The isYesterday check is needed because yesterday can fall in the previous year.
        // Same-year dates get a month/day label, for example getMonth 2 and getDate 5 become
        // "3月5日". Dates in other years also carry the year.
        if (date.getYear() == today.getYear() || isYesterday) {
            if (date.getMonth() == today.getMonth() && date.getDate() == today.getDate()) {
                dynamicBean.setDay("今天");
            } else if (isYesterday) {
                dynamicBean.setDay("昨天");
            } else {
                dynamicBean.setDay(date.getMonth() + 1 + "月" + date.getDate() + "日");
            }
        } else {
            dynamicBean.setDay(date.getYear() + 1900 + "年" + (date.getMonth() + 1) + "月" + date.getDate() + "日");
        }
        // Pads hours and minutes to two digits, so 9:05 becomes "09:05".
        dynamicBean.setTime(new Formatter().format("%02d:%02d", date.getHours(), date.getMinutes()).toString());
        // Both headers start visible. The day header is hidden when any earlier row has the same
        // day label. The time header is hidden only when that same-day row also has the same time,
        // and the scan stops at the first such match.
        if (result != null) {
            dynamicBean.setShowDay(true);
            dynamicBean.setShowTime(true);
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getDay().equals(dynamicBean.getDay())) {
                    dynamicBean.setShowDay(false);
                    if (result.get(i).getTime().equals(dynamicBean.getTime())) {
                        dynamicBean.setShowTime(false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Page size kept as a string. It is sent to the model and parsed with Integer.parseInt to
     * compare against the number of rows.
     */
    public static final String SIZE = "20";
}
