/*
 * Holds a list of MemberInfoBean entries. Each entry carries family ids and names, admin details,
 * four count ints and a nested baby record.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class MemberListInfoBean {
    /**
     * Stored and returned by reference and null until set. An empty list and a null list are
     * different states, and callers must handle both.
     */
    private List<MemberInfoBean> list;

    public List<MemberInfoBean> getList() { return list; }
    public void setList(List<MemberInfoBean> list) { this.list = list; }

    public static class MemberInfoBean {
        private int familyId;
        private String familyName;
        /**
         * roleId and isAdmin are ints and read 0 when unset.
         */
        private int roleId;
        private int isAdmin;
        /**
         * A plain string, with no format check applied by this bean.
         */
        private String adminPhone;
        private String userName;
        private String userImg;
        /**
         * boxCount, boxNum, deviceNum and memberNum are independent ints, and no relation between
         * them is enforced here.
         */
        private int boxCount;
        private int boxNum;
        private int deviceNum;
        private int memberNum;
        /**
         * Same BindInfoBean.BabyInfoBean type as LoginInfoBean.baby, so one record can be passed
         * between the two beans.
         */
        private BindInfoBean.BabyInfoBean baby;

        public int getFamilyId() { return familyId; }
        public void setFamilyId(int familyId) { this.familyId = familyId; }
        public String getFamilyName() { return familyName; }
        public void setFamilyName(String familyName) { this.familyName = familyName; }
        public int getRoleId() { return roleId; }
        public void setRoleId(int roleId) { this.roleId = roleId; }
        public int getIsAdmin() { return isAdmin; }
        public void setIsAdmin(int isAdmin) { this.isAdmin = isAdmin; }
        public String getAdminPhone() { return adminPhone; }
        public void setAdminPhone(String adminPhone) { this.adminPhone = adminPhone; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getUserImg() { return userImg; }
        public void setUserImg(String userImg) { this.userImg = userImg; }
        public int getBoxCount() { return boxCount; }
        public void setBoxCount(int boxCount) { this.boxCount = boxCount; }
        public int getBoxNum() { return boxNum; }
        public void setBoxNum(int boxNum) { this.boxNum = boxNum; }
        public int getDeviceNum() { return deviceNum; }
        public void setDeviceNum(int deviceNum) { this.deviceNum = deviceNum; }
        public int getMemberNum() { return memberNum; }
        public void setMemberNum(int memberNum) { this.memberNum = memberNum; }
        public BindInfoBean.BabyInfoBean getBaby() { return baby; }
        public void setBaby(BindInfoBean.BabyInfoBean baby) { this.baby = baby; }
    }
}
