// Stand-in for RongCloud IMLib MessageContent: a message payload; encode() gives its wire bytes and a registered type is rebuilt through its public (byte[]) constructor.
package io.rong.imlib.model;

public abstract class MessageContent {

    public abstract byte[] encode();
}
