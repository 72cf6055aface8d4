/*
 * Holds one status string, which stays null until it is set.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class FamilyStateBean {
    private String status;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
