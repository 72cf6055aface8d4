package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

/**
 * One navigation tab of the books page (layout/getNavigate): its title and the page code its
 * sections load by.
 */
public class HldhPageTabBean {
    private String title;
    private String code;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
