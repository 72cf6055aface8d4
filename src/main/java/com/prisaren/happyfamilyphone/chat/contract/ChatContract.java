package com.prisaren.happyfamilyphone.chat.contract;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseView;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoOfflineBean;
import com.prisaren.happyfamilyphone.chat.bean.DialogItem;
import com.prisaren.happyfamilyphone.chat.utils.VoiceCommandParser;

import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.util.List;

/**
 * Title : 聊天页面接口
 * PackageName : com.prisaren.happyfamilyphone.chat.contract
 */
public interface ChatContract
{
    /**
     * Implemented by the chat screen and driven by ChatPresenter. updateListView adds one item.
     * The updateData overloads refresh from a position, either one item with an update mode or a
     * list. getVideoView supplies the RongCloud RTC view used for the video call.
     */
    interface ChatView extends BaseView{
        /**
         * 更新ListView
         *
         * @param item
         *         新增的数据
         */
        void updateListView(DialogItem item);

        /**
         * 更新Adapter
         *
         * @param updateType
         *         更新数据方式所用的item刷新方法
         */
        void updateData(int itemPosition, DialogItem item, int updateType);

        /**
         * 更新Adapter
         *
         * @param items
         *         数据集合
         */
        void updateData(int itemPosition, List<DialogItem> items);


        /**
         * 显示报错界面
        */
        void showErrorPage(boolean visibility);

        /**
         * 显示呼叫好友界面
         */
        void showCallUp(List<UserInfoOfflineBean> infos);

        /**
         * 跳转视频聊天
         */
        void jump2VideoCall(int from);

        /**
         * 跳转预览页
         * */
        void jump2PicturePreview(int currentPosition, List<PhotoPreviewBean> photoPreviewBeans);

        /**
         * 获取用的视频聊天的VideoView
         *
         * @return
         */
        RongRTCVideoView getVideoView();

        /**
         * 开始监控
         */
        void beginMonitor();

        /**
         * 显示监控loading
         */
         void showMonitorLoading();

        /**
         * 关闭或隐藏loading菜单栏
         */
        void dismissMonitorLoading(boolean isCall ,int callType);


    }
    /**
     * Bound to ChatView through BasePresenter. saveMessage takes an isReceiver flag for incoming
     * versus outgoing messages. resendMessage and preview take list positions. handleFile takes a
     * local path and a flag that says whether it is a video or an image.
     */
    interface ChatPresenter extends BasePresenter<ChatView>{
        /**
         * 保存聊天历史
         *
         * @param isReceiver
         */
        void saveMessage(DialogItem item, boolean isReceiver);

        /**
         * 第一次加载数据
         * @param isFirst
         */
        void loadData(boolean isFirst);

        /**
         * 点击重发按钮
         *
         * @param position
         */
        void resendMessage(int position);

        /**
         * 删除消息
         *
         * @param item
         */
        void delteMessage(DialogItem item);

        /**
         * 添加老虎的聊天
         * @param resourceId
         */
        void addTigerDialogItem(int resourceId);

        /**
         * 处理即将发送的图片或视频消息
         * @param pathUrl
         * @param isVideo
         */
        void handleFile(String pathUrl, boolean isVideo);

        /***
         * 发送指令
         * @param type  指令类型
         * @param commandInfo
         * @param dialogItem  人话
         */
        void sendInstructions(int type, VoiceCommandParser.CommandInfo commandInfo, DialogItem dialogItem);


        /**
         * 发送问答消息
         * @param text
         */
        void sendTextMessage(String text);

        /**
         * 预览图片
         * @param currentPosition
         */
        void preview(int currentPosition);

        /**
         * checkBoxstate
         * @param type 类型
         */
        void checkBoxState(int type);
    }

}
