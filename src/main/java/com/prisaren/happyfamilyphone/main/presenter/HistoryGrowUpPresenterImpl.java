/*
 * Loads a child's growth history for a screen in two requests made one after the other and hands
 * chart-ready data to an attached view. The first request fetches ability scores for a pie chart;
 * only when it succeeds does loadAceData fetch the radar data, so the view is filled only after
 * both return. The loading indicator is shown before the first request, and the path that ends the
 * work dismisses it. The view is held weakly and rechecked in every callback, because a response
 * can arrive after detachView or after the view is collected. changePieBean and changeCobwebBean
 * scale raw scores to percentages against the largest value in each list.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowHistoryBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GrowUpHistoryBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.HistoryGrowUpContract;
import com.prisaren.happyfamilyphone.main.model.GrowUpModel;
import com.prisaren.happyfamilyphone.main.weight.CobwebView;
import com.prisaren.happyfamilyphone.main.weight.PieView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryGrowUpPresenterImpl implements HistoryGrowUpContract.HistoryGrowUpPresenter {
    /**
     * Soft reference so a pending request does not keep a closed screen alive; null between
     * detachView and the next attachView, so every use checks both the reference and get().
     */
    private SoftReference<HistoryGrowUpContract.HistoryGrowUpView> mView;

    @Override
    public void attachView(HistoryGrowUpContract.HistoryGrowUpView historyGrowUpView) {
        mView = new SoftReference<>(historyGrowUpView);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            // Clearing before nulling makes any callback that still holds the old reference see
            // get() == null.
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadHistoryData(final boolean isRefresh) {
        // A refresh (pull-down) keeps its own indicator, so the full loading view is shown only
        // for a first load; the same isRefresh flag later picks stopRefresh or the error page.
        if (mView != null && mView.get() != null) {
            if (!isRefresh) {
                mView.get().showLoading();
            }
        }
        GrowUpModel.getInstance().getGrowUpHistory(new ICallBack<BaseResponse<GrowUpHistoryBean>>() {
            @Override
            public void onSuccess(BaseResponse<GrowUpHistoryBean> growUpHistoryBeanBaseResponse) {
                // On success the loading view stays up: loadAceData dismisses it once the second
                // request returns.
                if (growUpHistoryBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    loadAceData(isRefresh, growUpHistoryBeanBaseResponse.getData());
                } else {
                    if (mView != null && mView.get() != null) {
                        if (!isRefresh) {
                            mView.get().dismissLoading();
                        }
                    }
                    // NO_ACTION ends quietly, with no toast, error page or stopRefresh; any other
                    // error code stops the refresh or shows the error page.
                    if (growUpHistoryBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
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
            }

            @Override
            public void onFailure(String errorInfo) {
                netError(isRefresh);
            }
        });
    }

    /**
     * Second step of loadHistoryData: historyBean is the pie data from the first response and is
     * combined here with the radar data, so the view gets both in one loadHistoryData call.
     */
    private void loadAceData(final boolean isRefresh, final GrowUpHistoryBean historyBean) {
        GrowUpModel.getInstance().getGrowHistory(new ICallBack<BaseResponse<GrowHistoryBean>>() {
            @Override
            public void onSuccess(BaseResponse<GrowHistoryBean> growHistoryBeanBaseResponse) {
                // Dismissed before the code check because this is the last request in the chain,
                // whether it succeeds or fails.
                if (mView != null && mView.get() != null) {
                    if (!isRefresh) {
                        mView.get().dismissLoading();
                    }
                }
                if (growHistoryBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        List<CobwebView.CobwebData> cobwebDataList = null;
                        List<PieView.PieData> pieDataList = null;
                        String ace = "";
                        String ceping = "";
                        // Each list stays null and each text stays "" when its source is missing
                        // or empty, so the view must accept null lists.
                        if (growHistoryBeanBaseResponse.getData() != null && growHistoryBeanBaseResponse.getData().getData() != null && growHistoryBeanBaseResponse.getData().getData().size() > 0) {
                            cobwebDataList = changeCobwebBean(growHistoryBeanBaseResponse.getData().getData());
                        }
                        if (historyBean != null && historyBean.getIntelligence() != null && historyBean.getIntelligence().size() > 0) {
                            pieDataList = changePieBean(historyBean.getIntelligence());
                        }
                        if (growHistoryBeanBaseResponse.getData() != null && !TextUtils.isEmpty(growHistoryBeanBaseResponse.getData().getAce())) {
                            ace = growHistoryBeanBaseResponse.getData().getAce();
                        }
                        if (growHistoryBeanBaseResponse.getData() != null && !TextUtils.isEmpty(growHistoryBeanBaseResponse.getData().getCeping())) {
                            ceping = growHistoryBeanBaseResponse.getData().getCeping();
                        }
                        mView.get().loadHistoryData(cobwebDataList, pieDataList, ace, ceping);
                    }
                } else if (growHistoryBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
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
            public void onFailure(String errorInfo) {
                netError(isRefresh);
            }
        });
    }

    /**
     * Shared by both requests' onFailure; the toast is shown even in refresh mode, and the error
     * page replaces the loading view only on a first load.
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
     * Turns ability scores into pie slices; null entries are skipped in both passes, and an empty
     * name becomes "".
     */
    private List<PieView.PieData> changePieBean(List<GrowUpHistoryBean.GrowUpLigenceBean> dataList) {
        List<PieView.PieData> pieDataList = new ArrayList<>();
        int allNum = 0;
        for (GrowUpHistoryBean.GrowUpLigenceBean dataS : dataList) {
            if (dataS != null) {
                if (dataS.getScore() > allNum) {
                    allNum = dataS.getScore();
                }
            }
        }
        // The divisor is twice the highest score, so the top entry maps to 50. Example: scores 30
        // and 50 give allNum 100 and percents 30 and 50. If every score is 0 or below, allNum
        // stays 0 and every percent is 0.
        allNum = allNum + allNum;
        for (GrowUpHistoryBean.GrowUpLigenceBean data : dataList) {
            if (data != null) {
                PieView.PieData pieData = new PieView.PieData();
                pieData.setTitle(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
                if (allNum == 0) {
                    pieData.setPercent(0.0);
                } else {
                    pieData.setPercent(data.getScore() * 100 / allNum);
                }
                pieDataList.add(pieData);
            }
        }
        return pieDataList;
    }

    /**
     * Scales each radar axis against the largest maxValue in the list, so that axis's max becomes
     * 100.
     */
    private List<CobwebView.CobwebData> changeCobwebBean(List<GrowHistoryBean.HistoryBean> dataList) {
        List<CobwebView.CobwebData> cobwebDataList = new ArrayList<>();
        int allNum = 0;
        for (GrowHistoryBean.HistoryBean dataS : dataList) {
            if (dataS != null) {
                if (dataS.getMaxValue() > allNum) {
                    allNum = dataS.getMaxValue();
                }
            }
        }
        for (GrowHistoryBean.HistoryBean data : dataList) {
            if (data != null) {
                CobwebView.CobwebData cobwebData = new CobwebView.CobwebData();
                cobwebData.setTitle(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
                // Example: maxValues 80 and 40, so allNum is 80; an entry with data 60 and max 40
                // gets data 60*100/80 = 75 and max 50. If no maxValue is above 0, every field is
                // set to 0.
                cobwebData.setAvg(allNum == 0 ? 0 : data.getAvgValue() * 100 / allNum);
                cobwebData.setData(allNum == 0 ? 0 : data.getData() * 100 / allNum);
                cobwebData.setMax(allNum == 0 ? 0 : data.getMaxValue() * 100 / allNum);
                cobwebDataList.add(cobwebData);
            }
        }
        return cobwebDataList;
    }

}
