/*
 * Static helpers that open screens: three start explicit Intents from the given Context, each with
 * a localized title extra, and two navigate through ARouter by route path.
 */
package com.prisaren.sft.hx_hldh.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.bean.ContentsBean;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.ui.activity.GrowPlanActivity;
import com.prisaren.sft.hx_hldh.ui.activity.PicShowActivity;

public class JumpUtil {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the Context passed in should be an Activity.
     */
    public static void jump2Introduce(Context context,String url) {
        Intent intent = new Intent(context, PicShowActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", context.getString(R.string.lesson_about_new));
        context.startActivity(intent);
    }

    /**
     * Passes the whole ContentsBean under the rongyun_intnet_growplan key, while jump2GrowPlan
     * sends only an id and type to the same activity.
     */
    public static void jump2KcDecode(Context context, ContentsBean growthTeachBean) {
        Intent intent = new Intent(context, GrowPlanActivity.class);
        intent.putExtra("rongyun_intnet_growplan", growthTeachBean);
        intent.putExtra("title", context.getString(R.string.hldh_detail_plan));
        context.startActivity(intent);
    }

    /**
     * The title argument goes out as the type extra; the title extra always holds the fixed
     * detail-plan string.
     */
    public static void jump2GrowPlan(Context context, String recordId, String title) {
        Intent intent = new Intent(context, GrowPlanActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("type", title);
        intent.putExtra("title", context.getString(R.string.hldh_detail_plan));
        context.startActivity(intent);
    }

    public static void jump2Search() {
        ARouter.getInstance()
                .build("/main/SearchActivity")
                .navigation();
    }

    /**
     * type is forwarded unchanged as an int extra to the records route.
     */
    public static void jump2History(int type) {
        ARouter.getInstance()
                .build("/main/RecordsActivity")
                .withInt("type", type)
                .navigation();
    }
}
