/*
 * Picks the CDN host, OSS endpoint and OSS bucket for the running server environment, builds
 * per-user object keys for uploads, and lazily builds one shared OSS client. Each address and
 * bucket getter reads the server_envir string resource on every call and maps it with a switch, so
 * the result depends on the build's resources and not on any state held here. The client's
 * credential provider asks the server for temporary keys through BaseModel, passing the bucket
 * from getOssBucket. The client's endpoint comes from getOssAddress, so both follow the same
 * environment value. The four key builders share one layout and differ only in their folder name.
 */
package com.prisaren.happyfamilyphone.baselibrary.util.help;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.cache.UserCache;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BaseModel;
import com.prisaren.happyfamilyphone.baselibrary.request.response.BaseResponse;
import com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local.AliyunInfoBean;

import java.io.File;

import retrofit2.Response;

public class AliyunEvmHelp {

    /**
     * One CDN base per environment value. The DEV constant is returned only when server_envir
     * matches none of the cases, because the DEV case reads the dev_cdn_address resource instead.
     */
    public static final String CDN_ADDRESS_M = "http://cdn-pro.example/";
    public static final String CDN_ADDRESS_FZ = "http://cdn-fz.example/";
    public static final String CDN_ADDRESS_YS = "http://cdn-ys.example/";
    public static final String CDN_ADDRESS_DEV = "http://cdn-dev.example/";

    /**
     * All four endpoints hold the same value. As with the CDN set, the DEV constant is only the
     * fallback for an unmatched environment, since the DEV case reads dev_oss_address.
     */
    public static final String OSS_ADDRESS_M = "https://oss-cn-beijing.aliyuncs.com";
    public static final String OSS_ADDRESS_FZ = "https://oss-cn-beijing.aliyuncs.com";
    public static final String OSS_ADDRESS_YS = "https://oss-cn-beijing.aliyuncs.com";
    public static final String OSS_ADDRESS_DEV = "https://oss-cn-beijing.aliyuncs.com";

    /**
     * Bucket names per environment. Unlike the addresses, DEV and an unmatched environment both
     * yield the DEV constant here.
     */
    public static final String OSS_BUCKET_M = "hjh-pro";
    public static final String OSS_BUCKET_FZ = "hjh-fz";
    public static final String OSS_BUCKET_YS = "hjh-ys";
    public static final String OSS_BUCKET_DEV = "hjh-dev";

    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile AliyunEvmHelp instance;

    private AliyunEvmHelp(){
    }

    public static AliyunEvmHelp getInstance(){
        // The first check skips the lock once the instance exists, so later calls cost only a
        // field read.
        if(instance == null){
            synchronized (AliyunEvmHelp.class){
                // The second check, under the lock, stops two threads that both passed the first
                // check from each creating an instance.
                if(instance == null){
                    instance = new AliyunEvmHelp();
                }
            }
        }

        return instance;
    }


    public String getCdnAddress(){
        // Read on each call, so the result always matches the current resource value. The switch
        // compares exact, case-sensitive strings.
        String env = BaseApplication.getInstance().getResources().getString(R.string.server_envir);

        // Kept for any value other than M, FZ, YS or DEV, for example "dev" in lower case.
        String address = CDN_ADDRESS_DEV;

        switch (env){

            case "M" :
                address = CDN_ADDRESS_M;
                break;
            case "FZ" :
                address = CDN_ADDRESS_FZ;
                break;
            case "YS" :
                address = CDN_ADDRESS_YS;
                break;
            case "DEV":
                address = BaseApplication.getInstance().getResources().getString(R.string.dev_cdn_address);
                break;
        }

        return address;
    }

    public String getOssAddress(){
        String env = BaseApplication.getInstance().getResources().getString(R.string.server_envir);

        // Same fallback rule as getCdnAddress: only an unmatched environment gets this constant.
        String address = OSS_ADDRESS_DEV;

        switch (env){

            case "M" :
                address = OSS_ADDRESS_M;
                break;
            case "FZ" :
                address = OSS_ADDRESS_FZ;
                break;
            case "YS" :
                address = OSS_ADDRESS_YS;
                break;
            case "DEV":
                address = BaseApplication.getInstance().getResources().getString(R.string.dev_oss_address);
                break;
        }

        return address;
    }

    public String getOssBucket(){
        String env = BaseApplication.getInstance().getResources().getString(R.string.server_envir);

        // Kept for an unmatched environment, and also what the DEV case returns, so the two cannot
        // differ.
        String bucket = OSS_BUCKET_DEV;

        switch (env){

            case "M" :
                bucket = OSS_BUCKET_M;
                break;
            case "FZ" :
                bucket = OSS_BUCKET_FZ;
                break;
            case "YS" :
                bucket = OSS_BUCKET_YS;
                break;
            case "DEV":
                bucket = OSS_BUCKET_DEV;
                break;
        }

        return bucket;
    }

    /**
     * Builds the object key for a photo from the file name after the last separator, the current
     * user's id and the photo folder. For "/sdcard/pic/a.jpg", lastIndexOf gives 11, so the name
     * is "a.jpg" and the key is rw/hjh-ref/photo/<userId>/a.jpg. A path with no separator gives
     * index -1, so the whole path becomes the name. A null or empty path leaves the name empty,
     * and the key then ends in a slash.
     */
    public String createFilePath(String path){
        String fileName = "";

        if(!TextUtils.isEmpty(path)){
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        }

        StringBuilder builder = new StringBuilder();

        builder.append("rw");
        builder.append("/");
        builder.append("hjh-ref");
        builder.append("/");
        builder.append("photo");
        builder.append("/");
        // The user id is read at call time, so keys built before and after a user change land in
        // different folders.
        builder.append(UserCache.getInstance().getUserId());
        builder.append("/");
        builder.append(fileName);

        return builder.toString();
    }

    /**
     * Same key layout and file-name rule as createFilePath, but under the book folder.
     */
    public String createBookPath(String path){
        String fileName = "";

        if(!TextUtils.isEmpty(path)){
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        }

        StringBuilder builder = new StringBuilder();

        builder.append("rw");
        builder.append("/");
        builder.append("hjh-ref");
        builder.append("/");
        builder.append("book");
        builder.append("/");
        builder.append(UserCache.getInstance().getUserId());
        builder.append("/");
        builder.append(fileName);

        return builder.toString();
    }

    /**
     * Same key layout and file-name rule as createFilePath, but under the account folder.
     */
    public String createAccountPath(String path){
        String fileName = "";

        if(!TextUtils.isEmpty(path)){
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        }

        StringBuilder builder = new StringBuilder();

        builder.append("rw");
        builder.append("/");
        builder.append("hjh-ref");
        builder.append("/");
        builder.append("account");
        builder.append("/");
        builder.append(UserCache.getInstance().getUserId());
        builder.append("/");
        builder.append(fileName);

        return builder.toString();
    }

    /**
     * Same key layout and file-name rule as createFilePath, but under the face folder.
     */
    public String createFacePath(String path){
        String fileName = "";

        if(!TextUtils.isEmpty(path)){
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        }

        StringBuilder builder = new StringBuilder();

        builder.append("rw");
        builder.append("/");
        builder.append("hjh-ref");
        builder.append("/");
        builder.append("face");
        builder.append("/");
        builder.append(UserCache.getInstance().getUserId());
        builder.append("/");
        builder.append(fileName);

        return builder.toString();
    }

    /**
     * Built once on first use and then shared. Nothing here resets it, so a later change to
     * server_envir does not reach a client that is already built.
     */
    private OSS uploader;

    /**
     * Returns the cached client, building it on the first call only.
     */
    public OSS getUploader(){

        if(uploader == null){
            createUploader();
        }

        return uploader;
    }

    private void createUploader(){

        Log.e("aliyun:", "---createUploader---");

        // Fetches temporary STS credentials from the server for each token refresh
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {

                BaseModel model = BaseModel.getInstance();

                // resetAliyun returns the Retrofit Response directly, so the server request
                // finishes inside this callback before any token is returned.
                Response<BaseResponse<AliyunInfoBean>> response = model.resetAliyun(getOssBucket());
                //判空
                if(response.isSuccessful() &&
                        response.body() != null &&
                        response.body().getErrorCode() == 0 &&
                        response.body().getData() != null &&
                        !TextUtils.isEmpty(response.body().getData().getAccessKeyId()) &&
                        !TextUtils.isEmpty(response.body().getData().getAccessKeySecret()) &&
                        !TextUtils.isEmpty(response.body().getData().getExpiration()) &&
                        !TextUtils.isEmpty(response.body().getData().getSecurityToken())){

                    // A success response missing any one of the key id, secret, expiration or
                    // security token falls to the error branch, because every one of them must be
                    // non-empty. The expiration passed here is 0, and the real one is set next.
                    OSSFederationToken token = new OSSFederationToken(
                            response.body().getData().getAccessKeyId(),
                            response.body().getData().getAccessKeySecret(),
                            response.body().getData().getSecurityToken(),
                            0l);

                    // Replaces the placeholder 0 with the server's expiration text, which this
                    // setter takes in GMT format.
                    token.setExpirationInGMTFormat(response.body().getData().getExpiration());
                    // These three setters store the same values already given to the constructor.
                    token.setSecurityToken(response.body().getData().getSecurityToken());
                    token.setTempAk(response.body().getData().getAccessKeyId());
                    token.setTempSk(response.body().getData().getAccessKeySecret());

                    Log.e("aliyun:", "---getFederationToken success---");

                    return token;

                }
                else{
                    // Reached both for an HTTP failure and for a 2xx response whose body fails the
                    // checks. The logged response.code() tells the two apart.
                    Log.e("aliyun:", "---getFederationToken error code ---" + response.code());

                    // errorBody().string() reads a stream and can throw, so it sits in its own
                    // try. Any exception is only logged, and null is still returned.
                    try {
                        Log.e("aliyun:", "---getFederationToken error body---" + response.errorBody().string());
                    }
                    catch (Exception e){
                        Log.e("aliyun:", "---getFederationToken error exception ---" + e.getMessage());
                        e.printStackTrace();
                    }

                    return null;
                }
            }
        };

        // getInstance() is this same singleton, so the endpoint comes from the same env resource
        // as the bucket.
        // An endpoint given as an IP address needs a Host header: its own host and port
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(Uri.parse(getInstance().getOssAddress()).getAuthority());
        // Uses the application context and the same endpoint string whose authority went into the
        // header above. The result is cached in uploader for getUploader.
        uploader = new OSSClient(BaseApplication.getInstance(), getInstance().getOssAddress(), credentialProvider, conf);
    }

}
