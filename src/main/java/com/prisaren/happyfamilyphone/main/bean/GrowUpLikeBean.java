/*
 * Holds one liked-content entry, made of image, title, content identifiers, two int type codes, a
 * visibility flag and an optional game bean, with plain getters and setters and no logic.
 */
package com.prisaren.happyfamilyphone.main.bean;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GameListBean;

public class GrowUpLikeBean {
    private String img;
    private String title;
    private String contentType;
    private String contentId;
    /**
     * Two separate int codes, likeType and type, are stored side by side with no checks or meaning
     * applied here.
     */
    private int likeType;
    private int type;
    /**
     * Read through isShow(); nothing here sets it except setShow.
     */
    private boolean show;
    /**
     * Can stay null; the getter returns whatever was last set.
     */
    private GameListBean.GameBean gameBean;

    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public int getLikeType() { return likeType; }
    public void setLikeType(int likeType) { this.likeType = likeType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isShow() { return show; }
    public void setShow(boolean show) { this.show = show; }
    public GameListBean.GameBean getGameBean() { return gameBean; }
    public void setGameBean(GameListBean.GameBean gameBean) { this.gameBean = gameBean; }
}
