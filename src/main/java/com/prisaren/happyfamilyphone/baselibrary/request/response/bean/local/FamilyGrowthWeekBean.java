/*
 * Maps a weekly growth response through Gson into one playInfo object and three lists of
 * label/value pairs, under the keys dimension, dimensionRank and allLabels. All three lists share
 * the static nested LabelBean type. Each list is independent and can be null when its key is
 * absent.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyGrowthWeekBean {

    @SerializedName("playInfo")
    private GrowthBean playInfo;
    /**
     * dimension and dimensionRank are decoded separately; nothing here derives one from the other
     * or keeps their ordering in sync.
     */
    @SerializedName("dimension")
    private List<LabelBean> dimension;
    @SerializedName("dimensionRank")
    private List<LabelBean> dimensionRank;
    @SerializedName("allLabels")
    private List<LabelBean> allLabels;

    /**
     * The getters return the stored lists themselves, so a caller sorting or trimming one changes
     * this bean.
     */
    public List<LabelBean> getAllLabels() {
        return allLabels;
    }

    public void setAllLabels(List<LabelBean> allLabels) {
        this.allLabels = allLabels;
    }

    public List<LabelBean> getDimensionRank() {
        return dimensionRank;
    }

    public void setDimensionRank(List<LabelBean> dimensionRank) {
        this.dimensionRank = dimensionRank;
    }

    public GrowthBean getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(GrowthBean playInfo) {
        this.playInfo = playInfo;
    }

    public List<LabelBean> getDimension() {
        return dimension;
    }

    public void setDimension(List<LabelBean> dimension) {
        this.dimension = dimension;
    }

    /**
     * Static nested class pairing a text label with a float value; Gson can build it without an
     * outer instance.
     */
    public static class LabelBean {
        @SerializedName("label")
        private String label;
        /**
         * value is a float primitive, so a missing key gives 0.0, and JSON numbers beyond float
         * precision are rounded to the nearest float.
         */
        @SerializedName("value")
        private float value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }

}
