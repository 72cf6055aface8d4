/*
 * Generic click callback that hands the listener the clicked item together with its position.
 */
package com.prisaren.happyfamilyphone.baselibrary.callback;

public interface IOnItemClickListener<T> {
    void onItemClick(T t, int position);
}
