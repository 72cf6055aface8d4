package com.prisaren.happyfamilyphone.chat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.rongyun.RongTools;
import com.prisaren.happyfamilyphone.camera.Family;
import com.prisaren.happyfamilyphone.chat.ui.activity.ChatActivity;
import com.prisaren.happyfamilyphone.ui.Screens;
import com.prisaren.stubserver.StubServer;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.Map;

/** Test help for the chat page: a signed-in member of a family with a box, on the IM link; the page, its rows and what the box got. */
final class Chat {
    final Map<String, Object> me;
    final int box;
    ChatActivity page;

    /** phone signs in (its family gets the box) and connects to IM. */
    Chat(String phone) {
        me = Family.signIn(phone);
        RongTools.getInstance().saveRongToken((String) me.get("rongToken"));
        RongTools.getInstance().connect();
        box = UserCache.getInstance().getBoxNum();
        front("com.prisaren.happyfamilyphone");
        Screens.idle();
    }

    /** The package whose task is on top of the phone's screen (this app while a page of it shows); this app's process is in the foreground only then. */
    static void front(String pkg) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(pkg, pkg + ".Top");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setTasks(Collections.singletonList(top));
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        app.importance = pkg.equals(app.processName) ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        Shadows.shadowOf(am).setProcesses(Collections.singletonList(app));
    }

    /** Opens the chat page by its route, as the main screen does. */
    ChatActivity open() {
        ARouter.getInstance().build("/chat/ChatActivity").navigation();
        page = Screens.launch(ChatActivity.class, Screens.navigated("/chat/ChatActivity"));
        return page;
    }

    RecyclerView list() {
        return page.findViewById(R.id.dialog_list);
    }

    int count() {
        Screens.idle();
        return list().getAdapter().getItemCount();
    }

    /** Row i as the list shows it now (bound afresh). */
    View row(int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The text of row i (the box's on the left, the user's on the right). */
    String text(int i) {
        View row = row(i);
        View left = row.findViewById(R.id.left_msg);
        return ((TextView) (left != null ? left : row.findViewById(R.id.right_msg))).getText().toString();
    }

    /** Whether row i is there and shows its failure icon. */
    boolean failed(int i) {
        return count() > i && row(i).findViewById(R.id.failure).getVisibility() == View.VISIBLE;
    }

    void type(String text) {
        ((TextView) page.findViewById(R.id.text_editor)).setText(text);
    }

    /** Command i the box got: {event_name, box_id, family_id, user_id, data}. */
    JSONObject sent(int i) {
        return JSON.parseObject(StubServer.boxReceived(box).get(i));
    }

    String sentText(int i) {
        return JSON.parseObject(sent(i).getString("data")).getString("text");
    }

    void awaitBox(int commands) {
        Family.await(commands + " commands at the box", () -> StubServer.boxReceived(box).size() >= commands);
    }

    void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
        Screens.idle();
    }

    /** Presses the talk button until the page listens (after 300 ms). */
    void hold(View talk) {
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        Family.await("listening", () -> page.getString(R.string.release_send).equals(((TextView) talk).getText().toString()));
    }

    /** Holds the talk button, says text and lets go. */
    void say(View talk, String text) {
        hold(talk);
        Assert.assertTrue(SpeechRecognizer.speak(text));
        Family.await("the result", () -> page.getString(R.string.hold_talk).equals(((TextView) talk).getText().toString()));
        touch(talk, MotionEvent.ACTION_UP, 10);
    }
}
