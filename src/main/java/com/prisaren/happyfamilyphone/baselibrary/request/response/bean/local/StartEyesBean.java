/*
 * Pairs a user id string with a finishNow flag; until set, the flag reads false and the id reads
 * null.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class StartEyesBean {
    private String userId;
    private boolean finishNow;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public boolean isFinishNow() { return finishNow; }
    public void setFinishNow(boolean finishNow) { this.finishNow = finishNow; }
}
