/*
 * Dialog that records a spoken command, shows the recognised text and passes it to the host
 * activity. On attach it asks BoxStateHelp for the box state with one leisure check: idle starts
 * the recognizer; offline or busy shows a message and closes after 2 seconds; any other result
 * closes it at once. Recognised text is added to the label in pieces. On the last piece the whole
 * label is sent through MainActivity's presenter, which is given a callback that dismisses the
 * dialog. Dismissing the dialog stops listening.
 */
package com.prisaren.happyfamilyphone.main.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prisaren.happyfamilyphone.baselibrary.constance.AppConstance;
import com.prisaren.happyfamilyphone.baselibrary.util.SpeechUtil;
import com.prisaren.happyfamilyphone.baselibrary.util.help.BoxStateHelp;
import com.prisaren.happyfamilyphone.main.R;
import com.prisaren.happyfamilyphone.main.ui.activity.MainActivity;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceCommandFragment extends DialogFragment {
    private static final String TAG = "VoiceCommandFragment";

    private TextView text;
    private SpeechRecognizer speechRecognizer;
    private String startText;
    /**
     * Kept from onAttach so the state callback can create the recognizer.
     */
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView...");

        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature must be requested before the dialog's content is set, so this
            // happens before the layout is inflated.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
            dialog.getWindow().setDimAmount(0.5f); //设置半透明
        }

        View view = inflater.inflate(R.layout.fragment_voice_command_dialog, container);
        text = view.findViewById(R.id.id_label_your_name);
        text.setPadding(60, 60, 60, 60);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart...");

        Window window = getDialog().getWindow();
        if (window != null) {
            // A colour of 0 makes the window background fully transparent, and the dialog is
            // stretched to full width and centred.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss stopListening");
        if (speechRecognizer != null) {
            // Stops capture when the dialog goes away, however it was closed.
            speechRecognizer.stopListening();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach...");
        mContext = context;

        // Placeholder shown when speech begins; onResult compares the label with it to choose
        // between replacing and appending.
        startText = getResources().getString(R.string.voice_command_start);

        checkBoxState(result -> {
            if (BoxStateHelp.SitaiState.SITAI_STATE_IDLE.equals(result)) {
                if (speechRecognizer == null) {
                    // Created once and reused if the state check runs again.
                    speechRecognizer = SpeechUtil.getInstance().getSpeechRecognizer(mContext);
                }
                speechRecognizer.startListening(recognizerListener);
            } else if (BoxStateHelp.SitaiState.SITAI_STATE_OFFLINE.equals(result)) {
                text.setText(R.string.voice_command_offline);
                closeDialog(2000);
            } else if (BoxStateHelp.SitaiState.SITAI_STATE_BUSY.equals(result)) {
                text.setText(R.string.voice_command_busy);
                closeDialog(2000);
            } else {
                closeDialog(0);
            }
        });
    }

    /**
     * 延时关闭弹框
     * @param duration
     */
    private void closeDialog(long duration) {
        // Posts to the main looper even when duration is 0. dismissAllowingStateLoss still closes
        // the dialog if the host's state was saved during the delay.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismissAllowingStateLoss, duration);
    }

    private void checkBoxState(BoxStateHelp.IVoiceCommandCheckCallBack callback) {
        // Only the leisure check is requested.
        List<Integer> checks = new ArrayList<>();
        checks.add(AppConstance.BOX_STATE_LEISURE); //检查思泰状态
        BoxStateHelp.checkBoxStateBeforeVoiceCommand(checks, callback);
    }

    @Override
    public void dismiss() {
        Log.d(TAG, "dismiss() ----->");
        super.dismiss();
    }

    /**
     * 听写监听器
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech enter");
            text.setText(startText);
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech enter");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, "onResult enter");
            String resultString = parseIatResult(results.getResultString());
            String textString = text.getText().toString();
            // With the label at startText, a result "open" replaces it; a later result "door"
            // appends, giving "opendoor".
            if (startText.equals(textString)) {
                text.setText(resultString);
            } else {
                text.setText(textString + resultString);
            }
            if (isLast) {

                Log.d(TAG, "onResult islast dismiss ----->");

                // The cast assumes the host is MainActivity; the dialog closes only when the
                // presenter runs the callback. Without an activity it closes straight away.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).getPresenter().sendVoiceCommandToBox(text.getText().toString(), () -> dismiss());
                } else {
                    dismiss();
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            Log.d(TAG, "onError enter");
            if (error != null) {
                Log.d("RecognizerListener", "onError Code：" + error.getErrorCode());
                // The dialog stays open after an error, showing the recogniser's description in
                // the label.
                text.setText(error.getErrorDescription());
            }
        }
    };

    /**
     * Joins the first candidate word of each entry in "ws";
     * {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab". If parsing fails, it returns the
     * words gathered before the failure, which may be an empty string.
     */
    private String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
