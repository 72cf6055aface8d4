/*
 * Decides from a BoxStateBean whether the current user's session is still valid, by checking the
 * box and family ids in the bean against the ones held in UserCache. An unbind state on the
 * box-user side is checked before a delete state on the family-user side. Either one makes the
 * method return false and can show a re-login dialog with a matching hint. A change-admin state
 * for the cached family marks the user as admin in the cache and shows a notice, but the result
 * stays true.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;

public class CheckBindStateUtil {

    public static boolean  checkBindState(BoxStateBean boxStateBean,boolean isNeedShowDialog){
        boolean isLogin = true;
        // Ids default to 0, and an id of 0 or less counts as "not tied to a box or family", so the
        // id checks below pass for it.
        int userBoxId = 0;
        int userFamilyId = 0;
        int familyBoxId = 0;
        int familyFamilyId = 0;
        String userState = "";
        String familyState = "";
        if(boxStateBean.getBoxUserState()!=null){
            // Concatenating with "" turns the state into text. When a sub-state is null its state
            // stays "", and no branch that matches on that state can fire.
            userState = "" + boxStateBean.getBoxUserState().getState();
            userBoxId = boxStateBean.getBoxUserState().getBoxId();
            userFamilyId = boxStateBean.getBoxUserState().getFamilyId();
        }
        if(boxStateBean.getFamilyUserState()!=null){
            familyState = "" + boxStateBean.getFamilyUserState().getState();
            familyBoxId = boxStateBean.getFamilyUserState().getBoxId();
            familyFamilyId = boxStateBean.getFamilyUserState().getFamilyId();
        }

        //检测用户身份（仅处理属于当前盒子和家庭的状态）
        String hint = "";
        // A status applies only when each of its ids is either unset or equal to the cached one.
        // For example, userBoxId 5 with cached box 5 passes, while userBoxId 5 with cached box 7
        // falls through to the family checks.
        if(!(userBoxId>0&&UserCache.getInstance().getBoxNum()!=userBoxId)
                &&!(userFamilyId>0&&UserCache.getInstance().getFamilyId()!=userFamilyId)
                &&(!TextUtils.isEmpty(userState)&&(userState.equals(AppConstance.USER_STATE_UNBIND)||userState.equals(AppConstance.USER_STATE_BOX_UNBIND)))){
            isLogin = false;
            if(isNeedShowDialog) {
                if(userState.equals(AppConstance.USER_STATE_UNBIND)){
                    hint = BaseApplication.getInstance().getResources().getString(R.string.admin_unbind_hint);
                }else if(userState.equals(AppConstance.USER_STATE_BOX_UNBIND)){
                    hint = BaseApplication.getInstance().getResources().getString(R.string.box_unbind_hint);
                }
                // The dialog is attached to whatever activity BaseApplication reports as topmost
                // at the time of the call.
                DialogUtil.showNotifyToLogin(BaseApplication.getTopActivity(), hint, "showNotifyToLogin");
            }
        }else if(!(familyBoxId>0&&UserCache.getInstance().getBoxNum()!=familyBoxId)
                &&!(familyFamilyId>0&&UserCache.getInstance().getFamilyId()!=familyFamilyId)
                &&(!TextUtils.isEmpty(familyState)&&(familyState.equals(AppConstance.USER_STATE_DELETE)||familyState.equals(AppConstance.USER_STATE_BOX_DELETE)))){
            isLogin=false;
            if(isNeedShowDialog) {
                if(familyState.equals(AppConstance.USER_STATE_DELETE)){
                    hint = BaseApplication.getInstance().getResources().getString(R.string.delete_user_hint);
                }else if(familyState.equals(AppConstance.USER_STATE_BOX_DELETE)){
                    hint = BaseApplication.getInstance().getResources().getString(R.string.box_delete_user_hint);
                }
                DialogUtil.showNotifyToLogin(BaseApplication.getTopActivity(),hint, "showNotifyToLogin");
            }
        }else if(UserCache.getInstance().getFamilyId()>0
                &&UserCache.getInstance().getFamilyId()==familyFamilyId
                &&!TextUtils.isEmpty(familyState)&&familyState.equals(AppConstance.USER_STATE_CHANGE_ADMIN)&& UserCache.getInstance().getIsAdmin()!=1){
            String msg2 = "";
            // Saving 1 before showing the dialog makes a repeat call with the same state skip this
            // branch, so the notice is shown once.
            UserCache.getInstance().saveIsAdmin(1);
            if(boxStateBean.getFamilyUserState() !=null) {
                msg2 = boxStateBean.getFamilyUserState().getMessage();
            }
            DialogUtil.showNotifyToAdmin(BaseApplication.getTopActivity(),msg2);

        }
        // False only when one of the first two branches matched; the admin-change branch never
        // alters it.
        return isLogin;
    }
}
