/*
 * MVP contract for editing a family member's role name. The view adds no methods beyond BaseView,
 * so the result does not come back through this contract.
 */
package com.prisaren.happyfamilyphone.camera.contract;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;

/**
 * 相片
 */
public interface TakePhotoContract {

    interface TakePhotoView extends BaseView {

    }

    interface TakePhotoPresenter extends BasePresenter<TakePhotoView>{

        void editFamilyUser(int familyId,int userId,String roleName,int type);
    }
}
