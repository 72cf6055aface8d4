/*
 * Writes log messages to Logcat and mirrors the newest one into a debug view. addlog logs the text
 * with Log.v and posts it to a Handler, whose handleMessage passes it to addLogToview, which
 * replaces the view's text so only the latest message shows. One shared instance comes from getIn,
 * and nothing is displayed until its layout field is set.
 */
package hx.ilinc.unity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/*日志输出*/
public class LogUtils {
    public static int taglog=1;
    public static int tagtext=2;
    public Context mContext;

    public View layout;

    public static LogUtils mLogUtils;

    public static LogUtils getIn()
    {
        if(mLogUtils==null)
            mLogUtils=new LogUtils();
        return mLogUtils;
    }
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * first calls getIn, and view updates run there rather than on the caller of addlog.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Matches taglog, the what value addlog sets.
                case 1:
                    addLogToview((String) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }};

    public void addlog(String TAG,String msg){
        Message msgtoui=new Message();
        Log.v(TAG,msg);

        msgtoui.obj=msg;
        msgtoui.what=taglog;
        myHandler.sendMessage(msgtoui);
    }
    private void addLogToview(String strlog)
    {
        // The cast below throws ClassCastException if layout is not a TextView.
        if(layout==null||strlog==null)return;
        /*调试窗口添加日志显示*/
        TextView txt=(TextView)layout;
        txt.setText(strlog);
    }
}
