/*
 * Presents the two lists of a dubbing screen: published recordings fetched through HldhModel (type
 * 1) and local drafts read through RecordDao (type 2). Both are turned into HldhBookDubBean rows
 * for the view. Draft reads and deletes run on the io scheduler and deliver on the Android main
 * thread, while publish calls come back through ICallBack. The view is held in a SoftReference set
 * by attachView and dropped by detachView, and every view call re-checks it, so results arriving
 * after detach skip the view. A delete reloads the same list, so the view gets the new contents
 * after deleteResult.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.RecordDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.RecordEntity;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookPublishBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.HldhBookDubBean;
import com.prisaren.sft.hx_hldh.contract.HldhBookDubFragmentContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HldhBookDubFragmentPresenterImpl implements HldhBookDubFragmentContract.HldhBookDubFragmentPresenter {

    /**
     * Null before attachView and after detachView, and its referent can also be cleared by the
     * garbage collector, which is why each use checks both mView and mView.get().
     */
    private SoftReference<HldhBookDubFragmentContract.HldhBookDubFragmentView> mView;

    @Override
    public void attachView(HldhBookDubFragmentContract.HldhBookDubFragmentView view) {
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
     * Counts local drafts off the main thread and reports them together with the caller's
     * publishSize, which is passed through untouched; for example publishSize 4 with 2 stored
     * drafts calls updateDataSize(4, 2).
     */
    @Override
    public void getDraftsSize(final int publishSize) {
        Observable.create(new Observable.OnSubscribe<List<HldhBookDubBean>>() {
            @Override
            public void call(Subscriber<? super List<HldhBookDubBean>> subscriber) {
                // Drafts are scoped by the cached user, family, box and family role ids, each made
                // into a string by concatenation; every draft query in this class passes -1 as the
                // last argument.
                List<RecordEntity> mList = RecordDao.queryRecord(
                        "" + UserCache.getInstance().getUserId(),
                        "" + UserCache.getInstance().getFamilyId(),
                        "" + UserCache.getInstance().getBoxNum(),
                        "" + UserCache.getInstance().getFamilyRoleId(), -1);
                // formatDraftsData never returns null, so the subscriber sees at worst an empty
                // list and reports a count of 0.
                subscriber.onNext(formatDraftsData(mList));
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<HldhBookDubBean>>() {
                    @Override
                    public void call(List<HldhBookDubBean> data) {
                        if (mView != null && mView.get() != null) {
                            mView.get().updateDataSize(publishSize, data == null ? 0 : data.size());
                        }
                    }
                });
    }

    /**
     * isShowDialog true is the refresh path: no loading overlay is shown here and the load later
     * ends with stopRefresh instead of dismissLoading. Type 1 loads published items and type 2
     * loads drafts; any other type shows the overlay (when not refreshing) and loads nothing.
     */
    @Override
    public void loadPageData(int type, boolean isShowDialog) {
        if (mView != null && mView.get() != null) {
            if (!isShowDialog) {
                mView.get().showLoading();
            }
        }
        if (type == 1) {
            loadPublishData(isShowDialog);
        }
        if (type == 2) {
            loadDraftsData(isShowDialog);
        }
    }

    /**
     * bookIds is a comma-separated id string; null or empty input returns before any loading is
     * shown. Type 1 deletes on the server, type 2 deletes local drafts, and both report the
     * outcome through deleteResult.
     */
    @Override
    public void deleteRecords(int type, String bookIds) {
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        if (type == 1) {
            HldhModel.getInstance().deleteRecord(bookIds, new ICallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                        // This toast is not tied to the view, so it shows even when the view has
                        // been detached.
                        ToastHelp.showShort(R.string.hldh_book_dub_delete_success);
                        if (mView != null && mView.get() != null) {
                            mView.get().deleteResult(true);
                        }
                        // The overlay from the showLoading above is left up; the reload shows it
                        // again and loadPublishData dismisses it once the fresh publish list
                        // arrives, so the view ends on the server's list after deletion.
                        loadPageData(1, false);
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                        }
                        if (mView != null && mView.get() != null) {
                            mView.get().deleteResult(false);
                        }
                        // A NO_ACTION failure still dismisses the overlay and reports false, but
                        // shows no toast.
                        if (baseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                            ToastHelp.showShort(R.string.hldh_book_dub_delete_fail);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // When no view is attached nothing is shown here, the toast included.
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                        ToastHelp.showShort(R.string.base_net_error);
                        mView.get().deleteResult(false);
                    }
                }
            });
        }
        if (type == 2) {
            // Deletes and re-queries in a single map step on the io thread, so the view receives
            // the remaining drafts only after every id has been processed.
            Observable.just(bookIds).map(new Func1<String, List<HldhBookDubBean>>() {
                @Override
                public List<HldhBookDubBean> call(String s) {
                    String[] mIds;
                    // Example: "3,7" gives ["3", "7"] and "5" gives ["5"]; each piece is used as
                    // the id exactly as written.
                    if (s.contains(",")) {
                        mIds = s.split(",");
                    } else {
                        mIds = new String[]{s};
                    }
                    for (int i = 0; i < mIds.length; i++) {
                        // Deletes use the same user, family, box and role scope strings as the
                        // draft query below, so the re-query reflects them.
                        RecordDao.deleteRecord(
                                "" + UserCache.getInstance().getUserId(),
                                "" + UserCache.getInstance().getFamilyId(),
                                "" + UserCache.getInstance().getBoxNum(),
                                mIds[i],
                                "" + UserCache.getInstance().getFamilyRoleId(), -1, true);
                    }
                    List<RecordEntity> mList = RecordDao.queryRecord(
                            "" + UserCache.getInstance().getUserId(),
                            "" + UserCache.getInstance().getFamilyId(),
                            "" + UserCache.getInstance().getBoxNum(),
                            "" + UserCache.getInstance().getFamilyRoleId(), -1);
                    // The emitted list is what remains after deletion, not the deleted rows.
                    return formatDraftsData(mList);
                }
            }).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<HldhBookDubBean>>() {
                        @Override
                        public void call(List<HldhBookDubBean> data) {
                            // Unlike type 1, the success toast here is shown only while a view is
                            // attached, and loading is dismissed before the list is replaced.
                            if (mView != null && mView.get() != null) {
                                mView.get().dismissLoading();
                                ToastHelp.showShort(R.string.hldh_book_dub_delete_success);
                                mView.get().deleteResult(true);
                                // If the delete emptied the drafts, the empty page
                                // (showErrorPage(true)) replaces the list.
                                if (data != null && data.size() > 0) {
                                    mView.get().loadPageData(data);
                                } else {
                                    mView.get().showErrorPage(true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the published list in one request with 0 and Integer.MAX_VALUE as the paging
     * arguments; this presenter never asks for a further page. Every outcome first ends the
     * matching indicator: stopRefresh on refresh, dismissLoading otherwise.
     */
    private void loadPublishData(final boolean isShowDialog) {
        HldhModel.getInstance().publishRecord(0, Integer.MAX_VALUE, new ICallBack<BaseResponse<HldhBookPublishBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhBookPublishBean> hldhBookPublishBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    if (isShowDialog) {
                        mView.get().stopRefresh();
                    } else {
                        mView.get().dismissLoading();
                    }
                }
                // Success with a non-empty param list fills the page; success with a missing or
                // empty list shows the empty page, showErrorPage(true).
                if (hldhBookPublishBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (hldhBookPublishBeanBaseResponse.getData() != null
                            && hldhBookPublishBeanBaseResponse.getData().getParam() != null
                            && hldhBookPublishBeanBaseResponse.getData().getParam().size() > 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().loadPageData(formatPublishData(hldhBookPublishBeanBaseResponse.getData().getParam()));
                        }
                    } else {
                        if (mView != null && mView.get() != null) {
                            mView.get().showErrorPage(true);
                        }
                    }
                } else {
                    // Server errors other than NO_ACTION show the error page (false) only outside
                    // a refresh, so a failed refresh keeps the current list; this path shows no
                    // toast.
                    if (hldhBookPublishBeanBaseResponse.getErrorCode() != ResponseCode.NO_ACTION && mView != null && mView.get() != null && !isShowDialog) {
                        mView.get().showErrorPage(false);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (mView != null && mView.get() != null) {
                    // A network failure during refresh keeps the current list and only toasts;
                    // otherwise the error page replaces the list.
                    if (isShowDialog) {
                        mView.get().stopRefresh();
                    } else {
                        mView.get().dismissLoading();
                        mView.get().showErrorPage(false);
                    }
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });
    }

    private void loadDraftsData(final boolean isShowDialog) {
        Observable.create(new Observable.OnSubscribe<List<HldhBookDubBean>>() {
            @Override
            public void call(Subscriber<? super List<HldhBookDubBean>> subscriber) {
                List<RecordEntity> mList = RecordDao.queryRecord(
                        "" + UserCache.getInstance().getUserId(),
                        "" + UserCache.getInstance().getFamilyId(),
                        "" + UserCache.getInstance().getBoxNum(),
                        "" + UserCache.getInstance().getFamilyRoleId(), -1);
                subscriber.onNext(formatDraftsData(mList));
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<HldhBookDubBean>>() {
                    @Override
                    public void call(List<HldhBookDubBean> data) {
                        if (mView != null && mView.get() != null) {
                            if (isShowDialog) {
                                mView.get().stopRefresh();
                            } else {
                                mView.get().dismissLoading();
                            }
                            if (data != null && data.size() > 0) {
                                mView.get().loadPageData(data);
                            } else {
                                mView.get().showErrorPage(true);
                            }
                        }
                    }
                });
    }

    /**
     * Maps local RecordEntity rows to list rows in order, skipping null rows; null input yields an
     * empty list, so callers never receive null. Progress and total come from the stored counts,
     * and the time comes from the creation time.
     */
    private List<HldhBookDubBean> formatDraftsData(List<RecordEntity> data) {
        List<HldhBookDubBean> mList = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null) {
                    HldhBookDubBean hldhBookDubBean = new HldhBookDubBean();
                    // The stored videoId is text and must parse as a decimal int, or
                    // Integer.parseInt throws NumberFormatException; for example "42" becomes book
                    // id 42.
                    hldhBookDubBean.setBookId(Integer.parseInt(data.get(i).getVideoId()));
                    // Rows are built fresh and unchecked, so each reload starts with no selection.
                    hldhBookDubBean.setChecked(false);
                    hldhBookDubBean.setCurCount(data.get(i).getProgress());
                    hldhBookDubBean.setTotalCount(data.get(i).getTotal());
                    hldhBookDubBean.setImgUrl(data.get(i).getImgUrl());
                    hldhBookDubBean.setRecordTime(data.get(i).getCreateTime());
                    hldhBookDubBean.setTitle(data.get(i).getTitle());
                    mList.add(hldhBookDubBean);
                }
            }
        }
        return mList;
    }

    /**
     * Maps published entries the same way, but the id is already an int, both progress counts are
     * fixed at 0 and the time is the last modification date.
     */
    private List<HldhBookDubBean> formatPublishData(List<HldhBookPublishBean.PublishBean> data) {
        List<HldhBookDubBean> mList = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null) {
                    HldhBookDubBean hldhBookDubBean = new HldhBookDubBean();
                    hldhBookDubBean.setBookId(data.get(i).getVideoId());
                    hldhBookDubBean.setChecked(false);
                    hldhBookDubBean.setCurCount(0);
                    hldhBookDubBean.setTotalCount(0);
                    hldhBookDubBean.setImgUrl(data.get(i).getImgUrl());
                    hldhBookDubBean.setRecordTime(data.get(i).getLastModifyDate());
                    hldhBookDubBean.setTitle(data.get(i).getTitle());
                    mList.add(hldhBookDubBean);
                }
            }
        }
        return mList;
    }
}
