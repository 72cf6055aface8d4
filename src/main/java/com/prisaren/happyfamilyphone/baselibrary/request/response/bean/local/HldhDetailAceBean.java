/*
 * A Serializable tree node holding a name, a checked boolean and a childList of nodes of the same
 * type. One instance can therefore root a whole nested tree.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

import java.io.Serializable;
import java.util.List;

public class HldhDetailAceBean implements Serializable {
    private String name;
    private boolean checked;
    private List<HldhDetailAceBean> childList;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Read through getChecked rather than an is-prefixed accessor, and false until set.
     */
    public boolean getChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public List<HldhDetailAceBean> getChildList() { return childList; }
    public void setChildList(List<HldhDetailAceBean> childList) { this.childList = childList; }
}
