/*
 * Displays a history screen made of a cobweb chart, a pie chart and two remote images, each shown
 * only when the presenter supplies data for it. The layout is inflated and its views are wired
 * once in loadView, and loadData then asks the presenter for data. Pull-to-refresh and the retry
 * button repeat that request, passing true only for pull-to-refresh. The presenter answers through
 * loadHistoryData, showErrorPage or stopRefresh, which switch between the content panel and the
 * error view and end any running refresh animation.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseFragment;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.PageJumpHelp;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.HistoryGrowUpContract;
import com.prisaren.happyfamilyphone.main.presenter.HistoryGrowUpPresenterImpl;
import com.prisaren.happyfamilyphone.main.weight.CobwebView;
import com.prisaren.happyfamilyphone.main.weight.PieView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class HistoryGrowUpFragment extends BaseFragment<HistoryGrowUpPresenterImpl> implements HistoryGrowUpContract.HistoryGrowUpView {

    private static final String TAG = "HistoryGrowUpFragment";

    /**
     * Root view inflated in loadView; initView finds every child view inside it and does nothing
     * while it is still null.
     */
    View taskView;

    SmartRefreshLayout mRefresh;

    LinearLayout mContent;
    View mError;

    /**
     * Wrapper sections around the cobweb chart and the pie chart, hidden as a whole when their
     * data is too short so no empty chart frame is left on screen.
     */
    View mAce;
    View mDy;

    ImageView mImgCeping;
    ImageView mImgAce;

    CobwebView cobwebView;
    PieView pieView;

    @Override
    protected HistoryGrowUpPresenterImpl createPresenter() {
        return new HistoryGrowUpPresenterImpl();
    }

    @Override
    protected View loadView(LayoutInflater inflater, ViewGroup viewGroup) {
        // taskView must be assigned before initView runs, because initView skips all lookups when
        // it is null.
        taskView = inflater.inflate(R.layout.fragment_history_grow_up, null);
        initView();
        return taskView;
    }

    @Override
    public void loadData() {
        if (getPresenter() != null){
            // Sends false here and from the retry button; only the pull-to-refresh listener sends
            // true.
            getPresenter().loadHistoryData(false);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void stopRefresh() {
        if (mRefresh != null && mRefresh.isRefreshing()){
            mRefresh.finishRefresh();
        }
    }

    @Override
    public void loadHistoryData(List<CobwebView.CobwebData> cobwebDataList, List<PieView.PieData> pieDataList,String aceUrl,String cpUrl) {
        if (mRefresh != null){
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
        }
        if (mError != null){
            mError.setVisibility(View.GONE);
        }

        // The cobweb chart needs at least three axes
        if (cobwebDataList != null && cobwebDataList.size() >= 3){
            mAce.setVisibility(View.VISIBLE);

            cobwebView.setCobweb(cobwebDataList,100.0);
        }else {
            mAce.setVisibility(View.GONE);
        }

        // A single entry is enough for the pie chart; a null or empty list hides its section.
        if (pieDataList != null && pieDataList.size() > 0){
            mDy.setVisibility(View.VISIBLE);
            pieView.setData(pieDataList,100.0);
        }else {
            mDy.setVisibility(View.GONE);
        }

        // Each image is loaded only for a non-empty URL; null or an empty string hides the view
        // instead of loading.
        if (!TextUtils.isEmpty(aceUrl)){
            mImgAce.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(aceUrl).asBitmap().into(mImgAce);
        }else {
            mImgAce.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cpUrl)){
            mImgCeping.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(cpUrl).asBitmap().into(mImgCeping);
        }else {
            mImgCeping.setVisibility(View.GONE);
        }
        if (mContent != null){
            mContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorPage() {
        if (mRefresh != null){
            mRefresh.setEnableRefresh(false);
            if (mRefresh.isRefreshing()){
                mRefresh.finishRefresh();
            }
        }

        if (mContent != null){
            mContent.setVisibility(View.GONE);
        }
        if (mError != null){
            mError.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        if (taskView != null){

            mRefresh = (SmartRefreshLayout)taskView.findViewById(R.id.srl_refresh);

            mRefresh.setRefreshHeader(new SmartRefreshHeaderView(getActivity()));
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    if (getPresenter() != null){
                        getPresenter().loadHistoryData(true);
                    }
                }
            });

            // Refresh starts disabled and is first enabled in loadHistoryData, so a pull cannot
            // begin before a load has succeeded.
            mRefresh.setEnableRefresh(false);

            mContent = (LinearLayout) taskView.findViewById(R.id.ll_content);
            // Content and error views both start hidden, leaving the screen blank until the
            // presenter reports success or failure.
            mContent.setVisibility(View.GONE);
            mError = taskView.findViewById(R.id.no_network);
            taskView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getPresenter() != null){
                        getPresenter().loadHistoryData(false);
                    }
                }
            });
            mError.setVisibility(View.GONE);

            mAce = taskView.findViewById(R.id.ll_ace);
            mDy = taskView.findViewById(R.id.ll_dy);

            mImgCeping = (ImageView)taskView.findViewById(R.id.iv_cp);
            mImgAce = (ImageView)taskView.findViewById(R.id.iv_ace);

            mImgCeping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping mImgCeping opens the appraisal page at the base URL from EvmHelp
                    // plus a fixed path, with an empty second argument; mImgAce gets no click
                    // handler.
                    PageJumpHelp.getInstance().jump2Appraisal(EvmHelp.getInstance().getEvmUrl()+"webu/babyEvaluation/#/?","");
                }
            });

            cobwebView = (CobwebView)taskView.findViewById(R.id.cv_ace);
            pieView = (PieView)taskView.findViewById(R.id.pv_dy);

        }
    }
}
