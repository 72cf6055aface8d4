/*
 * Shared integer and string constants for the chat screens: message send status, list update
 * modes, bubble side, message content types, assistant reply kinds and function button ids.
 */
package com.prisaren.happyfamilyphone.chat;

public class AppConstant {

    /**
     * Send status stored on each DialogItem; the chat adapter shows the retry icon for STATUS_FAIL
     * and a progress ring for STATUS_UPLOAD.
     */
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_UPLOAD = 4;
    /**
     * Modes for ChatRecycleListAdapter.refreshData(int, DialogItem, int): UPDATE_DATA_ADD appends,
     * and any other value removes the item at the position before appending.
     */
    public static final int UPDATE_DATA_ADD = 0;
    public static final int UPDATE_DATA_RESEND = 2;

    // 展示消息位置，左侧和右侧
    public static final int MESSAGE_POSITION_RIGHT = 0;
    public static final int MESSAGE_POSITION_LEFT = 1;
    /**
     * 刷新界面
     */
    public static final String REFRESH_VIEW = "refreshView";
    public static final String ACTION_HANDUP = "action_handup";
    public static final String ACTION_CONNECTED = "action_connected";
    /**
     * Content types returned by DialogItem.getContentType(); they decide which sub-views the
     * right-side bubble shows.
     */
    public static final int DIALOG_TEXT = 0;
    public static final int DIALOG_VOICE = 1;
    public static final int DIALOG_IMG = 2;
    public static final int DIALOG_VIDEO = 3;

    //tiger欢迎语
    public static final int TIGER_WELCOME_SPEECH = 0;
    public static final int TIGER_NOT_UNDERSTAND = 1;
    public static final int TIGER_RECEIVED_COMMAND = 2;
    public static final int TIGER_NOT_VIDEO = 3;



    public static final int FUNCTION_ALBUM = 0;
    public static final int FUNCTION_PHOTOGRAPH = 1;
    public static final int FUNCTION_VIDEO = 2;
    public static final int FUNCTION_VIDEO_CALL  = 3;




}
