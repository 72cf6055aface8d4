/*
 * Presenter that asks BoxStateHelp.checkFunction about a fixed function code and tells the view to
 * jump2FamilyPhoto only when the answer allows it.
 */
package com.prisaren.happyfamilyphone.camera.presenter;

import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.camera.contract.TakeCameraContract;

import java.lang.ref.SoftReference;

public class TakeCameraPresenterImpl implements TakeCameraContract.TakeCameraPresenter {

    private SoftReference<TakeCameraContract.TakeCameraView> mView;

    @Override
    public void attachView(TakeCameraContract.TakeCameraView view) {
        mView = new SoftReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null){
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void checkFamilyPhoto() {
        BoxStateHelp.checkFunction("JTXC", new BoxStateHelp.ICheckFunctionCallBack() {
            @Override
            public void checkResult(boolean canJump) {
                // A false result, or a view already detached or collected, ends the check silently
                // with no message.
                if (canJump && mView != null && mView.get() != null){
                    mView.get().jump2FamilyPhoto();
                }
            }
        });
    }
}
