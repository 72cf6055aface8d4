/*
 * Holds one record row plus its pages. RecordDao.query fills every column and then replaces
 * records with the pages it loads from record_item. RecordDao.saveRecord(RecordEntity) writes
 * every column except records and then sets id from the insert result. The pages are saved
 * separately through the list overload.
 */
package com.prisaren.happyfamilyphone.baselibrary.db.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture-book recording (table record), keyed by user, family, box, role, book (videoId)
 * and publish (-1 draft, 1 published). records holds its pages as loaded by RecordDao.
 */
public class RecordEntity {

    /**
     * Stays null until the entity is saved or loaded. After a failed insert it holds -1.
     */
    private Long id;
    private String userId;
    private String familyId;
    private String boxId;
    private String roleId;
    private String videoId;
    private String title;
    private String imgUrl;
    private String audioUrl;
    private int progress;
    private int total;
    private int publish;
    private long createTime;
    /**
     * Starts as an empty list, so RecordDao.remove can iterate the pages of any entity without a
     * null check. Passing null to setRecords would break that iteration.
     */
    private List<RecordItemEntity> records = new ArrayList<>();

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

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the field itself, not a copy, so adding to or removing from this list changes the
     * entity.
     */
    public List<RecordItemEntity> getRecords() {
        return records;
    }

    public void setRecords(List<RecordItemEntity> records) {
        this.records = records;
    }
}
