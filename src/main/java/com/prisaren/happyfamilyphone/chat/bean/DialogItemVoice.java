/*
 * Holds a voice-command chat entry that wraps a VoiceCommandParser.CommandInfo. toString stores
 * the command number and its content under the keys command and commandContent. parseObj builds a
 * new CommandInfo from those two keys, so the pair round-trips through JSON.
 */
package com.prisaren.happyfamilyphone.chat.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.chat.utils.VoiceCommandParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Title : 对话Item-语音
 * PackageName : com.prisaren.happyfamilyphone.chat.bean
 */
public class DialogItemVoice extends DialogItem
{

    /**
     * 语音命令
     */
    private VoiceCommandParser.CommandInfo commandInfo;

    public DialogItemVoice(int showPositon, VoiceCommandParser.CommandInfo commandInfo)
    {
        // Passes 1 to DialogItem, the value used for voice entries.
        super(1, showPositon);
        this.commandInfo = commandInfo;
    }

    public DialogItemVoice(){

    }
    public VoiceCommandParser.CommandInfo getCommandInfo()
    {
        return commandInfo;
    }

    public void setCommandInfo(VoiceCommandParser.CommandInfo commandInfo)
    {
        this.commandInfo = commandInfo;
    }

    @Override
    public String toString()
    {

        Map<String,Object> voiceInfos=new HashMap<>();
        voiceInfos.put("command",commandInfo.getCommand());
        voiceInfos.put("commandContent",commandInfo.getCommandContent());
        return JSON.toJSONString(voiceInfos);
    }

    public static DialogItemVoice parseObj(String content){
        DialogItemVoice item=new DialogItemVoice();
        // A null or empty string returns an item whose commandInfo stays null.
        if(!TextUtils.isEmpty(content)){
            JSONObject object= JSON.parseObject(content);
            String commandContent=object.getString("commandContent");
            int command= object.getInteger("command");
            // Builds the CommandInfo with the command number first and the content second.
            VoiceCommandParser.CommandInfo info=new VoiceCommandParser.CommandInfo(command,commandContent);
            item.setCommandInfo(info);

        }
        return item;
    }
}
