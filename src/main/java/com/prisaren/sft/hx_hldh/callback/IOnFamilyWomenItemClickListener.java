/*
 * Row listener that keeps a general tap apart from a play tap; both receive the row bean and its
 * position.
 */
package com.prisaren.sft.hx_hldh.callback;

import com.prisaren.sft.hx_hldh.bean.FamilyWomenItemBean;

public interface IOnFamilyWomenItemClickListener {

    void onItemClick(FamilyWomenItemBean bean, int position);

    void onPlayClick(FamilyWomenItemBean bean, int position);
}
