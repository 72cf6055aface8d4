/*
 * Holds one wish entry: int id and userId, a role name, an image string, the wish text and a
 * creation time.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class WishesBean {
    private int id;
    private int userId;
    private String roleName;
    private String img;
    private String wishes;
    /**
     * createTime is a boxed Long, unlike the int ids, so it can be null; unboxing an unset value,
     * for example by assigning getCreateTime() to a long, throws NullPointerException.
     */
    private Long createTime;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getWishes() { return wishes; }
    public void setWishes(String wishes) { this.wishes = wishes; }
    public Long getCreateTime() { return createTime; }
    public void setCreateTime(Long createTime) { this.createTime = createTime; }
}
