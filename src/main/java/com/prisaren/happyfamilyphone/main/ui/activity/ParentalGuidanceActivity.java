/*
 * Shows a two-column grid of guidance items that the presenter loads for the code "JZYD", and
 * marks with setClose(true) the item that matches the box's current state. Tapping an item passes
 * network and family checks, then shows a loading dialog with a five-second timeout and asks the
 * presenter to check the box state. The presenter may answer with a hint dialog whose left button
 * sends controlState. State answers arrive as direct currentBoxState calls or as "stateRefresh"
 * EventBus events, and the events also close the loading dialog. guidanceData is the list shared
 * by the adapter and the presenter calls.
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.DictionaryInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.StateBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.DialogUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.adapter.ParentalGuidanceAdapter;
import com.prisaren.happyfamilyphone.main.contract.ParentalGuidanceContract;
import com.prisaren.happyfamilyphone.main.presenter.ParentalGuidanceImpl;
import com.prisaren.happyfamilyphone.main.weight.FunctionLoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/ParentalGuidanceActivity")
public class ParentalGuidanceActivity extends BaseActivity<ParentalGuidanceImpl> implements ParentalGuidanceContract.ParentalGuidanceView {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;
    private View mError;
    private View mNoData;
    private ParentalGuidanceAdapter adapter;
    private List<DictionaryInfoBean.ResultListBean> guidanceData;
    /**
     * The what-code of the delayed message that ends a loading dialog left open, posted HIDE_DELAY
     * (5000 ms) after each request.
     */
    private static final int HIDE_FUNCTION_LOADING = 100;
    private static final long HIDE_DELAY = 5000;
    private MyHandler handler;
    /**
     * True while the loading dialog is shown, so showing is not doubled and dismissing is skipped
     * when nothing is up.
     */
    private boolean isShow;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_parental_guidance);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {

        initView();
        initData();
    }

    private void initData() {
        if(getPresenter() != null){
            getPresenter().loadData("JZYD");
        }
    }

    private void initView() {
        // The guard keeps the activity from registering twice; destroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // MyHandler holds this activity weakly and carries the timeout messages.
        handler = new MyHandler(this);
        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.parental_guidance_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mError = findViewById(R.id.no_network);
        mError.setVisibility(View.GONE);
        // Retry repeats the first load with the same "JZYD" code.
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getPresenter() != null){
                    getPresenter().loadData("JZYD");
                }
            }
        });
        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);

        mRefresh = findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mRecyclerView.setHasFixedSize(true);
        mRefresh.setEnableRefresh(false);
        // Two items per row.
        GridLayoutManager mlGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mlGridLayoutManager);

        adapter = new ParentalGuidanceAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new ParentalGuidanceAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                controlGuidance(position);
            }
        });
    }

    /**
     * Checks run in order: first a connection, then DialogUtil.checkFamily(), which leads to the
     * request. Failing that, checkBind() chooses between showNotify and showBind. The timeout is
     * posted before the request, so if no reply arrives the loading dialog still closes after
     * HIDE_DELAY.
     */
    private void controlGuidance(int position) {
        if(NetUtil.hasConnection(this)){
            if(DialogUtil.checkFamily()){
                if(getPresenter() != null){
                    showFunctionLoading();
                    handler.sendEmptyMessageDelayed(HIDE_FUNCTION_LOADING,HIDE_DELAY);
                    getPresenter().checkBoxState(guidanceData,position);
                }
            }else if(DialogUtil.checkBind()){
                DialogUtil.showNotify(this);
            }else{
                DialogUtil.showBind(this);
            }
        }else{
            ToastHelp.showShort(com.prisaren.sft.hx_hldh.R.string.base_net_error);
        }
    }

    /**
     * Removing pending timeout messages stops a late dismiss and toast from running after the page
     * is destroyed.
     */
    @Override
    protected void destroy() {
        EventBus.getDefault().unregister(this);
        handler.removeMessages(HIDE_FUNCTION_LOADING);
    }

    @Override
    protected ParentalGuidanceImpl createPresenter() {
        return new ParentalGuidanceImpl();
    }

    /**
     * A true is404orNot shows the empty view and a false shows the network error view with its
     * retry button. The grid is hidden in both cases.
     */
    @Override
    public void showErrorPage(boolean is404orNot) {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }

        if (mError != null) {
            mError.setVisibility(is404orNot ? View.GONE : View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(is404orNot ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the same guidanceData object once it exists and refills it in place. It then asks the
     * presenter for the box state, passing null and 0 instead of a list and a tapped position. The
     * adapter does not get the new list here; it is drawn when a state answer reaches
     * currentBoxState.
     */
    @Override
    public void loadInfoData(List<DictionaryInfoBean.ResultListBean> list) {
        if(guidanceData == null){
            guidanceData = new ArrayList<>();
        }else{
            guidanceData.clear();
        }
        if (list != null) {
            guidanceData.addAll(list);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
        if(mNoData != null){
            mNoData.setVisibility(View.GONE);
        }
        if(getPresenter() != null){
            getPresenter().checkBoxState(null,0);
        }
    }

    /**
     * A true isClose clears the flag on position only. Otherwise position becomes the single item
     * with the flag set, so size 4 and position 2 gives false, false, true, false. It requires
     * guidanceData to be loaded and position to be in range.
     */
    @Override
    public void updateGuidanceState(int position, boolean isClose) {
        if(isClose){
            guidanceData.get(position).setClose(false);
        }else{
            for (int i = 0; i < guidanceData.size(); i++) {
                if(i != position){
                    guidanceData.get(i).setClose(false);
                }else{
                    guidanceData.get(i).setClose(true);
                }
            }
        }
        adapter.refreshData(guidanceData);
    }

    @Override
    public void showHintDialog(String title, String left, String right, final List<DictionaryInfoBean.ResultListBean> guidanceData, final int position, final boolean isLater) {
        // Dismisses a previous hint dialog under the same tag before showing a new one.
        Fragment fg = getSupportFragmentManager().findFragmentByTag("guidance");
        if (fg instanceof BaseDialog) {
            ((BaseDialog)fg).dismiss();
        }
        // The left button confirms: it shows the loading dialog, arms the timeout and sends
        // controlState with true for the given list and position. The right button only closes the
        // dialog.
        new BaseDialog().init(title,left,right).setTouchCancelable(true).setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {
                        showFunctionLoading();
                        handler.sendEmptyMessageDelayed(HIDE_FUNCTION_LOADING,HIDE_DELAY);
                        getPresenter().controlState(guidanceData,position,true);
                    }
                }, new BaseDialog.DialogRightBtnListener() {
            @Override
            public void onRightClick() {
            }
        }).show(getSupportFragmentManager(),"guidance");
    }

    /**
     * Maps each box state constant to one item code and sets the flag on every item whose
     * getSole() equals that code, clearing it on the rest. For example, BOX_STATE_EAT flags the
     * items coded "JZYD_CF". Any other state clears every item. The method returns early if the
     * list has not been loaded yet.
     */
    @Override
    public void currentBoxState(int state) {
        if(guidanceData == null){
            return;
        }
        if(state == AppConstance.BOX_STATE_SLEEP){
            for (int i = 0; i <guidanceData.size() ; i++) {
                if(guidanceData.get(i).getSole().equals("JZYD_SJ")){
                    guidanceData.get(i).setClose(true);
                }else{
                    guidanceData.get(i).setClose(false);
                }
            }
        }else if(state == AppConstance.BOX_STATE_CLOSEBOX){
            for (int i = 0; i <guidanceData.size() ; i++) {
                if(guidanceData.get(i).getSole().equals("JZYD_GJ")){
                    guidanceData.get(i).setClose(true);
                }else{
                    guidanceData.get(i).setClose(false);
                }
            }
        }else if(state == AppConstance.BOX_STATE_DRINKWATERE){
            for (int i = 0; i <guidanceData.size() ; i++) {
                if(guidanceData.get(i).getSole().equals("JZYD_HS")){
                    guidanceData.get(i).setClose(true);
                }else{
                    guidanceData.get(i).setClose(false);
                }
            }
        }else if(state == AppConstance.BOX_STATE_EAT){
            for (int i = 0; i <guidanceData.size() ; i++) {
                if(guidanceData.get(i).getSole().equals("JZYD_CF")){
                    guidanceData.get(i).setClose(true);
                }else{
                    guidanceData.get(i).setClose(false);
                }
            }
        }else if(state == AppConstance.BOX_STATE_BRUSH){
            for (int i = 0; i <guidanceData.size() ; i++) {
                if(guidanceData.get(i).getSole().equals("JZYD_SY")){
                    guidanceData.get(i).setClose(true);
                }else{
                    guidanceData.get(i).setClose(false);
                }
            }
        }else if(state == AppConstance.BOX_STATE_CLASS){
            for (int i = 0; i <guidanceData.size() ; i++) {
                if(guidanceData.get(i).getSole().equals("JZYD_SK")){
                    guidanceData.get(i).setClose(true);
                }else{
                    guidanceData.get(i).setClose(false);
                }
            }
        }else{
            //当前盒子处于非监护指导状态
            for (int i = 0; i <guidanceData.size() ; i++) {
                guidanceData.get(i).setClose(false);
            }
        }
        adapter.refreshData(guidanceData);
    }

    @Override
    public void updateCanClick(boolean canClick) {

    }

    /**
     * Runs on the main thread. Only "stateRefresh" events that carry a StateBean apply, and they
     * also end the loading dialog, which cancels the timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if ("stateRefresh".equals(event.getFlag()) && event.getT() instanceof StateBean){
            StateBean stateBean = (StateBean) event.getT();
            currentBoxState(stateBean.getState());
            dismissFunctionLoading();
        }
    }

    /**
     * Any dialog still registered under the tag is dismissed before a new one is shown.
     */
    @Override
    public void showFunctionLoading() {
        if(isShow) return;
        Fragment fg = getSupportFragmentManager().findFragmentByTag("functionloading");
        if (fg instanceof FunctionLoadingDialog) {
            ((FunctionLoadingDialog)fg).dismiss();
        }
        new FunctionLoadingDialog().setTouchCancelable(false).show(getSupportFragmentManager(),"functionloading");
        isShow = true;
    }

    @Override
    public void dismissFunctionLoading() {
        // Cancels the timeout first, even when no dialog is showing. dismissAllowingStateLoss lets
        // the dialog close after state has been saved, for example when a reply arrives while the
        // activity is in the background.
        handler.removeMessages(HIDE_FUNCTION_LOADING);
        if(!isShow) return;
        Fragment fg = getSupportFragmentManager().findFragmentByTag("functionloading");
        if (fg instanceof FunctionLoadingDialog) {
            ((FunctionLoadingDialog)fg).dismissAllowingStateLoss();
        }
        isShow = false;
    }

    /**
     * Holds the activity through a WeakReference so a pending delayed message does not keep a
     * finished activity alive. On HIDE_FUNCTION_LOADING it closes the loading dialog and shows a
     * timeout toast.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mWeakReference;

        MyHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // This is null once the activity has been collected, and the message is then dropped.
            final ParentalGuidanceActivity activity = (ParentalGuidanceActivity) mWeakReference.get();
            if (activity != null) {
                if(msg.what == HIDE_FUNCTION_LOADING){
                    if (activity != null) {
                        activity.dismissFunctionLoading();
                        ToastHelp.showShort("请求超时，请重试");
                    }
                }
            }
        }
    }

}
