package com.prisaren.happyfamilyphone.chat.bean;

/**
 * One button of the chat function grid; type is one of AppConstant.FUNCTION_*.
 */
public class FunctionBean {
    private int imageId;
    private String text;
    private int type;

    public FunctionBean(int imageId, String text, int type) {
        this.imageId = imageId;
        this.text = text;
        this.type = type;
    }

    public int getImageId() {
        return imageId;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
