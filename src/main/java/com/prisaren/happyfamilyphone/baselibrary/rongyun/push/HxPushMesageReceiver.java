package com.prisaren.happyfamilyphone.baselibrary.rongyun.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.notification.RongNotificationInterface;

public class HxPushMesageReceiver extends PushMessageReceiver {
    private static final String TAG = "HxPushMesageReceiver";

    /**
     * 接收推送消息
     * @param context Context
     * @param pushType 推送的Push类型
     * @param pushNotificationMessage 通知消息实体类
     * @return true表示已自行弹出通知，厂商推送返回false
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Log.i(TAG, "onNotificationMessageArrived,pushType:"+pushType+",pushNotificationMessage:"+JSON.toJSONString(pushNotificationMessage));
        // These four vendor push types go straight to false, so this receiver posts nothing for
        // them; for example, a PushType.XIAOMI message never reaches the sendNotification call
        // below.
        if(pushType ==PushType.HUAWEI||pushType ==PushType.XIAOMI||pushType ==PushType.VIVO|| pushType ==PushType.OPPO ){
            return false;
        }
        // Any other push type is posted through the default notification, with 0 as the last
        // argument, and true reports that display has been handled.
        RongNotificationInterface.sendNotification(context,pushNotificationMessage,0);//这是融云默认的显示通知栏
        return true;
    }

    /**
     * 点击推送消息
     * @param context Context
     * @param pushType 推送的Push类型
     * @param pushNotificationMessage 通知消息实体类
     * @return true表示已自行处理点击
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Log.i(TAG, "onNotificationMessageClicked,pushType:"+pushType+",pushNotificationMessage:"+JSON.toJSONString(pushNotificationMessage));

        Intent intent=new Intent();
        // The payload is attached only when the message is non-null and its push data is
        // non-empty, so a null message still opens the screen, just without the
        // RongyunPushDataString extra; the inner isEmpty check repeats the outer one.
        if(pushNotificationMessage!=null && !TextUtils.isEmpty(pushNotificationMessage.getPushData())){
            String data =pushNotificationMessage.getPushData();
            if(!TextUtils.isEmpty(data)){
                intent.putExtra("RongyunPushDataString",data);
            }
        }
        intent.putExtra("callAction", "action_incomming_call");//来电动作
        Uri intentUri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversationlist").build();
        intent.setData(intentUri);
        // The context given to this callback need not be an activity, and starting an activity
        // from a non-activity context fails without NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
        return true;
    }

    /**
     * 第三方推送回调接口
     * @param pushType 推送的Push类型
     * @param action 行为
     * @param resultCode 结果码
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        // The parent handling runs first; this override only adds a log line with the type and
        // action, not the result code.
        super.onThirdPartyPushState(pushType, action, resultCode);
        Log.i(TAG, "onThirdPartyPushState,pushType:"+pushType+",action:"+action);
    }
}
