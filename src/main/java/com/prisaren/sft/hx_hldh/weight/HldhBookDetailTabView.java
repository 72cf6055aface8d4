/*
 * A bar of three buttons inflated from view_hldh_detail_tab. The left and right buttons pass
 * clicks to an IOnItemClickListener and disable themselves until changeLeftBtnEnable or
 * changeRightBtnEnable is called. The centre button starts recording on a long press and ends it
 * when the finger lifts or the gesture is cancelled. The isRecording flag links these two
 * listeners, so endRecord follows only a startRecord, and recordError clears the flag. With no
 * listener set, taps do nothing and the buttons stay enabled.
 */
package com.prisaren.sft.hx_hldh.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisaren.sft.hx_hldh.R;

/**
 * 绘本详情页的操作按钮
 * 左右两个按钮 中间长按录音的按钮
 */
public class HldhBookDetailTabView extends RelativeLayout {

    ImageView ivLeft;
    LinearLayout llLeft;
    ImageView ivRight;
    LinearLayout llRight;
    LinearLayout llCenter;
    TextView tvCenter;
    private IOnItemClickListener onItemClickListener;
    /**
     * True from a long press on the centre button until the gesture ends or recordError is called.
     */
    private boolean isRecording = false;

    public HldhBookDetailTabView(Context context) {
        this(context, null);
    }

    public HldhBookDetailTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HldhBookDetailTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this as the root, the layout is attached to the view, and the lookups below search
        // its children.
        View view = inflate(getContext(), R.layout.view_hldh_detail_tab, this);
        llLeft = view.findViewById(R.id.ll_left);
        llCenter = view.findViewById(R.id.ll_center);
        llRight = view.findViewById(R.id.ll_right);
        ivLeft = view.findViewById(R.id.iv_play);
        ivRight = view.findViewById(R.id.iv_compound);
        tvCenter = view.findViewById(R.id.tv_record);

        llLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Disabled before notifying, so repeat taps are ignored until the caller
                    // re-enables the button.
                    llLeft.setEnabled(false);
                    onItemClickListener.onItemLeftClick();
                }
            }
        });

        llRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    llRight.setEnabled(false);
                    onItemClickListener.onItemRightClick();
                }
            }
        });

        //长按开始录音
        llCenter.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.startRecord();
                    tvCenter.setText(getResources().getString(R.string.hldh_book_recording));
                    isRecording = true;
                }
                return false;
            }
        });

        //松开，停止录音
        llCenter.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_CANCEL is included so the recording still ends when the gesture is taken
                // away, for example by a scrolling parent.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (isRecording) {//避免误触，或者外部停止
                        if (onItemClickListener != null) {
                            // Cleared first, so each long press ends its recording at most once.
                            isRecording = false;
                            onItemClickListener.endRecord();
                            tvCenter.setText(getResources().getString(R.string.hldh_book_record_retry));
                        }
                    }
                }
                // Returning false lets the view's own touch handling run, and that handling is
                // what detects the long press that sets isRecording.
                return false;
            }
        });
    }

    /**
     * 根据播放状态改变button的布局
     */
    public void changeLeftState(int resid) {
        if (ivLeft != null) {
            ivLeft.setImageResource(resid);
        }
    }

    public void changeLeftBtnEnable(){
        if (llLeft != null) {
            llLeft.setEnabled(true);
        }
    }

    /**
     * 根据播放状态改变button的布局
     */
    public void changeRightState(int resid) {
        if (ivRight != null) {
            ivRight.setImageResource(resid);
        }
    }

    public void changeRightBtnEnable(){
        if (llRight != null) {
            llRight.setEnabled(true);
        }
    }

    /**
     * 改变录音的按钮状态
     */
    public void changeCenterState(int resid) {
        if (tvCenter != null) {
            // resid is a string resource id, looked up by setText(int).
            tvCenter.setText(resid);
        }
    }

    /**
     * 改变录音的按钮状态
     */
    public void recordError() {
        // With the flag cleared, releasing the current press will not call endRecord.
        isRecording = false;
        if (tvCenter != null) {
            tvCenter.setText(getResources().getString(R.string.hldh_book_record_retry));
        }
    }

    /**
     * 左右两边的点击事件，中间的录音操作
     */
    public interface IOnItemClickListener {
        void onItemLeftClick();

        void onItemRightClick();

        void startRecord();

        void endRecord();
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
