/*
 * Wraps a socket.io client connection. The Builder collects host, path, namespace, query string
 * and listener, and building it immediately configures a Manager and a namespace socket without
 * connecting. createSocket then opens the connection, onEvent subscribes to named server events,
 * sendEvent emits only while connected, and destorySocket disconnects and drops the socket.
 * Library lifecycle events are translated into ISocketListener calls, with connection failures
 * reported as the numeric codes declared below. If the host cannot be parsed as a URI, the socket
 * stays null and every public method quietly does nothing.
 */
package com.prisaren.happyfamilyphone.baselibrary.socket;

import android.text.TextUtils;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

/**
 * socket
 */
public class SocketIO {
    /**
     * These codes are handed to ISocketListener.onError: 401 for connect_error, 402 for
     * connect_timeout and 403 for the general socket error event.
     */
    public static final int CONNECT_ERROR = 401;
    public static final int CONNECT_TIMEOUT = 402;
    public static final int EVENT_ERROR = 403;

    /**
     * This is null when the host URI failed to parse or after destorySocket, so every public
     * method checks it before use.
     */
    private Socket socket;
    private String host;
    private String path;
    private String nameSpace;
    private String params;
    private ISocketListener listener;

    private SocketIO(Builder builder) {
        this.host = builder.host;
        this.path= builder.path;
        this.nameSpace = builder.nameSpace;
        this.params = builder.params;
        this.listener = builder.listener;
        init();
    }

    public static class Builder {
        private String host;
        private String path;
        private String nameSpace;
        private String params;
        private ISocketListener listener;

        /**
         * All four values are set together; params becomes the query string and path becomes a
         * prefix placed before socket.io in the request path.
         */
        public Builder init(String host,String path,String nameSpace,String params){
            this.host = host;
            this.path = path;
            this.nameSpace = nameSpace;
            this.params = params;
            return this;

        }

        /**
         * The listener is optional, because every event handler checks for null, so a SocketIO
         * without one still connects but reports nothing.
         */
        public Builder setListener(ISocketListener listener){
            this.listener = listener;
            return this;
        }

        public SocketIO builder(){
            return new SocketIO(this);
        }
    }

    private void init(){
        IO.Options options = new IO.Options();
        options.forceNew=true;//创建新连接
        options.reconnection=true;//开启自动重新连接
        // A path of chat yields /chat/socket.io/, while a null or empty path falls back to
        // /socket.io/.
        options.path = !TextUtils.isEmpty(path) ? "/" + path + "/socket.io/" : "/socket.io/";
        options.query = params;//连接参数
        options.hostname = host;
        //兼容https
        try {
            // A TLS context initialised with null key and trust managers uses the platform
            // defaults; if this fails it is only logged and options.sslContext is left unset.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            options.sslContext = sc;
        } catch (Exception e) {
            Log.i("socket:","socket error --- "+e.getMessage());
        }
        //创建socket
        try {
            // The host string is parsed as the Manager URI and is also set as hostname above; a
            // URISyntaxException leaves socket null.
            Manager manager = new Manager(new URI(host),options);
            // The namespace gets a leading slash, so room becomes /room.
            socket = manager.socket("/"+nameSpace);
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if(listener!=null){
                        listener.onConnect();
                    }
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if(listener!=null){
                        listener.onClosed();
                    }
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if(listener!=null){
                        listener.onError(CONNECT_ERROR);
                    }
                }
            }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if(listener!=null){
                        listener.onError(CONNECT_TIMEOUT);
                    }
                }
            }).on("connecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if(listener!=null){
                        listener.onOpen();
                    }
                }
            }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if(listener!=null){
                        listener.onError(EVENT_ERROR);
                    }
                }
            });
        } catch (URISyntaxException e) {
            Log.i("socket:","socket error --- "+e.getMessage());
        }
    }

    /**
     * 启动连接
     */
    public void createSocket(){
        // This skips a socket that is already connected. Once destorySocket has nulled the socket
        // it does nothing, so reconnecting needs a freshly built SocketIO.
        if(socket!=null&&!socket.connected()){
            socket.connect();
        }
    }

    /**
     * 关闭并销毁连接
     */
    public void destorySocket(){
        // The socket is disconnected before the reference is dropped; after this, onEvent and
        // sendEvent are no-ops as well.
        if(socket!=null){
            socket.disconnect();
        }
        if(socket!=null){
            socket = null;
        }
    }

    /**
     * A new handler is registered on every call, so subscribing to the same name twice delivers
     * each event twice. The listener receives the first argument's toString, or null when the
     * event carries no argument.
     */
    public void onEvent(final String event){
        if(socket!=null){
            socket.on(event, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if(listener!=null){
                        listener.onEvent(event,(args!=null&&args.length>0&&args[0]!=null)?args[0].toString():null);
                    }
                }
            });
        }
    }

    /**
     * "connect"             -- 连接成功
     * "disconnect"          -- socket断开
     * "connect_error"       -- 连接错误
     * "connect_timeout"     -- 连接超时
     * "connecting"          -- 连接中
     * "reconnect"           -- 与服务器重新连接
     * "reconnect_error"     -- 重新连接错误
     * "reconnect_failed"    -- 无法重新连接
     * "reconnect_attempt"   -- 尝试重新连接
     * "reconnecting"        -- 重新连接
     * */
    public void sendEvent(String event,String data){
        // Data sent while disconnected is dropped here instead of being handed to the library.
        if(socket!=null&&socket.connected()){
            socket.emit(event, data);
        }
    }


}
