/*
 * Shows a fixed-width dialog with a styled hint text, a tick image that toggles a local flag, and
 * two buttons that both close it. Either button first saves "monitor" = true through SpHelp if the
 * tick is set. Only the left button also calls the listener registered through init. The style is
 * applied in onCreate, the views and click handlers are wired in onCreateView, and the window is
 * sized in onStart. show adds the fragment through a transaction committed with state loss
 * allowed.
 */
package com.prisaren.happyfamilyphone.chat.ui.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.happyfamilyphone.chat.R;

public class MonitorDialog extends DialogFragment {
    ImageView mConfirm;
    TextView mLeft;
    TextView mRight;
    DialogBtnListener listener;
    /**
     * Starts false and flips on each tap of the tick image, so the preference is saved only after
     * an odd number of taps.
     */
    boolean isConfirm = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.AppDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.monitor_dialog, null);
        TextView mContent = view.findViewById(R.id.tv_hint);
        SpannableString msp = new SpannableString("  本功能将开启斯泰同学的摄像头，您可以通过手机端查看宝宝正在做什么。拍摄内容不会进行存储，请您放心使用。");
        // Characters 2 to 35 get 18sp, bold and color_4f4f4f, and the rest of the text gets 14sp
        // and color_9F9F9F. The two leading spaces get no span. The offsets are tied to this exact
        // string, so any change to the text means moving the boundary 35.
        msp.setSpan(new AbsoluteSizeSpan((int) UnitUtil.sp2px(18)), 2, 35, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan((int) UnitUtil.sp2px(14)), 35, msp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new StyleSpan(Typeface.BOLD), 2, 35, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(R.color.color_4f4f4f)), 2, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(R.color.color_9F9F9F)), 35, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(msp);
        mLeft = view.findViewById(R.id.tv_dialog_left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button reports to the listener, and it does so before the preference
                // save and dismiss.
                if (listener != null) {
                    listener.onBtnClick();
                }
                // Nothing here ever writes false; an unticked dialog leaves any earlier saved
                // value as it was.
                if (isConfirm) {
                    SpHelp.getInstance().save("monitor", true);
                }
                dismiss();
            }
        });
        mRight = view.findViewById(R.id.tv_dialog_right);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConfirm) {
                    SpHelp.getInstance().save("monitor", true);
                }
                dismiss();
            }
        });
        mConfirm = view.findViewById(R.id.iv_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isConfirm = !isConfirm;
                // Swaps the tick image so the drawable always matches isConfirm.
                if (mConfirm != null) {
                    mConfirm.setImageResource(isConfirm ? R.mipmap.ic_monitor_check : R.mipmap.ic_monitor_uncheck);
                }
            }
        });
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // The colour value 0 makes the window background transparent, so only the inflated layout
        // is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Multiplying before dividing keeps the integer result precise, e.g. a 1080px screen gives
        // 1080*299/375 = 861px.
        dialogWindow.setLayout(UnitUtil.getScreenWidth() * 299 / 375, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public MonitorDialog setTouchCancelable(boolean cancelable) {
        this.setCancelable(cancelable);
        return this;
    }

    @Override
    public void show(FragmentManager fm, String keyStr) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, keyStr);
        // Unlike commit, this does not throw if the host state was already saved, but the dialog
        // may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns this so init, setTouchCancelable and show can be chained.
     */
    public MonitorDialog init(DialogBtnListener listener) {
        this.listener = listener;
        return this;
    }

    public interface DialogBtnListener {
        void onBtnClick();
    }
}
