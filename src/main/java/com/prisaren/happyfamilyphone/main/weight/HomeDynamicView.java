/*
 * Home-screen panel that shows either a bound-family message area or an unbound prompt, and within
 * the bound area up to three recent status entries. refreshView picks which area is visible. Each
 * refreshViewMsg overload rebuilds the cached logs list and rewrites the rows: the single-entry
 * overload prepends a newer entry and delegates to the list overload. The first row always gets
 * the "now" label and drives the header icon through Glide. The other rows get a relative time
 * from formatMessageTime. Taps on the panel are forwarded to an optional listener.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StateBean;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.EmojiUtil;
import com.prisaren.happyfamilyphone.main.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页动态提示区域，最多显示最近三条动态
 */
public class HomeDynamicView extends RelativeLayout {
    LinearLayout llMessage, llMsg, llNoMsg, llMsg1, llMsg2, llMsg3;
    TextView tvMsg1, tvMsg2, tvMsg3, tvMsgTime1, tvMsgTime2, tvMsgTime3;
    RelativeLayout rlMessageBind;
    LinearLayout llMessageUnbind;
    ImageView ivMessageIcon;
    /**
     * Entries currently on screen, at most three, with index 0 treated as the newest. The
     * single-entry refreshViewMsg compares against that first item.
     */
    private List<StateBean> logs = new ArrayList<>();

    public HomeDynamicView(Context context) {
        this(context, null);
    }

    public HomeDynamicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.view_home_dynamic, this);
        llMessage = rootView.findViewById(R.id.ll_home_message);
        llMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick();
                }
            }
        });
        rlMessageBind = rootView.findViewById(R.id.rl_message);
        // All sections start hidden; only refreshView and refreshViewMsg make them visible, so
        // nothing shows until one of them is called.
        rlMessageBind.setVisibility(View.GONE);
        llMessageUnbind = rootView.findViewById(R.id.ll_message_bind);
        llMessageUnbind.setVisibility(View.GONE);
        //首页 消息图标
        ivMessageIcon = rootView.findViewById(R.id.iv_home_message);
        llMsg = rootView.findViewById(R.id.ll_message);
        llNoMsg = rootView.findViewById(R.id.ll_no_message);
        llMsg.setVisibility(View.GONE);
        llNoMsg.setVisibility(View.GONE);
        //状态1
        llMsg1 = rootView.findViewById(R.id.ll_message1);
        //状态2
        llMsg2 = rootView.findViewById(R.id.ll_message2);
        //状态3
        llMsg3 = rootView.findViewById(R.id.ll_message3);
        //首页 消息X条
        tvMsg1 = rootView.findViewById(R.id.tv_message1);
        tvMsg2 = rootView.findViewById(R.id.tv_message2);
        tvMsg3 = rootView.findViewById(R.id.tv_message3);
        //首页 消息时间
        tvMsgTime1 = rootView.findViewById(R.id.tv_message_time1);
        tvMsgTime2 = rootView.findViewById(R.id.tv_message_time2);
        tvMsgTime3 = rootView.findViewById(R.id.tv_message_time3);
    }

    /**
     * 根据是否绑定家庭切换显示
     */
    public void refreshView() {
        if (DialogUtil.checkFamily()) {
            rlMessageBind.setVisibility(View.VISIBLE);
            llMessageUnbind.setVisibility(View.GONE);
        } else {
            rlMessageBind.setVisibility(View.GONE);
            llMessageUnbind.setVisibility(View.VISIBLE);
            ivMessageIcon.setImageResource(R.mipmap.main_home_ic_message);
        }
    }

    /**
     * 刷新动态信息
     */
    public void refreshViewMsg(StateBean logBean) {
        // A new entry is only added when it is strictly newer than the current head. Equal or
        // older times, or a null head, change nothing. Example: shown times [50,40,30] plus 60
        // gives [60,50,40,30], which the list overload trims to [60,50,40].
        List<StateBean> logList = new ArrayList<>();
        if (logs.size() > 0) {
            if (logs.get(0) != null && logs.get(0).getTime() < logBean.getTime()) {
                logList.add(logBean);
                logList.addAll(logs);
                refreshViewMsg(logList);
            }
        } else {
            logList.add(logBean);
            refreshViewMsg(logList);
        }
    }

    public void refreshViewMsg(List<StateBean> logList){
        // Without a bound family the method returns before touching logs, so the previously cached
        // entries stay as they were.
        if (!DialogUtil.checkFamily()) {
            return;
        }

        // A null or empty list shows the no-message view and resets the icon, but leaves logs
        // untouched, so a later single-entry update still compares against the old head.
        if (logList != null && logList.size() > 0) {
            llNoMsg.setVisibility(View.GONE);
            llMsg.setVisibility(View.VISIBLE);

            // logs is cleared and refilled from the caller's list. addAll copies the elements, so
            // later changes to logList do not alter what is cached here.
            logs.clear();
            if (logList.size() > 3) {
                llMsg1.setVisibility(View.VISIBLE);
                llMsg2.setVisibility(View.VISIBLE);
                llMsg3.setVisibility(View.VISIBLE);
                logs.addAll(logList.subList(0, 3));
            } else {
                logs.addAll(logList);
                if (logs.size() == 1) {
                    llMsg1.setVisibility(View.VISIBLE);
                    llMsg2.setVisibility(View.GONE);
                    llMsg3.setVisibility(View.GONE);
                } else if (logs.size() == 2) {
                    llMsg1.setVisibility(View.VISIBLE);
                    llMsg2.setVisibility(View.VISIBLE);
                    llMsg3.setVisibility(View.GONE);
                } else {
                    llMsg1.setVisibility(View.VISIBLE);
                    llMsg2.setVisibility(View.VISIBLE);
                    llMsg3.setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < logs.size(); i++) {
                // A null entry is skipped but its row stays visible, still holding whatever text
                // it had before.
                if (logs.get(i) == null) continue;
                if (i == 0) {
                    // Only the first message is shortened to 10 via EmojiUtil, and its time label
                    // is the fixed "now" string whatever its timestamp is.
                    tvMsg1.setText(EmojiUtil.ellipsizeText(logs.get(i).getMessage(), 10));
                    tvMsgTime1.setText(BaseApplication.getInstance().getResources().getString(R.string.main_log_now));
                    // A blank icon is passed to Glide as an empty string rather than null. The
                    // message resource serves as both placeholder and error image.
                    String logHeadUrl = "";
                    if (!TextUtils.isEmpty(logs.get(i).getIcon())) {
                        logHeadUrl = logs.get(i).getIcon();
                    }
                    Glide.with(getContext())
                            .load(logHeadUrl)
                            .asBitmap()
                            .placeholder(R.mipmap.main_home_ic_message)
                            .error(R.mipmap.main_home_ic_message)
                            .into(ivMessageIcon);
                }
                if (i == 1) {
                    // Rows two and three show the full message text, unshortened.
                    tvMsg2.setText(logs.get(i).getMessage());
                    tvMsgTime2.setText(formatMessageTime(logs.get(i).getTime()));
                }
                if (i == 2) {
                    tvMsg3.setText(logs.get(i).getMessage());
                    tvMsgTime3.setText(formatMessageTime(logs.get(i).getTime()));
                }
            }
        } else {
            llNoMsg.setVisibility(View.VISIBLE);
            llMsg.setVisibility(View.GONE);
            ivMessageIcon.setImageResource(R.mipmap.main_home_ic_message);
        }
    }

    /**
     * 根据时间差显示：
     * 一天内显示小时前或分钟前，
     * 超过一天且同年显示天前，
     * 不同年显示年-月-日
     */
    private String formatMessageTime(long msgTime){
        Date date = new Date();
        Date msgDate = new Date(msgTime);
        long timeDifference = date.getTime() - msgDate.getTime();
        // The thresholds use strict greater-than, so exactly 24 hours yields "24小时前" rather than a
        // day count.
        if(timeDifference > 24 * 60 * 60 * 1000){
            // Date.getYear returns years since 1900, so comparing them checks for the same
            // calendar year. Example: 3.5 days ago in the same year gives 302,400,000 / 86,400,000
            // = 3, so "3天前".
            if(msgDate.getYear() == date.getYear()){
                return  timeDifference / (24 * 60 * 60 * 1000) + "天前";
            }else{
                // The year is restored by adding 1900 and the zero-based month by adding 1. Fields
                // are not zero-padded, so a date prints like "2-3-5" style with single digits.
                return (msgDate.getYear() + 1900) + "-" + (msgDate.getMonth() + 1) + "-" + msgDate.getDate();
            }
        }else if (timeDifference > 60 * 60 * 1000){
            // Integer division truncates. Example: 90 minutes = 5,400,000 ms, and 5,400,000 /
            // 3,600,000 = 1, giving "1小时前".
            return timeDifference / (60 * 60 * 1000) + "小时前";
        }else if (timeDifference > 60 * 1000){
            return timeDifference / (60 * 1000) + "分钟前";
        }else{
            // Anything up to one minute, including a negative difference for a future timestamp,
            // is shown as one minute.
            return "1分钟前";
        }
    }

    /**
     * Optional and may be null; the click handler checks it before calling.
     */
    private IOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface IOnItemClickListener{
        void onItemClick();
    }
}
