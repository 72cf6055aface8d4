package com.prisaren.happyfamilyphone.baselibrary.rongyun.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A service notice to the phone (photo likes, box and family state changes): a JSON text carried
 * as UTF-8.
 */
public class SystemMessage extends MessageContent {

    private final String content;

    public SystemMessage(byte[] data) {
        content = data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
