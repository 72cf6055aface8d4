/*
 * Remote-control lock screen: reads the current lock state, toggles it on tap, and takes the
 * result from an EventBus event. onCreate registers for events before requesting the state, and
 * destroy unregisters and cancels any pending timeout. Once the presenter reports that a request
 * went out, a 5-second timer shows a timeout toast unless a matching event arrives first and
 * cancels it. The button label also serves as the current state: it reads the lock string after a
 * "controllerOpen" event and the unlock string after "controllerClose".
 */
package com.prisaren.happyfamilyphone.main.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseActivity;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.ControllerContract;
import com.prisaren.happyfamilyphone.main.presenter.ControllerPresenterImpl;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @describe 遥控器锁
 */
public class ControllerActivity extends BaseActivity<ControllerPresenterImpl> implements ControllerContract.ControllerView {

    private TextView mController;
    /**
     * Pending response-timeout timer. It is replaced on each sent request and cancelled when a
     * result event arrives or the activity is destroyed.
     */
    private Subscription subscription;

    @Override
    protected void layout() {
        setContentView(R.layout.activity_controller);
        StatusBarUtil.setFitSystemStatusBar(this);
    }

    @Override
    protected void onCreate() {
        // EventBus rejects registering the same subscriber twice, so the check avoids that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        loadData();
    }

    @Override
    protected void destroy() {
        EventBus.getDefault().unregister(this);
        //取消响应超时
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected ControllerPresenterImpl createPresenter() {
        return new ControllerPresenterImpl();
    }

    @Override
    public void sendRequestOver() {
        // Cancels any earlier timer so only the latest request can time out.
        if (null!=subscription&&!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        //响应5秒超时
        subscription = Observable.timer(5000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                dismissLoading();
                ToastHelp.showShort(getString(R.string.request_timeout));
            }
        });

    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.key_controller));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mController = (TextView) findViewById(R.id.tv_controller);
        mController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    // The label decides the request: when it reads the lock string the code sends
                    // 0, otherwise it sends 1.
                    if (getString(R.string.controller_lock).equals(mController.getText().toString())) {
                        getPresenter().requestController(0);
                    } else {
                        getPresenter().requestController(1);
                    }
                }
            }
        });

    }

    private void loadData() {
        if (getPresenter() != null)
            getPresenter().requestState();
    }

    /**
     * 改变状态
     * flag 0 提示已锁定，1 提示已解锁
     */
    private void changeState(boolean state, int flag) {
        // state true shows the lock label. Flag values other than 0 and 1, such as -1, change the
        // label without showing a toast.
        if (mController != null) {
            mController.setText(getString(state ? R.string.controller_lock : R.string.controller_unlock));
        }
        if (flag == 0) {
            ToastHelp.showShort(R.string.controller_lock_hint);
        }
        if (flag == 1) {
            ToastHelp.showShort(R.string.controller_unlock_hint);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if ("controllerOpen".equals(event.getFlag()) || "controllerClose".equals(event.getFlag())) {
            // An event value of -1 is an intermediate report: the label is updated, but the
            // loading dialog and the timeout stay in place.
            if (event.getEvent() != -1) {// 为-1时不结束加载
                dismissLoading();
                //取消响应超时
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            changeState("controllerOpen".equals(event.getFlag()), event.getEvent());
        }

    }
    
}
