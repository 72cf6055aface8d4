package com.prisaren.happyfamilyphone.baselibrary.request.help;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;
import com.prisaren.happyfamilyphone.baselibrary.util.Util;

/**
 * Server environment chosen by R.string.server_envir (M, FZ, YS, DEV): the API base URL for
 * Retrofit and the H5 base (getEvmUrl, ends with "/"). DEV reads its base from
 * R.string.dev_server_url; an unknown value falls back to DEV, as in AliyunEvmHelp.
 */
public class EvmHelp {

    private static final String URL_M = "https://vrpro.app.example/";
    private static final String URL_FZ = "https://fz.app.example/";
    private static final String URL_YS = "https://ys.app.example/";

    private static final String EVM_URL_M = "https://familyapp.example/";
    private static final String EVM_URL_FZ = "https://fz.familyapp.example/";
    private static final String EVM_URL_YS = "https://ys.familyapp.example/";

    private static volatile EvmHelp instance;

    private volatile String url;
    private String evmUrl;
    private String channel;

    private EvmHelp() {
    }

    public static EvmHelp getInstance() {
        if (instance == null) {
            synchronized (EvmHelp.class) {
                if (instance == null) {
                    instance = new EvmHelp();
                }
            }
        }
        return instance;
    }

    public void initLocalEvm() {
        Resources res = BaseApplication.getInstance().getResources();
        switch (res.getString(R.string.server_envir)) {
            case "M":
                url = URL_M;
                evmUrl = EVM_URL_M;
                break;
            case "FZ":
                url = URL_FZ;
                evmUrl = EVM_URL_FZ;
                break;
            case "YS":
                url = URL_YS;
                evmUrl = EVM_URL_YS;
                break;
            default:
                url = res.getString(R.string.dev_server_url);
                evmUrl = url;
                break;
        }
    }

    public String getUrl() {
        if (url == null) {
            initLocalEvm();
        }
        return url;
    }

    /**
     * Replaces the API base only (failover host); the H5 base stays.
     */
    public void setUrl(String url) {
        if (evmUrl == null) {
            initLocalEvm();
        }
        this.url = url;
    }

    public String getEvmUrl() {
        if (evmUrl == null) {
            initLocalEvm();
        }
        return evmUrl;
    }

    /**
     * Host of the H5 base; scanned box codes must carry it.
     */
    public String getHost() {
        String host = Uri.parse(getEvmUrl()).getHost();
        return host == null ? "" : host;
    }

    /**
     * The APP_KEY meta-data of the application tag, "" when the manifest has none.
     */
    public String getAppKey() {
        try {
            BaseApplication app = BaseApplication.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("APP_KEY") != null) {
                return String.valueOf(info.metaData.get("APP_KEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The UMENG_CHANNEL meta-data (Util.getChannelName), read once.
     */
    public String getChannel() {
        if (channel == null) {
            String name = Util.getChannelName();
            channel = TextUtils.isEmpty(name) || "null".equals(name) ? "" : name;
        }
        return channel;
    }
}
