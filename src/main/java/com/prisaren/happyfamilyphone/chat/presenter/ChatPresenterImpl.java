/*
 * Drives a chat screen where the user sends text, spoken-style commands, pictures and videos to
 * the box given by the cached box number, and it also joins an RTC room to show the box's video
 * stream. Each outgoing item is first inserted into the local message table, which gives it the id
 * later used to find it again; it is then appended to dialogItems and shown. Media is processed
 * locally and uploaded; pictures also pass a content check. Every send then goes through a
 * throttled queue drained by a main-thread Handler. Each status change is written back to the
 * table and pushed to the view, or posted on EventBus when no view is attached. attachView must
 * run before any upload because it creates the uploader, and a successful joinRoom registers this
 * object as the room's event listener.
 */
package com.prisaren.happyfamilyphone.chat.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCCapture;
import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.heytap.mcssdk.utils.LogUtil;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseEvent;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.constance.MessageConstance;
import com.prisaren.happyfamilyphone.baselibrary.db.dao.MessageDao;
import com.prisaren.happyfamilyphone.baselibrary.db.entity.MessageEntity;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.callback.ICallBack;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.BoxStateListBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.UserInfoOfflineBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.VideoLimitBean;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.VoiceCommandSearchBean;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.ISendMessageCallback;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.AliPicDiscernUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.AliyunUploaderUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.CheckBindStateUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.FileUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.ImageFormatUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.NetUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.RoleUtil;
import com.prisaren.happyfamilyphone.chat.AppConstant;
import com.prisaren.happyfamilyphone.chat.R;
import com.prisaren.happyfamilyphone.chat.bean.DemandMesssageBean;
import com.prisaren.happyfamilyphone.chat.bean.DialogItem;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemImg;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemText;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemVideo;
import com.prisaren.happyfamilyphone.chat.bean.DialogItemVoice;
import com.prisaren.happyfamilyphone.chat.bean.MessageBean;
import com.prisaren.happyfamilyphone.chat.bean.UploadFile;
import com.prisaren.happyfamilyphone.chat.contract.ChatContract;
import com.prisaren.happyfamilyphone.chat.model.ChatModel;
import com.prisaren.happyfamilyphone.chat.utils.MessageQueue;
import com.prisaren.happyfamilyphone.chat.utils.VoiceCommandParser;

import fm.jiecao.jcvideoplayer_lib.bean.PhotoPreviewBean;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatPresenterImpl implements ChatContract.ChatPresenter, RongRTCEventsListener {

    /**
     * A soft reference, so the view may be collected while this presenter lives; every use checks
     * both the reference and its referent for null, because detachView clears the reference and
     * the garbage collector may clear the referent.
     */
    private SoftReference<ChatContract.ChatView> mView;
    private Context mContext;
    /**
     * Static, so every instance shares it: it stays true until the first loadData finishes, and
     * while it is true formatData turns media rows left in sending or upload state into failures.
     */
    private static boolean first = true;  //临时变量，数据从数据库第一次查询判断是否是拉起界面的瞬间
    /**
     * Created in attachView and used by handleFile, resendMessage and the upload helpers, so those
     * must not run before a view has been attached.
     */
    private AliyunUploaderUtil uploaderUtil;
    /**
     * Items in display order: new items are appended at the end and loaded rows are inserted at
     * the front. Send results find an item here by database id, upload callbacks find it by uri,
     * and the list size is the paging offset for refresh loads.
     */
    private List<DialogItem> dialogItems = new ArrayList<>();
    /**
     * Number of rows requested per database page.
     */
    private int pageCount = 20;
    /**
     * Counts offline upload attempts since the last time a connection was found; it exists only so
     * the network toast appears once per offline spell.
     */
    private int brokenNetNum = 0;
    private DialogItemImg curUploadItem = null;
    /**
     * Static queue of pending box messages, built with capacity 15 and shared with the static
     * sendTime; sendMsgToBox adds one message and posts one what=100 signal, and the handler polls
     * one message per signal.
     */
    private static MessageQueue<Message> messageQueue = new MessageQueue<>(15);
    /**
     * Uptime in ms at which the most recently scheduled send is due; sendMsgToBox uses it to space
     * sends about 200 ms apart.
     */
    private static long sendTime = 0;
    /**
     * Runs on the main looper. Each what=100 signal takes the head of messageQueue and sends it to
     * the cached box number. The result is matched back to a dialog item through the itemId stored
     * in the bundle, which is the database id that saveMessage wrote into the item. A null poll
     * does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 100) {
                Message message = messageQueue.poll();
                if (message != null) {
                    final long itemId = message.getData().getLong("itemId");
                    final int messageType = message.getData().getInt("type");
                    final MessageBean messageBean = (MessageBean) message.getData().getSerializable("bean");
                    RongTools.getInstance().sendMessage("" + UserCache.getInstance().getBoxNum(), messageType,
                            messageBean, new ISendMessageCallback() {
                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {
                                    if (dialogItems != null) {
                                        for (int i = 0; i < dialogItems.size(); i++) {
                                            DialogItem dialogItem = dialogItems.get(i);
                                            // Ids come from database inserts, so the loop stops at
                                            // the first item with the same id.
                                            if (dialogItem.getId() == itemId) {
                                                dialogItem.setStatus(AppConstant.STATUS_SUCCESS);
                                                // For media the bean's text is the remote URL; it is
                                                // also reported to the server as JSON, with type 3
                                                // for video and 2 for picture.
                                                UploadFile uploadFile = new UploadFile();
                                                uploadFile.setUrl(messageBean.getText());
                                                if (messageType == MessageConstance.SEND_VIDEO) {
                                                    uploadFile.setType("video");
                                                    sendFileMessage(new Gson().toJson(uploadFile), 3);
                                                }
                                                if (messageType == MessageConstance.SEND_PICTURE) {
                                                    uploadFile.setType("image");
                                                    sendFileMessage(new Gson().toJson(uploadFile), 2);
                                                }
                                                // Commands the box carries out get a tiger reply
                                                // confirming receipt; plain text and media get no
                                                // reply.
                                                if (messageType == MessageConstance.VIDEO_ON_DEMAND ||
                                                        messageType == MessageConstance.SCREEN_LIGHT_LESS ||
                                                        messageType == MessageConstance.SCREEN_LIGHT_MORE ||
                                                        messageType == MessageConstance.SOUND_DOWN ||
                                                        messageType == MessageConstance.SOUND_UP) {
                                                    addTigerDialogItem(AppConstant.TIGER_RECEIVED_COMMAND);
                                                }
                                                updateMessageState(dialogItem);
                                                break;
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode) {
                                    // Any send failure marks the matching item failed and saves
                                    // it, so resendMessage can retry it later.
                                    ToastHelp.showShort(R.string.base_net_error);
                                    if (dialogItems != null) {
                                        for (int i = 0; i < dialogItems.size(); i++) {
                                            DialogItem dialogItem = dialogItems.get(i);
                                            if (dialogItem.getId() == itemId) {
                                                dialogItem.setStatus(AppConstant.STATUS_FAIL);
                                                updateMessageState(dialogItem);
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                }

            }
        }
    };
    /**
     * Room kept from the last successful joinRoom and null before that; setEventListener,
     * subscribeAll, addRemoteUsersView and removeListener do nothing while it is null.
     */
    RongRTCRoom mRongRTCRoom;

    /**
     * Only stores the context, which is later used for strings and image sizing; attachView must
     * follow before any upload can start.
     */
    public ChatPresenterImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void attachView(ChatContract.ChatView mView) {
        this.mView = new SoftReference<ChatContract.ChatView>(mView);
        // Builds a new uploader on every attach and overwrites the field, binding its callbacks to
        // this presenter's dialogItems.
        initAliyunUploader();
    }

    @Override
    public void detachView() {
        // Does nothing if the view is already detached; after this, updateMessageState posts
        // EventBus events instead of refreshing a view.
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    @Override
    public void loadData(boolean isRefresh) {  //是否分页
        if (isRefresh) {
            // The query is scoped by user, family and box, so each box keeps its own history. The
            // rows shown are the newest ones (sent and resent ones included), so older ones follow them.
            List<MessageEntity> items = MessageDao.queryRecord("" + UserCache.getInstance().getUserId(), "" + UserCache.getInstance().getFamilyId()
                    , "" + UserCache.getInstance().getBoxNum(), dialogItems.size(), pageCount);
            // The query passes the number of items already loaded, 20 after one full page,
            // together with pageCount; an empty or null result shows the error page and leaves the
            // list unchanged.
            if (items != null && items.size() > 0) {
                formatData(items);
                if (mView != null && mView.get() != null) {
                    // items.size() tells the view how many rows formatData put at the front of the
                    // list.
                    mView.get().updateData(items.size(), dialogItems);
                }
            } else {
                if (mView != null && mView.get() != null) {
                    mView.get().showErrorPage(true);
                }
            }
        } else {
            // The first load always queries from offset 0.
            List<MessageEntity> items = MessageDao.queryRecord("" + UserCache.getInstance().getUserId(), "" + UserCache.getInstance().getFamilyId()
                    , "" + UserCache.getInstance().getBoxNum(), 0, pageCount);
            if (items != null && !items.isEmpty()) {
                formatData(items);
            }
            // A box with no stored rows starts with the welcome greeting, which addTigerDialogItem
            // saves, so later loads find it in the table instead of greeting again.
            if (dialogItems != null && dialogItems.size() == 0) {
                addTigerDialogItem(AppConstant.TIGER_WELCOME_SPEECH);
            } else {
                if (mView != null && mView.get() != null) {
                    // Passes the index of the last item along with the whole list.
                    mView.get().updateData(dialogItems.size() - 1, dialogItems);
                }
            }
        }
        // Cleared after either kind of load, so only the first query since the class was loaded
        // gets the status repair in formatData.
        first = false;
    }

    /**
     * 添加小老虎提示消息
     * @param dialogType 0 问候  1 小老虎听不懂  2 收到指令  3 没有找到视频
     */
    @Override
    public void addTigerDialogItem(int dialogType) {
        // A type matching none of the branches leaves text null and still creates, saves and shows
        // an item.
        String text = null;
        if (dialogType == AppConstant.TIGER_NOT_UNDERSTAND) {
            text = mContext.getString(R.string.chat_not_received_tips);
        } else if (dialogType == AppConstant.TIGER_RECEIVED_COMMAND) {
            text = mContext.getString(R.string.chat_received_tips);
        } else if (dialogType == AppConstant.TIGER_NOT_VIDEO) {
            text = mContext.getString(R.string.chat_not_video_tips);
        } else if (dialogType == AppConstant.TIGER_WELCOME_SPEECH) {
            // An empty cached baby name or an empty role name falls back to a fixed default; the
            // role name is looked up twice, once to test it and once to use it.
            String babyName = !UserCache.getInstance().getBabyName().equals("") ? UserCache.getInstance().getBabyName() : "宝宝";
            int roleId = UserCache.getInstance().getFamilyRoleId();
            String roleName = !TextUtils.isEmpty(RoleUtil.roleNameByRoleId(roleId)) ? RoleUtil.roleNameByRoleId(roleId) : "爸爸";
            text = babyName + roleName + "，你好~";

        }

        // Show position 1, while user messages are built with 0. The reply is already complete, so
        // it gets success status and is inserted, which gives it a database id, before being
        // appended.
        DialogItem dialogItem = new DialogItemText(1, text);
        dialogItem.setStatus(AppConstant.STATUS_SUCCESS);
        saveMessage(dialogItem, false);
        dialogItems.add(dialogItem);

        if (mView != null && mView.get() != null) {
            // The third argument is 0 on every path that adds a new item and 2 in resendMessage.
            mView.get().updateData(dialogItems.size() - 1, dialogItem, 0);
        }
    }

    @Override
    public void sendTextMessage(String text) { //生成一个文本对话item   发送一个消息
        // A recognised command becomes a voice item holding the parsed command; any other text
        // becomes a plain text item.
        VoiceCommandParser.CommandInfo command = VoiceCommandParser.parseCommand(text);
        DialogItem dialogItem = command == null ? new DialogItemText(0, text) : new DialogItemVoice(0, command);
        dialogItem.setStatus(AppConstant.STATUS_SENDING);
        MessageBean messageText = new MessageBean();
        messageText.setText(text);
        // Inserted before sending so the item already carries the database id that the send
        // callback uses to find it.
        saveMessage(dialogItem, false);
        dialogItems.add(dialogItem);
        if (mView != null && mView.get() != null) {
            mView.get().updateData(dialogItems.size() - 1, dialogItem, 0);
        }
        // Commands go through sendInstructions, which sends the command content rather than the
        // typed text; plain text goes straight to the queue.
        if (command != null) {
            sendInstructions(dialogItems.size() - 1, command, dialogItem);
        } else {
            sendMsgToBox(dialogItem.getId(), MessageConstance.SEND_TEXT, messageText);
        }
    }

    @Override
    public void sendInstructions(int pos, VoiceCommandParser.CommandInfo commandInfo, DialogItem target) {  //对话指令发送
        // A null command sends nothing. Command codes not listed below also send nothing and leave
        // the item in sending status.
        if (commandInfo == null) {
            return;
        }
        int command = commandInfo.getCommand();
        MessageBean messageText = new MessageBean();
        messageText.setText(commandInfo.getCommandContent());
        // The six play commands need a server search on the parsed command text before anything is
        // sent to the box.
        if (command == VoiceCommandParser.COMMAND_PLAY1 ||
                command == VoiceCommandParser.COMMAND_PLAY2 ||
                command == VoiceCommandParser.COMMAND_PLAY3 ||
                command == VoiceCommandParser.COMMAND_PLAY4 ||
                command == VoiceCommandParser.COMMAND_PLAY5 ||
                command == VoiceCommandParser.COMMAND_PLAY6) {
            searchProgram(VoiceCommandParser.parseCommandText(commandInfo), target.getId(), target);
        } else if (command == VoiceCommandParser.COMMAND_SCREEN_LIGHT_LESS) {
            // Brightness and volume commands are queued directly, with the command content as the
            // message text.
            sendMsgToBox(target.getId(), MessageConstance.SCREEN_LIGHT_LESS, messageText);
        } else if (command == VoiceCommandParser.COMMAND_SCREEN_LIGHT_MORE) {
            sendMsgToBox(target.getId(), MessageConstance.SCREEN_LIGHT_MORE, messageText);
        } else if (command == VoiceCommandParser.COMMAND_SOUND_UP) {
            sendMsgToBox(target.getId(), MessageConstance.SOUND_UP, messageText);
        } else if (command == VoiceCommandParser.COMMAND_SOUND_DOWN) {
            sendMsgToBox(target.getId(), MessageConstance.SOUND_DOWN, messageText);
        }
    }

    /**
     * openUrl is the search text and is also copied into the demand message; every outcome either
     * queues a send or sets the target item's status and saves it.
     */
    private void searchProgram(final String openUrl, final long itemId, final DialogItem target) {   //获取点播信息
        ChatModel.getInstance().searchProgramInfo(openUrl, new ICallBack<BaseResponse<VoiceCommandSearchBean>>() {
            @Override
            public void onSuccess(BaseResponse<VoiceCommandSearchBean> response) {  //生成一个消息发送给小虎盒子
                if (response.getErrorCode() == ResponseCode.SUCCESS && response.getData() != null) {
                    DemandMesssageBean demandMesssageBean = new DemandMesssageBean();
                    // beCourse 0 sends the video id, resource id and history flag; any other
                    // value, e.g. 1, sends the pack id, id, type and page id instead.
                    if (response.getData().getBeCourse() == 0) {
                        demandMesssageBean.setVideoId(response.getData().getVideoId());
                        demandMesssageBean.setResourceId(response.getData().getResourceId());
                        demandMesssageBean.setBeHistory(response.getData().getBeHistory());
                    } else {
                        demandMesssageBean.setPackId(response.getData().getPackId());
                        demandMesssageBean.setId(response.getData().getId());
                        demandMesssageBean.setType(response.getData().getType());
                        demandMesssageBean.setPageId(response.getData().getPageId());
                    }
                    demandMesssageBean.setBeCourse(response.getData().getBeCourse());
                    demandMesssageBean.setText(openUrl);
                    sendMsgToBox(itemId, MessageConstance.VIDEO_ON_DEMAND, demandMesssageBean);
                } else if (response.getErrorCode() == -100) {
                    target.setStatus(AppConstant.STATUS_SUCCESS);
                    updateMessageState(target);
                    addTigerDialogItem(AppConstant.TIGER_NOT_VIDEO);
                } else {
                    // Any other error code is handled like a network failure: the item is marked
                    // failed and can be resent.
                    ToastHelp.showShort(R.string.base_net_error);
                    target.setStatus(AppConstant.STATUS_FAIL);
                    updateMessageState(target);
                }
            }

            @Override
            public void onFailure(String errorCode) {
                ToastHelp.showShort(R.string.base_net_error);
                target.setStatus(AppConstant.STATUS_FAIL);
                updateMessageState(target);
            }
        }.isShowToast(false));
    }

    @Override
    public void handleFile(String uri, boolean isAdd) {  //生成一个图片消息item 发送一个消息
        // An empty uri is ignored. Only the .mp4 suffix decides the kind, e.g. /a/b.mp4 is handled
        // as a video and /a/b.jpg as a picture.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.endsWith(".mp4")) {
            DialogItemImg dialogItem = new DialogItemVideo(0, uri, uri);
            // false requests video sizing and true, below, picture sizing; an empty map leaves the
            // view size unset, and formatData sizes such items again when their height is 0 or
            // less.
            Map<String, Integer> map = ImageFormatUtil.getImageViewSize(mContext, uri, false);
            if (!map.isEmpty()) {
                dialogItem.setViewHeight(map.get("height"));
                dialogItem.setViewWidth(map.get("width"));
            }
            // Starts in upload status and is inserted to get its id; it is then shown, and
            // processed off the main thread.
            dialogItem.setStatus(AppConstant.STATUS_UPLOAD);
            saveMessage(dialogItem, false);
            dialogItems.add(dialogItem);
            if (mView != null && mView.get() != null) {
                mView.get().updateData(dialogItems.size() - 1, dialogItem, 0);
            }
            formatVideo(dialogItem);
        } else {
            final DialogItemImg dialogItem = new DialogItemImg(0, uri, uri);
            Map<String, Integer> map = ImageFormatUtil.getImageViewSize(mContext, uri, true);
            if (!map.isEmpty()) {
                dialogItem.setViewHeight(map.get("height"));
                dialogItem.setViewWidth(map.get("width"));
            }
            dialogItem.setStatus(AppConstant.STATUS_UPLOAD);
            saveMessage(dialogItem, false);
            dialogItems.add(dialogItem);
            if (mView != null && mView.get() != null) {
                mView.get().updateData(dialogItems.size() - 1, dialogItem, 0);
            }
            formatImg(dialogItem);
        }
    }

    /**
     * Scales the picture to fit 1920 by 1080 on an io thread and delivers the result on the main
     * thread. An empty path is filtered out, so then nothing is uploaded and the item stays in
     * upload status.
     */
    private void formatImg(final DialogItemImg itemImg) {  //处理照片
        final String path = itemImg.getRealUri();
        Observable.just(path).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return ImageFormatUtil.makeImg(s, 1920f, 1080f);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // On success the original's EXIF data is copied to the new file, and the
                        // item's uri becomes that file, because upload callbacks find the item by
                        // matching its uri against the uploaded path. If processing returned
                        // nothing, the original is uploaded and the uri is left unchanged.
                        if (!TextUtils.isEmpty(s)) {
                            ImageFormatUtil.setExif(itemImg.getRealUri(), s);
                            itemImg.setUri(s);
                            sendImgVideo2Ali(s, itemImg);
                        } else {
                            sendImgVideo2Ali(path, itemImg);
                        }
                    }
                });
    }

    /**
     * Copies the video on an io thread. The copy's path replaces the item's uri for the same uri
     * matching; clearImg deletes paths containing copy_ after a successful upload, and
     * resendMessage reuses such a file if it still exists.
     */
    private void formatVideo(final DialogItemImg itemVideo) {  //处理视频
        final String path = itemVideo.getRealUri();
        Observable.just(path).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return FileUtil.copyFile(s);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // If copying returned nothing, the original path is uploaded and the
                        // item's uri stays as it was.
                        if (!TextUtils.isEmpty(s)) {
                            itemVideo.setUri(s);
                            sendImgVideo2Ali(s, itemVideo);
                        } else {
                            sendImgVideo2Ali(path, itemVideo);
                        }
                    }
                });
    }

    /**
     * Starts the upload only when a connection is reported; the outcome arrives in the callbacks
     * set up in initAliyunUploader. Offline, the item fails at once, and the toast shows only on
     * the first attempt: e.g. three offline attempts show one toast, and the next online attempt
     * resets the count.
     */
    private void sendImgVideo2Ali(String path, final DialogItemImg itemImg) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (NetUtil.hasConnection(mContext)) {
            brokenNetNum = 0;
            uploaderUtil.uploadPhotoFile(path);
        } else {
            if (brokenNetNum == 0) {
                ++brokenNetNum;
                ToastHelp.showShort(R.string.base_net_error);
            }
            itemImg.setStatus(AppConstant.STATUS_FAIL);
            updateMessageState(itemImg);
        }
    }

    /**
     * Called from the upload success callback. It finds the media item whose uri equals the
     * uploaded path, ignoring case, marks it uploaded and replaces its uri with the remote URL, so
     * later matching against the local path no longer finds it. Only the first match is handled.
     */
    private void checkImgVideoMsg(String uploadFilePath) {  //若上传成功-》生成一个消息发送给小虎盒子
        for (int i = 0; i < dialogItems.size(); i++) {
            DialogItem dialogItem = dialogItems.get(i);
            if (dialogItem.getContentType() == AppConstant.DIALOG_VIDEO || dialogItem.getContentType() == AppConstant.DIALOG_IMG) {
                DialogItemImg dialogItemImg = (DialogItemImg) dialogItem;
                if (dialogItemImg.getUri().equalsIgnoreCase(uploadFilePath)) {
                    String url = uploaderUtil.getPhotoUrl(uploadFilePath);
                    dialogItemImg.setUploaded(true);
                    dialogItemImg.setUri(url);
                    sendImgVideoMsg(i, dialogItem, url);
                    break;
                }
            }
        }
    }

    /**
     * The kind is taken from the suffix of the item's current uri, which at this point is the URL
     * from the uploader. Status is set to sending and saved only if it was not already. Videos are
     * queued directly, while pictures go through aliPicCheck, which queues them only if they pass.
     */
    private void sendImgVideoMsg(int pos, DialogItem dialogItem, String remoteUrl) {
        DialogItemImg dialogItemImg = (DialogItemImg) dialogItem;
        String uri = dialogItemImg.getUri();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        int type;
        MessageBean messageImg = new MessageBean();
        if (uri.endsWith(".mp4")) {
            type = MessageConstance.SEND_VIDEO;
        } else {
            type = MessageConstance.SEND_PICTURE;
        }
        messageImg.setText(remoteUrl);
        if (dialogItem.getStatus() != AppConstant.STATUS_SENDING) {
            dialogItem.setStatus(AppConstant.STATUS_SENDING);
            updateMessageState(dialogItem);
        }
        if (type == MessageConstance.SEND_VIDEO) {
            sendMsgToBox(dialogItem.getId(), type, messageImg);
        } else {
            aliPicCheck(remoteUrl, dialogItem, pos, type, messageImg);
        }
    }

    /**
     * Out-of-range positions are ignored. Each kind restarts from the furthest point it reached:
     * text is queued again and commands are re-sent through sendInstructions. Uploaded media is
     * re-sent with its URL; media not yet uploaded is uploaded again.
     */
    @Override
    public void resendMessage(int pos) {  //重发消息
        if (dialogItems != null && dialogItems.size() > pos) {
            DialogItem item = dialogItems.get(pos);

            int contentType = item.getContentType();
            MessageBean text = new MessageBean();

            if (contentType == AppConstant.DIALOG_TEXT) {
                text.setText(((DialogItemText) item).getText());
                item.setStatus(AppConstant.STATUS_SENDING);
                sendMsgToBox(item.getId(), MessageConstance.SEND_TEXT, text);
            } else if (contentType == AppConstant.DIALOG_VOICE) {
                item.setStatus(AppConstant.STATUS_SENDING);
                sendInstructions(dialogItems.size() - 1, ((DialogItemVoice) item).getCommandInfo(), item);
            } else if (contentType == AppConstant.DIALOG_IMG || contentType == AppConstant.DIALOG_VIDEO) {
                final DialogItemImg itemImg = ((DialogItemImg) item);
                if (itemImg.isUploaded()) {  //已经上传
                    item.setStatus(AppConstant.STATUS_SENDING);
                    // After an upload the item's uri already holds the remote URL set in
                    // checkImgVideoMsg, and that value is passed to getPhotoUrl here.
                    sendImgVideoMsg(dialogItems.size() - 1, item, uploaderUtil.getPhotoUrl(itemImg.getUri()));
                } else {  //没有上传
                    item.setStatus(AppConstant.STATUS_UPLOAD);
                    String uri = itemImg.getUri();
                    File file = new File(uri);
                    // A copy_ file left by an earlier attempt is uploaded as it is; otherwise
                    // formatImg or formatVideo processes the item's real uri again.
                    if (uri.contains("copy_") && file.exists()) {
                        uploaderUtil.uploadPhotoFile(uri);
                    } else {
                        if (contentType == AppConstant.DIALOG_IMG) {
                            formatImg(itemImg);
                        } else {
                            formatVideo(itemImg);
                        }
                    }
                }
            }
            // The item moves to the end of the list with the current time, and its row is updated
            // with that createTime; the view gets the old position with mode 2.
            dialogItems.remove(pos);
            item.setTime(System.currentTimeMillis());
            saveMessage(item, true);
            dialogItems.add(item);
            if (mView != null && mView.get() != null) {
                mView.get().updateData(pos, item, 2);
            }
        }
    }

    /**
     * Builds the gallery from all non-sensitive pictures and videos in list order; a sensitive or
     * non-media item opens nothing. Entries ending in .mp4 get resource type 1 and the others get
     * 0.
     */
    @Override
    public void preview(int pos) { //浏览大图
        DialogItem curItem = dialogItems.get(pos);
        if (curItem.getContentType() == AppConstant.DIALOG_IMG || curItem.getContentType() == AppConstant.DIALOG_VIDEO) {
            if (curItem.getSensitive()) {
                return;
            }
            List<PhotoPreviewBean> urls = new ArrayList<>();
            int curIndex = 0;
            int mediaIndex = 0;
            for (int i = 0; i < dialogItems.size(); i++) {
                DialogItem dialogItem = dialogItems.get(i);
                if ((dialogItem.getContentType() == AppConstant.DIALOG_IMG || dialogItem.getContentType() == AppConstant.DIALOG_VIDEO) && !dialogItem.getSensitive()) {
                    PhotoPreviewBean bean = new PhotoPreviewBean();
                    DialogItemImg img = (DialogItemImg) dialogItem;
                    String realUri = img.getRealUri();
                    if (TextUtils.isEmpty(realUri)) {
                        realUri = "";
                    }
                    // When the local file is missing, including when realUri is empty, the item's
                    // uri is used instead, which is the remote URL once uploaded.
                    if (!new File(realUri).exists()) {
                        realUri = img.getUri();
                    }
                    if (!TextUtils.isEmpty(realUri)) {
                        if (realUri.endsWith(".mp4")) {
                            bean.setResourceType(1);
                        } else {
                            bean.setResourceType(0);
                        }
                        bean.setResourceUrl(realUri);
                        urls.add(bean);
                    }
                    // Items are compared by identity, so curIndex is the tapped item's position
                    // among the eligible media items.
                    if (dialogItem == curItem) {
                        curIndex = mediaIndex;
                    }
                    mediaIndex++;
                }
            }
            if (mView != null && mView.get() != null) {
                mView.get().jump2PicturePreview(curIndex, urls);
            }
        }
    }

    /**
     * Checks the uploaded picture before it reaches the box. A pass queues the message. A
     * sensitive verdict marks the item sensitive and failed and shrinks its view to a fixed 106 by
     * 135, and preview then skips it. A request error marks it failed and shows its own toast.
     */
    private void aliPicCheck(String remoteUrl, final DialogItem item, final int pos, final int type, final MessageBean messageImg) {
        AliPicDiscernUtil.getInstance().aliyunPicCheck(remoteUrl, new AliPicDiscernUtil.IAliPicCheckCallBack() {
            @Override
            public void onSuccess() {  //生成一个消息发送给小虎盒子
                sendMsgToBox(item.getId(), type, messageImg);
            }

            @Override
            public void onSensitive() {  //敏感图片
                item.setSensitive(true);
                ((DialogItemImg) item).setViewWidth(106);
                ((DialogItemImg) item).setViewHeight(135);
                item.setStatus(AppConstant.STATUS_FAIL);
                updateMessageState(item);
            }

            @Override
            public void onError() {   //请求失败
                ToastHelp.showShort(R.string.ali_pic_net_error);
                item.setStatus(AppConstant.STATUS_FAIL);
                updateMessageState(item);
            }
        });
    }


    /**
     * Empty text shows a hint and sends nothing. Sends are spaced about 200 ms apart: e.g. if the
     * last one was 500 ms ago, this signal is posted at once and sendTime becomes now. If it was
     * 100 ms ago and the queue now holds 3, the signal waits 600 ms and sendTime moves 600 ms
     * ahead, so calls in that window are delayed too.
     */
    private void sendMsgToBox(long itemId, int type, MessageBean messageBean) {
        if (!TextUtils.isEmpty(messageBean.getText())) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", messageBean);
            bundle.putInt("type", type);
            bundle.putLong("itemId", itemId);
            message.setData(bundle);
            try {
                messageQueue.add(message);
                if (SystemClock.uptimeMillis() - sendTime > 200) {
                    sendTime = SystemClock.uptimeMillis();
                    handler.sendEmptyMessage(100);
                } else {
                    sendTime = SystemClock.uptimeMillis() + messageQueue.size() * 200;
                    handler.sendEmptyMessageDelayed(100, messageQueue.size() * 200);
                }
            } catch (Exception e) {
                Log.e("messageQueue", Log.getStackTraceString(e));
            }
        } else {
            ToastHelp.showShort(R.string.chat_no_speck_tips);
        }
    }

    /**
     * Reports a delivered file to the server with the family, user and box ids, returns early if
     * any value is empty, and ignores the server's answer either way.
     */
    private void sendFileMessage(String fileInfo, int type) {
        String familyId = String.valueOf(UserCache.getInstance().getFamilyId());
        String userId = String.valueOf(UserCache.getInstance().getUserId());
        String boxId = String.valueOf(UserCache.getInstance().getBoxNum());
        if (TextUtils.isEmpty(fileInfo) || TextUtils.isEmpty(familyId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(boxId)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("familyId", familyId);
        map.put("userId", userId);
        map.put("boxId", boxId);
        map.put("content", fileInfo);
        Log.d("ChatPresenterImpl", map.toString());
        ChatModel.getInstance().sendFileMessage(map, new ICallBack<BaseResponse<VideoLimitBean>>() {
            @Override
            public void onSuccess(BaseResponse<VideoLimitBean> videoLimitBeanBaseResponse) {

            }

            @Override
            public void onFailure(String errorCode) {

            }
        });
    }

    /**
     * Every status or progress change passes through here: the row is updated first, then the
     * view's row is refreshed, or, with no view attached, a refreshView BaseEvent carrying the
     * item is posted on EventBus.
     */
    private void updateMessageState(DialogItem dialogItem) {  //存储数据库
        saveMessage(dialogItem, true);
        if (mView != null && mView.get() != null) {
            mView.get().updateListView(dialogItem);
        } else {
            BaseEvent baseEvent = new BaseEvent();
            baseEvent.setFlag("refreshView");
            baseEvent.setT(dialogItem);
            EventBus.getDefault().post(baseEvent);
        }
    }

    /**
     * Builds a row scoped to the cached box, family and user, storing the item's toString form as
     * content, which formatData reads back with each type's parseObj. An insert writes the new
     * database id back into the item and updates pass that id, so each item must be inserted once
     * before any update.
     */
    @Override
    public void saveMessage(DialogItem dialogItem, boolean isUpdate) {  //存储消息
        if (dialogItem == null) {
            return;
        }
        MessageEntity oldItem = new MessageEntity();
        oldItem.setBoxId("" + UserCache.getInstance().getBoxNum());
        oldItem.setFamilyId("" + UserCache.getInstance().getFamilyId());
        oldItem.setUserId("" + UserCache.getInstance().getUserId());
        oldItem.setCreateTime(dialogItem.getTime());
        oldItem.setType(dialogItem.getShowPosition());
        oldItem.setContentType(dialogItem.getContentType());
        oldItem.setId(dialogItem.getId());
        oldItem.setStatus(dialogItem.getStatus());
        oldItem.setSensitive(dialogItem.getSensitive());
        oldItem.setContent(dialogItem.toString());
        if (isUpdate) {
            MessageDao.update(oldItem);
        } else {
            long id = MessageDao.saveMessage(oldItem);
            dialogItem.setId(id);
        }
    }

    /**
     * Fills the same row fields as saveMessage except the sensitive flag, then hands the row to
     * the DAO for deletion.
     */
    @Override
    public void delteMessage(DialogItem dialogItem) {  //删除数据库
        if (dialogItem == null) {
            return;
        }
        MessageEntity oldItem = new MessageEntity();
        oldItem.setBoxId("" + UserCache.getInstance().getBoxNum());
        oldItem.setFamilyId("" + UserCache.getInstance().getFamilyId());
        oldItem.setUserId("" + UserCache.getInstance().getUserId());
        oldItem.setCreateTime(dialogItem.getTime());
        oldItem.setType(dialogItem.getShowPosition());
        oldItem.setContentType(dialogItem.getContentType());
        oldItem.setId(dialogItem.getId());
        oldItem.setStatus(dialogItem.getStatus());
        oldItem.setContent(dialogItem.toString());

        MessageDao.delete(oldItem);
    }

    /**
     * Each callback finds its dialog item by comparing the item's current uri with the request's
     * upload path, ignoring case. After success, the uploaded file is also deleted when its path
     * contains copy_.
     */
    private void initAliyunUploader() {
        uploaderUtil = AliyunUploaderUtil.create(new AliyunUploaderUtil.AliyunUploadCallBack() {
            @Override
            public void onSuccess(PutObjectRequest data, PutObjectResult result) {
                checkImgVideoMsg(data.getUploadFilePath());
                if (!TextUtils.isEmpty(data.getUploadFilePath())) {
                    clearImg(data.getUploadFilePath());
                }
            }

            @Override
            public void onFailure(PutObjectRequest data, ClientException clientException, ServiceException serviceException) {
                String uploadFilePath = data.getUploadFilePath();
                // Only the first matching item is marked failed and saved.
                for (int i = 0; i < dialogItems.size(); i++) {
                    DialogItem item = dialogItems.get(i);
                    if (item.getContentType() == AppConstant.DIALOG_VIDEO || item.getContentType() == AppConstant.DIALOG_IMG) {
                        DialogItemImg dialogItemImg = (DialogItemImg) item;
                        if (dialogItemImg.getUri().equalsIgnoreCase(uploadFilePath)) {
                            item.setStatus(AppConstant.STATUS_FAIL);
                            updateMessageState(item);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onProgress(PutObjectRequest data, long currentSize, long totalSize) {
                String uploadFilePath = data.getUploadFilePath();
                // e.g. 512 of 2048 bytes gives 0.25; a result of zero or less is ignored.
                float progress = ((float) currentSize) / totalSize;
                if (progress <= 0) {
                    return;
                }
                for (int i = 0; i < dialogItems.size(); i++) {
                    DialogItem item = dialogItems.get(i);
                    int dialogType = item.getContentType();
                    if (dialogType == AppConstant.DIALOG_IMG || dialogType == AppConstant.DIALOG_VIDEO) {
                        DialogItemImg dialogItemImg = (DialogItemImg) item;
                        if (dialogItemImg.getUri().equalsIgnoreCase(uploadFilePath)) {
                            float curProgress = dialogItemImg.getProgress();
                            // Stored progress only rises and stops changing once it reaches 1, so
                            // a lower report after a higher one leaves it unchanged; each accepted
                            // update also writes the row.
                            if (progress > curProgress && curProgress < 1) {
                                dialogItemImg.setProgress(progress);
                                updateMessageState(dialogItemImg);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes only paths containing copy_, on a newly created cached thread pool, so files without
     * that marker are never removed here.
     */
    private void clearImg(final String path) {
        if (!TextUtils.isEmpty(path) && path.contains("copy_")) {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
        }
    }

    /**
     * Turns rows into items: the row's content type picks the parser, and any type other than
     * text, picture or video is parsed as a voice item. Each item is inserted at index 0, so the
     * rows end up in reverse query order, in front of the items already loaded.
     */
    private void formatData(List<MessageEntity> items) {  //解析数据库记录
        for (int i = 0; i < items.size(); i++) {
            MessageEntity entity = items.get(i);
            DialogItem value = null;
            String content = entity.getContent();
            if (entity.getContentType() == AppConstant.DIALOG_TEXT) {
                value = DialogItemText.parseObj(content);
                generateItem(value, entity);
            } else if (entity.getContentType() == AppConstant.DIALOG_IMG) {
                value = DialogItemImg.parseObj(content);
                generateItem(value, entity);
                // A picture row with a stored view height of 0 or less is sized again from its
                // local file and saved when sizing returns values.
                if (((DialogItemImg) value).getViewHeight() <= 0) {
                    Map<String, Integer> map = ImageFormatUtil.getImageViewSize(mContext, ((DialogItemImg) value).getRealUri(), true);
                    if (!map.isEmpty()) {
                        ((DialogItemImg) value).setViewHeight(map.get("height"));
                        ((DialogItemImg) value).setViewWidth(map.get("width"));
                        saveMessage(value, true);
                    }
                }
            } else if (entity.getContentType() == AppConstant.DIALOG_VIDEO) {
                value = DialogItemVideo.parseObj(content);
                generateItem(value, entity);
                if (((DialogItemVideo) value).getViewHeight() <= 0) {
                    Map<String, Integer> map = ImageFormatUtil.getImageViewSize(mContext, ((DialogItemVideo) value).getRealUri(), false);
                    if (!map.isEmpty()) {
                        ((DialogItemVideo) value).setViewHeight(map.get("height"));
                        ((DialogItemVideo) value).setViewWidth(map.get("width"));
                        saveMessage(value, true);
                    }
                }
            } else {
                value = DialogItemVoice.parseObj(content);
                generateItem(value, entity);
            }
            // Only on the first load do media rows still in sending or upload state become failed
            // and get saved; later loads, and all text and voice rows, keep the stored status.
            if (entity.getContentType() == AppConstant.DIALOG_VIDEO || entity.getContentType() == AppConstant.DIALOG_IMG) {
                if (first) {
                    if (entity.getStatus() == AppConstant.STATUS_SENDING || entity.getStatus() == AppConstant.STATUS_UPLOAD) {
                        value.setStatus(AppConstant.STATUS_FAIL);
                        saveMessage(value, true);
                    } else {
                        value.setStatus(entity.getStatus());
                    }
                } else {
                    value.setStatus(entity.getStatus());
                }
            } else {
                value.setStatus(entity.getStatus());
            }
            dialogItems.add(0, value);
        }
    }

    /**
     * Copies row metadata onto the parsed item; the status is left to formatData, which may change
     * it.
     */
    private void generateItem(DialogItem item, MessageEntity entity) {
        item.setId(entity.getId());
        item.setTime(entity.getCreateTime());
        item.setShowPosition(entity.getType());
        item.setContentType(entity.getContentType());
        item.setSensitive(entity.getSensitive());
    }


    /**
     * 查询盒子状态
     */
    @Override
    public void checkBoxState(final int operationType) {
        // operationType 0 requests a video call and any other value starts watching the box. The
        // loading view is dismissed on every answer; a failed bind check or a missing box state
        // stops here with no further feedback.
        BaseModel.getInstance().getBoxState(new ICallBack<BaseResponse<BoxStateBean>>() {
            @Override
            public void onSuccess(BaseResponse<BoxStateBean> boxStateBeanBaseResponse) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
                if (boxStateBeanBaseResponse.getErrorCode() == ResponseCode.SUCCESS && boxStateBeanBaseResponse.getData() != null) {
                    BoxStateBean data = boxStateBeanBaseResponse.getData();
                    if (!CheckBindStateUtil.checkBindState(data, true)) {
                        return;
                    }

                    BoxStateListBean.BoxStateBean boxState = data.getBoxState();
                    if (boxState != null && mView != null && mView.get() != null) {
                        String message = boxState.getMessage();
                        int code = boxState.getState();
                        // A box that is already in a video call or in use refuses both operations,
                        // and the toast shows the box's own message.
                        if (code == AppConstance.BOX_STATE_VIDEO_CALL || code == AppConstance.BOX_STATE_USE) {
                            mView.get().dismissMonitorLoading(false, 0);
                            ToastHelp.showShort(message + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                        } else if (operationType == 0) { // 视频通话
                            // For a closed box, the offline user list is fetched and passed to
                            // showCallUp; a failed fetch is ignored.
                            if (code == AppConstance.BOX_STATE_CLOSE || code == AppConstance.BOX_STATE_CLOSEBOX) {
                                mView.get().dismissMonitorLoading(false, 0);
                                BaseModel.getInstance().getUserListByOffline(new ICallBack<BaseResponse<List<UserInfoOfflineBean>>>() {
                                    @Override
                                    public void onSuccess(BaseResponse<List<UserInfoOfflineBean>> listBaseResponse) {
                                        if (mView != null && mView.get() != null) {
                                            mView.get().showCallUp(listBaseResponse.getData());
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorCode) {

                                    }
                                });
                            } else if (code == AppConstance.BOX_STATE_EYESHIELD || code == AppConstance.BOX_STATE_SLEEP || code == AppConstance.BOX_STATE_DRINKWATERE || code == AppConstance.BOX_STATE_BRUSH
                                    || code == AppConstance.BOX_STATE_CLASS || code == AppConstance.BOX_STATE_EAT) {
                                // Activity states such as sleep, eye shield, class or eating
                                // refuse the call, and the toast shows the box's message.
                                mView.get().dismissMonitorLoading(false, 0);
                                ToastHelp.showShort(message + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                            } else {
                                // Any other state starts the call and passes the monitor switch to
                                // the view.
                                mView.get().jump2VideoCall(data.getMonitorSwitch());
                            }
                        } else if (data.getDistanceSwitch() == 1 && (code == AppConstance.BOX_STATE_VIDEO || code == AppConstance.BOX_STATE_FAMILY_VIDEO
                                || code == AppConstance.BOX_STATE_FAMILY_SUMMER_VIDEO || code == AppConstance.BOX_STATE_COLLEGE || code == AppConstance.BOX_STATE_PICTURE_BOOK)) { // 看宝宝
                            // Watching is refused, in this order: when distance checking is on and
                            // the box shows video-type content, when monitorSwitch is 1, or when
                            // the box is closed, using its camera or in a dual-screen game;
                            // otherwise the loading view shows and monitoring begins.
                            ToastHelp.showShort("斯泰正在检测宝宝与电视的距离，请稍后重试");
                            mView.get().dismissMonitorLoading(false, 0);
                        } else if (data.getMonitorSwitch() == 1) {
                            ToastHelp.showShort(data.getRoleName() + "正在看宝宝，请稍后重试");
                            mView.get().dismissMonitorLoading(false, 0);
                        } else if (code == AppConstance.BOX_STATE_CLOSE || code == AppConstance.BOX_STATE_CLOSEBOX || code == AppConstance.BOX_STATE_CAMERA || code == AppConstance.BOX_STATE_DOUBLESCREEN_GAME) {
                            mView.get().dismissMonitorLoading(false, 0);
                            ToastHelp.showShort(message + BaseApplication.getInstance().getResources().getString(R.string.retry_later));
                        } else {
                            mView.get().showMonitorLoading();
                            mView.get().beginMonitor();
                        }
                    }
                }

            }

            @Override
            public void onFailure(String errorCode) {
                if (mView != null && mView.get() != null) {
                    mView.get().dismissLoading();
                }
            }
        });
    }

    public void joinRoom(String roomId) {
        // Builds and applies the default RTC config (720x1280, rate 350 to 1500, hardware encoding off) before
        // joining. On success, the room is stored and the listener is registered before
        // subscribing and attaching views, so streams published later reach
        // onRemoteUserPublishResource.
        RongRTCConfig config = new RongRTCConfig.Builder().setVideoResolution(RongRTCConfig.RongRTCVideoResolution.RESOLUTION_720_1280).setMaxRate(1500).setMinRate(350).enableHardWareEncode(false).enableHardWareEncodeHighProfile(true).buildDefaultMode();
        RongRTCCapture.getInstance().setRTCConfig(config);
        RongRTCEngine.getInstance().joinRoom(roomId, new JoinRoomUICallBack() {
            @Override
            protected void onUiSuccess(RongRTCRoom room) {
                LogUtil.d(" --monitor joinRoom>onUiSuccess::" + room.getRoomId());
                mRongRTCRoom = room;
                setEventListener();
                subscribeAll();
                addRemoteUsersView();
            }

            @Override
            protected void onUiFailed(RTCErrorCode rtcErrorCode) {
                // A failed join closes the monitor loading with the connection failure message.
                LogUtil.d(" --monitor joinRoom>onUiFailed::" + rtcErrorCode);
                if (mView != null && mView.get() != null) {
                    mView.get().dismissMonitorLoading(false, R.string.monitor_connect_fail);
                }
            }
        });
    }

    /**
     * Sets the view's single video view on every video stream of the users already in the room at
     * join time.
     */
    private void addRemoteUsersView() {
        if (mRongRTCRoom != null) {
            for (RongRTCRemoteUser rongRTCRemoteUser : mRongRTCRoom.getRemoteUsers().values()) {
                for (RongRTCAVInputStream inputStream : rongRTCRemoteUser.getRemoteAVStreams()) {
                    if (inputStream.getMediaType() == MediaType.VIDEO && mView != null && mView.get() != null) {
                        inputStream.setRongRTCVideoView(mView.get().getVideoView());
                    }
                }
            }
        }
    }

    /**
     * Subscribes to each remote user's full stream list; any failed subscription closes monitoring
     * with the hang-up message.
     */
    private void subscribeAll() {
        if (mRongRTCRoom != null) {
            LogUtil.d("--monitor subscribeAll " + mRongRTCRoom.getRemoteUsers().size());
            for (RongRTCRemoteUser rongRTCRemoteUser : mRongRTCRoom.getRemoteUsers().values()) {
                rongRTCRemoteUser.subscribeAVStream(rongRTCRemoteUser.getRemoteAVStreams(), new RongRTCResultUICallBack() {
                    @Override
                    public void onUiSuccess() {
                        LogUtil.d(" --monitor subscribeAll>onUiSuccess");
                    }

                    @Override
                    public void onUiFailed(RTCErrorCode rtcErrorCode) {
                        LogUtil.d("--monitor subscribeAll>onUiFailed::" + rtcErrorCode.toString());
                        if (mView != null && mView.get() != null) {
                            mView.get().dismissMonitorLoading(false, R.string.monitor_box_hangup);
                        }
                    }
                });
            }
        }
    }

    /**
     * With isRestart, the same room is joined again after leaving succeeds, which applies the
     * config and registers the listener again; a failed quit does not rejoin.
     */
    public void quitRoom(final String roomId, final boolean isRestart) {
        RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                LogUtil.d("--monitor quitRoom>onUiSuccess" +" isRestart:"+isRestart);
                if (isRestart){
                    joinRoom(roomId);
                }
            }

            @Override
            public void onUiFailed(RTCErrorCode rtcErrorCode) {
                LogUtil.d("--monitor quitRoom>onUiFailed");
            }
        });
    }

    /**
     * Pairs with removeListener; both act on the current room, so removing must happen before a
     * later join replaces mRongRTCRoom.
     */
    private void setEventListener() {
        if (mRongRTCRoom != null) {
            mRongRTCRoom.registerEventsListener(this);
        }
    }

    public void removeListener() {
        if (mRongRTCRoom != null) {
            mRongRTCRoom.unRegisterEventsListener(this);
        }
    }

    @Override
    public void onRemoteUserPublishResource(RongRTCRemoteUser rongRTCRemoteUser, List<RongRTCAVInputStream> list) {
        // Goes through all of the user's streams, not only the newly published list, so video
        // streams that already had the view get it set again.
        LogUtil.d(" --monitor onRemoteUserPublishResource::" + rongRTCRemoteUser.getRemoteAVStreams());
        for (RongRTCAVInputStream inputStream : rongRTCRemoteUser.getRemoteAVStreams()) {
            LogUtil.d(" --monitor onRemoteUserPublishResource type::" + inputStream.getMediaType());

            if (inputStream.getMediaType() == MediaType.VIDEO && mView != null && mView.get() != null) {
                inputStream.setRongRTCVideoView(mView.get().getVideoView());
            }
        }
    }

    @Override
    public void onRemoteUserUnpublishResource(RongRTCRemoteUser rongRTCRemoteUser, List<RongRTCAVInputStream> list) {
        LogUtil.d(" --monitor onRemoteUserUnpublishResource");

    }

    /**
     * Nothing is done on join; video is attached when the user publishes streams.
     */
    @Override
    public void onUserJoined(RongRTCRemoteUser rongRTCRemoteUser) {

    }

    @Override
    public void onUserLeft(RongRTCRemoteUser rongRTCRemoteUser) {
        // Any remote user leaving ends monitoring with the hang-up message, whichever user it is.
        LogUtil.d("--monitor onUserLeft userId:" + rongRTCRemoteUser.getUserId());
        if (mView != null && mView.get() != null) {
            mView.get().dismissMonitorLoading(false, R.string.monitor_box_hangup);
        }
    }

    @Override
    public void onUserOffline(RongRTCRemoteUser rongRTCRemoteUser) {
        // Going offline is handled the same way as leaving.
        LogUtil.d("--monitor onUserOffline userId:" + rongRTCRemoteUser.getUserId());
        if (mView != null && mView.get() != null) {
            mView.get().dismissMonitorLoading(false, R.string.monitor_box_hangup);
        }
    }

    @Override
    public void onLeaveRoom() {
        LogUtil.d("--monitor onLeaveRoom:");
    }

    @Override
    public void onVideoTrackAdd(String s, String s1) {

    }

    @Override
    public void onRemoteUserAudioStreamMute(RongRTCRemoteUser rongRTCRemoteUser, RongRTCAVInputStream rongRTCAVInputStream, boolean b) {
        LogUtil.d(" --monitor onRemoteUserAudioStreamMute>");
    }

    @Override
    public void onRemoteUserVideoStreamEnabled(RongRTCRemoteUser rongRTCRemoteUser, RongRTCAVInputStream rongRTCAVInputStream, boolean b) {
        LogUtil.d(" --monitor onRemoteUserVideoStreamEnabled");
    }

    @Override
    public void onReceiveMessage(io.rong.imlib.model.Message message) {
        // Messages received in the room are only logged.
        LogUtil.d("--monitor onReceiveMessage:" + message.getExtra());

    }

    @Override
    public void onKickedByServer() {

    }

    @Override
    public void onFirstFrameDraw(String s, String s1) {

    }
}
