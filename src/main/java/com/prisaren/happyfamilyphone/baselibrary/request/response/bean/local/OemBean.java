/*
 * Maps a response holding two nested objects: OEM channel data under the oemChannel key and device
 * data under the ksenseMacInfo key. Both nested classes are static, so they can be created on
 * their own, and no getter replaces null, so an absent object or string reads as null.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

/**
 * des:oem及ksense数据bean
 */
public class OemBean {

    /**
     * The outer key oemChannel holds an object here, while OemInfoBean has its own oemChannel key
     * holding a string; the two levels share the name but not the type.
     */
    @SerializedName("oemChannel")
    private OemInfoBean oemInfo;
    /**
     * Null when ksenseMacInfo is missing, so check it before calling getKxInfo().getMac() or the
     * other nested getters.
     */
    @SerializedName("ksenseMacInfo")
    private KxInfoBean kxInfo;

    public OemInfoBean getOemInfo() {
        return oemInfo;
    }

    public void setOemInfo(OemInfoBean oemInfo) {
        this.oemInfo = oemInfo;
    }

    public KxInfoBean getKxInfo() {
        return kxInfo;
    }

    public void setKxInfo(KxInfoBean kxInfo) {
        this.kxInfo = kxInfo;
    }

    @Override
    public String toString() {
        return "OemBean{" +
                "oemInfo=" + oemInfo +
                ", kxInfo=" + kxInfo +
                '}';
    }

    /**
     * Four string fields, each read from the key of the same name.
     */
    public static class OemInfoBean {

        @SerializedName("name")
        private String name;
        @SerializedName("oemChannel")
        private String oemChannel;
        @SerializedName("phonePageCode")
        private String phonePageCode;
        @SerializedName("phoneBannerImg")
        private String phoneBannerImg;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOemChannel() {
            return oemChannel;
        }

        public void setOemChannel(String oemChannel) {
            this.oemChannel = oemChannel;
        }

        public String getPhonePageCode() {
            return phonePageCode;
        }

        public void setPhonePageCode(String phonePageCode) {
            this.phonePageCode = phonePageCode;
        }

        public String getPhoneBannerImg() {
            return phoneBannerImg;
        }

        public void setPhoneBannerImg(String phoneBannerImg) {
            this.phoneBannerImg = phoneBannerImg;
        }

        /**
         * Separates fields with a comma and no space, unlike the other toString methods here.
         */
        @Override
        public String toString() {
            return "OemInfoBean{" +
                    "name='" + name + '\'' +
                    ",oemChannel='" + oemChannel + '\'' +
                    ",phonePageCode='" + phonePageCode + '\'' +
                    ",phoneBannerImg='" + phoneBannerImg + '\'' +
                    '}';
        }
    }

    public static class KxInfoBean {

        /**
         * Field names drop the ksense prefix of their keys, so searching for the JSON key will not
         * find these fields; kxUrl comes from ksenseH5Url and kxImgUrl from ksenseImgUrl.
         */
        @SerializedName("ksenseH5Url")
        private String kxUrl;
        @SerializedName("ksenseImgUrl")
        private String kxImgUrl;
        @SerializedName("mac")
        private String mac;

        public String getKxUrl() {
            return kxUrl;
        }

        public void setKxUrl(String kxUrl) {
            this.kxUrl = kxUrl;
        }

        public String getKxImgUrl() {
            return kxImgUrl;
        }

        public void setKxImgUrl(String kxImgUrl) {
            this.kxImgUrl = kxImgUrl;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        @Override
        public String toString() {
            return "KxInfoBean{" +
                    "kxUrl='" + kxUrl + '\'' +
                    ", kxImgUrl='" + kxImgUrl + '\'' +
                    ", mac='" + mac + '\'' +
                    '}';
        }
    }
}
