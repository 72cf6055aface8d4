/*
 * Lists the devices bound to the current account and lets the user rename, unbind or switch to
 * one. Presenter callbacks switch the screen between the device list, a no-network panel and a
 * no-data panel. initView wires the views and adapter, then initData asks the presenter for the
 * list. Pull-to-refresh stays disabled until loadDeviceList delivers a result, and the error and
 * no-data callbacks disable it again. Rename and unbind open a dialog whose right button forwards
 * the device number to the presenter; switching calls the presenter directly. Destroying the
 * activity posts a "homeRefresh" event on EventBus.
 */
package com.prisaren.happyfamilyphone.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEditDialog;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.login.R;
import com.prisaren.happyfamilyphone.login.adapter.DeviceListAdapter;
import com.prisaren.happyfamilyphone.login.bean.DeviceBean;
import com.prisaren.happyfamilyphone.login.contract.DeviceListContract;
import com.prisaren.happyfamilyphone.login.presenter.DeviceListPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//绑定设备列表
@Route(path = "/login/DeviceListActivity")
public class DeviceListActivity extends BaseActivity<DeviceListPresenterImpl> implements DeviceListContract.DeviceListView, View.OnClickListener {
    /**
     * Shown only by showNoDataPage; every other callback hides it.
     */
    RelativeLayout mNoData;
    /**
     * Shown only by showNetErrorPage; its tv_retry button reloads through onClick.
     */
    View mNoNet;
    LinearLayout llNoDataMember;//无设备时的提示（成员版）
    LinearLayout llNoDataAdmin;//无设备时的提示（管理员版）
    TextView tvNoDataHint;//无设备时的提示语
    /**
     * Receives a fresh list on every callback: the presenter's list on success, an empty list on
     * error or no data.
     */
    DeviceListAdapter adapter;
    RecyclerView mRecycler;
    SmartRefreshLayout mRefresh;
    ImageView mAdd;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_device_list);
        StatusBarUtil.setFitSystemStatusBar(DeviceListActivity.this);
    }

    @Override
    protected void onCreate() {
        initView();
        initData();
    }

    @Override
    protected void destroy() {
        // Posted on every destroy, whether or not anything changed here, so any EventBus
        // subscriber checking the "homeRefresh" flag is told to reload.
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.setFlag("homeRefresh");
        EventBus.getDefault().post(baseEvent);
    }

    @Override
    protected DeviceListPresenterImpl createPresenter() {
        return new DeviceListPresenterImpl();
    }

    /**
     * 显示网络错误页面
     */
    @Override
    public void showNetErrorPage() {
        // The null checks cover a callback arriving before initView has assigned the views.
        // Refresh is disabled on the error page, so the only way back is the retry button.
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(false);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        // An empty list clears stale devices so none show behind the error panel.
        if (adapter != null) {
            adapter.refresh(new ArrayList<DeviceBean>());
        }
        if (mNoNet != null) {
            mNoNet.setVisibility(View.VISIBLE);
        }
        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
    }


    /**
     * 停止刷新
     */
    @Override
    public void stopRefresh() {
        // Only ends a running refresh animation; panel visibility and the list are left untouched.
        if (mRefresh != null) {
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
    }

    /**
     * 显示无数据页面
     *
     * @param headName
     */
    @Override
    public void showNoDataPage(String headName) {
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(false);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        if (adapter != null) {
            adapter.refresh(new ArrayList<DeviceBean>());
        }
        if (mNoNet != null) {
            mNoNet.setVisibility(View.GONE);
        }

        // getIsAdmin() == 1 shows the admin panel; any other value shows the member panel and sets
        // its hint. For example, headName "Li" fills device_list_no_data_member with "Li", while a
        // null or empty headName uses device_list_no_data_member1.
        if (mNoData != null) {
            mNoData.setVisibility(View.VISIBLE);
            llNoDataAdmin.setVisibility(UserCache.getInstance().getIsAdmin() == 1 ? View.VISIBLE : View.GONE);
            llNoDataMember.setVisibility(UserCache.getInstance().getIsAdmin() == 1 ? View.GONE : View.VISIBLE);
            if (UserCache.getInstance().getIsAdmin() != 1) {
                if (TextUtils.isEmpty(headName)) {
                    tvNoDataHint.setText(getString(R.string.device_list_no_data_member1));
                } else {
                    tvNoDataHint.setText(String.format(getString(R.string.device_list_no_data_member), headName));
                }
            }
        }

    }

    /**
     * 加载设备列表
     *
     * @param deviceInfos
     */
    @Override
    public void loadDeviceList(List<DeviceBean> deviceInfos) {
        // Only this callback re-enables pull-to-refresh. The list goes to the adapter as given, so
        // an empty list here shows an empty list with neither panel visible.
        if (mRefresh != null) {
            mRefresh.setEnableRefresh(true);
            if (mRefresh.isRefreshing()) {
                mRefresh.finishRefresh();
            }
        }
        if (mNoNet != null) {
            mNoNet.setVisibility(View.GONE);
        }

        if (mNoData != null) {
            mNoData.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.refresh(deviceInfos);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mAdd = findViewById(R.id.iv_device_add);
        mAdd.setOnClickListener(this);
        mRefresh = (SmartRefreshLayout) findViewById(R.id.srl_device_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(DeviceListActivity.this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh passes true, whereas the first load and the retry button pass
                // false.
                if (getPresenter() != null) {
                    getPresenter().loadDeviceList(true);
                }

            }
        });
        // Kept off until the first successful loadDeviceList.
        mRefresh.setEnableRefresh(false);

        mRecycler = (RecyclerView) findViewById(R.id.rv_device_list);
        mRecycler.setLayoutManager(new LinearLayoutManager(DeviceListActivity.this, RecyclerView.VERTICAL, false));
        adapter = new DeviceListAdapter(DeviceListActivity.this);
        // Each callback ignores a null DeviceBean. Rename and unbind go through a dialog first;
        // switchDevice goes straight to the presenter.
        adapter.setOnClickListener(new DeviceListAdapter.IOnItemClickListener() {
            @Override
            public void changeDeviceName(DeviceBean deviceInfo, int position) {
                if (deviceInfo != null) {
                    changeBoxName(deviceInfo.getDeviceNum(), deviceInfo.getDeviceName());
                }
            }

            @Override
            public void unbindDevice(DeviceBean deviceInfo, int position) {
                if (deviceInfo != null) {
                    unbindBox(deviceInfo.getDeviceNum());
                }
            }

            @Override
            public void switchDevice(DeviceBean deviceInfo, int position) {
                if (deviceInfo != null && getPresenter() != null) {
                    getPresenter().switchDevice(deviceInfo.getDeviceNum());
                }
            }
        });

        mRecycler.setAdapter(adapter);

        mNoNet = findViewById(R.id.no_network);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        mNoNet.setVisibility(View.GONE);

        mNoData = findViewById(R.id.no_data);
        mNoData.setVisibility(View.GONE);

        llNoDataMember = findViewById(R.id.ll_device_list_no_data_member);
        // The admin panel is not hidden here; its visibility is set only in showNoDataPage, inside
        // the already hidden mNoData.
        llNoDataMember.setVisibility(View.GONE);

        tvNoDataHint = findViewById(R.id.tv_no_data_member_hint);
        llNoDataAdmin = findViewById(R.id.ll_device_list_no_data_admin);
    }

    private void initData() {
        if (mAdd != null) {
            // Only admins (getIsAdmin() == 1) see the add-device button.
            mAdd.setVisibility(UserCache.getInstance().getIsAdmin() == 1 ? View.VISIBLE : View.GONE);
        }
        if (getPresenter() != null) {
            getPresenter().loadDeviceList(false);
        }
    }

    /**
     * Holds the rename dialog currently built, so its own listeners can dismiss it; each
     * changeBoxName call replaces it.
     */
    BaseEditDialog dialog;

    /**
     * 解绑设备弹框
     *
     * @param boxId
     */
    private void unbindBox(final int boxId) {
        // Not touch-cancelable and the left button does nothing itself; only the right button asks
        // the presenter to unbind boxId.
        new BaseDialog()
                .init(getString(R.string.device_list_unbind_hint))
                .setTouchCancelable(false)
                .setListener(new BaseDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick() {

                    }
                }, new BaseDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick() {

                        if (getPresenter() != null) {
                            getPresenter().unbindDevice(boxId);
                        }
                    }
                })
                .show(getSupportFragmentManager(), null);
    }

    /**
     * 修改设备名称弹框
     *
     * @param boxId
     * @param deviceName
     */
    private void changeBoxName(final int boxId, final String deviceName) {
        // The right button validates the input: empty text shows error1 and keeps the dialog open;
        // text equal to the current name shows error2 (e.g. "Box" left as "Box"); anything else is
        // sent to the presenter and the dialog is dismissed.
        dialog = new BaseEditDialog()
                .init(deviceName)
                .setTouchCancelable(false)
                .setListener(new BaseEditDialog.DialogLeftBtnListener() {
                    @Override
                    public void onLeftClick(String content) {
                        // The field is assigned before show runs, so by the time a button is
                        // clicked it refers to this dialog.
                        dialog.dismiss();
                    }
                }, new BaseEditDialog.DialogRightBtnListener() {
                    @Override
                    public void onRightClick(String res) {
                        if (TextUtils.isEmpty(res)) {
                            ToastHelp.showShort(R.string.device_list_change_name_error1);
                            return;
                        }
                        if (res.equals(deviceName)) {
                            ToastHelp.showShort(R.string.device_list_change_name_error2);
                            return;
                        }
                        if (getPresenter() != null) {
                            getPresenter().switchDeviceName(boxId, res);
                        }
                        // Dismisses even when there is no presenter to send the new name to.
                        dialog.dismiss();
                    }
                });

        dialog.show(getSupportFragmentManager(), null);

    }

    private void jump2ScanBind() {
        // Boolean.parseBoolean is true only for "true" in any case; then the screen only shows a
        // toast. Otherwise it opens the scan screen with login=false and isAdd=true.
        if (Boolean.parseBoolean(getResources().getString(R.string.isModule))) {
            ToastHelp.showShort("开发模式");
        } else {
            ARouter.getInstance().build("/login/ScanBindActivity").withBoolean("login", false).withBoolean("isAdd",true).navigation();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_device_add) {//添加设备
            jump2ScanBind();
        } else if (v.getId() == R.id.tv_retry) {
            // Retry reloads with false, the same as the first load.
            if (getPresenter() != null) {
                getPresenter().loadDeviceList(false);
            }
        }
    }

}
