/*
 * Gson target for an album group: a name plus a list of ChildListBean entries, each holding code,
 * count, name, purpose and sole as strings. Both classes are Serializable, so a group can be
 * written with its children; ChildListBean must stay Serializable, or writing a group with
 * children throws NotSerializableException.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.io.Serializable;
import java.util.List;

public class AISmartAlbumBean implements Serializable {
    private String name;
    private List<ChildListBean> childList;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<ChildListBean> getChildList() { return childList; }
    public void setChildList(List<ChildListBean> childList) { this.childList = childList; }

    public static class ChildListBean implements Serializable {
        private String code;
        /**
         * count is a string, so it must be parsed before any arithmetic; Gson fills it from a JSON
         * number too.
         */
        private String count;
        private String name;
        private String purpose;
        private String sole;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getCount() { return count; }
        public void setCount(String count) { this.count = count; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPurpose() { return purpose; }
        public void setPurpose(String purpose) { this.purpose = purpose; }
        public String getSole() { return sole; }
        public void setSole(String sole) { this.sole = sole; }
    }
}
