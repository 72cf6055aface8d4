/*
 * Carries login data: an int errorCode, user identity strings, two token strings, a long
 * serviceTime, family membership figures and a nested baby record. Every field is a plain value
 * with a getter and setter, and no field depends on another within this class.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class LoginInfoBean {
    /**
     * An int that reads 0 when unset, so an unset bean looks the same as one holding code 0.
     */
    private int errorCode;
    private int userId;
    private String userName;
    private String nickName;
    private String img;
    private String token;
    private String unionId;
    private String login;
    /**
     * newUser is an int rather than a boolean, like isAdmin below, and each reads 0 when unset.
     */
    private int newUser;
    private String rongToken;
    /**
     * A long, so it can hold values beyond the int range. It reads 0L when unset.
     */
    private long serviceTime;
    /**
     * familyId and familyRoleId are ints. MemberInfoBean uses the same int type for familyId and
     * roleId.
     */
    private int familyId;
    private String familyName;
    private int familyRoleId;
    private int isAdmin;
    /**
     * boxCount and boxNum are separate ints, and nothing here relates one to the other.
     */
    private int boxCount;
    private int boxNum;
    /**
     * Reuses BindInfoBean.BabyInfoBean, the same nested type that MemberInfoBean holds. Null until
     * set.
     */
    private BindInfoBean.BabyInfoBean baby;

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUnionId() { return unionId; }
    public void setUnionId(String unionId) { this.unionId = unionId; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public int getNewUser() { return newUser; }
    public void setNewUser(int newUser) { this.newUser = newUser; }
    public String getRongToken() { return rongToken; }
    public void setRongToken(String rongToken) { this.rongToken = rongToken; }
    public long getServiceTime() { return serviceTime; }
    public void setServiceTime(long serviceTime) { this.serviceTime = serviceTime; }
    public int getFamilyId() { return familyId; }
    public void setFamilyId(int familyId) { this.familyId = familyId; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public int getFamilyRoleId() { return familyRoleId; }
    public void setFamilyRoleId(int familyRoleId) { this.familyRoleId = familyRoleId; }
    public int getIsAdmin() { return isAdmin; }
    public void setIsAdmin(int isAdmin) { this.isAdmin = isAdmin; }
    public int getBoxCount() { return boxCount; }
    public void setBoxCount(int boxCount) { this.boxCount = boxCount; }
    public int getBoxNum() { return boxNum; }
    public void setBoxNum(int boxNum) { this.boxNum = boxNum; }
    public BindInfoBean.BabyInfoBean getBaby() { return baby; }
    public void setBaby(BindInfoBean.BabyInfoBean baby) { this.baby = baby; }
}
