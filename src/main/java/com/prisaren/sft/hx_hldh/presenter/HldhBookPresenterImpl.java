/*
 * Loads the detail page of one book by its code and, separately, its growth plan. loadPageData
 * fetches the intro through HldhModel, then formatData reshapes it into an intro bean, a
 * one-element detail list and the records that have a video URL, and passes all three to the view.
 * loadGrowPlanData queries KcModel and touches the view only when contents come back. The view is
 * held softly between attachView and detachView.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookIntroBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.HldhDetailIntroBean;
import com.prisaren.sft.hx_hldh.contract.HldhBookContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;
import com.prisaren.sft.hx_hldh.model.KcModel;
import com.prisaren.sft.hx_hldh.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class HldhBookPresenterImpl implements HldhBookContract.HldhBookPresenter {

    /**
     * Null outside attachView/detachView, and its referent can be cleared, hence the double check
     * before every view call.
     */
    private SoftReference<HldhBookContract.HldhBookView> mView;

    @Override
    public void attachView(HldhBookContract.HldhBookView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * 請求頁面數據
     */
    @Override
    public void loadPageData(final String code) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        HldhModel.getInstance().getHldhBookIntro(code, new ICallBack<BaseResponse<HldhBookIntroBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhBookIntroBean> hldhBookIntroBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                // Success needs both the intro data and the param list; if either is missing, the
                // no-data toast and the empty page (true) are shown.
                if (hldhBookIntroBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (hldhBookIntroBeanBaseResponse.getData() != null && hldhBookIntroBeanBaseResponse.getData().getData() != null
                            && hldhBookIntroBeanBaseResponse.getData().getParam() != null) {
                        formatData(hldhBookIntroBeanBaseResponse.getData(), code);
                    } else {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    // NO_ACTION errors end with only the overlay dismissed; other errors show the
                    // network toast and the error page (false).
                    if (hldhBookIntroBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netError();
            }
        });
    }

    /**
     * Shared network-failure path that dismisses loading, shows the error page and toasts, all
     * only when a view is attached.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * 整理數據
     */
    private void formatData(HldhBookIntroBean hldhBookIntroBean, String code) {
        // Expects getData() and getParam() to be non-null, which loadPageData checks before
        // calling.
        HldhDetailIntroBean mHldhDetailIntroBean = new HldhDetailIntroBean();
        mHldhDetailIntroBean.setArea(hldhBookIntroBean.getData().getRegion());
        mHldhDetailIntroBean.setTitle(hldhBookIntroBean.getData().getTitle());
        mHldhDetailIntroBean.setIntro(hldhBookIntroBean.getData().getDescribe());
        mHldhDetailIntroBean.setYear(hldhBookIntroBean.getData().getYear());
        mHldhDetailIntroBean.setLanguage(hldhBookIntroBean.getData().getLanguage());
        mHldhDetailIntroBean.setAge(hldhBookIntroBean.getData().getAge());
        mHldhDetailIntroBean.setType(hldhBookIntroBean.getData().getType());
        mHldhDetailIntroBean.setProgram(hldhBookIntroBean.getData().getProgram());
        mHldhDetailIntroBean.setAce(Util.formatAceList(hldhBookIntroBean.getData().getAce()));
        List<HldhDetailsBean.HldhDetailBean> mHldhDetailList = new ArrayList<>();
        HldhDetailsBean.HldhDetailBean mHldhDetailBean = new HldhDetailsBean.HldhDetailBean();
        mHldhDetailBean.setArea(hldhBookIntroBean.getData().getRegion());
        // code fills both the code and the contentId of the single detail entry, while the
        // subtitle and content uuid are set to empty strings.
        mHldhDetailBean.setCode(code);
        mHldhDetailBean.setTitle(hldhBookIntroBean.getData().getTitle());
        mHldhDetailBean.setSubTitle("");
        mHldhDetailBean.setDescription(hldhBookIntroBean.getData().getDescribe());
        mHldhDetailBean.setVideoClass(hldhBookIntroBean.getData().getType());
        // Vimage takes the hImg value and Himage takes the xImg value.
        mHldhDetailBean.setVimage(hldhBookIntroBean.getData().gethImg());
        mHldhDetailBean.setHimage(hldhBookIntroBean.getData().getxImg());
        mHldhDetailBean.setContentId(code);
        mHldhDetailBean.setContentUuid("");
        mHldhDetailBean.setLanguage(hldhBookIntroBean.getData().getLanguage());
        mHldhDetailBean.setType(hldhBookIntroBean.getData().getType());
        mHldhDetailList.add(mHldhDetailBean);
        List<HldhBookIntroBean.HldhBookIntroRecordBean> mRecordList = new ArrayList<>();
        // Keeps only records whose video URL is neither null nor empty, in order; for example URLs
        // "a", "" and null keep just the first record.
        for (int i = 0; i < hldhBookIntroBean.getParam().size(); i++) {
            if (!TextUtils.isEmpty(hldhBookIntroBean.getParam().get(i).getVideoUrl())) {
                mRecordList.add(hldhBookIntroBean.getParam().get(i));
            }
        }
        if (mView != null && mView.get() != null) {
            if (mHldhDetailList.size() > 0) {
                // The view receives the intro's video id first, then the detail list, intro bean
                // and filtered records in one call; the filtered list may be empty.
                mView.get().setVideoId(hldhBookIntroBean.getData().getVideoId());
                mView.get().loadPageData(mHldhDetailList, mHldhDetailIntroBean, mRecordList);
            } else {
                ToastHelp.showShort(R.string.base_response_no_data);
                mView.get().showErrorPage(true);
            }
        }
    }

    /**
     * 獲取成長計劃
     */
    @Override
    public void loadGrowPlanData(String id, String lableHb) {
        // Arguments reach growthTeachQuery in the order lableHb, id. No loading is shown, and the
        // grow plan is revealed only on success with a non-empty contents list; every other
        // outcome, failures included, leaves the view unchanged.
        KcModel.getInstance().growthTeachQuery(lableHb, id, new ICallBack<BaseResponse<ContentsBean>>() {
            @Override
            public void onSuccess(BaseResponse<ContentsBean> growthTeachBeanBaseResponse) {
                if (growthTeachBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && growthTeachBeanBaseResponse.getData() != null
                        && growthTeachBeanBaseResponse.getData().getContentsList() != null && growthTeachBeanBaseResponse.getData().getContentsList().size() > 0) {
                    if (mView != null && mView.get() != null) {
                        mView.get().showGrowPlan();
                        mView.get().initGrowPlanData(growthTeachBeanBaseResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }
}
