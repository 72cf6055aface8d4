/*
 * Gson target for a resultList of hobby entries, each an int id, a name and an int checked value.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.util.List;

public class BabyHobbyListBean {
    private List<BabyHobbyBean> resultList;

    public List<BabyHobbyBean> getResultList() { return resultList; }
    public void setResultList(List<BabyHobbyBean> resultList) { this.resultList = resultList; }

    public static class BabyHobbyBean {
        private int id;
        private String name;
        /**
         * checked is an int, not a boolean, so a JSON true or false fails the parse; a missing key
         * reads as 0.
         */
        private int checked;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getChecked() { return checked; }
        public void setChecked(int checked) { this.checked = checked; }
    }
}
