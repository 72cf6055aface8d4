/*
 * Callback contract through which the socket wrapper reports connection lifecycle changes, numeric
 * error codes and incoming named event payloads.
 */
package com.prisaren.happyfamilyphone.baselibrary.socket;

public interface ISocketListener {
    /**
     * socket连接成功
     */
    void onConnect();
    /**
     * socket连接已开启
     */
    void onOpen();
    /**
     * socket连接关闭
     */
    void onClosed();
    /**
     * socket连接失败
     */
    void onError(int error);
    /**
     * socket事件数据
     */
    void onEvent(String event,String data);
}
