/*
 * Shows a three-option dialog with the AppDialog style. Each option closes the dialog and then
 * forwards the tap to an optional DialogListener. Callers chain setTouchCancelable and
 * setListener, then show it.
 */
package com.prisaren.sft.hx_hldh.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prisaren.sft.hx_hldh.R;

public class HldhBookBackDialogFragment extends DialogFragment {
    /**
     * Optional receiver of the three taps. While it is null, each option only closes the dialog.
     */
    private DialogListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent passed, the root attributes of the layout are not applied as parent
        // layout params, so the dialog window sets the final size.
        View view = inflater.inflate(R.layout.fragment_dialog_book_back, null);

        view.findViewById(R.id.tv_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismissal is requested before the listener runs. The same order is used for
                // all three options.
                dismiss();
                if (null != listener) {
                    listener.onTopClick();
                }
            }
        });

        view.findViewById(R.id.tv_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onCenterClick();
                }
            }
        });

        view.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onBottomClick();
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The flag controls both back-press and outside-touch cancellation. The method returns this so
     * calls can be chained.
     */
    public HldhBookBackDialogFragment setTouchCancelable(boolean isCanCancelable) {
        setCancelable(isCanCancelable);
        return this;
    }

    public HldhBookBackDialogFragment setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The dialog calls at most one of these per tap, always after dismissing itself.
     */
    public interface DialogListener {
        void onTopClick();
        void onCenterClick();
        void onBottomClick();
    }
}
