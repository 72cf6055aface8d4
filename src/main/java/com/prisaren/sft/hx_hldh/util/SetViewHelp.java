/*
 * Maps a status code string onto a label TextView. Each recognised code gives the label one
 * background image and one fixed text, while "0" and "JIAOBIAO" hide the view instead.
 */
package com.prisaren.sft.hx_hldh.util;

import android.view.View;
import android.widget.TextView;

import com.prisaren.sft.hx_hldh.R;

public class SetViewHelp {


    /**
     * status must not be null, because each branch calls status.equals on it. An unrecognised code
     * changes nothing, so the view keeps the text, background and visibility it already had. The
     * labelled branches never touch visibility, so a view hidden by an earlier call stays hidden
     * until a caller makes it visible again.
     */
    public static void setView(TextView textView, String status) {
        if (status.equals("999")) {//免费
            textView.setBackgroundResource(R.mipmap.lable_bg_blue);
            textView.setText("免费");
        } else if (status.equals("2")) {//自制
            textView.setBackgroundResource(R.mipmap.lable_bg_green);
            textView.setText("自制");
        } else if (status.equals("3")) {
            textView.setBackgroundResource(R.mipmap.lable_bg_blue);
            textView.setText("爱唱跳");
        } else if (status.equals("988")) {//独播
            textView.setBackgroundResource(R.mipmap.lable_bg_blue);
            textView.setText("独播");
        } else if (status.equals("989")) {//最新
            textView.setBackgroundResource(R.mipmap.lable_bg_orange);
            textView.setText("最新");
        } else if (status.equals("990")) {//限免
            textView.setBackgroundResource(R.mipmap.lable_bg_blue);
            textView.setText("限免");
        } else if (status.equals("996")) {//录音绘本
            textView.setBackgroundResource(R.mipmap.lable_bg_blue);
            textView.setText("录音绘本");
        } else if (status.equals("998")) {//热播
            textView.setBackgroundResource(R.mipmap.lable_bg_orange);
            textView.setText("热播");
        } else if (status.equals("994")) {//热门
            textView.setBackgroundResource(R.mipmap.lable_bg_orange);
            textView.setText("热门");
        } else if (status.equals("10000")) {//应用
            textView.setBackgroundResource(R.mipmap.lable_bg_blue);
            textView.setText("应用");
        } else if (status.equals("993")) {//VIP
            textView.setBackgroundResource(R.mipmap.lable_bg_vip);
            textView.setText("VIP");
        } else if (status.equals("0")) {//不显示标签
            // GONE gives up the label's layout space rather than leaving a blank gap.
            textView.setVisibility(View.GONE);
        } else if (status.equals("JIAOBIAO")) {//不显示标签
            textView.setVisibility(View.GONE);
        }
    }
}
