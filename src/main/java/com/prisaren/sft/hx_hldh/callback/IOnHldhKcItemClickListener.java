package com.prisaren.sft.hx_hldh.callback;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhPageBean;

/**
 * 首页点击事件回调
 */
public interface IOnHldhKcItemClickListener {

    /**
     * Carries three indexes (label, page, item), the label name and the bean, so the handler gets
     * both where the item sits in nested lists and its data.
     */
    public void onItemClick(int labelsPosition, int pagePosition, int position, String labelName,HldhPageBean.HldhBean hldhBean);

    /**
     * 点击 课程标签
     */
    public void onLabelMoreClick(HldhPageBean.KcClassBean kcClassBean, int labelPosition, int type);


    /**
     * 课程表卡片的播放事件
     *
     * @param position      卡片位置
     * @param classId
     * @param className
     * @param courseId
     * @param courseName
     * @param isLiving
     * @param classUrl
     * @param videoUrl
     * @param isSelect      控制播放直播课程
     */
    public void onBoxPlayClick(int position, String classId, String className,
                               String courseId, String courseName, boolean isLiving,
                               String classUrl, String videoUrl,
                               boolean isSelect);


}
