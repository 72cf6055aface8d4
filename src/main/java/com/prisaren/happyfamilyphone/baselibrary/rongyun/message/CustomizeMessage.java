package com.prisaren.happyfamilyphone.baselibrary.rongyun.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * The app's own IM message between phone and box: a JSON text carried as UTF-8. The phone sends
 * {event_name, box_id, family_id, user_id, data}; the box answers with {event_name, box_id, data}
 * or pushes {state, send_time, message, ...}.
 */
public class CustomizeMessage extends MessageContent {

    private final String content;

    public CustomizeMessage(byte[] data) {
        content = data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static CustomizeMessage obtain(String content) {
        return new CustomizeMessage((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
