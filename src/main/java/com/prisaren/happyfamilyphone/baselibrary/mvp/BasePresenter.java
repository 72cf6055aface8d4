package com.prisaren.happyfamilyphone.baselibrary.mvp;

/**
 * Presenter side of a contract. Each implementation keeps its own reference to the view.
 */
public interface BasePresenter<V> {

    void attachView(V view);

    void detachView();
}
