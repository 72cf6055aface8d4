/*
 * Shows the wishes attached to one photo, lets the user post a new wish or withdraw an existing
 * one, and reloads the list after each change. The photo id, url and resourceType come from the
 * launching intent. photoWishes is called with that id on start, on pull-to-refresh, after a
 * successful send and after a delete. The presenter answers through the load, send and delete view
 * callbacks, which end the refresh animation, clear the input or show a message.
 */
package com.prisaren.happyfamilyphone.camera.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseDialog;
import com.prisaren.happyfamilyphone.baselibrary.callback.IOnItemClickListener;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.WishesBean;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.baselibrary.widget.SmartRefreshHeaderView;
import com.prisaren.happyfamilyphone.camera.R;
import com.prisaren.happyfamilyphone.camera.adapter.WishesAdapter;
import com.prisaren.happyfamilyphone.camera.contract.WishesContract;
import com.prisaren.happyfamilyphone.camera.presenter.WishesPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 照片的祝福语页面
 */
@Route(path = "/camera/WishesActivity")
public class WishesActivity extends BaseActivity<WishesPresenterImpl> implements WishesContract.WishesView ,View.OnClickListener {
    private static final String TAG = "WishesActivity";
    SmartRefreshLayout mRefresh;
    RecyclerView rvRecord;
    WishesAdapter adapter;
    private EditText et;
    /**
     * Bound to the main looper, so sendFailure can post its toast onto the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void layout() {
        setContentView(R.layout.activity_wishes);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_f4faff));
    }

    @Override
    protected void onCreate() {
        initView();
        initData();

    }

    @Override
    protected WishesPresenterImpl createPresenter() {
        return new WishesPresenterImpl();
    }

    @Override
    protected void destroy() {

    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText("祝福语");
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et = findViewById(R.id.text_editor);
        mRefresh = findViewById(R.id.srl_list_refresh);
        mRefresh.setRefreshHeader(new SmartRefreshHeaderView(this));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads the same photo's wishes using the id from the intent.
                getPresenter().photoWishes(getIntent().getStringExtra("id"));
            }
        });
        rvRecord = findViewById(R.id.dialog_list);
        adapter =new WishesAdapter(this);
        // Tapping a wish opens a confirmation dialog, and only the right button goes on to delete
        // it.
        adapter.setOnClickListener(new IOnItemClickListener<WishesBean>() {
            @Override
            public void onItemClick(final WishesBean wishesBean, int position) {
                // 删除
                new BaseDialog().init("您要撤销这条祝福语吗？")
                        .setListener(new BaseDialog.DialogLeftBtnListener() {
                            @Override
                            public void onLeftClick() {

                            }
                        }, new BaseDialog.DialogRightBtnListener() {
                            @Override
                            public void onRightClick() {
                                // The connection is checked first. Without one, no request is made
                                // and a network-error toast is shown instead.
                                if (NetUtil.hasConnection(WishesActivity.this)) {
                                    showLoading();
                                    // The numeric id is sent as a string. On success, delSuccess
                                    // reloads the list.
                                    getPresenter().delWishes("" + wishesBean.getId());
                                } else {
                                    ToastHelp.showShort(getResources().getString(R.string.base_net_error));
                                }
                            }
                        }).show(getSupportFragmentManager(), "");
            }
        });
        rvRecord.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvRecord.setAdapter(adapter);
    }

    private void initData() {
        getPresenter().photoWishes(getIntent().getStringExtra("id"));
    }

    @Override
    public void loadSuccess(BaseResponse<List<WishesBean>> data) {
        // Ends the header animation only when the load came from a pull-to-refresh. Loads started
        // by initData, sendSuccess or delSuccess leave the layout as it is.
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
        adapter.refreshData(data.getData());

    }

    @Override
    public void loadFailure(String msg) {
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.finishRefresh();
        }
        ToastHelp.showShort(R.string.base_net_error);
    }

    @Override
    public void sendSuccess(BaseResponse data) {
        // Any other error code leaves the typed text in place, so the user can send it again.
        if (data.getErrorCode() != ResponseCode.SUCCESS) {
            return;
        }
        et.setText("");
        //隐藏输入法
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et.getWindowToken(), 0);
        getPresenter().photoWishes(getIntent().getStringExtra("id"));

    }

    @Override
    public void sendFailure(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Posted through the main-thread handler, so the toast is shown on the UI thread
            // whichever thread the presenter reports from.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelp.showShort(msg);
                }
            });
        }

    }

    @Override
    public void delSuccess(BaseResponse data) {
        getPresenter().photoWishes(getIntent().getStringExtra("id"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_text) {
            // Empty or whitespace-only input is rejected with a prompt. The text that is sent is
            // the untrimmed original.
            if (TextUtils.isEmpty(et.getText().toString().trim())) {
                ToastHelp.showShort("请输入祝福语");
                return;
            }
            if (NetUtil.hasConnection(this)) {
                showLoading();
                // resourceType falls back to 0 when the intent does not carry it.
                getPresenter().sendWishes(getIntent().getStringExtra("id"), getIntent().getStringExtra("url"), getIntent().getIntExtra("resourceType", 0), et.getText().toString());
            } else {
                ToastHelp.showShort(getResources().getString(R.string.base_net_error));
            }
        }
    }
}
