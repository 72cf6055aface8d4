/*
 * Holds one SocketIO and forwards connect, disconnect, send and event subscription to it, doing
 * nothing until create has been called.
 */
package com.prisaren.happyfamilyphone.baselibrary.socket;

/**
 * socket创建管理
 */
public class SocketIOManager {
    private SocketIO socketIO;

    /**
     * This replaces any earlier instance without disconnecting it, so a caller that wants the old
     * connection closed must call disconnect before create.
     */
    public SocketIOManager create(String host,String path,String nameSpace,String params,ISocketListener listener){
        socketIO = new SocketIO.Builder().init(host,path,nameSpace,params).setListener(listener).builder();
        return this;
    }

    /**
     * 连接
     */
    public void connect(){
        if(socketIO!=null){
            socketIO.createSocket();
        }
    }

    /**
     * 断开连接
     */
    public void disconnect(){
        if(socketIO!=null){
            socketIO.destorySocket();
        }
    }

    /**
     * 发送数据
     * @param data
     * @param event
     */
    public void send(String event,String data){
        if(socketIO!=null) {
            socketIO.sendEvent(event,data);
        }
    }

    /**
     * 监听事件
     */
    public void onEvent(String... event){
        if(socketIO!=null) {
            // Each name is registered separately; an empty argument list registers nothing.
            for (String events:event){
                socketIO.onEvent(events);
            }
        }
    }

}
