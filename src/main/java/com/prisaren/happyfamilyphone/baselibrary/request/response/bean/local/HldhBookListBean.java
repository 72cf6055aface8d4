/*
 * Holds a list of HldhBookBean entries, each an int id with a title and two image strings.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class HldhBookListBean {
    private List<HldhBookBean> list;

    public List<HldhBookBean> getList() { return list; }
    public void setList(List<HldhBookBean> list) { this.list = list; }

    /**
     * id is an int, so an unset id reads 0.
     */
    public static class HldhBookBean {
        private int id;
        private String title;
        private String img;
        private String xImg;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        /**
         * The accessor keeps the lowercase x, as getxImg and setxImg, matching the accessor in
         * HldhBookIntroBean.IntroBean.
         */
        public String getxImg() { return xImg; }
        public void setxImg(String xImg) { this.xImg = xImg; }
    }
}
