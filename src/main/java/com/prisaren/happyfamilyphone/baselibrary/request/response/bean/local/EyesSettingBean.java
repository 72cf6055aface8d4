/*
 * Gson target for per-user settings: a user id, limitTime and playType as strings, and a list of
 * AudioStatusBean.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class EyesSettingBean {
    private String userId;
    /**
     * limitTime and playType stay strings, so a JSON number such as 30 is kept as the text "30"
     * and must be parsed before use.
     */
    private String limitTime;
    private String playType;
    private List<AudioStatusBean> dataList;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getLimitTime() { return limitTime; }
    public void setLimitTime(String limitTime) { this.limitTime = limitTime; }
    public String getPlayType() { return playType; }
    public void setPlayType(String playType) { this.playType = playType; }
    public List<AudioStatusBean> getDataList() { return dataList; }
    public void setDataList(List<AudioStatusBean> dataList) { this.dataList = dataList; }
}
