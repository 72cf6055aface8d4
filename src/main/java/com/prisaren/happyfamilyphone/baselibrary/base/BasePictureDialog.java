/*
 * A dialog fragment that shows a single drawable resource with a close icon. Tapping the image
 * runs the caller's action and closes the dialog, while the close icon only closes it. Callers
 * chain setPicture, setListener and setTouchCancelable before show, because onCreateView loads
 * picResource only once. onStart fixes the window width with a transparent background, and show
 * commits with commitAllowingStateLoss.
 */
package com.prisaren.happyfamilyphone.baselibrary.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;

public class BasePictureDialog extends DialogFragment {
    private int picResource;
    private ImageView mPicture;
    private ImageView mCancle;
    private PictureDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_picture_dialog, null);
        mPicture = root.findViewById(R.id.dialog_picture);
        mCancle = root.findViewById(R.id.dialog_cancle);

        // Glide loads the resource id into the image view and ties the request to the host
        // activity's lifecycle.
        Glide.with(getActivity()).load(picResource).into(mPicture);

        mPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The action runs before the dialog is dismissed.
                    listener.onAction();
                }
                dismiss();
            }
        });

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon skips the listener entirely.
                dismiss();
            }
        });

        return root;
    }

    public BasePictureDialog setTouchCancelable(boolean canceledOnTouchOutside) {
        setCancelable(canceledOnTouchOutside);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width comes from UnitUtil.dp2px(295), and the height follows the inflated content;
        // the transparent background leaves only the layout's own drawing visible.
        dialogWindow.setLayout((int) UnitUtil.dp2px(295), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Must be called before the view is created, since the image is loaded only in onCreateView.
     */
    public BasePictureDialog setPicture(int picResource) {
        this.picResource = picResource;
        return this;
    }

    public interface PictureDialogListener {
        void onAction();
    }

    public BasePictureDialog setListener(PictureDialogListener listener) {
        this.listener = listener;
        return this;
    }
}
