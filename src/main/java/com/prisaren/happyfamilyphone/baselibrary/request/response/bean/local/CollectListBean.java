/*
 * Gson target for a collection page: a count and a data list of CollectBean entries, each with an
 * id, type, name, image and family id.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class CollectListBean {
    /**
     * count is read on its own and never derived from data, so it may differ from data.size();
     * data is null if its key is missing.
     */
    private int count;
    private List<CollectBean> data;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public List<CollectBean> getData() { return data; }
    public void setData(List<CollectBean> data) { this.data = data; }

    public static class CollectBean {
        private int collectId;
        /**
         * collectType stays a string, with no check against a set of values.
         */
        private String collectType;
        private String collectName;
        private String collectImg;
        private int familyId;

        public int getCollectId() { return collectId; }
        public void setCollectId(int collectId) { this.collectId = collectId; }
        public String getCollectType() { return collectType; }
        public void setCollectType(String collectType) { this.collectType = collectType; }
        public String getCollectName() { return collectName; }
        public void setCollectName(String collectName) { this.collectName = collectName; }
        public String getCollectImg() { return collectImg; }
        public void setCollectImg(String collectImg) { this.collectImg = collectImg; }
        public int getFamilyId() { return familyId; }
        public void setFamilyId(int familyId) { this.familyId = familyId; }
    }
}
