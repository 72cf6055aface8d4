package com.prisaren.happyfamilyphone.baselibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

/**
 * Base page: creates and attaches the presenter in onCreate, builds the view with loadView, then
 * runs loadData once the view exists. destroy runs in onDestroy while the presenter is attached.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    private P presenter;
    private boolean isShow = false;
    private BaseLoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return loadView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroy() {
        destroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        dismissLoading();
        super.onDestroy();
    }

    protected abstract P createPresenter();

    protected abstract View loadView(LayoutInflater inflater, ViewGroup container);

    public abstract void loadData();

    public abstract void destroy();

    public abstract String getTAG();

    public P getPresenter() {
        return presenter;
    }

    public void showLoading() {
        if (isShow || !isAdded()) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentByTag("loading");
        if (f instanceof BaseLoadingDialog) {
            ((BaseLoadingDialog) f).dismissAllowingStateLoss();
        }
        loadingDialog = new BaseLoadingDialog();
        loadingDialog.setTouchCancelable(false).show(fm, "loading");
        isShow = true;
    }

    public void dismissLoading() {
        if (!isShow) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = null;
        isShow = false;
    }
}
