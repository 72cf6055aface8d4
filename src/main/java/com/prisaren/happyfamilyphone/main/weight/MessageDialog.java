/*
 * Configured through chained setters that only store values. onCreateView reads those values when
 * it inflates the layout, so they have to be set before the dialog's view is created. The close
 * icon only dismisses. The action button dismisses and then calls the listener if one is set.
 */
package com.prisaren.happyfamilyphone.main.weight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.main.R;

/**
 * Picture, title and text with one action button and a close icon. The action runs the listener
 * after the dialog closes.
 */
public class MessageDialog extends BaseDialog {
    private int drawableRes;
    private String title;
    private String content;
    private MessageDialogListener listener;

    /**
     * A drawableRes of 0 leaves the layout's own image in place; null title or content shows empty
     * text.
     */
    public MessageDialog setParams(int drawableRes, String title, String content) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.content = content;
        return this;
    }

    public MessageDialog setListener(MessageDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MessageDialog setTouchCancelable(boolean b) {
        super.setTouchCancelable(b);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_message_dialog, container, false);
        if (drawableRes != 0) {
            ((ImageView) root.findViewById(R.id.main_message_dialog_img)).setImageResource(drawableRes);
        }
        ((TextView) root.findViewById(R.id.main_message_dialog_title)).setText(title);
        ((TextView) root.findViewById(R.id.main_message_dialog_content)).setText(content);
        root.findViewById(R.id.main_message_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.main_message_dialog_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener set, the action button just closes the dialog like the close
                // icon.
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        return root;
    }

    /**
     * Single callback, called only from the action button's click handler; closing through the
     * icon does not reach it.
     */
    public interface MessageDialogListener {
        void onAction();
    }
}
