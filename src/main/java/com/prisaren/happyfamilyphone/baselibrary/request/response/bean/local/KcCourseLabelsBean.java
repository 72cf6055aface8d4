/*
 * Holds age, program and background-image strings, an ace list of HldhDetailAceBean trees, and a
 * list of LabelBean id-and-text pairs.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class KcCourseLabelsBean {
    private String age;
    private String program;
    private String bgImg;
    /**
     * Uses the same tree type as HldhBookIntroBean.IntroBean.ace, so code that walks one tree can
     * walk the other.
     */
    private List<HldhDetailAceBean> ace;
    private List<LabelBean> list;

    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getProgram() { return program; }
    public void setProgram(String program) { this.program = program; }
    public String getBgImg() { return bgImg; }
    public void setBgImg(String bgImg) { this.bgImg = bgImg; }
    public List<HldhDetailAceBean> getAce() { return ace; }
    public void setAce(List<HldhDetailAceBean> ace) { this.ace = ace; }
    public List<LabelBean> getList() { return list; }
    public void setList(List<LabelBean> list) { this.list = list; }

    /**
     * An int id with its label string. The id reads 0 when unset.
     */
    public static class LabelBean {
        private int id;
        private String label;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
    }
}
