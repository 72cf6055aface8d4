/*
 * aliyunPicCheck runs scan on a cached thread pool and posts its PASS, SENSITIVE or ERROR code
 * back through the main-thread handler. scan first fetches fresh STS credentials through
 * BaseModel, then builds a JSON body and signs it with HMAC-SHA1. The signature covers the method,
 * content headers, sorted x-acs headers and path. The request is then posted synchronously with
 * OkHttp, and verdict reads the reply. Any failure or exception along the way becomes ERROR, so a
 * caller always gets exactly one callback per check.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.ResponseCode;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AliyunInfoBean;
import com.prisaren.happyfamilyphone.baselibrary.util.help.AliyunEvmHelp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Checks an uploaded picture with Aliyun content moderation (image scan, porn and terrorism
 * scenes), signed with the same STS credentials the OSS uploads use. The moderation endpoint is
 * the OSS endpoint's region ("oss-<region>" becomes "green.<region>"). Results arrive on the main
 * thread: onSuccess when every scene passes, onSensitive when one blocks, onError otherwise.
 */
public class AliPicDiscernUtil {

    private static final String SCAN_PATH = "/green/image/scan";
    /**
     * Internal result codes handed from the worker thread to the main-thread dispatch; only these
     * three values are ever returned by scan.
     */
    private static final int PASS = 0;
    private static final int SENSITIVE = 1;
    private static final int ERROR = 2;
    private static volatile AliPicDiscernUtil instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: each check gets its own thread, reused when idle, so concurrent checks do not
     * queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * A blocking call fails after 10 seconds without a connection or 20 seconds without data on a
     * read, which scan turns into ERROR.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static AliPicDiscernUtil getInstance() {
        if (instance == null) {
            synchronized (AliPicDiscernUtil.class) {
                if (instance == null) {
                    instance = new AliPicDiscernUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the callback runs later on the main thread, and a null callback just drops
     * the result.
     */
    public void aliyunPicCheck(final String url, final IAliPicCheckCallBack callBack) {
        executor.execute(() -> {
            final int result = scan(url);
            handler.post(() -> {
                if (callBack == null) {
                    return;
                }
                if (result == PASS) {
                    callBack.onSuccess();
                } else if (result == SENSITIVE) {
                    callBack.onSensitive();
                } else {
                    callBack.onError();
                }
            });
        });
    }

    private int scan(String url) {
        try {
            // A synchronous call on the worker thread for credentials for the configured OSS
            // bucket; a fresh set is fetched on every check.
            Response<BaseResponse<AliyunInfoBean>> sts = BaseModel.getInstance().resetAliyun(AliyunEvmHelp.getInstance().getOssBucket());
            // An HTTP failure, missing body, non-success error code or missing data ends the check
            // as ERROR before the moderation service is contacted.
            if (!sts.isSuccessful() || sts.body() == null || sts.body().getErrorCode() != ResponseCode.SUCCESS || sts.body().getData() == null) {
                return ERROR;
            }
            AliyunInfoBean credential = sts.body().getData();
            JSONObject task = new JSONObject();
            // dataId is a random UUID that labels this task in the reply; the picture url is sent
            // exactly as given.
            task.put("dataId", UUID.randomUUID().toString());
            task.put("url", url);
            JSONArray scenes = new JSONArray();
            // Both scenes run on the single task, and verdict later looks at every scene result it
            // returns.
            scenes.add("porn");
            scenes.add("terrorism");
            JSONArray tasks = new JSONArray();
            tasks.add(task);
            JSONObject body = new JSONObject();
            body.put("scenes", scenes);
            body.put("tasks", tasks);
            // These exact bytes feed the MD5 header, the signature and the request body, so all
            // three agree.
            byte[] content = body.toJSONString().getBytes(StandardCharsets.UTF_8);

            // A GMT date with a US locale, so day and month names are English whatever the device
            // locale is.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());
            // Content-MD5 is the Base64 of the raw 16-byte digest, not a hex string.
            String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(content), Base64.NO_WRAP);
            // TreeMap yields the x-acs headers in ascending name order, giving the signed string
            // one fixed, sorted order.
            Map<String, String> acsHeaders = new TreeMap<>();
            acsHeaders.put("x-acs-security-token", credential.getSecurityToken());
            acsHeaders.put("x-acs-signature-method", "HMAC-SHA1");
            acsHeaders.put("x-acs-signature-nonce", UUID.randomUUID().toString());
            acsHeaders.put("x-acs-signature-version", "1.0");
            acsHeaders.put("x-acs-version", "2018-05-09");
            // Signed lines are POST, Accept, Content-MD5, Content-Type and Date, then each x-acs
            // header as name:value, then the path, e.g. POST, application/json, md5,
            // application/json, date, x-acs-security-token:token, and so on through
            // /green/image/scan.
            StringBuilder toSign = new StringBuilder("POST\napplication/json\n").append(md5)
                    .append("\napplication/json\n").append(date).append('\n');
            for (Map.Entry<String, String> header : acsHeaders.entrySet()) {
                toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
            }
            toSign.append(SCAN_PATH);
            Mac mac = Mac.getInstance("HmacSHA1");
            // The HMAC key is the STS secret's UTF-8 bytes; a null secret throws here and ends as
            // ERROR.
            mac.init(new SecretKeySpec(credential.getAccessKeySecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 signature on one line, since a header value cannot contain
            // line breaks.
            String signature = Base64.encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

            Request.Builder request = new Request.Builder()
                    .url(AliyunEvmHelp.getInstance().getOssAddress().replace("//oss-", "//green.") + SCAN_PATH)
                    .post(RequestBody.create(MediaType.parse("application/json"), content))
                    .header("Accept", "application/json")
                    .header("Content-MD5", md5)
                    .header("Date", date)
                    .header("Authorization", "acs " + credential.getAccessKeyId() + ":" + signature);
            // The same sorted x-acs headers that were signed are sent, so the server sees every
            // value the signature covers.
            for (Map.Entry<String, String> header : acsHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            // execute blocks this worker thread, and try-with-resources closes the response even
            // if reading or parsing throws.
            try (okhttp3.Response response = client.newCall(request.build()).execute()) {
                ResponseBody responseBody = response.body();
                // A non-2xx reply or an empty body gives ERROR; otherwise the parsed JSON decides
                // the result.
                return response.isSuccessful() && responseBody != null ? verdict(JSON.parseObject(responseBody.string())) : ERROR;
            }
        } catch (Exception e) {
            // Network failures, missing algorithms, malformed JSON and null credential fields all
            // land here and are reported as ERROR.
            e.printStackTrace();
            return ERROR;
        }
    }

    /**
     * A scene suggesting "block" makes the picture sensitive; "pass" and "review" let it through.
     */
    private static int verdict(JSONObject json) {
        // The top-level code must be 200 and data a non-empty array; getIntValue yields 0 for a
        // missing code, which also fails this check.
        if (json == null || json.getIntValue("code") != 200 || json.getJSONArray("data") == null || json.getJSONArray("data").isEmpty()) {
            return ERROR;
        }
        // Only the first task result is read, matching the single task that was sent.
        JSONObject taskResult = json.getJSONArray("data").getJSONObject(0);
        JSONArray results = taskResult.getJSONArray("results");
        // The task itself must also report 200 and carry a results array, or the check is ERROR.
        if (taskResult.getIntValue("code") != 200 || results == null) {
            return ERROR;
        }
        for (int i = 0; i < results.size(); i++) {
            // One block suggestion among the scenes is enough for SENSITIVE; an empty results
            // array passes.
            if ("block".equals(results.getJSONObject(i).getString("suggestion"))) {
                return SENSITIVE;
            }
        }
        return PASS;
    }

    /**
     * For each check with a non-null callback, exactly one of these methods is called, always on
     * the main thread.
     */
    public interface IAliPicCheckCallBack {
        void onSuccess();

        void onSensitive();

        void onError();
    }
}
