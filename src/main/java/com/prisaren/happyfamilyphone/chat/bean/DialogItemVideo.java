/*
 * Represents a video entry by reusing every field and accessor of DialogItemImg, and passes the
 * value 3 up through the four-argument constructor. Its toString and parseObj match the image
 * versions key for key, so an image string and a video string have the same shape. parseObj
 * returns a DialogItemVideo instead of an image item.
 */
package com.prisaren.happyfamilyphone.chat.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Title : 对话Item-视频
 * PackageName : com.prisaren.happyfamilyphone.chat.bean
 */
public class DialogItemVideo extends DialogItemImg
{


    public DialogItemVideo(int showPositon, String uri, String realUri)
    {
        super(3, showPositon, uri, realUri);
    }

    /**
     * Used by parseObj; all fields start at their defaults.
     */
    public DialogItemVideo() {

    }

    @Override
    public String toString()
    {
        Map<String, Object> infos = new HashMap<>();
        // Goes through the inherited getters because the fields are private to DialogItemImg.
        infos.put("uri", getUri());
        infos.put("uploaded", String.valueOf(isUploaded()));
        infos.put("realUri", getRealUri());
        infos.put("progress", getProgress());
        infos.put("width", getViewWidth());
        infos.put("height", getViewHeight());
        return JSON.toJSONString(infos);

    }

    public static DialogItemVideo parseObj(String content)
    {

        DialogItemVideo item = new DialogItemVideo();
        if (!TextUtils.isEmpty(content))
        {
            JSONObject object = JSON.parseObject(content);
            item.setUri(object.getString("uri"));
            item.setRealUri(object.getString("realUri"));
            item.setUploaded(object.getBoolean("uploaded"));
            if (object.containsKey("progress"))
            {
                item.setProgress(object.getFloat("progress"));
            }

            // A missing width or height falls back to 100, while an empty content string leaves
            // both at 0.
            if (object.containsKey("width"))
            {
                item.setViewWidth(object.getInteger("width"));
            }
            else
            {
                item.setViewWidth(100);
            }

            if (object.containsKey("height"))
            {
                item.setViewHeight(object.getInteger("height"));
            }
            else
            {
                item.setViewHeight(100);
            }

        }

        return item;
    }
}
