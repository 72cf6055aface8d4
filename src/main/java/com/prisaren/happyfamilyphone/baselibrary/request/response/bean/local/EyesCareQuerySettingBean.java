/*
 * Gson target for a setting query: three int settings and a program list whose entries carry a
 * type, names, a URL, a duration and two int flags. Absent ints read as 0 throughout, and the list
 * is null without its key.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class EyesCareQuerySettingBean {
    /**
     * limitTime, playType and eyeCareTime are ints, unlike the string fields of EyesSettingBean;
     * Gson still reads a quoted "30" as 30, but "30min" fails the parse.
     */
    private int limitTime;
    private int playType;
    private int eyeCareTime;
    private List<ProgramListBean> programList;

    public int getLimitTime() { return limitTime; }
    public void setLimitTime(int limitTime) { this.limitTime = limitTime; }
    public int getPlayType() { return playType; }
    public void setPlayType(int playType) { this.playType = playType; }
    public int getEyeCareTime() { return eyeCareTime; }
    public void setEyeCareTime(int eyeCareTime) { this.eyeCareTime = eyeCareTime; }
    public List<ProgramListBean> getProgramList() { return programList; }
    public void setProgramList(List<ProgramListBean> programList) { this.programList = programList; }

    public static class ProgramListBean {
        /**
         * type is the number and typeName its text; both are read as given, with no check that
         * they agree.
         */
        private int type;
        private String typeName;
        private int jieId;
        private String jieName;
        private String jieUrl;
        /**
         * duration is an int, so a fractional value such as 12.5 fails the parse, while 12.0 reads
         * as 12.
         */
        private int duration;
        private int status;
        private int playing;

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public String getTypeName() { return typeName; }
        public void setTypeName(String typeName) { this.typeName = typeName; }
        public int getJieId() { return jieId; }
        public void setJieId(int jieId) { this.jieId = jieId; }
        public String getJieName() { return jieName; }
        public void setJieName(String jieName) { this.jieName = jieName; }
        public String getJieUrl() { return jieUrl; }
        public void setJieUrl(String jieUrl) { this.jieUrl = jieUrl; }
        public int getDuration() { return duration; }
        public void setDuration(int duration) { this.duration = duration; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public int getPlaying() { return playing; }
        public void setPlaying(int playing) { this.playing = playing; }
    }
}
