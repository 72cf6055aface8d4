/*
 * Maps one JSON device-state response through Gson: a box state object, two user states, and
 * several int switches plus a role name. The box state reuses the inner class
 * BoxStateListBean.BoxStateBean. Because that class shares this outer class's simple name, it must
 * be written in qualified form. The box user and the family user share one nested UserStateBean
 * shape.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

public class BoxStateBean {
    @SerializedName("box_state")
    private BoxStateListBean.BoxStateBean boxState;
    @SerializedName("box_user_state")
    private UserStateBean boxUserState;
    @SerializedName("family_user_state")
    private UserStateBean familyUserState;
    /**
     * The switch fields are ints left at 0 when their keys are missing; this class reads no
     * particular value as on or off.
     */
    @SerializedName("distanceSwitch")
    private int distanceSwitch;
    @SerializedName("monitorSwitch")
    private int monitorSwitch;
    @SerializedName("roleName")
    private String roleName;
    @SerializedName("blackScreenSwitch")
    private int blackScreenSwitch;

    public BoxStateListBean.BoxStateBean getBoxState() {
        return boxState;
    }

    public void setBoxState(BoxStateListBean.BoxStateBean boxState) {
        this.boxState = boxState;
    }

    public UserStateBean getBoxUserState() {
        return boxUserState;
    }

    public void setBoxUserState(UserStateBean boxUserState) {
        this.boxUserState = boxUserState;
    }

    public UserStateBean getFamilyUserState() {
        return familyUserState;
    }

    public void setFamilyUserState(UserStateBean familyUserState) {
        this.familyUserState = familyUserState;
    }

    public int getDistanceSwitch() {
        return distanceSwitch;
    }

    public void setDistanceSwitch(int distanceSwitch) {
        this.distanceSwitch = distanceSwitch;
    }

    public int getMonitorSwitch() {
        return monitorSwitch;
    }

    public void setMonitorSwitch(int monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getBlackScreenSwitch() {
        return blackScreenSwitch;
    }

    public void setBlackScreenSwitch(int blackScreenSwitch) {
        this.blackScreenSwitch = blackScreenSwitch;
    }

    /**
     * Nested beans are printed through their own toString, so a null boxState or user state prints
     * as the word null.
     */
    @Override
    public String toString() {
        return "BoxStateBean{" +
                "boxState=" + boxState +
                ", boxUserState=" + boxUserState +
                ", familyUserState=" + familyUserState +
                ", distanceSwitch=" + distanceSwitch +
                ", monitorSwitch=" + monitorSwitch +
                ", roleName='" + roleName + '\'' +
                '}';
    }

    /**
     * Static nested class, so Gson or callers can create it without an outer BoxStateBean; it
     * pairs familyId and boxId with a state code and message.
     */
    public static class UserStateBean {
        @SerializedName("familyId")
        private int familyId;
        @SerializedName("boxId")
        private int boxId;
        @SerializedName("state")
        private int state;
        @SerializedName("message")
        private String message;

        public int getFamilyId() {
            return familyId;
        }

        public void setFamilyId(int familyId) {
            this.familyId = familyId;
        }

        public int getBoxId() {
            return boxId;
        }

        public void setBoxId(int boxId) {
            this.boxId = boxId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "UserStateBean{" +
                    "familyId=" + familyId +
                    ", boxId=" + boxId +
                    ", state=" + state +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
