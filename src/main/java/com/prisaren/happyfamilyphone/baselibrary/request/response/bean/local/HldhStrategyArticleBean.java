/*
 * Holds one content string, null until set, with a getter and setter.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class HldhStrategyArticleBean {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
