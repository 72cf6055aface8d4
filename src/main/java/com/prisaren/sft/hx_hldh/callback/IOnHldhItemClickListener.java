package com.prisaren.sft.hx_hldh.callback;

/**
 * 首页点击事件回调
 */
public interface IOnHldhItemClickListener<T> {

    /**
     * 点击子项
     *
     * @param childPosition
     * @param groupPosition
     * @param childBean
     * @param key
     */
    public void onItemClick(T childBean, int groupPosition, int childPosition, String key);

    /**
     * 点击 成长方案
     */
    public void onMoreClick(T homeBeanChildsChilds, int labelPosition, String key);

}
