/*
 * Sends box commands through RongTools as JSON messages of the form {"command": n}, addressed to
 * the cached box number, and reports the outcome to a ControllerView held by a SoftReference.
 * requestState sends command -1 with no view feedback. requestController shows loading, checks
 * through BoxStateHelp that the box state is BOX_STATE_CLOSE or BOX_STATE_USE, and only then sends
 * the requested command. The private requestBox takes a flag, and only flag 1 produces view
 * callbacks or an error toast.
 */
package com.prisaren.happyfamilyphone.main.presenter;

import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.contract.ControllerContract;

import io.rong.imlib.model.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ControllerPresenterImpl implements ControllerContract.ControllerPresenter {

    private SoftReference<ControllerContract.ControllerView> mView;

    @Override
    public void attachView(ControllerContract.ControllerView view) {
        mView=new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView!=null){
            mView.clear();
            mView=null;
        }
    }

    @Override
    public void requestState() {
        JSONObject object=new JSONObject();
        object.put("command",-1);
        requestBox(object.toString(),-1);
    }

    @Override
    public void requestController(int state) {
        if (mView!=null&&mView.get()!=null){
            mView.get().showLoading();
        }
        List<Integer> list=new ArrayList<>();
        list.add(AppConstance.BOX_STATE_CLOSE);
        list.add(AppConstance.BOX_STATE_USE);
        // If the state check fails, only the loading indicator is dismissed and nothing is sent.
        BoxStateHelp.checkBoxState(list, new BoxStateHelp.ICheckCallBack() {
            @Override
            public void checkResult(boolean isSuccess) {
                if (isSuccess) {
                    JSONObject object = new JSONObject();
                    object.put("command", state);
                    requestBox(object.toString(), 1);
                } else {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                }
            }
        });
    }

    private void requestBox(String message,int state){
        // The box number becomes a String by concatenation, and 1027 is passed unchanged to
        // sendMessage. With flag -1, both success and failure are ignored. With flag 1, success
        // calls sendRequestOver, and failure dismisses loading and shows the network-error toast.
        RongTools.getInstance().sendMessage(""+ UserCache.getInstance().getBoxNum(), 1027, message, new ISendMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                if (mView!=null&&mView.get()!=null&&state==1){
                    mView.get().sendRequestOver();
                }
            }

            @Override
            public void onFailure(String s) {
                if (state==1) {
                    if (mView != null && mView.get() != null) {
                        mView.get().dismissLoading();
                    }
                    ToastHelp.showShort(R.string.base_net_error);
                }
            }
        });
    }
}
