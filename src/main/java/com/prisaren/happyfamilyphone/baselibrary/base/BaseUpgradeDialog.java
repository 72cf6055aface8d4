/*
 * Shows an upgrade prompt as a dialog, with up to four message lines and either one forced-upgrade
 * button or an upgrade/later pair. Callers chain init(type), setMessage and setListener, then call
 * show. onCreateView reads type and messages only once, so they must be set before the view is
 * built. Every button dismisses the dialog first and then reports to the listener. onStart gives
 * the window a transparent background and a width of 243/375 of the screen width.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;

public class BaseUpgradeDialog extends DialogFragment {

    /**
     * Only UPGRADE is ever compared. Any other value gets the forced layout, including the default
     * 0 when init is never called.
     */
    public static final int UPGRADE = 1;

    public static final int FORCE_UPGRADE = 2;

    TextView mForceUpgrade;

    TextView mUpgrade;

    TextView mLater;

    private UpgradeDialogListener listener;

    /**
     * Read once in onCreateView. Changing it after the view exists does not update the buttons.
     */
    private int type;

    /**
     * Shown as up to four lines. Entries past the fourth are ignored, and null or empty hides
     * every line.
     */
    private String[] messages;

    View item1;
    View item2;
    View item3;
    View item4;

    TextView tvItem1;
    TextView tvItem2;
    TextView tvItem3;
    TextView tvItem4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_upgrade_dialog, null);
        mForceUpgrade = view.findViewById(R.id.tv_upgrade_force);
        mUpgrade = view.findViewById(R.id.tv_upgrade);
        mLater = view.findViewById(R.id.tv_upgrade_later);
        // With UPGRADE, the forced button is hidden and upgrade plus later are shown. With any
        // other type, only the forced button is shown.
        mForceUpgrade.setVisibility(type == UPGRADE ? View.GONE : View.VISIBLE);
        mUpgrade.setVisibility(type == UPGRADE ? View.VISIBLE : View.GONE);
        mLater.setVisibility(type == UPGRADE ? View.VISIBLE : View.GONE);

        // Shrink both buttons to half the dialog width when they do not fit side by side
        ViewGroup.LayoutParams layoutParams1 = mUpgrade.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = mLater.getLayoutParams();
        if (layoutParams1 != null && layoutParams2 != null) {
            // Same width that onStart gives the window. For example, a 1080-wide screen gives
            // about 699.
            float dialogWidth = UnitUtil.getScreenWidth() * 243 / 375;
            // The buttons need their two widths plus a 10dp gap. If they don't fit, each gets half
            // of the dialog width minus 14dp. WRAP_CONTENT or MATCH_PARENT widths are negative, so
            // the sum stays small and the widths are left unchanged.
            if (dialogWidth < layoutParams1.width + layoutParams2.width + UnitUtil.dp2px(10f)) {
                layoutParams1.width = (int) ((dialogWidth - UnitUtil.dp2px(14f)) / 2f);
                layoutParams2.width = (int) ((dialogWidth - UnitUtil.dp2px(14f)) / 2f);
            }
            mUpgrade.setLayoutParams(layoutParams1);
            mLater.setLayoutParams(layoutParams2);
        }

        mForceUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a listener that opens another screen or
                // dialog does not have this one still showing on top.
                dismiss();
                if (listener != null) {
                    listener.onUpgrade();
                }
            }
        });
        mUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onUpgrade();
                }
            }
        });
        mLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLater();
                }
            }
        });

        item1 = view.findViewById(R.id.ll_upgrade_item1);
        item2 = view.findViewById(R.id.ll_upgrade_item2);
        item3 = view.findViewById(R.id.ll_upgrade_item3);
        item4 = view.findViewById(R.id.ll_upgrade_item4);
        tvItem1 = view.findViewById(R.id.tv_upgrade_item1);
        tvItem2 = view.findViewById(R.id.tv_upgrade_item2);
        tvItem3 = view.findViewById(R.id.tv_upgrade_item3);
        tvItem4 = view.findViewById(R.id.tv_upgrade_item4);

        initMessage();

        return view;
    }

    /**
     * Passed straight to DialogFragment.setCancelable, which decides whether back and outside
     * touches can close the dialog.
     */
    public BaseUpgradeDialog setTouchCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is non-null here because the fragment is being shown as a dialog. The layout
        // is applied on every start.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setLayout(UnitUtil.getScreenWidth() * 243 / 375, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(FragmentManager fragmentManager, String simpleName) {
        // Committing with state loss allowed avoids an exception when show runs after the host has
        // saved its state. The dialog may then not come back after a restore.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, simpleName);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 设置弹窗类型
     */
    public BaseUpgradeDialog init(int type) {
        this.type = type;
        return this;
    }

    public BaseUpgradeDialog setMessage(String[] item) {
        this.messages = item;
        return this;
    }


    /**
     * 设置监听
     */
    public BaseUpgradeDialog setListener(UpgradeDialogListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * The number of visible rows is the smaller of messages.length and 4. For example, 2 messages
     * show item1 and item2 and hide item3 and item4, while 6 messages show all four.
     */
    private void initMessage() {
        if (messages != null && messages.length > 0) {

            if (messages.length == 1) {
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
                item4.setVisibility(View.GONE);
            } else if (messages.length == 2) {
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                item3.setVisibility(View.GONE);
                item4.setVisibility(View.GONE);
            } else if (messages.length == 3) {
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                item3.setVisibility(View.VISIBLE);
                item4.setVisibility(View.GONE);
            } else {
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                item3.setVisibility(View.VISIBLE);
                item4.setVisibility(View.VISIBLE);
            }

        } else {
            item1.setVisibility(View.GONE);
            item2.setVisibility(View.GONE);
            item3.setVisibility(View.GONE);
            item4.setVisibility(View.GONE);
        }

        // Only indices 0 to 3 have a TextView, so longer arrays loop past them without setting
        // anything.
        if (messages != null) {
            for (int i = 0; i < messages.length; i++) {
                if (i == 0) {
                    tvItem1.setText(messages[0]);
                }
                if (i == 1) {
                    tvItem2.setText(messages[1]);
                }
                if (i == 2) {
                    tvItem3.setText(messages[2]);
                }
                if (i == 3) {
                    tvItem4.setText(messages[3]);
                }
            }
        }
    }


    /**
     * onUpgrade fires from both the forced button and the upgrade button. onLater fires only from
     * the later button.
     */
    public interface UpgradeDialogListener {

        void onUpgrade();

        void onLater();
    }
}
