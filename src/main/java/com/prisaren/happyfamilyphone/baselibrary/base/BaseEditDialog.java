/*
 * A dialog fragment that shows one text field and up to two buttons, and hands the field's current
 * text to caller-supplied listeners when a button is tapped. Callers chain init, setListener and
 * setTouchCancelable before showing it. onCreateView reads those fields once to prefill the field,
 * label the buttons and choose which buttons and which divider appear. onStart then asks for the
 * soft keyboard, and taps never dismiss the dialog, so the listeners decide when to close it.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prisaren.happyfamilyphone.baselibrary.R;

public class BaseEditDialog extends DialogFragment{
    private String title;
    private String leftStr;
    private String rightStr;
    TextView mLeft;
    TextView mRight;
    View mLine;
    EditText mInput;
    public BaseEditDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_edit_dialog, null);
        mInput = root.findViewById(R.id.et_text);
        if (!TextUtils.isEmpty(title)) {
            mInput.setText(title);
            // Puts the cursor after the prefilled text so typing appends to it.
            mInput.setSelection(mInput.getText().length());
        }

        mLine = root.findViewById(R.id.line_dialog);
        // The divider shows only when both labels are non-empty; init("a", "", "OK") hides the
        // left button and the divider and leaves only the right button.
        mLine.setVisibility(TextUtils.isEmpty(leftStr) || TextUtils.isEmpty(rightStr) ? View.GONE : View.VISIBLE);

        mLeft = root.findViewById(R.id.tv_dialog_left);
        mLeft.setVisibility(TextUtils.isEmpty(leftStr) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(leftStr)) {
            mLeft.setText(leftStr);
        }
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnListener != null) {
                    // An empty field is reported as "" rather than null, and the dialog stays open
                    // after the callback.
                    leftBtnListener.onLeftClick(TextUtils.isEmpty(mInput.getText()) ? "" : mInput.getText().toString());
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
                if (rightBtnListener != null) {
                    rightBtnListener.onRightClick(TextUtils.isEmpty(mInput.getText()) ? "" : mInput.getText().toString());
                }
            }
        });

        return root;
    }

    public BaseEditDialog setTouchCancelable(boolean canceledOnTouchOutside) {
        // For a DialogFragment this controls both back-press and outside-touch cancellation, not
        // only touches outside.
        setCancelable(canceledOnTouchOutside);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // Keeps the keyboard shown whenever the dialog window gains focus, so the user can type at
        // once.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Must run before the view is created, because onCreateView reads these values only once.
     */
    public BaseEditDialog init(String title, String left, String right) {
        setTitle(title);
        setLeftBtnStr(left);
        setRightBtnStr(right);
        return this;
    }
    
    public BaseEditDialog init(String title) {
        // Falls back to the application's cancel and confirm strings for the left and right
        // labels.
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
        void onLeftClick(String str);
    }

    public interface DialogRightBtnListener {
        void onRightClick(String str);
    }
    
    private DialogLeftBtnListener leftBtnListener;
    private DialogRightBtnListener rightBtnListener;

    /**
     * Either listener may be null; the matching button then does nothing when tapped.
     */
    public BaseEditDialog setListener(DialogLeftBtnListener leftBtnListener, DialogRightBtnListener rightBtnListener) {
        this.leftBtnListener = leftBtnListener;
        this.rightBtnListener = rightBtnListener;
        return this;
    }
}
