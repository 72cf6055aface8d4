/*
 * Shows a bottom-anchored, full-width choice sheet with two option buttons and a cancel button.
 * Callers set the button texts with init, either their own or two defaults from string resources,
 * add a listener, then call show. Pressing an option reports position 0 or 1 immediately and
 * clears isCancel. Any other close reports POSITION_CANCEL from onDestroy, unless the activity is
 * only changing configuration. This covers the cancel button, back, an outside touch, or the host
 * closing. An instance restored from saved state dismisses itself at once.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisaren.happyfamilyphone.baselibrary.R;

/**
 * 底部选择弹窗
 */
public class BottomDialog extends DialogFragment {

    /**
     * Values passed to onItemClick. The click handlers pass the literals 0 and 1, which match the
     * first two.
     */
    public static final int POSITION_FITST = 0;

    public static final int POSITION_SECOND = 1;

    public static final int POSITION_CANCEL = -1;

    TextView firstTv;

    TextView secondTv;

    TextView cancelTv;

    private String firstStr;

    private String secondStr;

    private DialogBtnListener btnListener;

    /**
     * Starts true so that any close without an option press counts as a cancel. An option click
     * sets it false before dismissing, so onDestroy does not report a cancel after a choice.
     */
    boolean isCancel = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
        // Brought back after the screen was recreated: its texts and listener stayed with the old
        // screen, which asked for it, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_bottom_pop, null);
        firstTv = view.findViewById(R.id.tv_bottom_pop_first);
        // A null or empty text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(firstStr)) {
            firstTv.setText(firstStr);
        }
        firstTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = false;
                if (btnListener != null) {
                    btnListener.onItemClick(0);
                }
                dismiss();
            }
        });

        secondTv = view.findViewById(R.id.tv_bottom_pop_second);
        if (!TextUtils.isEmpty(secondStr)) {
            secondTv.setText(secondStr);
        }

        secondTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = false;
                if (btnListener != null) {
                    btnListener.onItemClick(1);
                }
                dismiss();
            }
        });

        cancelTv = view.findViewById(R.id.tv_bottom_pop_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button does not call the listener itself. Its cancel report comes
                // from onDestroy once the dismissal tears the fragment down.
                isCancel = true;
                dismiss();
            }
        });
        // Pins the window to the bottom edge at full width. onStart sets the layout again each
        // time the dialog starts.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return view;
    }

    public BottomDialog setTouchCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null background removes the window's default frame, so only the sheet's own layout is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void show(FragmentManager fragmentManager, String simpleName) {
        // Committing with state loss allowed avoids an exception when show runs after the host
        // saved its state. A restored copy dismisses itself anyway in onCreate.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, simpleName);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 设置按钮文字
     */
    public BottomDialog init(String firstBtnStr, String secondBtnStr) {
        setFirstBtnStr(firstBtnStr);
        setSecondBtnStr(secondBtnStr);
        return this;
    }

    /**
     * Uses two string resources from the application as the button texts.
     */
    public BottomDialog init() {
        String[] arr = {
                BaseApplication.getInstance().getResources().getString(R.string
                        .open_cam), BaseApplication.getInstance().getResources().getString(R.string
                .open_ablum)};
        return init(arr[0], arr[1]);
    }

    private void setSecondBtnStr(String secondStr) {
        this.secondStr = secondStr;
    }

    private void setFirstBtnStr(String firstStr) {
        this.firstStr = firstStr;
    }

    /**
     * 设置监听
     */
    public BottomDialog setListener(DialogBtnListener dialogBtnListener) {
        this.btnListener = dialogBtnListener;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("BottomDialog", "onDestroy isCancel:" + isCancel);
        // A screen recreated for a configuration change takes the dialog along: nothing was cancelled.
        if (isCancel && !requireActivity().isChangingConfigurations()) {
            if (btnListener != null) {
                btnListener.onItemClick(POSITION_CANCEL);
            }
        }
    }

    /**
     * Receives POSITION_FITST, POSITION_SECOND or POSITION_CANCEL.
     */
    public interface DialogBtnListener {
        void onItemClick(int position);
    }
}
