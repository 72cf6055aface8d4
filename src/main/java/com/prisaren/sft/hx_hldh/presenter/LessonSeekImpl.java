/*
 * Drives the lesson-seek screen through three server calls on HldhModel: the series list of a
 * timetable, the week progress of one series, and saving the chosen progress. Each call shows the
 * view's loading first and dismisses it in its callback. Every view access goes through view(),
 * which yields null once the view is detached or its soft reference is cleared. Toasts, and the
 * refresh event after a save, are raised even when no view is left. A refresh of the series list
 * skips the loading dialog and only stops the pull indicator on failure.
 */
package com.prisaren.sft.hx_hldh.presenter;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GetScheduleProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.LessonSeekBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.SaveScheduleProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.contract.LessonSeekContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Finds the series of a timetable, the week progress of one series, and saves the progress the
 * user picked. The view is held softly and checked before every call.
 */
public class LessonSeekImpl implements LessonSeekContract.LessonSeekPresenter {
    /**
     * Held softly so the presenter keeps no strong hold on the view; attachView sets it and
     * detachView clears it.
     */
    private SoftReference<LessonSeekContract.LessonSeekView> mView;

    @Override
    public void attachView(LessonSeekContract.LessonSeekView view) {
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
     * One null check covers both cases: never attached or already detached (mView null), and a
     * reference the collector has cleared.
     */
    private LessonSeekContract.LessonSeekView view() {
        return mView == null ? null : mView.get();
    }

    /**
     * Called as (courseFormId, isRefresh) by LessonSeekActivity.
     */
    @Override
    public void loadPageData(String courseFormId, final boolean isRefresh) {
        // A pull to refresh has its own indicator, so the loading dialog appears only for a first
        // load or a retry.
        if (view() != null && !isRefresh) {
            view().showLoading();
        }
        HldhModel.getInstance().getScheduleProgressSeriesList(courseFormId, new ICallBack<BaseResponse<List<LessonSeekBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<LessonSeekBean>> response) {
                // The screen may have gone while the request ran; nothing is updated then.
                if (view() == null) {
                    return;
                }
                if (!isRefresh) {
                    view().dismissLoading();
                }
                // There are three outcomes: an error code goes to netError, a non-empty list is
                // shown, and a successful but null or empty list shows the no-data page
                // (showErrorPage(true)).
                if (response.getErrorCode() != ResponseCode.SUCCESS) {
                    netError(isRefresh);
                } else if (response.getData() != null && response.getData().size() > 0) {
                    view().loadData(response.getData());
                } else {
                    view().showErrorPage(true);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed transport is handled exactly like an error code from the server.
                netError(isRefresh);
            }
        });
    }

    /**
     * Called as (courseFormId, courseSeriesId) by LessonSeekActivity; the weeks open in the dialog.
     */
    @Override
    public void loadProgressData(String courseFormId, String courseSeriesId) {
        if (view() != null) {
            view().showLoading();
        }
        // The callback is built with isShowToast(false); every message the user sees for this
        // request comes from the toasts in this class.
        HldhModel.getInstance().getScheduleProgress(courseFormId, courseSeriesId, new ICallBack<BaseResponse<List<GetScheduleProgressBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<GetScheduleProgressBean>> response) {
                if (view() == null) {
                    return;
                }
                view().dismissLoading();
                // A success with weeks opens the dialog. A success with none only toasts no data,
                // and the screen stays as it was.
                if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null && response.getData().size() > 0) {
                    view().showDialog(response.getData());
                } else if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(R.string.base_response_no_data);
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view() != null) {
                    view().dismissLoading();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        }.isShowToast(false));
    }

    /**
     * On success the timetable screens reload through the same event the table switch posts.
     */
    @Override
    public void saveProgress(SaveScheduleProgressBean saveScheduleProgressBean) {
        if (view() != null) {
            view().showLoading();
        }
        HldhModel.getInstance().saveScheduleProgress(saveScheduleProgressBean, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view() != null) {
                    view().dismissLoading();
                }
                // Only a success code posts the event, and the event carries just the flag with no
                // payload.
                if (response.getErrorCode() == ResponseCode.SUCCESS) {
                    ToastHelp.showShort(R.string.hldh_lesson_seek_saved);
                    BaseEvent<String> event = new BaseEvent<>();
                    event.setFlag("eventKcRefresh");
                    EventBus.getDefault().post(event);
                } else {
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view() != null) {
                    view().dismissLoading();
                }
                ToastHelp.showShort(R.string.base_net_error);
            }
        }.isShowToast(false));
    }

    /**
     * Shows the network toast even when the view is gone. For a refresh, the list stays and only
     * the pull indicator stops. Otherwise the loading dialog closes and the error page with retry
     * (showErrorPage(false)) replaces the list.
     */
    private void netError(boolean isRefresh) {
        ToastHelp.showShort(R.string.base_net_error);
        if (view() == null) {
            return;
        }
        if (isRefresh) {
            view().stopRefresh();
        } else {
            view().dismissLoading();
            view().showErrorPage(false);
        }
    }
}
