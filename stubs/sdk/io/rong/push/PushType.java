// Stand-in for RongCloud push PushType: the channel a push came through (the IM service's own or a phone maker's).
package io.rong.push;

public enum PushType { RONG, HUAWEI, XIAOMI, VIVO, OPPO }
