/*
 * Callback that hands the tapped course bean, a KcCoursesBean.KcCourseBean, to whoever hosts the
 * list.
 */
package com.prisaren.sft.hx_hldh.callback;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.KcCoursesBean;

public interface IKcListFragmentCallBack {

    void onItemClick(KcCoursesBean.KcCourseBean bean);

}
