/*
 * Holds one push_data row exactly as PushDataDao writes and reads it. The dao maps each field to
 * one column, and this class has no logic of its own.
 */
package com.prisaren.happyfamilyphone.baselibrary.db.entity;

/**
 * One stored push message (table push_data): the raw JSON, its send time and whether it was opened.
 */
public class PushDataEntity {

    /**
     * Stays null until PushDataDao.saveMessage stores the insert result. PushDataDao.update skips
     * the entity while it is null.
     */
    private Long id;
    private String userId;
    private String pushData;
    /**
     * Read back with getInt, and used with _id as the sort key for paging.
     */
    private int createTime;
    /**
     * Stored as 1 or 0.
     */
    private boolean isClick;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPushData() {
        return pushData;
    }

    public void setPushData(String pushData) {
        this.pushData = pushData;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public boolean getIsClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }
}
