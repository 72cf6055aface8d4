/*
 * Holds a summer course response: an int current, one Detail object and a list of Weeks entries.
 * No field has a key annotation, so the field names are the keys, and no getter replaces null.
 * Detail and Weeks are inner classes, not static ones, so each instance is tied to an enclosing
 * SummerWeeksBean.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class SummerWeeksBean {

    /**
     * Zero until set, as it is an int; nothing here checks it against the ids in weeks.
     */
    private int current;
    private Detail detail;
    /**
     * Null, not empty, when the list was never set.
     */
    private List<Weeks> weeks;

    public void setCurrent(int current){
        this.current = current;
    }

    public int getCurrent(){
        return current;
    }

    public void setWeeks(List<Weeks> weeks){
        this.weeks = weeks;
    }

    public List<Weeks> getWeeks(){
        return weeks;
    }

    public void setDetail(Detail detail){
        this.detail = detail;
    }

    public Detail getDetail(){
        return detail;
    }

    /**
     * Code outside this class can create one only through an existing SummerWeeksBean, as in
     * bean.new Detail().
     */
    public class Detail {

        /**
         * A long, unlike the other numeric fields, so it holds values beyond the int range used by
         * classType and id.
         */
        private long startDate;
        private int classType;
        private String horizontalPoster;
        private String title;
        private String subTitle;
        private String verticalPoster;
        private String phoneBanner;
        private String detailsPoster;
        private int id;

        public void setStartDate(long startDate){
            this.startDate = startDate;
        }

        public long getStartDate(){
            return startDate;
        }

        public void setClassType(int classType){
            this.classType = classType;
        }

        public int getClassType(){
            return classType;
        }

        public void setHorizontalPoster(String horizontalPoster){
            this.horizontalPoster = horizontalPoster;
        }

        public String getHorizontalPoster(){
            return horizontalPoster;
        }

        public void setTitle(String title){
            this.title = title;
        }

        public String getTitle(){
            return title;
        }

        public void setSubTitle(String subTitle){
            this.subTitle = subTitle;
        }

        public String getSubTitle(){
            return subTitle;
        }

        public void setVerticalPoster(String verticalPoster){
            this.verticalPoster = verticalPoster;
        }

        public String getVerticalPoster(){
            return verticalPoster;
        }

        public void setPhoneBanner(String phoneBanner){
            this.phoneBanner = phoneBanner;
        }

        public String getPhoneBanner(){
            return phoneBanner;
        }

        public void setDetailsPoster(String detailsPoster){
            this.detailsPoster = detailsPoster;
        }

        public String getDetailsPoster(){
            return detailsPoster;
        }

        public void setId(int id){
            this.id = id;
        }

        public int getId(){
            return id;
        }
    }
    /**
     * One week entry with an int id and a String label; like Detail, it needs an enclosing
     * SummerWeeksBean to be created.
     */
    public class Weeks {

        private int id;
        private String label;

        public void setId(int id){
            this.id = id;
        }

        public int getId(){
            return id;
        }

        public void setLabel(String label){
            this.label = label;
        }

        public String getLabel(){
            return label;
        }
    }
}
