/*
 * Turns recognized speech text into command records and turns records back into text. checkString
 * normalizes raw text by repairing two misheard volume phrases and rewriting a look-alike
 * four-character prefix to COMMAND_HEADER, so slightly misheard text can pass the header test in
 * parseCommand. parseCommand strips punctuation, requires that header, and scans the COMMANDS
 * table in index order; each COMMAND_* constant from 0 to 43 is also the index of its phrase in
 * that table. parseCommandText rebuilds header-prefixed text from a CommandInfo, and CommandInfo
 * splits its id into a type and a subtype with bit shifts.
 */
package com.prisaren.happyfamilyphone.chat.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceCommandParser {
    /**
     * Each constant from 0 to 43 equals the index in COMMANDS of the phrase it names. parseCommand
     * compares its loop index against these values, so reordering either list changes which phrase
     * maps to which command.
     */
    public static final int CONMAND_PAUSE = 0;
    public static final int COMMAND_RESUME = 1;
    public static final int COMMAND_PLAY_PRE = 2;
    public static final int COMMAND_PLAY_NEXT = 3;
    public static final int COMMAND_PLAY_RESTART = 4;
    public static final int COMMAND_QUIT = 5;
    public static final int COMMAND_ENTER1 = 6;
    public static final int COMMAND_ENTER2 = 7;
    public static final int COMMAND_PLAY1 = 8;
    public static final int COMMAND_PLAY2 = 9;
    public static final int COMMAND_PLAY3 = 10;
    public static final int COMMAND_SING = 11;
    public static final int COMMAND_CHANGE_SONG = 12;
    public static final int COMMAND_SING_OVER = 13;
    public static final int COMMAND_ASSEMBLE = 14;
    public static final int COMMAND_PLAY4 = 15;
    public static final int COMMAND_PAUSE1 = 16;
    public static final int COMMAND_PAUSE2 = 17;
    public static final int COMMAND_RESUME1 = 18;
    public static final int COMMAND_PLAY_PRE1 = 19;
    public static final int COMMAND_PLAY_NEXT1 = 20;
    public static final int COMMAND_PLAY_END = 21;
    public static final int COMMAND_PLAY_END1 = 22;
    public static final int COMMAND_NURSERY_RHYME = 23;
    public static final int COMMAND_NURSERY_RHYME1 = 24;
    public static final int COMMAND_NURSERY_RHYME2 = 25;
    public static final int COMMAND_PICTURE_BOOK = 26;
    public static final int COMMAND_PICTURE_BOOK1 = 27;
    public static final int COMMAND_PICTURE_BOOK2 = 28;
    public static final int COMMAND_CARTOON = 29;
    public static final int COMMAND_CARTOON1 = 30;
    public static final int COMMAND_CARTOON2 = 31;
    public static final int COMMAND_CALL_DAD = 32;
    public static final int COMMAND_CALL_MOM = 33;
    public static final int COMMAND_SOUND_UP = 34;
    public static final int COMMAND_SOUND_UP1 = 35;
    public static final int COMMAND_SOUND_DOWN = 36;
    public static final int COMMAND_SOUND_DOWN1 = 37;
    public static final int COMMAND_SCREEN_LIGHT_MORE = 38;
    public static final int COMMAND_SCREEN_LIGHT_MORE1 = 39;
    public static final int COMMAND_SCREEN_LIGHT_LESS = 40;
    public static final int COMMAND_SCREEN_LIGHT_LESS1 = 41;
    public static final int COMMAND_PLAY5 = 42;
    public static final int COMMAND_PLAY6 = 43;
    public static final int COMMAND_BOX_SPARE = 101;//闲置
    public static final int COMMAND_BOX_WEAKUP = 102;//唤醒

    /**
     * Command types as returned by CommandInfo.getCommandType, which computes command >> 4; for
     * example, ids 16 through 31 give COMMAND_TYPE_MENU.
     */
    public static final int COMMAND_TYPE_PLAY = 0;
    public static final int COMMAND_TYPE_MENU = 1;
    public static final int COMMAND_TYPE_SEARCH = 2;

    /**
     * Wake prefix that parseCommand requires at position 0, and that checkString and
     * parseCommandText write in.
     */
    public static final String COMMAND_HEADER = "斯泰斯泰";


    /**
     * Searched in index order by parseCommand. "打开" appears at both 6 and 43, and only indexes 8,
     * 9, 10, 15, 42, 43 and 34 to 41 can produce a result.
     */
    private static String[] COMMANDS = {"暂停播放", "继续播放", "播放上一集", "播放下一集", "重新播放", "退出儿童频道",
            "打开", "进入","点播", "播放", "我要看", "准备唱歌", "换一首歌", "结束唱歌", "大家一起来", "我想看",
            "暂停", "停止", "继续", "上一个", "下一个", "结束", "退出", "播儿歌", "放儿歌", "听儿歌", "播绘本", "看绘本","读绘本", "播动画", "看动画", "放动画",
            "爸爸一起来", "妈妈一起来","大点声", "声大点", "小点声","声小点","屏幕亮点","屏幕亮一些",
            "屏幕暗点","屏幕暗一些", "点拨","打开"};
    private static String[] MENUS = {"放映厅", "我的", "秘密花园", "启蒙小天地" };

    /**
     * Returns null for empty text, for text without the header, and when no phrase yields a
     * result. The first qualifying index in table order wins: for "斯泰斯泰，声大点" the comma is
     * stripped, index 35 matches, and the result is (COMMAND_SOUND_UP, "声大点").
     */
    public static CommandInfo parseCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            return null;
        }
        // Removes Unicode punctuation plus the listed ASCII and full-width symbols, so "斯泰斯泰，播放"
        // still begins with the header.
        command = command.replaceAll("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×]", "");
        if (!command.startsWith(COMMAND_HEADER)) {
            return null;
        }

        for (int i = 0; i < COMMANDS.length; i++) {
            int index = command.indexOf(COMMANDS[i]);
            // A match at position 0 is ignored; since the text starts with the header, only
            // phrases found after it count.
            if (index > 0) {
                // Each pair of phrases collapses onto the first constant of the pair, and the
                // matched phrase itself becomes the content.
                if (i == COMMAND_SOUND_UP || i == COMMAND_SOUND_UP1) {
                    return new CommandInfo(COMMAND_SOUND_UP, COMMANDS[i]);
                }else if (i == COMMAND_SOUND_DOWN || i == COMMAND_SOUND_DOWN1) {
                    return new CommandInfo(COMMAND_SOUND_DOWN, COMMANDS[i]);
                }else if (i == COMMAND_SCREEN_LIGHT_MORE || i == COMMAND_SCREEN_LIGHT_MORE1) {
                    return new CommandInfo(COMMAND_SCREEN_LIGHT_MORE, COMMANDS[i]);
                }else if (i == COMMAND_SCREEN_LIGHT_LESS || i == COMMAND_SCREEN_LIGHT_LESS1) {
                    return new CommandInfo(COMMAND_SCREEN_LIGHT_LESS, COMMANDS[i]);
                } else if (i == COMMAND_PLAY1 || i == COMMAND_PLAY2 || i == COMMAND_PLAY3 || i == COMMAND_PLAY4 || i == COMMAND_PLAY5|| i == COMMAND_PLAY6) {
                    String content = command.substring(index + COMMANDS[i].length());
                    if (!TextUtils.isEmpty(content)) {
                        return new CommandInfo(i, content);
                    }
                }
            }
        }
        return null;
    }


    /**
     * commandInfo must not be null. The output is the header, a comma, then text. Menu-type
     * records append only their content. PLAY1 to PLAY4 and PLAY6 put their own phrase before the
     * content, PLAY5 reuses the PLAY1 phrase, and any other id appends the content alone; for
     * example, (9, "小猪") gives "斯泰斯泰,播放小猪".
     */
    public static String parseCommandText(CommandInfo commandInfo) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(COMMAND_HEADER);
        buffer.append(",");
        if (commandInfo.getCommandType() == COMMAND_TYPE_MENU) {
            buffer.append(commandInfo.getCommandContent());
        } else {
            if (commandInfo.getCommand() == COMMAND_PLAY1 || commandInfo.getCommand() == COMMAND_PLAY2 || commandInfo.getCommand() == COMMAND_PLAY3 || commandInfo.getCommand() == COMMAND_PLAY4 || commandInfo.getCommand() == COMMAND_PLAY6) {
                buffer.append(COMMANDS[commandInfo.getCommand()]);
                buffer.append(commandInfo.getCommandContent());
            } else if (commandInfo.getCommand() == COMMAND_PLAY5) {
                buffer.append(COMMANDS[COMMAND_PLAY1]);
                buffer.append(commandInfo.getCommandContent());
            } else {
                buffer.append(commandInfo.getCommandContent());
            }
        }
        return buffer.toString();
    }

    /**
     * Null, empty or shorter-than-four input is returned unchanged. Otherwise it fixes two
     * misheard volume phrases, then, if each of the first four characters falls in the listed
     * look-alike sets, replaces those four with COMMAND_HEADER; for example, "死太死太生大点" becomes
     * "斯泰斯泰声大点".
     */
    public static String checkString(String command){
        if (!TextUtils.isEmpty(command) && command.length() >= 4) {
            if(command.contains("生大点")){
                command = command.replace("生大点","声大点");
            }
            if(command.contains("生小点")){
                command = command.replace("生小点","声小点");
            }
//        进行前四数的判断
            String regex = "^[死四思斯失师事时实][太台泰抬态代][死四思斯失师事时实][太台泰抬态代].*" ;
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(command);
            boolean b = matcher.find();
            if (b) {     // 把斯泰斯泰写成  死太死太
                // A bare four-character match becomes just the header.
                if(command.length() == 4){
                    command = COMMAND_HEADER;
                }else{
                    command = COMMAND_HEADER + command.substring(4);
                }
            }
        }
        return command;
    }

    /**
     * Puts type in the bits from 8 upward and the id in the low 8 bits; for example, type 2 with
     * id 3 gives 515.
     */
    private static int generateCommand(int type, int commandId) {
        int mainCommand = (type << 8) + commandId;
        return mainCommand;
    }

    /**
     * Result of parseCommand and input to parseCommandText. It holds a command id plus either the
     * matched phrase or the text spoken after a play phrase.
     */
    public static class CommandInfo {
        private int command;
        private String commandContent;

        public CommandInfo(int command, String commandContent) {
            this.command = command;
            this.commandContent = commandContent;
        }

        public int getCommand() {
            return command;
        }

        public void setCommand(int command) {
            this.command = command;
        }

        public String getCommandContent() {
            return commandContent;
        }

        public void setCommandContent(String commandContent) {
            this.commandContent = commandContent;
        }

        /**
         * Everything above the low four bits; for example, 35 (0x23) gives 2.
         */
        public int getCommandType() {
            return command >> 4;
        }

        /**
         * The low four bits; for example, 35 (0x23) gives 3.
         */
        public int getCommandSubType() {
            return 0XF & command;
        }
    }
}
