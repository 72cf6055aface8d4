/*
 * Base screen that ties a presenter to the activity lifecycle and manages a single loading dialog.
 * onCreate injects router arguments and calls layout(). It then builds the presenter through
 * createPresenter() and attaches it before the subclass's onCreate() runs, so subclasses can
 * already use getPresenter() there. onDestroy runs destroy() first, then detaches and drops the
 * presenter and dismisses any loading dialog. The isShow flag and the loadingDialog field together
 * track at most one dialog under the "loading" tag.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    private P presenter;
    private boolean isShow = false;
    private BaseLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        layout();
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        onCreate();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context replaces newBase before the superclass stores it, so it has to
        // happen here and not later in onCreate.
        Context ctx = FontContextWrapper.wrap(newBase);
        super.attachBaseContext(ctx);
    }

    @Override
    protected void onDestroy() {
        destroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        dismissLoading();
        super.onDestroy();
    }

    protected abstract void onCreate();

    protected abstract P createPresenter();

    protected abstract void layout();

    protected abstract void destroy();

    public P getPresenter() {
        return presenter;
    }

    public void showLoading() {
        // A second call while a dialog is tracked is ignored, so nested loads show only one
        // dialog.
        if(isShow){
            return;
        }
        // A dialog left under the same tag, for example one restored by the fragment manager, is
        // dismissed before a new one is added.
        Fragment f = getSupportFragmentManager().findFragmentByTag("loading");
        if (f instanceof BaseLoadingDialog) {
            ((BaseLoadingDialog) f).dismiss();
        }
        BaseLoadingDialog baseLoadingDialog = new BaseLoadingDialog();
        baseLoadingDialog.setTouchCancelable(false).show(getSupportFragmentManager(), "loading");
        loadingDialog = baseLoadingDialog;
        isShow = true;
    }

    public void dismissLoading() {
        if(!isShow){
            return;
        }
        if (loadingDialog != null) {
            // Dismissing with state loss allowed lets this also run from onDestroy, after the
            // state has been saved.
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = null;
        isShow = false;
    }
}
