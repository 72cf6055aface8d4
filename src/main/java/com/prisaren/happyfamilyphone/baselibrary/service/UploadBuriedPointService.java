/*
 * Uploads all locally stored buried-point records in one batch on the IntentService worker thread,
 * and deletes them only after the server reports success. When there are no records, no request is
 * sent, and after a failure the records stay stored so that a later start sends them again.
 */
package com.prisaren.happyfamilyphone.baselibrary.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.BuriedPointDao;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;

import java.util.List;

public class UploadBuriedPointService extends IntentService {

    public UploadBuriedPointService() {
        super("UploadBuriedPointService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Kept final so that the callback deletes exactly the records that were sent; rows added
        // after this query remain for the next run.
        final List list= BuriedPointDao.queryRecord();
        Log.d("BuriedPointUploadWorker", "埋点 " + list.size() + " 条");
        Log.d("BuriedPointUploadWorker", ""+JSON.toJSON(list));
        // With an empty list the method returns without contacting the server.
        if(list.size()>0){
            BaseModel.getInstance().buryingPoint(list, new ICallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    Log.d("BuriedPointUploadWorker", "UploadBuriedPointService 埋点上传成功");
                    // Deletion happens inside the callback, which may run after onHandleIntent has
                    // returned.
                    BuriedPointDao.delete(list);
                }

                @Override
                public void onFailure(String msg) {
                    // Nothing is deleted or retried here; the records stay stored until a later
                    // start uploads them.
                    Log.d("BuriedPointUploadWorker", "UploadBuriedPointService 埋点上传失败");
                }
            });
        }
    }
}
