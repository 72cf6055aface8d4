package com.prisaren.sft.hx_hldh.bean;

/**
 * One page of a picture book being dubbed: its narration slot (start and duration in ms), the
 * user's take (pcm path, recorded ms) and the page image and text.
 */
public class HldhBookRecordBean {
    private long durationTime;
    private long startTime;
    private long recordTime;
    private String localPath;
    private String imgUrl;
    private String message;

    public long getDurationTime() { return durationTime; }
    public void setDurationTime(long durationTime) { this.durationTime = durationTime; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getRecordTime() { return recordTime; }
    public void setRecordTime(long recordTime) { this.recordTime = recordTime; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
