/*
 * A dialog fragment that shows schedule progress items in a two-column grid. setParams and
 * setListener are chained before show to supply the items and a callback. The sure button passes
 * the adapter's data to the listener and then dismisses, while the close button only dismisses.
 * onStart makes the window background transparent and sizes the window from the screen width.
 */
package com.prisaren.sft.hx_hldh.weight;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.GetScheduleProgressBean;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.LessonSeekDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class LessonSeekDialog extends DialogFragment {

    private LessonSeekDialogListener listener;
    private List<GetScheduleProgressBean> progressData;
    private LessonSeekDialogAdapter adapter;
    private View mSure;
    private RecyclerView mRecycler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL; the look comes from the AppDialog theme.
        setStyle(0, R.style.AppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout params are not applied, so the window size is set
        // in onStart instead.
        View view = inflater.inflate(R.layout.lesson_seek_dialog, null);
        mSure = view.findViewById(R.id.dialog_sure);
        mRecycler = view.findViewById(R.id.recyclerview);
        mRecycler.setNestedScrollingEnabled(false);

        adapter = new LessonSeekDialogAdapter(getActivity());
        // progressData is read only here, so setParams must be called before the view is created;
        // a later call does not reach the adapter.
        adapter.refreshData(progressData);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);

        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(adapter);

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the adapter's data field, not the progressData list.
                    listener.onAction(adapter.data);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * 是否允许取消弹窗
     */
    public LessonSeekDialog setTouchCancelable(boolean value) {
        setCancelable(value);
        return this;
    }

    /**
     * 设置弹窗宽高
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);
        // The width is three quarters of the screen width, cast down to an int (1080 gives 810px),
        // and the height wraps the content.
        window.setLayout((int) ((UnitUtil.getScreenWidth()) * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        FragmentTransaction transition = manager.beginTransaction();
        transition.add(this, tag);
        // commitAllowingStateLoss does not throw when the host has already saved its state, but
        // this add may then be lost if that state is restored.
        transition.commitAllowingStateLoss();
    }

    public LessonSeekDialog setListener(LessonSeekDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public LessonSeekDialog setParams(List<GetScheduleProgressBean> untilNode) {
        this.progressData = untilNode;
        return this;
    }

    public interface LessonSeekDialogListener {
        void onAction(ArrayList<GetScheduleProgressBean> data);
    }
}
