/*
 * Two-button prompt shown as a fragment. Callers chain init(...) to set the hint and the button
 * labels, optionally add setListener and setTouchCancelable, and then call show(). onCreateView
 * reads those fields, so they have to be set before the view is created. A button with an empty
 * label is hidden, and the divider appears only when both labels are present. Each button
 * dismisses the dialog before calling its listener.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisaren.happyfamilyphone.baselibrary.R;

public class BaseDialog extends DialogFragment {
    TextView mHint;
    View mLine;
    TextView mLeft;
    TextView mRight;
    private String title;
    private String leftStr;
    private String rightStr;
    private DialogLeftBtnListener leftBtnListener;
    private DialogRightBtnListener rightBtnListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AppDialog style is applied in onCreate, before the dialog window is built.
        setStyle(STYLE_NORMAL, R.style.AppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout params are not resolved against
        // a container.
        View contentView = inflater.inflate(R.layout.base_dialog, null);
        mHint = contentView.findViewById(R.id.tv_dialog_hint);

        // An empty title leaves the layout's own hint text in place.
        if (!TextUtils.isEmpty(title)) {
            mHint.setText(title);
        }
        mLine = contentView.findViewById(R.id.line_dialog);
        // For example, init("Hint", "OK", "") hides the right button and the divider and leaves
        // only OK visible.
        mLine.setVisibility(TextUtils.isEmpty(leftStr) || TextUtils.isEmpty(rightStr) ? View.GONE : View.VISIBLE);
        mLeft = contentView.findViewById(R.id.tv_dialog_left);
        mLeft.setVisibility(TextUtils.isEmpty(leftStr) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(leftStr)) {
            mLeft.setText(leftStr);
        }
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the listener runs, and a null listener simply closes
                // the dialog.
                dismiss();
                if (leftBtnListener != null) {
                    leftBtnListener.onLeftClick();
                }
            }
        });
        mRight = contentView.findViewById(R.id.tv_dialog_right);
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
        return contentView;
    }

    public BaseDialog setTouchCancelable(boolean b) {
        setCancelable(b);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public BaseDialog init(String title, String left, String right) {
        setTitle(title);
        setLeftBtnStr(left);
        setRightBtnStr(right);
        return this;
    }

    /**
     * Uses the cancel and confirm strings as the left and right labels; it needs
     * BaseApplication.getInstance(), which is set only in the main process.
     */
    public BaseDialog init(String title) {
        return init(title, BaseApplication.getInstance().getResources().getString(R.string.cancel), BaseApplication.getInstance().getResources().getString(R.string.confirm));
    }

    /**
     * These private setters leave init as the only way to change the text fields.
     */
    private void setTitle(String s) {
        this.title = s;
    }

    private void setLeftBtnStr(String s) {
        this.leftStr = s;
    }

    private void setRightBtnStr(String s) {
        this.rightStr = s;
    }

    public BaseDialog setListener(DialogLeftBtnListener l, DialogRightBtnListener r) {
        this.leftBtnListener = l;
        this.rightBtnListener = r;
        return this;
    }

    public interface DialogLeftBtnListener {
        public void onLeftClick();
    }

    public interface DialogRightBtnListener {
        public void onRightClick();
    }
}
