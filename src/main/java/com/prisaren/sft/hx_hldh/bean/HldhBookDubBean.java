/*
 * Mutable holder whose accessors only store and return. The numbers start at 0, checked at false
 * and the strings at null, and nothing here checks the values or links them to each other.
 */
package com.prisaren.sft.hx_hldh.bean;

/**
 * One picture book in the dubbing lists (published or local draft).
 */
public class HldhBookDubBean {
    private int bookId;
    private boolean checked;
    private int curCount;
    /**
     * Set separately from curCount; no code here keeps curCount within totalCount.
     */
    private int totalCount;
    private String imgUrl;
    private long recordTime;
    private String title;

    public int getBookId() { return bookId; }
    public void setBookId(int bookId) { this.bookId = bookId; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getCurCount() { return curCount; }
    public void setCurCount(int curCount) { this.curCount = curCount; }
    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public long getRecordTime() { return recordTime; }
    public void setRecordTime(long recordTime) { this.recordTime = recordTime; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
