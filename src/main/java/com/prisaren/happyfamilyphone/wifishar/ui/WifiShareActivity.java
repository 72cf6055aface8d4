/*
 * Acts as the view side of the Wi-Fi share contract. Start-up and clicks ask the presenter for the
 * current network, the scanned list or a share, and setWifiName, setWifiList and
 * changeShareBtnState put results back on screen. mName is shared state: a row tap and setWifiName
 * write it, the share button reads it, and setWifiList uses it to pick the row to highlight.
 */
package com.prisaren.happyfamilyphone.wifishar.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.wifishar.R;
import com.prisaren.happyfamilyphone.wifishar.adapter.WifiListRecyclerAdapter;
import com.prisaren.happyfamilyphone.wifishar.contract.WifiShareContract;
import com.prisaren.happyfamilyphone.wifishar.presenter.WifiSharePresenterImpl;

import java.util.List;

/**
 * Shares a Wi-Fi name and password with the box by sound. Shows the phone's current network and the
 * scanned ones (location permission needed); a tapped row becomes the network to share.
 */
@Route(path = "/wifishare/WifiShareActivity")
public class WifiShareActivity extends BaseActivity<WifiSharePresenterImpl> implements WifiShareContract.WifiShareView {

    private static final int LOCATION_REQUEST = 101;
    private TextView mName;
    private EditText mPassword;
    private TextView mShare;
    private WifiListRecyclerAdapter mAdapter;

    @Override
    protected void layout() {
        setContentView(R.layout.wifi_activity_share);
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.wifi_back).setOnClickListener(v -> finish());
        mName = findViewById(R.id.wifi_tv_name);
        mPassword = findViewById(R.id.wifi_et_password);
        mShare = findViewById(R.id.wifi_tv_share);
        // The name and password are read at click time, so whatever the fields hold then is what
        // gets sent.
        mShare.setOnClickListener(v -> getPresenter().shareWifi(mName.getText().toString(), mPassword.getText().toString()));
        findViewById(R.id.wifi_tv_refresh).setOnClickListener(v -> getPresenter().loadWifiList());
        RecyclerView list = findViewById(R.id.wifi_rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WifiListRecyclerAdapter();
        mAdapter.setOnClickListener((name, position) -> {
            // The adapter gets the tapped position and is redrawn before the fields change.
            mAdapter.setSelected(position);
            mAdapter.notifyDataSetChanged();
            mName.setText(name);
            // Clearing the password keeps the previous network's password from going out with the
            // newly chosen name.
            mPassword.setText("");
        });
        list.setAdapter(mAdapter);
        // The current network is loaded without a permission check, while the scan waits for
        // location access.
        getPresenter().loadWifiInfo();
        if (getPermission()) {
            getPresenter().loadWifiList();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list is loaded whichever answer the user gave, because grantResults is not read.
        if (requestCode == LOCATION_REQUEST) {
            getPresenter().loadWifiList();
        }
    }

    @Override
    protected WifiSharePresenterImpl createPresenter() {
        return new WifiSharePresenterImpl();
    }

    @Override
    protected void destroy() {
        getPresenter().destroy();
    }

    @Override
    public boolean getPermission() {
        // Part of the view contract, so code holding the view can ask the same permission
        // question.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void setWifiName(String name) {
        mName.setText(name);
    }

    @Override
    public void setWifiList(List<String> data) {
        // Highlights the row whose text equals the shown name, before refresh so the redraw uses
        // it; indexOf gives -1 when the name is not in the list.
        mAdapter.setSelected(data.indexOf(mName.getText().toString()));
        mAdapter.refresh(data);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void changeShareBtnState(boolean isEnable) {
        mShare.setEnabled(isEnable);
        // Half opacity marks the disabled button.
        mShare.setAlpha(isEnable ? 1f : 0.5f);
    }
}
