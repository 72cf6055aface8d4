/*
 * Gson target for family members: a list of entries, each with a user id, a name, an icon and an
 * int admin flag.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class FamilyMemberListBean {
    private List<FamilyMemberBean> list;

    public List<FamilyMemberBean> getList() { return list; }
    public void setList(List<FamilyMemberBean> list) { this.list = list; }

    public static class FamilyMemberBean {
        /**
         * userId is an int, so an id past the int range fails the whole parse.
         */
        private int userId;
        private String userName;
        private String userIcon;
        /**
         * isAdmin is a number, and a missing key reads as 0.
         */
        private int isAdmin;

        public int getUserId() { return userId; }
        public void setUserId(int userId) { this.userId = userId; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getUserIcon() { return userIcon; }
        public void setUserIcon(String userIcon) { this.userIcon = userIcon; }
        public int getIsAdmin() { return isAdmin; }
        public void setIsAdmin(int isAdmin) { this.isAdmin = isAdmin; }
    }
}
