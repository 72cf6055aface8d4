/*
 * Shows the recorded reading pages for one video and saves them. loadLocalPageData reads a stored
 * record from the local database on an io thread and falls back to loadPageData when nothing is
 * found. loadPageData fetches the page list from the remote model and turns it into view beans
 * through formatData, which gives each page a .pcm path under filePath. Every call to the view
 * first checks both the reference field and its referent, so results that arrive after detachView,
 * or after the view is reclaimed, are dropped without error. Saving either sends the recording to
 * the server through the model or writes a local RecordEntity with one item row per page.
 */
package com.prisaren.sft.hx_hldh.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.RecordDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.RecordEntity;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.RecordItemEntity;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhBookRecordListBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.bean.HldhBookRecordBean;
import com.prisaren.sft.hx_hldh.contract.HldhBookDetailContract;
import com.prisaren.sft.hx_hldh.model.HldhModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HldhBookDetailPresenterImpl implements HldhBookDetailContract.HldhBookDetailPresenter {
    /**
     * Soft reference so the view can be reclaimed; it is null before attachView and after
     * detachView, which is why each use checks both the field and get().
     */
    private SoftReference<HldhBookDetailContract.HldhBookDetailView> mView;
    /**
     * Appended below the app's external files directory by filePath to form the per-user record
     * folder.
     */
    public static final String HB_RECORD_FOLDER = "/HeJiaHuan/HuiBen/Record";

    @Override
    public void attachView(HldhBookDetailContract.HldhBookDetailView view) {
        // Replaces any view attached earlier.
        this.mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            // Clearing the referent first means any other holder of this same reference object
            // also sees null.
            this.mView.clear();
            this.mView = null;
        }
    }

    @Override
    public void loadPageData(final String videoId) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }

        HldhModel.getInstance().getHldhBookRecord(videoId, new ICallBack<BaseResponse<HldhBookRecordListBean>>() {
            @Override
            public void onSuccess(BaseResponse<HldhBookRecordListBean> baseResponse) {
                // SUCCESS with a missing or empty list is treated as no data and shows the error
                // page with true; other codes show it with false.
                if (baseResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (baseResponse.getData() == null || baseResponse.getData().getList() == null || baseResponse.getData().getList().size() <= 0) {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            ToastHelp.showShort(R.string.base_response_no_data);
                            mView.get().showErrorPage(true);
                        }
                    } else {
                        formatData(baseResponse.getData().getList(), videoId);
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    // NO_ACTION only dismisses loading and shows neither a toast nor the error
                    // page.
                    if (baseResponse.getErrorCode() != ResponseCode.NO_ACTION) {
                        if (mView != null && mView.get() != null) {
                            ToastHelp.showShort(R.string.base_net_error);
                            mView.get().showErrorPage(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                netError();
            }
        });
    }

    @Override
    public void loadLocalPageData(final String videoId, final int publish) {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }

        // The mapping step runs on the io scheduler, so the database query and the loadAudioPath
        // call inside it happen before the list is delivered on the main thread.
        Observable.just(videoId).map(new Func1<String, List<HldhBookRecordBean>>() {
            @Override
            public List<HldhBookRecordBean> call(String s) {
                List<HldhBookRecordBean> beans = new ArrayList<>();
                // The record is keyed by user, family, box, video, role and publish flag; numeric
                // ids become strings through + "", the same conversion that saveRecord and
                // deleteRecord use.
                RecordEntity entity = RecordDao.queryRecord(UserCache.getInstance().getUserId() + "", UserCache.getInstance().getFamilyId() + "", UserCache.getInstance().getBoxNum() + "", s, UserCache.getInstance().getFamilyRoleId() + "", publish);
                if (entity != null) {
                    if (mView != null && mView.get() != null) {
                        mView.get().loadAudioPath(entity.getAudioUrl());
                    }
                    // Copies the six stored item fields into beans, including recordTime and
                    // localPath, which the server path does not fill from a saved recording.
                    for (int i = 0; i < entity.getRecords().size(); i++) {
                        HldhBookRecordBean bean = new HldhBookRecordBean();
                        bean.setDurationTime(entity.getRecords().get(i).getDurationTime());
                        bean.setImgUrl(entity.getRecords().get(i).getImgUrl());
                        bean.setStartTime(entity.getRecords().get(i).getStartTime());
                        bean.setMessage(entity.getRecords().get(i).getMessage());
                        bean.setRecordTime(entity.getRecords().get(i).getRecordTime());
                        bean.setLocalPath(entity.getRecords().get(i).getLocalPath());
                        beans.add(bean);
                    }
                }
                return beans;
            }
        }).subscribeOn(Schedulers.io())//请求数据的事件发生在io
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .subscribe(new Action1<List<HldhBookRecordBean>>() {
                    @Override
                    public void call(List<HldhBookRecordBean> entitys) {
                        // An empty list means either no record was stored or it held no items;
                        // both fall back to the server load, which calls showLoading again.
                        if (entitys.size() <= 0) {
                            loadPageData(videoId);
                        } else {
                            if (mView != null && mView.get() != null) {
                                mView.get().dismissLoading();
                                mView.get().loadPageData(entitys);
                            }
                        }
                    }
                });
    }

    /**
     * Used for transport failures reported through onFailure, as opposed to error codes inside a
     * response.
     */
    private void netError() {
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().showErrorPage(false);
            ToastHelp.showShort(R.string.base_net_error);
        }
    }

    /**
     * Keeps the first non-empty audio url in list order; for items with urls "", "a", "b" the view
     * receives "a". No recordTime is set, so each bean keeps its default.
     */
    private void formatData(List<HldhBookRecordListBean.HldhBookRecordBean> list, String videoId) {
        String audioUrl = "";
        List<HldhBookRecordBean> beans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Once a non-empty url has been found, later items cannot overwrite it.
            if(TextUtils.isEmpty(audioUrl)){
                audioUrl = list.get(i).getAudioUrl();
            }
            HldhBookRecordBean bean = new HldhBookRecordBean();
            bean.setDurationTime(list.get(i).getReqDuration());
            bean.setImgUrl(list.get(i).getImgUrl());
            bean.setStartTime(list.get(i).getStartTime());
            bean.setMessage(list.get(i).getWords());
            // The file name uses the list index, so for user 7 the third page becomes
            // <filePath>/7_2.pcm; the same page order maps to the same files on every load.
            bean.setLocalPath(filePath(videoId) + "/" + UserCache.getInstance().getUserId() + "_" + i + ".pcm");
            beans.add(bean);
        }
        if (mView != null && mView.get() != null) {
            mView.get().dismissLoading();
            mView.get().loadPageData(beans, audioUrl);
        }
    }

    /**
     * Builds
     * <externalFilesDir>/HeJiaHuan/HuiBen/Record/<phone>/<familyId>/<boxNum>/<roleId>/<videoId>;
     * the folder uses the phone number, while the file names from formatData use the user id.
     */
    @Override
    public String filePath(String videoId) {
        StringBuilder path = new StringBuilder();
        // 路径
        path.append(BaseApplication.getInstance().getApplicationContext().getExternalFilesDir("").getPath());
        path.append(HB_RECORD_FOLDER);
        path.append("/");
        path.append(UserCache.getInstance().getPhone());
        path.append("/");
        path.append(UserCache.getInstance().getFamilyId());
        path.append("/");
        path.append(UserCache.getInstance().getBoxNum());
        path.append("/");
        path.append(UserCache.getInstance().getFamilyRoleId());
        path.append("/");
        path.append(videoId);
        Log.d("filePath", "----filePath::::" + path.toString());

        return path.toString();
    }

    @Override
    public void saveRecord(String videoId, String audioPath, String durations) {
        // Reports true to the view only for a SUCCESS code; any other code or a transport failure
        // reports false.
        HldhModel.getInstance().saveHldhBookRecord(videoId, audioPath, durations, new ICallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse basicResponse) {
                if (basicResponse.getErrorCode() == ResponseCode.SUCCESS) {
                    if (mView != null && mView.get() != null) {
                        mView.get().saveFinish(true);
                    }
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().saveFinish(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mView != null && mView.get() != null) {
                    mView.get().saveFinish(false);
                }
            }
        });
    }

    @Override
    public void saveRecord(List<HldhBookRecordBean> list, final String videoId, String imgUrl, String audioUrl, String title, int publish) {
        // A null or empty list writes nothing to the database.
        if (list != null && list.size() > 0) {
            // 存数据库操作
            RecordEntity entity = new RecordEntity();
            entity.setBoxId(UserCache.getInstance().getBoxNum() + "");
            entity.setFamilyId(UserCache.getInstance().getFamilyId() + "");
            entity.setRoleId(UserCache.getInstance().getFamilyRoleId() + "");
            entity.setUserId(UserCache.getInstance().getUserId() + "");
            entity.setVideoId(videoId);
            entity.setImgUrl(imgUrl);
            entity.setAudioUrl(audioUrl);
            entity.setCreateTime(System.currentTimeMillis());
            entity.setPublish(publish);
            entity.setTitle(title);
            // A page counts as complete when its recordTime is positive; with 5 pages of which 3
            // are recorded, total is 5 and progress is 3.
            int complate = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getRecordTime() > 0) {
                    complate = complate + 1;
                }
            }
            entity.setTotal(list.size());
            entity.setProgress(complate);
            // The header row is saved first so the id it returns can be set on every item row as
            // recordId.
            Long recordId = RecordDao.saveRecord(entity);
            List<RecordItemEntity> items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                RecordItemEntity itemEntity = new RecordItemEntity();
                itemEntity.setDurationTime(list.get(i).getDurationTime());
                itemEntity.setImgUrl(list.get(i).getImgUrl());
                itemEntity.setLocalPath(list.get(i).getLocalPath());
                itemEntity.setMessage(list.get(i).getMessage());
                itemEntity.setRecordTime(list.get(i).getRecordTime());
                itemEntity.setStartTime(list.get(i).getStartTime());
                itemEntity.setRecordId(recordId);
                items.add(itemEntity);
            }

            // All item rows are handed to the dao in a single call after the loop.
            RecordDao.saveRecord(items);
        }
    }

    @Override
    public void deleteRecord(String videoId, int publish) {
        // Deletes by the same user, family, box, video, role and publish key that
        // loadLocalPageData queries, with the ids converted to strings in the same way.
        RecordDao.deleteRecord(UserCache.getInstance().getUserId() + "", UserCache.getInstance().getFamilyId() + "", UserCache.getInstance().getBoxNum() + "", videoId, UserCache.getInstance().getFamilyRoleId() + "", publish, false);
    }
}
