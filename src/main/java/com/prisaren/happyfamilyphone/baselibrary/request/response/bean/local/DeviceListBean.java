/*
 * Maps a JSON device list through Gson: an admin name, a box count and a list of device entries.
 * Each entry carries a box id, a name, a bound code and a MAC address string. The entry type is a
 * non-static inner class, so each entry belongs to an enclosing DeviceListBean.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListBean {
    @SerializedName("adminname")
    private String adminName;
    /**
     * boxCount is read from its own key and list from another; nothing here keeps boxCount equal
     * to list.size().
     */
    @SerializedName("boxCount")
    private int boxCount;
    /**
     * Null when the list key is missing; the getter returns the stored list itself, not a copy.
     */
    @SerializedName("list")
    private List<DeviceInfoBean> list;

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public int getBoxCount() {
        return boxCount;
    }

    public void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
    }

    public List<DeviceInfoBean> getList() {
        return list;
    }

    public void setList(List<DeviceInfoBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "DeviceListBean{" +
                "adminName='" + adminName + '\'' +
                ", boxCount=" + boxCount +
                ", list=" + list +
                '}';
    }

    /**
     * Non-static inner class; building one outside Gson needs an outer instance, as in outer.new
     * DeviceInfoBean().
     */
    public class DeviceInfoBean {
        /**
         * The JSON key is snake_case box_id, while the others are camelCase; the annotation keeps
         * the Java field name independent of it.
         */
        @SerializedName("box_id")
        private int boxId;
        @SerializedName("name")
        private String name;
        @SerializedName("boundCode")
        private int boundCode;
        /**
         * The MAC address stays a plain String; its format is neither checked nor normalized here.
         */
        @SerializedName("macAddress")
        private String macAddress;

        public int getBoxId() {
            return boxId;
        }

        public void setBoxId(int boxId) {
            this.boxId = boxId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getBoundCode() {
            return boundCode;
        }

        public void setBoundCode(int boundCode) {
            this.boundCode = boundCode;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        @Override
        public String toString() {
            return "DeviceInfoBean{" +
                    "boxId=" + boxId +
                    ", name='" + name + '\'' +
                    ", boundCode=" + boundCode +
                    ", macAddress='" + macAddress + '\'' +
                    '}';
        }
    }
}
