/*
 * Static shortcuts for showing toasts through the ToastManager singleton. Text overloads take
 * either a string resource, resolved through the BaseApplication instance, or a string, and skip
 * null or empty text; view overloads forward the view unchecked. showShort and showLong fix the
 * duration to Toast.LENGTH_SHORT or Toast.LENGTH_LONG, while show lets the caller choose it.
 * Overloads without placement arguments use bottom centre with a 50dp vertical offset.
 */
package com.prisaren.happyfamilyphone.baselibrary.toast;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.util.UnitUtil;

public class ToastHelp {
    /**
     * 显示短时弹窗，底部居中，距离底部50dp
     * @param resId
     */
    public static void showShort(int resId){
        // getString throws Resources.NotFoundException for an unknown id, so an invalid resId
        // fails here instead of being skipped.
        String message = BaseApplication.getInstance().getResources().getString(resId);
        // Empty resource text is dropped silently, so no blank toast appears.
        if(!TextUtils.isEmpty(message)){
            // This is the default placement: bottom centre, no horizontal shift, and 50dp
            // converted to pixels. The int cast drops any fraction, so a converted value of 137.5
            // becomes 137.
            ToastManager.getInstance().showText(message, Toast.LENGTH_SHORT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0, (int) UnitUtil.dp2px(50.0F));
        }
    }
    /**
     * 显示短时弹窗，底部居中，距离底部50dp
     * @param message
     */
    public static void showShort(String message){
        // A null message is treated the same as an empty one, and nothing is shown.
        if(!TextUtils.isEmpty(message)){
            ToastManager.getInstance().showText(message, Toast.LENGTH_SHORT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0, (int) UnitUtil.dp2px(50.0F));
        }

    }

    /**
     * 显示短时弹窗
     * @param resId
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void showShort(int resId,int gravity,int xOffSet,int yOffSet){
        String message = BaseApplication.getInstance().getResources().getString(resId);
        if(!TextUtils.isEmpty(message)){
            // Gravity and offsets are passed through unchanged, with no dp conversion applied
            // here.
            ToastManager.getInstance().showText(message, Toast.LENGTH_SHORT,gravity,xOffSet,yOffSet);
        }
    }

    /**
     * 显示短时弹窗
     * @param message
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void showShort(String message,int gravity,int xOffSet,int yOffSet){
        if(!TextUtils.isEmpty(message)){
            ToastManager.getInstance().showText(message, Toast.LENGTH_SHORT,gravity,xOffSet,yOffSet);
        }
    }

    /**
     * 显示短时弹窗，底部居中，距离底部50dp
     * @param view
     */
    public static void showShort(View view){
        // Unlike the text overloads there is no emptiness check; the view goes straight to
        // ToastManager.
        ToastManager.getInstance().showView(view, Toast.LENGTH_SHORT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, (int) UnitUtil.dp2px(50.0F));
    }

    /**
     * 显示短时弹窗
     * @param view
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void showShort(View view, int gravity, int xOffSet, int yOffSet){
        // xOffSet and yOffSet are not scaled here, unlike the 50dp default used by the
        // single-argument overload.
        ToastManager.getInstance().showView(view, Toast.LENGTH_SHORT ,gravity ,xOffSet ,yOffSet);
    }

    /**
     * 显示长时弹窗，底部居中，距离底部50dp
     * @param resId
     */
    public static void showLong(int resId){
        String message = BaseApplication.getInstance().getResources().getString(resId);
        if(!TextUtils.isEmpty(message)){
            // This uses the same default placement as the short variants; only the duration
            // differs.
            ToastManager.getInstance().showText(message, Toast.LENGTH_LONG, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0, (int) UnitUtil.dp2px(50.0F));
        }
    }
    /**
     * 显示长时弹窗，底部居中，距离底部50dp
     * @param message
     */
    public static void showLong(String message){
        if(!TextUtils.isEmpty(message)){
            ToastManager.getInstance().showText(message, Toast.LENGTH_LONG, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0, (int) UnitUtil.dp2px(50.0F));
        }

    }

    /**
     * 显示长时弹窗
     * @param resId
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void showLong(int resId,int gravity,int xOffSet,int yOffSet){
        String message = BaseApplication.getInstance().getResources().getString(resId);
        if(!TextUtils.isEmpty(message)){
            ToastManager.getInstance().showText(message, Toast.LENGTH_LONG,gravity,xOffSet,yOffSet);
        }
    }

    /**
     * 显示长时弹窗
     * @param message
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void showLong(String message,int gravity,int xOffSet,int yOffSet){
        if(!TextUtils.isEmpty(message)){
            ToastManager.getInstance().showText(message, Toast.LENGTH_LONG,gravity,xOffSet,yOffSet);
        }
    }

    /**
     * 显示长时弹窗，底部居中，距离底部50dp
     * @param view
     */
    public static void showLong(View view){
        ToastManager.getInstance().showView(view, Toast.LENGTH_LONG, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, (int) UnitUtil.dp2px(50.0F));
    }

    /**
     * 显示长时弹窗
     * @param view
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void showLong(View view,int gravity,int xOffSet,int yOffSet){
        ToastManager.getInstance().showView(view, Toast.LENGTH_LONG ,gravity ,xOffSet ,yOffSet);
    }


    /**
     * 显示弹窗
     * @param message
     * @param duration
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void show(int message, int duration, int gravity, int xOffSet, int yOffSet) {
        // Here message is a string resource id, resolved to text before the emptiness check.
        String msg = BaseApplication.getInstance().getResources().getString(message);
        if(!TextUtils.isEmpty(msg)){
            // duration is forwarded unchanged, with no check against the Toast constants.
            ToastManager.getInstance().showText(msg, duration, gravity ,xOffSet ,yOffSet);
        }
    }

    /**
     * 显示弹窗，距离底部50dp
     * @param message
     * @param duration
     */
    public static void show(int message, int duration) {
        String msg = BaseApplication.getInstance().getResources().getString(message);

        if(!TextUtils.isEmpty(msg)){
            // Only the placement is fixed here; the caller still picks the duration.
            ToastManager.getInstance().showText(msg, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , (int) UnitUtil.dp2px(50.0F));
        }
    }


    /**
     * 显示弹窗
     * @param message
     * @param duration
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void show(String message, int duration, int gravity, int xOffSet, int yOffSet) {
        if(!TextUtils.isEmpty(message)){
            ToastManager.getInstance().showText(message, duration, gravity, xOffSet, yOffSet);
        }
    }

    /**
     * 显示弹窗，距离底部50dp
     * @param message
     * @param duration
     */
    public static void show(String message, int duration) {
        if(!TextUtils.isEmpty(message)){
            ToastManager.getInstance().showText(message, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , (int) UnitUtil.dp2px(50.0F));
        }
    }

    /**
     * 显示弹窗
     * @param view
     * @param duration
     * @param gravity
     * @param xOffSet
     * @param yOffSet
     */
    public static void show(View view, int duration, int gravity, int xOffSet, int yOffSet) {
        // View, duration and placement all come from the caller, and none of them is validated
        // here.
        ToastManager.getInstance().showView(view, duration, gravity ,xOffSet ,yOffSet);
    }

    /**
     * 显示弹窗，距离底部50dp
     * @param view
     * @param duration
     */
    public static void show(View view, int duration) {
        ToastManager.getInstance().showView(view, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , (int) UnitUtil.dp2px(50.0F));
    }

    /**
     * 取消弹窗
     */
    public static void cancel(){
        // Dismissal is left entirely to ToastManager.
        ToastManager.getInstance().cancel();
    }
}
