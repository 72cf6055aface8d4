/*
 * Presenter that holds its view only through a SoftReference, which attachView sets and detachView
 * drops, and it checks that reference before each view callback. clearCache shows loading at once
 * and deletes the two cache directories' contents on a new background thread. It then posts back
 * to the main looper to dismiss loading and report that it has finished. clearChatRecord runs its
 * database delete on the calling thread and then shows a toast.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.db.DbHelp;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.main.contract.SettingContract;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * Settings: empties the app's cache folders (what CacheUtil.getCacheSize counts) off the main
 * thread, and deletes this user's chat history with the current family's box.
 */
public class SettingPresenterImpl implements SettingContract.SettingPresenter {

    /**
     * Null before attachView and after detachView; a soft reference can also return null once its
     * view is collected, hence the double check at each use.
     */
    private SoftReference<SettingContract.SettingView> mView;

    @Override
    public void attachView(SettingContract.SettingView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void clearCache() {
        if (mView != null && mView.get() != null) {
            mView.get().showLoading();
        }
        // The worker thread uses the application context, which outlives any single view.
        final Context context = BaseApplication.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteChildren(context.getCacheDir());
                deleteChildren(context.getExternalCacheDir());
                // View callbacks must run on the main thread, so the result is posted to a Handler
                // on the main looper. The view is checked again there because it may have detached
                // while files were being deleted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissLoading();
                            mView.get().clearCacheFinish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Depth-first: each child's own contents are deleted before the child itself, because
     * File.delete fails on a non-empty directory. The directory passed in is kept and only
     * emptied. A null dir, which getExternalCacheDir returns when external storage is unavailable,
     * ends at once, and so does a plain file, for which listFiles returns null.
     */
    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }

    @Override
    public void clearChatRecord() {
        UserCache user = UserCache.getInstance();
        // Deletes only the rows that match all three values at once: the cached user id, family id
        // and box number, each passed as text through string concatenation.
        DbHelp.getInstance().getDb().delete("message", "user_id = ? AND family_id = ? AND box_id = ?",
                new String[]{"" + user.getUserId(), "" + user.getFamilyId(), "" + user.getBoxNum()});
        ToastHelp.showShort("聊天记录已清除");
    }
}
