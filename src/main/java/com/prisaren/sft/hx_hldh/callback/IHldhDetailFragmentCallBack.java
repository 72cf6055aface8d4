/*
 * Callback through which a fragment reports its own dismissal, passing itself, or a tapped item by
 * position.
 */
package com.prisaren.sft.hx_hldh.callback;

import androidx.fragment.app.Fragment;

public interface IHldhDetailFragmentCallBack {

    void onDismiss(Fragment fragment);

    void onItemClick(int position);
}
