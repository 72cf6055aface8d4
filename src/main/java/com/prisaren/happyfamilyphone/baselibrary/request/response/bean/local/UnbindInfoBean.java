/*
 * Holds an unbind response: the bound box count as an int and a nested BoxInfoBean read from the
 * boxinfo key.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

/**
 * des:解绑信息bean
 */
public class UnbindInfoBean {

    @SerializedName("boxCount")
    private int boxCount;//已绑定盒子数量
    /**
     * The JSON key is all lower case, boxinfo, while the field is boxInfo; changing the annotation
     * value would leave this field null.
     */
    @SerializedName("boxinfo")
    private BoxInfoBean boxInfo;


    public int getBoxCount() {
        return boxCount;
    }

    public void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
    }

    public BoxInfoBean getBoxInfo() {
        return boxInfo;
    }

    public void setBoxInfo(BoxInfoBean boxInfo) {
        this.boxInfo = boxInfo;
    }

    @Override
    public String toString() {
        return "UnbindInfoBean{" +
                "boxCount=" + boxCount +
                ", boxInfo=" + boxInfo +
                '}';
    }

    /**
     * An inner class, so each instance refers to an enclosing UnbindInfoBean; its boxId comes from
     * the box_id key and reads 0 when absent.
     */
    public class BoxInfoBean {

        @SerializedName("box_id")
        private int boxId;


        public int getBoxId() {
            return boxId;
        }

        public void setBoxId(int boxId) {
            this.boxId = boxId;
        }

        @Override
        public String toString() {
            return "BoxInfoBean{" +
                    "boxId=" + boxId +
                    '}';
        }
    }
}
