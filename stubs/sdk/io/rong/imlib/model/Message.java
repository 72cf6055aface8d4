// Stand-in for RongCloud IMLib Message: one IM message (conversation, peer id, content, extra, received status).
package io.rong.imlib.model;

public class Message {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageContent content;
    private String extra;
    private ReceivedStatus receivedStatus = new ReceivedStatus(false);

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** The peer: the receiver of a sent message, the sender of a received one. */
    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public static class ReceivedStatus {
        private final boolean retrieved;

        /** retrieved: the message was fetched again from history rather than received live. */
        public ReceivedStatus(boolean retrieved) {
            this.retrieved = retrieved;
        }

        public boolean isRetrieved() {
            return retrieved;
        }
    }
}
