// Stand-in for Aliyun short video AliyunVideoRecorder: the recorder is a device that is not here; the request starts
// its recording screen for a result (ACTION_RECORD, the settings as extras), which answers RESULT_OK with result_type
// 4001 and crop_path, or 4002 and output_path (the recorded file). Where no recorder answers, starting it throws.
package com.aliyun.svideo.snap.record;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;

public class AliyunVideoRecorder {

    public static final String ACTION_RECORD = "com.aliyun.svideo.snap.RECORD";

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(ACTION_RECORD)
                .putExtra("max_duration", (Integer) param.get("maxDuration"))
                .putExtra("min_duration", (Integer) param.get("minDuration")), requestCode);
    }
}
