/*
 * One record_item row. RecordDao.items fills every field, taking recordId from its query argument
 * rather than from the column. RecordDao.saveRecord(List) writes every field except id and then
 * sets id from the insert result.
 */
package com.prisaren.happyfamilyphone.baselibrary.db.entity;

/**
 * One recorded page of a picture-book recording (table record_item), linked by recordId.
 */
public class RecordItemEntity {

    private Long id;
    /**
     * Must hold the header's id before saving, because pages are found only through record_id = ?.
     * A page saved with null here stores NULL and is never loaded back.
     */
    private Long recordId;
    /**
     * When RecordDao.remove is called with deleteFile set, it deletes the file at this path. A
     * null or empty path is skipped.
     */
    private String localPath;
    private String imgUrl;
    private long recordTime;
    private long durationTime;
    private long startTime;
    private String message;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
