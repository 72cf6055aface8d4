/*
 * Plain holder for one chat row, with no logic of its own. The primitive fields start at 0 or
 * false, so a new entity has contentType 0, type 0, status 0, createTime 0 and sensitive false
 * until a setter changes them. Only id is boxed, which lets it carry the unsaved state as null.
 */
package com.prisaren.happyfamilyphone.baselibrary.db.entity;

/**
 * One chat row (table message). A null id means not saved yet. type is the show position (0 user, 1 box).
 */
public class MessageEntity {

    private Long id;
    private String userId;
    private String familyId;
    private String boxId;
    private String content;
    private int contentType;
    /**
     * It starts at 0, so a message shows on the user side unless it is set to 1.
     */
    private int type;
    private int status;
    private long createTime;
    /**
     * Defaults to false, so a message counts as not sensitive unless it is marked.
     */
    private boolean sensitive;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getSensitive() {
        return sensitive;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }
}
