// Stand-in for RongCloud IMLib TextMessage: a plain text payload, encoded as UTF-8.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

public class TextMessage extends MessageContent {

    private final String content;

    public static TextMessage obtain(String text) {
        return new TextMessage((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public TextMessage(byte[] data) {
        content = new String(data, StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    /**
     * Gives bare UTF-8 text in this stub; RongCloud's TextMessage encodes JSON.
     */
    @Override
    public byte[] encode() {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
