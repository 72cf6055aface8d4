/*
 * Holds an image string, a phone string and a role name, all plain strings that stay null until
 * set; nothing here checks their format.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class UserInfoOfflineBean {
    private String img;
    private String phone;
    private String roleName;

    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
}
