// Stand-in for RongCloud IMLib Conversation: the conversation kinds a message is sent in.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType { PRIVATE }
}
