// Stand-in for Aliyun short video AliyunVideoRecorder: the recorder is a device that is not here, so no recording screen starts; the request is logged.
package com.aliyun.svideo.snap.record;

import android.app.Activity;
import android.util.Log;

import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;

public class AliyunVideoRecorder {

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Log.w("AliyunVideoRecorder", "no video recorder here; request " + requestCode + " from "
                + activity.getClass().getSimpleName() + " not started: " + param);
    }
}
