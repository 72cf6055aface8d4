/*
 * A dialog fragment that shows a message with up to two buttons, closes itself on either tap, and
 * then tells the caller which button was pressed. Callers chain init, setListener and
 * setTouchCancelable before show. onCreateView reads those fields once to set the message and
 * labels and to decide which buttons and which divider appear. onStart makes the window background
 * transparent and sizes the window to its content. show adds the fragment with a commit that
 * tolerates saved state.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisaren.happyfamilyphone.baselibrary.R;

public class BaseHintDialog extends DialogFragment{
    private String title;
    private String leftStr;
    private String rightStr;
    TextView mLeft;
    TextView mRight;
    TextView mHint;
    View mLine;
    public BaseHintDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_hint_dialog, null);
        mHint = root.findViewById(R.id.tv_dialog_hint);
        // An empty title leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            mHint.setText(title);
        }

        mLine = root.findViewById(R.id.line_dialog);
        // The divider appears only when both labels are set; with an empty right label, only the
        // left button shows and the divider is gone.
        mLine.setVisibility(TextUtils.isEmpty(leftStr) || TextUtils.isEmpty(rightStr) ? View.GONE : View.VISIBLE);

        mLeft = root.findViewById(R.id.tv_dialog_left);
        mLeft.setVisibility(TextUtils.isEmpty(leftStr) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(leftStr)) {
            mLeft.setText(leftStr);
        }
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the callback, so every tap closes the dialog
                // whether or not a listener is set.
                dismiss();
                if (leftBtnListener != null) {
                    leftBtnListener.onLeftClick();
                }
            }
        });

        mRight = root.findViewById(R.id.tv_dialog_right);
        mRight.setVisibility(TextUtils.isEmpty(rightStr) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(rightStr)) {
            mRight.setText(rightStr);
        }
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (rightBtnListener != null) {
                    rightBtnListener.onRightClick();
                }
            }
        });

        return root;
    }

    public BaseHintDialog setTouchCancelable(boolean canceledOnTouchOutside) {
        setCancelable(canceledOnTouchOutside);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // The transparent window background means only the inflated layout's own backgrounds are
        // seen, and WRAP_CONTENT sizes the window to that layout.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public BaseHintDialog init(String title, String left, String right) {
        setTitle(title);
        setLeftBtnStr(left);
        setRightBtnStr(right);
        return this;
    }
    
    public BaseHintDialog init(String title) {
        // Uses the application's cancel and confirm strings as the default left and right labels.
        return init(title, BaseApplication.getInstance().getResources().getString(R.string.cancel), BaseApplication.getInstance().getResources().getString(R.string.confirm));
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setLeftBtnStr(String left) {
        this.leftStr = left;
    }

    private void setRightBtnStr(String right) {
        this.rightStr = right;
    }

    public interface DialogLeftBtnListener {
        void onLeftClick();
    }

    public interface DialogRightBtnListener {
        void onRightClick();
    }
    
    private DialogLeftBtnListener leftBtnListener;
    private DialogRightBtnListener rightBtnListener;

    /**
     * A null listener leaves that button closing the dialog without any callback.
     */
    public BaseHintDialog setListener(DialogLeftBtnListener leftBtnListener, DialogRightBtnListener rightBtnListener) {
        this.leftBtnListener = leftBtnListener;
        this.rightBtnListener = rightBtnListener;
        return this;
    }
}
