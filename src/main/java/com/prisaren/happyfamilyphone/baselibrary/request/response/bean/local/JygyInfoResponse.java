/*
 * Wraps one JygyInfoBean that holds four strings: a school name, a class name, an image and a
 * redirect URL.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class JygyInfoResponse {
    /**
     * Null until set, so readers must check it before reaching into the nested bean.
     */
    private JygyInfoBean jygyInfo;

    public JygyInfoBean getJygyInfo() { return jygyInfo; }
    public void setJygyInfo(JygyInfoBean jygyInfo) { this.jygyInfo = jygyInfo; }

    public static class JygyInfoBean {
        private String schoolName;
        private String className;
        private String img;
        /**
         * Stored exactly as given, with no format check on the URL string.
         */
        private String redirectUrl;

        public String getSchoolName() { return schoolName; }
        public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
        public String getClassName() { return className; }
        public void setClassName(String className) { this.className = className; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getRedirectUrl() { return redirectUrl; }
        public void setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; }
    }
}
