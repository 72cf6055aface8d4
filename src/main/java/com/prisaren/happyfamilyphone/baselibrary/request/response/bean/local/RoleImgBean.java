/*
 * Holds a code paired with an image string, both stored as given with no checks, so either may be
 * null when unset.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class RoleImgBean {
    private String code;
    private String img;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
}
