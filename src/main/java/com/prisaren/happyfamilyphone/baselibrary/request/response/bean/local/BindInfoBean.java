/*
 * Gson target for a binding summary: family, box and role numbers plus a nested BabyInfoBean for
 * the baby. Every int field reads as 0 when its key is missing, so 0 can't tell an absent value
 * from a real zero.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class BindInfoBean {
    /**
     * Null when the JSON has no baby object; check it before reading the baby's fields.
     */
    private BabyInfoBean baby;
    private int boxCount;
    private int boxNum;
    private int familyId;
    private String familyName;
    /**
     * An int flag, not a boolean: Gson needs a JSON number here, and true or false fails the
     * parse.
     */
    private int isAdmin;
    private int roleId;

    public BabyInfoBean getBaby() { return baby; }
    public void setBaby(BabyInfoBean baby) { this.baby = baby; }
    public int getBoxCount() { return boxCount; }
    public void setBoxCount(int boxCount) { this.boxCount = boxCount; }
    public int getBoxNum() { return boxNum; }
    public void setBoxNum(int boxNum) { this.boxNum = boxNum; }
    public int getFamilyId() { return familyId; }
    public void setFamilyId(int familyId) { this.familyId = familyId; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public int getIsAdmin() { return isAdmin; }
    public void setIsAdmin(int isAdmin) { this.isAdmin = isAdmin; }
    public int getRoleId() { return roleId; }
    public void setRoleId(int roleId) { this.roleId = roleId; }

    public static class BabyInfoBean {
        /**
         * age and babyBirthday stay raw strings; nothing here computes one from the other.
         */
        private String age;
        private String babyBirthday;
        private String babyImg;
        private String babyName;
        private int babySex;
        /**
         * A uid beyond the int range, such as 3000000000, makes Gson throw a JsonSyntaxException
         * for the whole response.
         */
        private int babyUid;
        private String familyName;

        public String getAge() { return age; }
        public void setAge(String age) { this.age = age; }
        public String getBabyBirthday() { return babyBirthday; }
        public void setBabyBirthday(String babyBirthday) { this.babyBirthday = babyBirthday; }
        public String getBabyImg() { return babyImg; }
        public void setBabyImg(String babyImg) { this.babyImg = babyImg; }
        public String getBabyName() { return babyName; }
        public void setBabyName(String babyName) { this.babyName = babyName; }
        public int getBabySex() { return babySex; }
        public void setBabySex(int babySex) { this.babySex = babySex; }
        public int getBabyUid() { return babyUid; }
        public void setBabyUid(int babyUid) { this.babyUid = babyUid; }
        public String getFamilyName() { return familyName; }
        public void setFamilyName(String familyName) { this.familyName = familyName; }
    }
}
