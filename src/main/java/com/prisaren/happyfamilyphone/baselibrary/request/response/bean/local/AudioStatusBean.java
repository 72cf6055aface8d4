/*
 * Carries three ints, type, jieId and status, as one value, either built whole through the
 * three-argument constructor or filled field by field after the empty one.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class AudioStatusBean {
    private int type;
    private int jieId;
    private int status;

    public AudioStatusBean() {
    }

    /**
     * Arguments are taken in the order type, jieId, status; the empty constructor leaves all three
     * at zero.
     */
    public AudioStatusBean(int type, int jieId, int status) {
        this.type = type;
        this.jieId = jieId;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getJieId() {
        return jieId;
    }

    public void setJieId(int jieId) {
        this.jieId = jieId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
