/*
 * Holds one image entry of the chat dialog: its display size, its local and real addresses, and
 * its upload state and progress. toString writes these fields as a JSON object, and parseObj
 * rebuilds an item from such a string, so both must use the same keys: uri, realUri, uploaded,
 * progress, width and height. DialogItemVideo reuses these fields and the same JSON layout.
 */
package com.prisaren.happyfamilyphone.chat.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Title : 对话Item-图片
 * PackageName : com.prisaren.happyfamilyphone.chat.bean
 */
public class DialogItemImg extends DialogItem
{
    //显示的View的宽度
    private int viewWidth;
    //显示的View的高度
    private int viewHeight;
    //图片的本地地址
    private String uri;
    //图片的真实路径
    private String realUri;
    //当前图片是否已上传
    private boolean uploaded;
    //当前上传进度
    private float progress;

    public DialogItemImg(int showPositon, String uri)
    {
        // Passes the fixed value 2 to DialogItem; the text item passes 0, voice 1 and video 3.
        super(2, showPositon);
        this.uri = uri;
    }

    public DialogItemImg(int showPositon, String uri, String realUri)
    {
        super(2, showPositon);
        this.uri = uri;
        this.realUri = realUri;

    }

    /**
     * Lets a subclass pass its own value instead of 2; DialogItemVideo calls this with 3.
     */
    public DialogItemImg(int style, int showPositon, String uri, String realUri) {
        super(style, showPositon);
        this.uri = uri;
        this.realUri=realUri;
    }

    /**
     * Leaves every field at its default so parseObj can fill it in.
     */
    public DialogItemImg(){

    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRealUri() {
        return realUri;
    }

    public void setRealUri(String realUri) {
        this.realUri = realUri;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        Map<String,Object> infos=new HashMap<>();
        infos.put("uri",uri);
        // uploaded is stored as the text "true" or "false", not as a JSON boolean; parseObj reads
        // it back with getBoolean.
        infos.put("uploaded",String.valueOf(uploaded));
        infos.put("realUri",realUri);
        infos.put("progress",progress);
        infos.put("width",viewWidth);
        infos.put("height",viewHeight);
        return JSON.toJSONString(infos);

    }

    public static DialogItemImg parseObj(String content){

        DialogItemImg item=new DialogItemImg();
        // A null or empty string returns an item with every field at its default, including a
        // width and height of 0, because the 100 fallbacks below apply only to parsed JSON.
        if(!TextUtils.isEmpty(content)){
            JSONObject object=JSON.parseObject(content);
            item.setUri(object.getString("uri"));
            item.setRealUri(object.getString("realUri"));
            item.setUploaded(object.getBoolean("uploaded"));
            // Without a progress key the value stays 0.0, so {"uri":"a","uploaded":"false"} gives
            // progress 0.0 and, below, a width and height of 100.
            if(object.containsKey("progress")) {
                item.setProgress(object.getFloat("progress"));
            }

            if(object.containsKey("width")) {
                item.setViewWidth(object.getInteger("width"));
            }else {
                item.setViewWidth(100);
            }

            if(object.containsKey("height")) {
                item.setViewHeight(object.getInteger("height"));
            }else {
                item.setViewHeight(100);
            }


        }

        return item;
    }
}
