/*
 * Event object carrying a single flag that says whether a refresh is wanted.
 */
package com.prisaren.happyfamilyphone.baselibrary.event;

public class CollectRefreshEvent {

    public boolean refresh;
    /**
     * 构造方法
     * @param refresh 是否刷新
     */
    public CollectRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
