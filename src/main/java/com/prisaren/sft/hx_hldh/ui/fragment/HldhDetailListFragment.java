/*
 * Shows a two-column grid of detail items passed in through the fragment arguments, with a back
 * button, back-key handling and per-item selection. loadView inflates the layout, then initData
 * reads the item list, the selected index and the page type from the arguments before initView
 * builds the adapter; loadData later pushes those three values into the adapter. User actions go
 * out through the IHldhDetailFragmentCallBack set by the host: back and item taps ask it to
 * dismiss this fragment, and item taps also report the tapped position. Play taps either open a
 * video preview or show a DialogUtil prompt.
 */
package com.prisaren.sft.hx_hldh.ui.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.HldhDetailsBean;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.sft.hx_hldh.R;
import com.prisaren.sft.hx_hldh.adapter.HldhResourceListRecyclerAdapter;
import com.prisaren.sft.hx_hldh.callback.IHldhDetailFragmentCallBack;
import com.prisaren.sft.hx_hldh.contract.HldhDetailListContract;
import com.prisaren.sft.hx_hldh.presenter.HldhDetailListPresenterImpl;

import fm.jiecao.jcvideoplayer_lib.activity.PhotoPreviewActivity;
import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.util.ArrayList;
import java.util.List;

public class HldhDetailListFragment extends BaseFragment<HldhDetailListPresenterImpl> implements HldhDetailListContract.HldhDetailListView {

    private static final String TAG = "HldhDetailListFragment";

    private View taskView;

    /**
     * Index of the item to highlight; -1 until the arguments or setSelected supply one, and it
     * only reaches the adapter in loadData.
     */
    private int selected = -1;
    /**
     * Host callback; every dismiss or item report is skipped while it is null.
     */
    private IHldhDetailFragmentCallBack callBack;
    private String pageType = "";

    RecyclerView rvList;

    private HldhResourceListRecyclerAdapter<HldhDetailsBean.HldhDetailBean> adapter;
    private ArrayList<HldhDetailsBean.HldhDetailBean> data = new ArrayList<>();

    @Override
    protected HldhDetailListPresenterImpl createPresenter() {
        return new HldhDetailListPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup container) {
        taskView = inflater.inflate(R.layout.fragment_hldh_detail_list, null);
        // initData runs before initView so the arguments are read before the adapter exists, but
        // data, selected and pageType are still only handed to the adapter in loadData.
        initData();
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        // adapter is null until initView has run, so before loadView this method does nothing.
        // pageType may be null from getString; only the exact value "CG" switches the adapter into
        // its CG mode, and nothing here switches it back.
        if (adapter != null &&
                !TextUtils.isEmpty(pageType) &&
                "CG".equals(pageType)) {
            adapter.setCgType();
        }

        if (adapter != null) {
            adapter.setSelected(selected);
            adapter.refreshData(data);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    private void initView() {
        if (taskView != null) {
            StatusBarUtil.setFitSystemStatusBar(getActivity(), taskView.findViewById(R.id.app_bar));
            ((TextView) taskView.findViewById(R.id.title)).setText(getString(R.string.hldh_detail_list_title));
            taskView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onDismiss(HldhDetailListFragment.this);
                    }
                }
            });
            // Consumes every back-key event this view receives, so the host dismisses the fragment
            // instead of the activity handling back; other keys return false and pass through.
            taskView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        if (callBack != null) {
                            callBack.onDismiss(HldhDetailListFragment.this);
                        }
                        return true;
                    }
                    return false;
                }
            });

            rvList = taskView.findViewById(R.id.rv_list);

            adapter = new HldhResourceListRecyclerAdapter<>(getContext());
            adapter.setShowLabel(true);
            adapter.setOnClickListener(new HldhResourceListRecyclerAdapter.IItemPlayClickListener<HldhDetailsBean.HldhDetailBean>() {
                @Override
                public void onItemClick(HldhDetailsBean.HldhDetailBean hldhBean, int p) {
                    // The tapped item is marked selected in the adapter even when no callback is
                    // set; dismissal is requested before the position is reported.
                    adapter.setSelected(p);
                    if (hldhBean != null && callBack != null) {
                        callBack.onDismiss(HldhDetailListFragment.this);
                        callBack.onItemClick(p);
                    }
                }

                @Override
                public void onPlayClick(HldhDetailsBean.HldhDetailBean hldhDetailBean, int index) {
                    // When DialogUtil.checkFamily() is false, the user gets the notify dialog if
                    // checkBind() is true, otherwise the bind dialog; both casts require the host
                    // activity to be a BaseActivity.
                    if (DialogUtil.checkFamily()) {
                        List<PhotoPreviewBean> imageList = new ArrayList<>();
                        // The preview list holds at most one entry, the item's video with resource
                        // type 1 and the item's title; with an empty or null video URL the list
                        // stays empty and no preview opens.
                        if (!TextUtils.isEmpty(hldhDetailBean.getVideoUrl())) {
                            PhotoPreviewBean bean = new PhotoPreviewBean();
                            bean.setTitle(hldhDetailBean.getTitle());
                            bean.setResourceType(1);
                            bean.setResourceUrl(hldhDetailBean.getVideoUrl());
                            imageList.add(bean);
                        }

                        if (imageList.size() > 0) {
                            // Opens the preview at index 0, the only possible entry.
                            PhotoPreviewActivity.jump(getContext(), 0, imageList, "HOME_TASK", "");
                        }
                    } else {
                        if (DialogUtil.checkBind()) {
                            DialogUtil.showNotify((BaseActivity) getActivity());
                        } else {
                            DialogUtil.showBind((BaseActivity) getActivity());
                        }
                    }
                }
            });
            rvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            rvList.setAdapter(adapter);
        }
    }

    private void initData() {
        if (getArguments() != null) {
            // A missing key yields the Bundle default and replaces the field's initial value: data
            // becomes null, selected 0 instead of -1, pageType null.
            data = (ArrayList<HldhDetailsBean.HldhDetailBean>) getArguments().get("hldhPageDataFlag");
            selected = getArguments().getInt("hldhPageDataSelectFlag");
            pageType = getArguments().getString("hldhPageTypeFlag");
        }
    }

    public void setCallBack(IHldhDetailFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Only stores the index; the adapter sees it at the next loadData call.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
