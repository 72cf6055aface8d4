package com.prisaren.happyfamilyphone.baselibrary.rongyun;

import io.rong.imlib.model.Message;

/**
 * Reports the outcome of sending a message: the sent message on success, an error text otherwise.
 */
public interface ISendMessageCallback {
    /**
     * 成功回调
     *
     * @param message message
     */
    void onSuccess(Message message);

    /**
     * 失败回调
     *
     * @param error error
     */
    void onFailure(String error);
}
