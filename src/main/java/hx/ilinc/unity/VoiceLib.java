/*
 * Wraps the ILinc sound-wave engine to send text as audio and to listen for incoming data, which
 * on success is turned into a JSON result and used to join the Wi-Fi network it names. The
 * constructor checks the record-audio permission, raises the music volume and creates ILinc with
 * itself as listener; without permission mILinc stays null and the methods that use it do nothing.
 * Each ILinc callback is logged through LogUtils and forwarded as a STATE_ code to the
 * VoiceLibInterface registered with setVoiceLibInterface.
 */
package hx.ilinc.unity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import hx.ilinc.ILinc;

import org.json.JSONObject;

public class VoiceLib implements  ILinc.Listener {

    // msg listenStateCallback
    public static int STATE_StartListen = 0;
    /**
     * Codes passed to voiceStateCallback, one for each ILinc listener callback below.
     */
    public static int STATE_StopListen = 1;
    public static int STATE_ReceiveSuccess = 2;
    public static int STATE_ReceiveFailed = 3;
    public static int STATE_ReceiveStart = 4;
    public static int STATE_SendStart = 5;
    public static int STATE_SendFinish = 6;

    public static String TAG = "voicelib";
    private ILinc mILinc;
    private boolean mIsReadFromFile;
    private boolean mEnableWritePcmToFile;
    private long mStartTime;
    Context mContext;

    VoiceLibInterface mVoiceLibInterface;

    private static final int CLICK_COUNT = 6;

    // interface for callback
    public interface VoiceLibInterface {
        public void voiceCallback(String msg, boolean isSuccess);

        public void voiceStateCallback(int state);

    }

    private int mEffect = 0;

    private int mSystemVolume;
    private int mSetVolume;
    private int mClickCount = 0;


    private static final int CLICK_INTERVAL = 400;
    private long mTVClickLastTime;

    /**
     * When true, the listen and receive callbacks return at once, so no state, result or Wi-Fi
     * connection follows; send callbacks still report.
     */
    private boolean isOnlySend=false;
    public void setOnlySend(boolean isOnlySend) {
        this.isOnlySend = isOnlySend;
    }

    public boolean isOnlySend() {
        return isOnlySend;
    }

    /**
     * Acts as a toggle: while a send is running, the call stops it and msg is not sent.
     */
    public void sendMsg(String msg) {
        if (mILinc == null) {
            return;
        }
        if(mILinc.isSending())
        {mILinc.stopSend();
         }
        else
        {mILinc.send(msg);
        }

    }
    /**
     * mEffect keeps the choice even when mILinc is null, but it only reaches ILinc here.
     */
    public void setChaor(boolean isChaor)
    {
        if (isChaor) {
            mEffect = 2;
        } else {
            mEffect = 1;
        }
        if (mILinc != null) {
            mILinc.setEffect(mEffect);
        }
    }

    /**
     * Reapplies mSetVolume only if the stream differs from it; if the user moved the volume off
     * the saved system level, that level becomes both saved and target, e.g. saved 7, target 8,
     * current 5 gives 5 and 5.
     */
    private void setVolume() {
        AudioManager mgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int vol = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mSetVolume != vol) {
            if (vol != mSystemVolume) {
                mSystemVolume = vol;
                mSetVolume = vol;
            }
            mgr.setStreamVolume(AudioManager.STREAM_MUSIC, mSetVolume, 0);
        }
    }

    private void restoreVolume() {
        AudioManager mgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, mSystemVolume, 0);
    }

    public void endListen() {

        if (mILinc != null) {
            mILinc.stop();
        }
    }

    /**
     * Does nothing when already listening; mIsReadFromFile is false as set by the constructor.
     */
    public void startListen() {
        LogUtils.getIn().addlog(TAG,"lib startListen: onResume");
        if (mILinc == null || mILinc.isListening()) {
            return;
        }

        mILinc.startListen(mIsReadFromFile);
    }

    public VoiceLib( Context context) {
        mContext = context;
        /*声音初始化*/
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(mContext).setTitle("缺少录音权限！").setMessage("请给该应用添加录音权限，否则无法正常使用！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) mContext).finish();
                }
            }).setCancelable(false).show();
        } else {
            AudioManager manager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            // Saved before changing the stream so restoreVolume can put it back.
            mSystemVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Integer division: a maximum of 15 gives 15/2+1 = 8.
            mSetVolume = (manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2+1);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, mSetVolume, 0);
            mILinc = new ILinc(context, this);
            mEnableWritePcmToFile = false; // 默认不录制声音
            mIsReadFromFile = false; // 不从文件中读
            mTVClickLastTime = 0;

        }
    }

    public void onDestroy() {

        if (mILinc != null) {
            mILinc.destroy();
        }
    }

    /**
     * Send callbacks ignore isOnlySend.
     */
    @Override
    public void onILincSendStart() {
        LogUtils.getIn().addlog(TAG,"停止发送.");

        if (mVoiceLibInterface != null) {
            mVoiceLibInterface.voiceStateCallback(STATE_SendStart);
        }
    }

    @Override
    public void onILincSendFinish() {
        LogUtils.getIn().addlog(TAG,"发送数据.");

        if (mVoiceLibInterface != null) {
            mVoiceLibInterface.voiceStateCallback(STATE_SendFinish);
        }
    }

    // 首次停止监听的回调不通知
    boolean isFirst = true;

    @Override
    public void onILincStartListen() {
        if(isOnlySend)
            return;
        LogUtils.getIn().addlog(TAG,"状态：正在监听声波.");

        if (mVoiceLibInterface != null) {
            mVoiceLibInterface.voiceStateCallback(STATE_StartListen);
        }
    }

    @Override
    public void onILincStopListen() {

        // Checked before isFirst, so in send-only mode a stop does not clear the flag.
        if(isOnlySend)
            return;
        // Nothing resets the flag, so every later stop is reported.
        if (isFirst) {
            isFirst = false;
            return;
        }
        LogUtils.getIn().addlog(TAG,"状态：停止监听声波");

        if (mVoiceLibInterface != null) {
            mVoiceLibInterface.voiceStateCallback(STATE_StopListen);
        }

    }

    @Override
    public void onILincReceiveStart() {
        if(isOnlySend)
            return;
        mStartTime = System.currentTimeMillis();
        LogUtils.getIn().addlog(TAG,"状态：正在接收数据.");

        if (mVoiceLibInterface != null) {
            mVoiceLibInterface.voiceStateCallback(STATE_ReceiveStart);
        }

    }

    @Override
    public void onILincReceiveSuccess(final String json) {
        if(isOnlySend)
            return;
        LogUtils.getIn().addlog(TAG,"状态：正在监听声波...（接收数据成功!）");

        // The success state is sent before parsing, so it can be followed by an error result.
        if (mVoiceLibInterface != null) {
            mVoiceLibInterface.voiceStateCallback(STATE_ReceiveSuccess);
        }
        try {
            // makeJson returns null with fewer than two fields, and any exception from building
            // JSON or connecting also ends in returnErrJson.
            String fianlResult = makeJson(json);
            if (fianlResult != null) {
                String[] splitStr = splitStr(json);
                // makeJson succeeded on the same input, so indexes 0 and 1 exist.
                setWifiPasswrod(splitStr[0], splitStr[1], fianlResult);
            } else {
                returnErrJson();
            }
        } catch (Exception e) {
            returnErrJson();
        }
    }

    @Override
    public void onILincReceiveFailed() {
        if(isOnlySend)
            return;
        if (mVoiceLibInterface != null) {
            mVoiceLibInterface.voiceStateCallback(STATE_ReceiveFailed);
        }

        LogUtils.getIn().addlog(TAG,"状态：正在监听声波...（接收数据失败!）");
        // A failed receive gives both the ReceiveFailed state and an error result with isSuccess
        // false.
        returnErrJson();
    }

    /**
     * Sends errorCode "-1" with data.StatusCode 200 and isSuccess false.
     */
    private void returnErrJson() {
        JSONObject jobj = new JSONObject();
        try {
            doErrorJson(jobj);
            if (mVoiceLibInterface != null) {
                mVoiceLibInterface.voiceCallback(jobj.toString(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String.split reads ",.," as a regex whose '.' matches any character; a second field of "__"
     * means an empty password, e.g. "Home,.,__" gives ["Home", ""].
     */
    public String[] splitStr(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        String[] temp = data.split(",.,");
        if (temp.length >= 2 && temp[1].equals("__")) {
            temp[1] = "";
        }
        return temp;
    }

    /**
     * Two fields give SSID and PWD with errorCode "0" and StatusCode 200; PhoneNum is added only
     * with exactly three fields, and a fourth is ignored; empty input or one field returns null.
     */
    public String makeJson(String result) throws Exception {
        String fianlResult = null;
        JSONObject jObj = new JSONObject();
        if (TextUtils.isEmpty(result)) {
            return fianlResult;
        }
        String[] splitStr = splitStr(result);
        if (splitStr != null && splitStr.length >= 2) {
            JSONObject dataobj = new JSONObject();
            jObj.put("data", dataobj);
            jObj.put("errorCode", "0");
            dataobj.put("StatusCode", 200);
            if (splitStr.length == 3) {
                dataobj.put("PhoneNum", splitStr[2]);
            }
            dataobj.put("SSID", splitStr[0]);
            dataobj.put("PWD", splitStr[1]);
            fianlResult = jObj.toString();
            return fianlResult;
        } else {
            return null;
        }
    }

    public void setWifiPasswrod(String result, String password, final String json) {
        // Wifi 自动连接设置
        WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        WifiAutoConnectManager wac = new WifiAutoConnectManager(wm);
        try {
            // An empty password selects an open network, otherwise WPA.
            wac.connect(result, password, password.toString().equals("") ? WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS
                    : WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA,mContext);

            LogUtils.getIn().addlog(TAG,"setWifiPasswrod ok :" + result);

        } catch (Exception e) {
            returnErrJson();
            LogUtils.getIn().addlog(TAG,"setWifiPasswrod err :" + e.toString());
        }

        // The success JSON reaches the client only when this callback reports a change; false
        // sends the error JSON.
        wac.setWifiCallback(new WifiAutoConnectManager.WifiCallback() {
            @Override
            public void changeWifi(boolean isChanged) {

                if (isChanged) {
                    if (mVoiceLibInterface != null) {
                        mVoiceLibInterface.voiceCallback(json, true);
                    }
                } else {
                    returnErrJson();
                }
            }
        });
    }

    /**
     * Fills the caller's object in place; "data" can be added before it is filled because the
     * nested object is stored by reference.
     */
    public void doErrorJson(JSONObject jobj) throws Exception {
        JSONObject dataobj = new JSONObject();
        jobj.put("data", dataobj);
        jobj.put("errorCode", "-1");
        dataobj.put("StatusCode", 200);
    }

    /**
     * Until set, callbacks are only logged.
     */
    public void setVoiceLibInterface(VoiceLibInterface voiceLibInterface) {
        this.mVoiceLibInterface = voiceLibInterface;
    }
}
