/*
 * Sends text to the censor endpoint with OkHttp and turns the reply into one of three callbacks.
 * The URL is built from EvmHelp's base URL, CENSOR_PATH and the local request parameters as the
 * query, and the text is sent as a form field. The reply is read and parsed on OkHttp's thread.
 * Only the result is posted to the main looper, so callers can touch views directly. hitWords
 * reads the data object that onCensorResponse hands over.
 */
package com.prisaren.happyfamilyphone.camera.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.request.RequestParamUtil;
import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Text moderation of comments and wishes through the backend's censor service (signed in with the
 * session's token). Its answer (the envelope's data) holds conclusionType (1 passes) and, for
 * refused text, data[].hits[].words. Callbacks arrive on the main thread: onAuthFailure when the
 * service refuses the caller, onCensorFailure when no answer can be had.
 */
public class TextCensorUtil {

    private static final String CENSOR_PATH = "ref/stub/censor/text";
    /**
     * One shared client for all checks, so connections are reused; slow connects fail after 10 s
     * and slow replies after 15 s, through onCensorFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface CensorCallback {
        void onAuthFailure(Call call, IOException e);

        void onCensorFailure(Call call, IOException e);

        void onCensorResponse(Call call, JSONObject result);
    }

    public static void startCensor(String text, final CensorCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed base URL; that happens on
        // the caller's thread, before any callback.
        HttpUrl.Builder url = HttpUrl.get(EvmHelp.getInstance().getUrl()).newBuilder().addPathSegments(CENSOR_PATH);
        // Each local parameter becomes a query parameter, encoded by addQueryParameter.
        for (Map.Entry<String, String> param : RequestParamUtil.createLocalParams().entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        // A null text is sent as an empty field, not left out.
        Request request = new Request.Builder().url(url.build())
                .post(new FormBody.Builder().add("text", text == null ? "" : text).build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onCensorFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject body = null;
                // try-with-resources closes the body on every path. A non-2xx status, a missing
                // body or unparsable JSON all leave body null.
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful() && responseBody != null) {
                        body = JSON.parseObject(responseBody.string());
                    }
                } catch (IOException | RuntimeException e) {
                    body = null;
                }
                final JSONObject envelope = body;
                MAIN.post(() -> {
                    // getIntValue reads a missing errorCode as 0. For example, HTTP 500 leaves the
                    // envelope null and gives "no answer (HTTP 500)", and errorCode 0 without data
                    // is treated the same way. Any nonzero errorCode goes to onAuthFailure with
                    // the envelope's errorMsg.
                    if (envelope == null || (envelope.getIntValue("errorCode") == 0 && envelope.getJSONObject("data") == null)) {
                        callback.onCensorFailure(call, new IOException("censor: no answer (HTTP " + response.code() + ")"));
                    } else if (envelope.getIntValue("errorCode") != 0) {
                        callback.onAuthFailure(call, new IOException(envelope.getString("errorMsg")));
                    } else {
                        callback.onCensorResponse(call, envelope.getJSONObject("data"));
                    }
                });
            }
        });
    }

    /** The distinct words of a refused text's hits joined with "、" ("" when none are named). */
    public static String hitWords(JSONObject result) {
        // Words keep the order they are first met and repeats are skipped; for example, hits with
        // words [a, b] and [b] give "a、b". A missing data, hits or words array is skipped, not
        // treated as an error.
        List<String> words = new ArrayList<>();
        JSONArray data = result.getJSONArray("data");
        for (int i = 0; data != null && i < data.size(); i++) {
            JSONArray hits = data.getJSONObject(i).getJSONArray("hits");
            for (int j = 0; hits != null && j < hits.size(); j++) {
                JSONArray hitWords = hits.getJSONObject(j).getJSONArray("words");
                for (int k = 0; hitWords != null && k < hitWords.size(); k++) {
                    String word = hitWords.getString(k);
                    if (!TextUtils.isEmpty(word) && !words.contains(word)) {
                        words.add(word);
                    }
                }
            }
        }
        return TextUtils.join("、", words);
    }
}
