/*
 * Call screen that inflates one layout and shows one of three panes according to a call-state
 * string: outgoing with a countdown, incoming with accept and refuse, or connected with camera,
 * mute and hang-up controls. config or changeLayout stores the state and calls updateLayout, which
 * hides every pane and then shows only the one matching the state. Button presses are not acted on
 * here but forwarded to an OnCallUIClickListener. The caller pushes the countdown, elapsed time
 * and mute state in through setter methods.
 */
package com.prisaren.happyfamilyphone.chat.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.chat.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class VideoCallLayout extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout backLayout;
    private RelativeLayout chatLayout;
    private RelativeLayout calledLayout;
    private RelativeLayout callLayout;//呼出界面
    private TextView countDownTv;//时间倒计时
    private TextView chatTimeTv;//通话时间显示
    /**
     * Compared against "action_outgoing_call", "action_incomming_call" and "action_connected"; any
     * other value, including the initial null, shows no pane.
     */
    private String callAction;//当前通话状态
    private String targetUrl;//头像
    private RoundedImageView callHeadPortrait;
    private RoundedImageView calledHeadPortrait;
    private ImageView muteBtn;//麦克风按钮
    private int babySex;//2为女，其余为男
    private OnCallUIClickListener mOnCallUIClickListener;
    private String targetName;


    public VideoCallLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoCallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoCallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor. initView calls updateLayout while callAction is still null, so
     * a new view shows no pane until config or changeLayout is called.
     */
    public void init(Context context) {
        this.mContext = context;
        initView();
    }


    public void initView() {
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.chat_videocall_layout, this);
        backLayout = findViewById(R.id.background);
        chatLayout = findViewById(R.id.chat_layout);
        ImageView cameraSwitchBtn = findViewById(R.id.btn_switch_camera);
        chatTimeTv = findViewById(R.id.conv_time);
        muteBtn = findViewById(R.id.btn_mute);
        ImageView callHangupBtn = findViewById(R.id.btn_hand_up);

        calledLayout = findViewById(R.id.in_layout);
        calledHeadPortrait = findViewById(R.id.head_portrait);
        ImageView acceptBtn = findViewById(R.id.accept);
        ImageView refuseBtn = findViewById(R.id.refuse);

        callLayout = findViewById(R.id.call_layout);
        countDownTv = findViewById(R.id.count_down);
        ImageView cancelBtn = findViewById(R.id.cancel);
        callHeadPortrait = findViewById(R.id.out_head_portrait);

        cameraSwitchBtn.setOnClickListener(this);
        muteBtn.setOnClickListener(this);
        callHangupBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        updateLayout();
    }

    /**
     * Stores the state, avatar URL, name and sex together before a single redraw, so the portrait
     * chosen in updateLayout uses the new URL and sex.
     */
    public void config(String callAction, String targetUrl, String  userName, int babySex) {

        this.callAction = callAction;
        this.targetUrl = targetUrl;
        this.targetName = userName;
        this.babySex = babySex;
        updateLayout();
    }

    public void updateOutgoingTime(int timeOut) {
        // The string resource takes timeOut as its format argument.
        countDownTv.setText(String.format(mContext.getString(R.string.video_call_time_down), timeOut));
    }

    public void refreshChatTime(String timeStr) {
        chatTimeTv.setText(timeStr);
    }

    public void setMute(boolean isMute) {
        if (isMute) {
            muteBtn.setImageResource(R.mipmap.chat_videocall_mute_selected_btn);
        } else {
            muteBtn.setImageResource(R.mipmap.chat_videocall_mute_btn);
        }
    }

    public void changeLayout(String callAction) {
        this.callAction = callAction;
        updateLayout();
    }

    /**
     * Acts only in the connected state, the one in which the chat pane is shown; in other states
     * the call does nothing.
     */
    public void hideChatButton(boolean isHide){
        if ("action_connected".equals(callAction)){
            if (isHide){
                chatLayout.setVisibility(GONE);
            }else {
                chatLayout.setVisibility(VISIBLE);
            }
        }
    }

    //按通话状态切换界面
    public void updateLayout() {
        // Resets to the half-transparent backdrop with all panes hidden, so at most one pane is
        // visible after each call.
        backLayout.setAlpha(0.5f);
        callLayout.setVisibility(View.GONE);
        calledLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.GONE);
        if ("action_outgoing_call".equals(callAction)) {
            callLayout.setVisibility(View.VISIBLE);
            setBabyPortrait(callHeadPortrait);
        }
        if ("action_incomming_call".equals(callAction)) {
            calledLayout.setVisibility(View.VISIBLE);
            setBabyPortrait(calledHeadPortrait);
        }
        if ("action_connected".equals(callAction)) {
            // In the connected state the backdrop becomes fully transparent.
            backLayout.setAlpha(0f);
            chatLayout.setVisibility(View.VISIBLE);
        }
    }

    //头像设置
    public void setBabyPortrait(RoundedImageView imageView) {
        int defImage = R.mipmap.ic_boy_baby_default_icon;
        if (babySex == 2){
            defImage = R.mipmap.ic_girl_baby_default_icon;
        }
        if (!TextUtils.isEmpty(targetUrl)){
            Glide.with(mContext).load(targetUrl).asBitmap().fitCenter().placeholder(defImage).error(defImage).into(imageView);
        }else {
            imageView.setImageResource(defImage);
        }
    }
    public void setOnCallUIClickListener(OnCallUIClickListener onCallUIClickListener) {
        this.mOnCallUIClickListener = onCallUIClickListener;
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_switch_camera){
            if (mOnCallUIClickListener != null){
                mOnCallUIClickListener.onSwitchCameraClick();
            }
        }if (viewId == R.id.btn_mute){
            if (mOnCallUIClickListener != null){
                mOnCallUIClickListener.onMuteClick();
            }
        }
        if (viewId == R.id.btn_hand_up){
            if (mOnCallUIClickListener != null){
                mOnCallUIClickListener.onHandUpClick(true);
            }
        }
        if (viewId == R.id.accept){
            if (mOnCallUIClickListener != null){
                mOnCallUIClickListener.onAcceptClick();
            }
        }
        if (viewId == R.id.refuse){
            if (mOnCallUIClickListener != null){
                mOnCallUIClickListener.onHandUpClick(false);
            }
        }
        if (viewId == R.id.cancel){
            if (mOnCallUIClickListener != null){
                mOnCallUIClickListener.onCancel();
            }
        }
    }

    //通话中监听
    public interface OnCallUIClickListener {

        void onSwitchCameraClick();

        void onMuteClick();

        /**
         * True comes from the hang-up button during a call, false from the refuse button on an
         * incoming call.
         */
        void onHandUpClick(boolean hanUp);

        void onAcceptClick();

        void onCancel();
    }

    /**
     * Returns the last state set by config or changeLayout, or null before either is called.
     */
    public String getCurrentAction(){
        return callAction;
    }

}
