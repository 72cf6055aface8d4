/*
 * Holds a user's name, an image string and an int roleId; roleId reads 0 when never set, and both
 * strings read null.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class UserInfoBean {
    private String name;
    private String img;
    private int roleId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getRoleId() { return roleId; }
    public void setRoleId(int roleId) { this.roleId = roleId; }
}
