/*
 * Holds a plain text chat entry and converts it to and from a JSON object with the single key
 * text.
 */
package com.prisaren.happyfamilyphone.chat.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Title : 文本对话Item
 * PackageName : com.prisaren.happyfamilyphone.chat.bean
 */
public class DialogItemText extends DialogItem
{
    /**
     * 文本内容
     */
    private String text;

    public DialogItemText(int showPositon, String text)
    {
        // Passes 0 to DialogItem, the value used for text entries.
        super(0, showPositon);
        this.text = text;
    }


    public DialogItemText(){

    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    public String toString() {
        JSONObject json=new JSONObject();
        json.put("text",text);
        return json.toJSONString();
    }

    public static DialogItemText parseObj(String content){
        DialogItemText item=new DialogItemText();
        // A null or empty string yields an item whose text is null, and a JSON object without a
        // text key gives the same result.
        if(!TextUtils.isEmpty(content)){
            JSONObject json=JSON.parseObject(content);
            item.setText(json.getString("text"));
        }


        return item;
    }
}
