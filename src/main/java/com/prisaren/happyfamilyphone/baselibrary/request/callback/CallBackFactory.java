package com.prisaren.happyfamilyphone.baselibrary.request.callback;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns an ICallBack into a Retrofit callback. Envelopes go to onSuccess; transport and HTTP
 * errors go to onFailure (with a toast unless isShowToast(false)). A dropped session
 * (errorCode 100) is handled here once for every caller before onSuccess runs.
 */
public class CallBackFactory {

    private static volatile CallBackFactory instance;

    private CallBackFactory() {
    }

    public static CallBackFactory getInstance() {
        if (instance == null) {
            synchronized (CallBackFactory.class) {
                if (instance == null) {
                    instance = new CallBackFactory();
                }
            }
        }
        return instance;
    }

    /**
     * "? super T" lets a callback typed on the raw BaseResponse serve a typed call (TakeModel).
     */
    public <T> Callback<T> callback(final ICallBack<? super T> callBack) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                if (!response.isSuccessful() || body == null) {
                    fail(callBack, "HTTP " + response.code() + " " + response.message());
                    return;
                }
                if (body instanceof BaseResponse && ((BaseResponse) body).getErrorCode() == ResponseCode.NO_ACTION) {
                    sessionDropped(((BaseResponse) body).getErrorMsg());
                }
                if (callBack != null) {
                    callBack.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                fail(callBack, t.getMessage() != null ? t.getMessage() : t.toString());
            }
        };
    }

    private static void fail(ICallBack<?> callBack, String message) {
        if (callBack == null) {
            return;
        }
        if (callBack.showToast) {
            ToastHelp.showShort(R.string.base_net_error);
        }
        callBack.onFailure(message);
    }

    /**
     * The session is cleared at the first 100 (later ones find no token and do nothing). The
     * login prompt shows on the live top screen now, or, with none usable (or the app in the
     * background), at the next resume through BaseApplication.isKickedOffline.
     */
    private static void sessionDropped(String msg) {
        if (TextUtils.isEmpty(UserCache.getInstance().getToken())) {
            return;
        }
        UserCache.getInstance().clearUser();
        BaseActivity top = BaseApplication.getTopBaseActivity();
        if (top == null || BaseApplication.activityList == null || !BaseApplication.activityList.contains(top)
                || top.isFinishing() || top.getSupportFragmentManager().isStateSaved()
                || Util.isRunBackground(BaseApplication.getInstance())) {
            BaseApplication.isKickedOffline = true;
        } else {
            DialogUtil.showNotifyToLogin(top, TextUtils.isEmpty(msg) ? top.getString(R.string.login_hint) : msg, "toLogin");
        }
    }
}
