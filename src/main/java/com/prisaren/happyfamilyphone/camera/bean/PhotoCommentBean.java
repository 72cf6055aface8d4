/*
 * Holds the state of one photo or video attached to a comment. CommentPhotoAdapter reads the
 * sensitive, loading, error and video flags and the url to decide how a row looks. Every String
 * getter returns an empty string when the field was never set, so callers need no null checks.
 */
package com.prisaren.happyfamilyphone.camera.bean;

public class PhotoCommentBean {
    private String url;
    private String newPath;
    private boolean sensitive;
    /**
     * Starts as true, so a newly made item shows the upload spinner until setLoading(false) is
     * called.
     */
    private boolean isLoading = true;
    private String uploadUrl;
    private boolean errorFlag;
    private boolean isVideo;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getSensitive() {
        return sensitive;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    public String getUploadUrl() {
        return uploadUrl == null ? "" : uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public boolean isErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    public String getNewPath() {
        return newPath == null ? "" : newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }
}
