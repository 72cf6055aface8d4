package com.prisaren.happyfamilyphone.baselibrary.mvp;

/**
 * View side of a contract: every screen can show and hide its loading state.
 */
public interface BaseView {

    void showLoading();

    void dismissLoading();
}
