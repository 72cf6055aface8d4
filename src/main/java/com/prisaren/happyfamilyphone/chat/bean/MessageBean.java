package com.prisaren.happyfamilyphone.chat.bean;

import java.io.Serializable;

/**
 * Payload of a message to the box: RongTools sends it as the JSON text of "data", e.g. {"text":"..."}.
 */
public class MessageBean implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
