/*
 * Holds a list of StrategyBean entries, each with an int id, a subTitle, a preview image string
 * and an int previewType.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class HldhStrategyListBean {
    private List<StrategyBean> list;

    public List<StrategyBean> getList() { return list; }
    public void setList(List<StrategyBean> list) { this.list = list; }

    /**
     * id and previewType are both ints, so unset ones read 0. Nothing here checks previewType
     * against any set of values.
     */
    public static class StrategyBean {
        private int id;
        private String subTitle;
        private String previewImage;
        private int previewType;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getSubTitle() { return subTitle; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
        public String getPreviewImage() { return previewImage; }
        public void setPreviewImage(String previewImage) { this.previewImage = previewImage; }
        public int getPreviewType() { return previewType; }
        public void setPreviewType(int previewType) { this.previewType = previewType; }
    }
}
