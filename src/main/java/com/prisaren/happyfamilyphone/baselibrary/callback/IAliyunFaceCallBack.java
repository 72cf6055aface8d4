/*
 * Two-way result callback: onSuccess delivers a description string, onFail delivers no data.
 */
package com.prisaren.happyfamilyphone.baselibrary.callback;

public interface IAliyunFaceCallBack {

    void onSuccess(String resultDesc);

    void onFail();

}
