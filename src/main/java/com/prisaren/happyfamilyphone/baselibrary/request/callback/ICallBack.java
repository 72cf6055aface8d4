package com.prisaren.happyfamilyphone.baselibrary.request.callback;

/**
 * Result of one request. onSuccess gets every envelope the server returned, whatever its
 * errorCode (the caller checks it); onFailure gets transport and HTTP errors.
 */
public abstract class ICallBack<T> {

    boolean showToast = true;

    public abstract void onSuccess(T t);

    public abstract void onFailure(String message);

    /**
     * false: CallBackFactory shows no network-error toast for this request.
     */
    public ICallBack<T> isShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }
}
