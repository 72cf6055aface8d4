/*
 * Generic row listener with three kinds of tap, each receiving the bean of type T and its
 * position.
 */
package com.prisaren.sft.hx_hldh.callback;

public interface IOnKcItemClickListener<T> {

    public void onItemClick(T bean,int position);

    public void onMoreClick(T bean,int position);

    public void onKcDecodeClick(T bean,int position);

}
