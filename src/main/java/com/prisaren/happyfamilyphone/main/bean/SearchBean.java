/*
 * Plain mutable holder for one search result row: twelve private fields with getters and setters
 * that store values exactly as given. No constructor is declared, so type starts at 0, both flags
 * start at false and every String starts at null. The two boolean getters use the is prefix, so
 * bean-style tools see their properties as showHeard and showLoadMore.
 */
package com.prisaren.happyfamilyphone.main.bean;

public class SearchBean {
    /**
     * type is an int, so 0 is both the default and a value a caller may set; code that reads it
     * cannot tell unset from set to 0.
     */
    private int type;
    private String imgUrl;
    private String title;
    private String subTitle;
    private String contentType;
    private String currentId;
    private String pageType;
    private String pageTitle;
    private String pageCode;
    private String packId;
    private boolean showHeard;
    private boolean showLoadMore;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getCurrentId() { return currentId; }
    public void setCurrentId(String currentId) { this.currentId = currentId; }
    public String getPageType() { return pageType; }
    public void setPageType(String pageType) { this.pageType = pageType; }
    public String getPageTitle() { return pageTitle; }
    public void setPageTitle(String pageTitle) { this.pageTitle = pageTitle; }
    public String getPageCode() { return pageCode; }
    public void setPageCode(String pageCode) { this.pageCode = pageCode; }
    public String getPackId() { return packId; }
    public void setPackId(String packId) { this.packId = packId; }
    public boolean isShowHeard() { return showHeard; }
    public void setShowHeard(boolean showHeard) { this.showHeard = showHeard; }
    public boolean isShowLoadMore() { return showLoadMore; }
    public void setShowLoadMore(boolean showLoadMore) { this.showLoadMore = showLoadMore; }
}
