/*
 * Keeps one in-memory user profile per process and mirrors it to a single JSON string stored
 * through SpHelp under one key. The getters load the profile lazily: if the stored string is
 * empty, a blank profile comes from Builder; otherwise Gson rebuilds it from the JSON. Each save
 * method changes one field of the in-memory profile and then writes the whole profile back as
 * JSON. The per-field save methods use the loaded profile as it is, so a getter, saveUser or
 * clearUser must have filled it first. The getters turn missing values into "" for strings and 0
 * or -1 for numbers.
 */
package com.prisaren.happyfamilyphone.baselibrary.cache;

import android.text.TextUtils;

import com.google.gson.Gson;

public class UserCache {

    /**
     * The same key is used for every read and write, so the whole profile lives in one stored
     * entry that each save overwrites.
     */
    public static final String UER_INFO = "user_info";

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a UserCache that is not fully built.
     */
    private static volatile UserCache instance;

    /**
     * Stays null until init, saveUser or clearUser sets it. Each getter treats null as "not loaded
     * yet" and calls init before reading.
     */
    private UserInfo user;

    private UserCache() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static UserCache getInstance() {
        if (instance == null) {
            synchronized (UserCache.class) {
                if (instance == null) {
                    instance = new UserCache();
                }
            }
        }
        return instance;
    }

    /**
     * Gson leaves fields that are missing from the JSON at their Java defaults, 0 or null. Stored
     * data without a newer field therefore loads, and the getters map those defaults to "" or -1.
     */
    private void init() {
        String json = SpHelp.getInstance().getString(UER_INFO);
        if (TextUtils.isEmpty(json)) {
            user = new Builder().build();
        } else {
            user = new Gson().fromJson(json, UserInfo.class);
        }
    }

    /**
     * Replaces the profile with a blank one and saves it. Afterwards, for example, getToken
     * returns "", getUserId returns 0 and getFamilyId returns -1.
     */
    public void clearUser() {
        user = new Builder().build();
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    /**
     * Keeps the caller's object itself, not a copy. Later field saves change that same instance,
     * and each change is written back.
     */
    public void saveUser(UserInfo user) {
        this.user = user;
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    /**
     * The phone also gates getUpdateTime. With an empty phone, a saved timestamp is reported as
     * -1.
     */
    public void savePhone(String phone) {
        this.user.setPhone(phone);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    /**
     * Stores the current epoch time in milliseconds and saves it in the same write as the rest of
     * the profile.
     */
    public void saveUpdateTime() {
        this.user.setUpdateTime(System.currentTimeMillis());
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveFamilyId(int familyId) {
        this.user.setFamilyId(familyId);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveBoxNum(int boxNum) {
        this.user.setBoxNum(boxNum);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveFamilyRoleId(int roleId) {
        this.user.setFamilyRoleId(roleId);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveUserName(String userName) {
        this.user.setUserName(userName);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveUserIcon(String userIcon) {
        user.setUserIcon(userIcon);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveIsAdmin(int isAdmin) {
        user.setIsAdmin(isAdmin);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveBabyId(int babyId) {
        user.setBabyId(babyId);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveFamilyName(String familyName) {
        user.setFamilyName(familyName);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveBoxCount(int boxCount) {
        user.setBoxCount(boxCount);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveBabyName(String babyName) {
        user.setBabyName(babyName);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveBabyIcon(String babyIcon) {
        user.setBabyIcon(babyIcon);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveBabyBirthday(String babyBirthday) {
        user.setBabyBirthday(babyBirthday);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveBabyAge(String babyAge) {
        user.setBabyAge(babyAge);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    /**
     * Any int is stored here, but getBabySex reports only 1 or 2. A saved 0 or 3 reads back as -1.
     */
    public void saveBabySex(int babySex) {
        user.setBabySex(babySex);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveWxId(String wxId) {
        user.setWxId(wxId);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    public void saveWxNick(String wxNick) {
        user.setWxNick(wxNick);
        SpHelp.getInstance().save(UER_INFO, new Gson().toJson(user));
    }

    /**
     * Each string getter follows this pattern: load on first use, then return "" when the field is
     * null or empty. Callers never receive null from these getters.
     */
    public String getToken() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getToken()) ? user.getToken() : "";
    }

    public String getUserName() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getUserName()) ? user.getUserName() : "";
    }

    public String getPhone() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getPhone()) ? user.getPhone() : "";
    }

    /**
     * Unlike the other ids, a non-positive value maps to 0, not -1. A stored -5 or the blank
     * profile's 0 both return 0.
     */
    public int getUserId() {
        if (user == null) init();
        return user != null && user.getUserId() > 0 ? user.getUserId() : 0;
    }

    /**
     * The check is on the phone, not on the time. A profile with phone "" and updateTime 1000
     * returns -1, while a non-empty phone with no saved time returns 0.
     */
    public long getUpdateTime() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getPhone()) ? user.getUpdateTime() : -1;
    }

    /**
     * A blank profile holds familyId 0, which fails the > 0 test and returns -1. getBoxNum and
     * getBabyId apply the same rule.
     */
    public int getFamilyId() {
        if (user == null) init();
        return user != null && user.getFamilyId() > 0 ? user.getFamilyId() : -1;
    }

    public int getBoxNum() {
        if (user == null) init();
        return user != null && user.getBoxNum() > 0 ? user.getBoxNum() : -1;
    }

    public int getBabyId() {
        if (user == null) init();
        return user != null && user.getBabyId() > 0 ? user.getBabyId() : -1;
    }

    /**
     * There is no range check here, so a blank profile returns its default 0. The result is -1
     * only when the profile is still null after init.
     */
    public int getIsAdmin() {
        if (user == null) init();
        return user != null ? user.getIsAdmin() : -1;
    }

    /**
     * Same as getIsAdmin: the stored value passes through unchecked, so a blank profile gives 0
     * rather than -1.
     */
    public int getFamilyRoleId() {
        if (user == null) init();
        return user != null ? user.getFamilyRoleId() : -1;
    }

    public String getUserIcon() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getUserIcon()) ? user.getUserIcon() : "";
    }

    public String getFamilyName() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getFamilyName()) ? user.getFamilyName() : "";
    }

    /**
     * The stored count is returned unchecked, so 0 from a blank profile comes back as 0.
     */
    public int getBoxCount() {
        if (user == null) init();
        return user != null ? user.getBoxCount() : -1;
    }

    public String getBabyName() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getBabyName()) ? user.getBabyName() : "";
    }

    public String getBabyIcon() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getBabyIcon()) ? user.getBabyIcon() : "";
    }

    public String getBabyBirthday() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getBabyBirthday()) ? user.getBabyBirthday() : "";
    }

    /**
     * @return 宝宝年龄
     */
    public String getBabyAge() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getBabyAge()) ? user.getBabyAge() : "";
    }

    /**
     * Only 1 and 2 count as set. The blank profile's 0, or any other value, returns -1.
     */
    public int getBabySex() {
        if (user == null) init();
        return user != null && (user.getBabySex() == 1 || user.getBabySex() == 2) ? user.getBabySex() : -1;
    }

    public String getWxId() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getWxId()) ? user.getWxId() : "";
    }

    public String getWxNick() {
        if (user == null) init();
        return user != null && !TextUtils.isEmpty(user.getWxNick()) ? user.getWxNick() : "";
    }

    /**
     * Returns the profile's toString output, which includes the token, or "" when nothing could be
     * loaded.
     */
    public String toInfo() {
        if (user == null) init();
        return user == null ? "" : user.toString();
    }

    /**
     * Sets only seven of UserInfo's fields. A Builder with no setters called gives the blank
     * profile that init and clearUser use.
     */
    public static class Builder {
        private String token;
        private String phone;
        private int userId;
        private int familyId;
        private int familyRoleId;
        private int boxNum;
        private int isAdmin;

        public Builder() {

        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setFamilyId(int familyId) {
            this.familyId = familyId;
            return this;
        }

        public Builder setBoxNum(int boxNum) {
            this.boxNum = boxNum;
            return this;
        }

        public Builder setFamilyRoleId(int familyRoleId) {
            this.familyRoleId = familyRoleId;
            return this;
        }

        public Builder setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
            return this;
        }

        /**
         * Each call creates a new UserInfo that copies the builder's current values. Setter calls
         * made on the builder after build do not reach a profile that already exists.
         */
        public UserInfo build() {
            return new UserInfo(this);
        }
    }

    /**
     * Serves as both the Gson persistence model and the in-memory profile. Gson reads and writes
     * its fields directly, updateTime included. The private accessors can still be called from
     * UserCache because it is the enclosing class.
     */
    public static class UserInfo {
        //最近一次保存的时间戳
        private long updateTime;

        private String userName;
        private String token;
        private String phone;
        private int userId;
        private int familyId;
        private int familyRoleId;
        private int boxNum;
        private int isAdmin;
        private int babyId;
        private String babyName;
        private int babySex;
        private String babyIcon;
        private String babyBirthday;
        private String babyAge;
        private String familyName;
        private String userIcon;
        private int boxCount;
        private String wxId;
        private String wxNick;

        /**
         * Copies only the seven fields that Builder carries. Names, baby data, icons, box count
         * and the other ids start as null or 0 until a save method sets them.
         */
        private UserInfo(Builder builder) {
            this.token = builder.token;
            this.phone = builder.phone;
            this.userId = builder.userId;
            this.familyId = builder.familyId;
            this.familyRoleId = builder.familyRoleId;
            this.boxNum = builder.boxNum;
            this.isAdmin = builder.isAdmin;
        }

        private String getUserName() {
            return userName;
        }

        private String getToken() {
            return token;
        }

        private long getUpdateTime() {
            return updateTime;
        }

        private String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        private int getUserId() {
            return userId;
        }

        private void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        private int getFamilyId() {
            return familyId;
        }

        private void setFamilyId(int familyId) {
            this.familyId = familyId;
        }

        private int getBoxNum() {
            return boxNum;
        }

        private void setBoxNum(int boxNum) {
            this.boxNum = boxNum;
        }

        private int getBabyId() {
            return babyId;
        }

        private void setBabyId(int babyId) {
            this.babyId = babyId;
        }

        private void setUserName(String userName) {
            this.userName = userName;
        }

        private int getFamilyRoleId() {
            return familyRoleId;
        }

        private void setFamilyRoleId(int familyRoleId) {
            this.familyRoleId = familyRoleId;
        }

        private int getIsAdmin() {
            return isAdmin;
        }

        private void setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
        }

        private String getUserIcon() {
            return userIcon;
        }

        private void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        private String getFamilyName() {
            return familyName;
        }

        private void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        private int getBoxCount() {
            return boxCount;
        }

        private void setBoxCount(int boxCount) {
            this.boxCount = boxCount;
        }

        private String getBabyName() {
            return babyName;
        }

        private void setBabyName(String babyName) {
            this.babyName = babyName;
        }

        private int getBabySex() {
            return babySex;
        }

        private void setBabySex(int babySex) {
            this.babySex = babySex;
        }

        private String getBabyIcon() {
            return babyIcon;
        }

        private void setBabyIcon(String babyIcon) {
            this.babyIcon = babyIcon;
        }

        private String getBabyBirthday() {
            return babyBirthday;
        }

        private void setBabyBirthday(String babyBirthday) {
            this.babyBirthday = babyBirthday;
        }

        private String getBabyAge() {
            return babyAge;
        }

        private void setBabyAge(String babyAge) {
            this.babyAge = babyAge;
        }

        public String getWxId() {
            return wxId;
        }

        public String getWxNick() {
            return wxNick;
        }

        public void setWxId(String wxId) {
            this.wxId = wxId;
        }

        public void setWxNick(String wxNick) {
            this.wxNick = wxNick;
        }

        /**
         * Lists every field in declaration order. toInfo returns this text.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "updateTime=" + updateTime +
                    ", userName='" + userName + '\'' +
                    ", token='" + token + '\'' +
                    ", phone='" + phone + '\'' +
                    ", userId=" + userId +
                    ", familyId=" + familyId +
                    ", familyRoleId=" + familyRoleId +
                    ", boxNum=" + boxNum +
                    ", isAdmin=" + isAdmin +
                    ", babyId=" + babyId +
                    ", babyName='" + babyName + '\'' +
                    ", babySex=" + babySex +
                    ", babyIcon='" + babyIcon + '\'' +
                    ", babyBirthday='" + babyBirthday + '\'' +
                    ", babyAge='" + babyAge + '\'' +
                    ", familyName='" + familyName + '\'' +
                    ", userIcon='" + userIcon + '\'' +
                    ", boxCount=" + boxCount +
                    ", wxId='" + wxId + '\'' +
                    ", wxNick='" + wxNick + '\'' +
                    '}';
        }
    }

}
