/*
 * Gson target for one course table entry with id, title, subtitle and image, plus two booleans
 * that can be set after parsing.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class ChangeCourseTableListBean {
    private String id;
    private String title;
    private String subTitle;
    private String ximg;
    /**
     * check and loading start false when the JSON lacks them; as booleans, they take a JSON true
     * or false, but 0 or 1 fails the parse.
     */
    private boolean check;
    private boolean loading;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getXimg() { return ximg; }
    public void setXimg(String ximg) { this.ximg = ximg; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
    public boolean isLoading() { return loading; }
    public void setLoading(boolean loading) { this.loading = loading; }
}
