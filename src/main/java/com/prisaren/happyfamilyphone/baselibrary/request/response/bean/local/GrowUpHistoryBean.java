/*
 * Holds a list of entries under the intelligence field, each pairing a name with an int score.
 * Both classes are plain mutable holders.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class GrowUpHistoryBean {
    private List<GrowUpLigenceBean> intelligence;

    public List<GrowUpLigenceBean> getIntelligence() { return intelligence; }
    public void setIntelligence(List<GrowUpLigenceBean> intelligence) { this.intelligence = intelligence; }

    public static class GrowUpLigenceBean {
        private String name;
        /**
         * An int, so an unset score reads 0.
         */
        private int score;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getScore() { return score; }
        public void setScore(int score) { this.score = score; }
    }
}
