/*
 * Loads the current user's stored push records one page at a time through PushDataDao and hands
 * each page to a view that is held through a SoftReference. A refresh, where isLoadMore is false,
 * always queries from offset 0 and resets curPage to 1 when rows come back. A load-more queries
 * curPage and moves it forward only when that page is not empty. A null or empty result goes to
 * showErrorPage with the same refresh and load-more flags. The DAO returns its list directly, so
 * loadData blocks the calling thread for the query.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.PushDataDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.PushDataEntity;
import com.prisaren.happyfamilyphone.main.contract.MessageContract;

import java.lang.ref.SoftReference;
import java.util.List;

public class MessagePresenterImpl implements MessageContract.MessagePresenter {

    /**
     * Soft reference, so the presenter does not keep the view alive; every use checks both the
     * reference and get() for null.
     */
    private SoftReference<MessageContract.MessageView> mView;
    /**
     * Next page index for load-more; after a refresh with rows it is 1, so the next load-more asks
     * for page 1 and then sets it to 2.
     */
    private int curPage = 1;
    /**
     * Page size passed to every query.
     */
    private int pageCount = 20;

    @Override
    public void attachView(MessageContract.MessageView messageView) {
        mView = new SoftReference<>(messageView);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadData(boolean isRefresh, boolean isLoadMore) {
        List<PushDataEntity> pushDataEntityList;
        if (isLoadMore) {
            Log.e("sxl", "curPage==" + curPage);
            // The numeric user id is turned into a string by concatenating it with "".
            pushDataEntityList = PushDataDao.queryRecord(UserCache.getInstance().getUserId() + "", curPage, pageCount);
            if (pushDataEntityList != null && pushDataEntityList.size() > 0) {
                // Only advance after a non-empty page, so an empty or failed load-more asks for
                // the same page again next time.
                curPage++;
                if (mView != null && mView.get() != null) {
                    mView.get().updateData(pushDataEntityList, isRefresh, isLoadMore);
                }
            } else {
                if (mView != null && mView.get() != null) {
                    mView.get().showErrorPage(true, isRefresh, isLoadMore);
                }
            }
        } else {
            pushDataEntityList = PushDataDao.queryRecord(UserCache.getInstance().getUserId() + "", 0, pageCount);
            if (pushDataEntityList != null && pushDataEntityList.size() > 0) {
                // A refresh that returns rows starts paging over, so a later load-more follows on
                // from this first page.
                curPage = 1;
                if (mView != null && mView.get() != null) {
                    mView.get().updateData(pushDataEntityList, isRefresh, isLoadMore);
                }
            } else {
                if (mView != null && mView.get() != null) {
                    mView.get().showErrorPage(true, isRefresh, isLoadMore);
                }
            }
        }
    }
}
