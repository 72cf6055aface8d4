/*
 * Builds and caches the Retrofit ILocalService that requests go through, pointed at whatever base
 * URL EvmHelp.getUrl returns at build time. The lazily created singleton owns one OkHttpClient and
 * one main-thread executor, and every rebuild reuses them, so the timeouts carry over. getLService
 * builds the service on first use. After EvmHelp.setUrl, initLService has to be called again,
 * since a service already built keeps its old base URL.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.help;

import android.os.Handler;
import android.os.Looper;

import com.prisaren.happyfamilyphone.baselibrary.request.gson.GsonHelp;
import com.prisaren.happyfamilyphone.baselibrary.request.service.ILocalService;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit service for EvmHelp's base URL. initLService builds it again after the URL
 * changes (CheckVrmService failover). Callbacks run on the main thread, as every caller touches
 * its view there.
 */
public class RequestHelp {

    private static volatile RequestHelp instance;

    /**
     * A connect may take 15 seconds, and each read or write 20 seconds, before the call fails.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posting to the main looper queues the callback behind the main thread's current work
            // instead of running it inline.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * volatile so that a service rebuilt by initLService on one thread is seen by getLService on
     * another.
     */
    private volatile ILocalService lService;

    private RequestHelp() {
    }

    public static RequestHelp getInstance() {
        if (instance == null) {
            synchronized (RequestHelp.class) {
                if (instance == null) {
                    instance = new RequestHelp();
                }
            }
        }
        return instance;
    }

    public void initLService() {
        lService = new Retrofit.Builder()
                .baseUrl(EvmHelp.getInstance().getUrl())
                .client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create(GsonHelp.getInstance().createGson()))
                .build()
                .create(ILocalService.class);
    }

    public ILocalService getLService() {
        if (lService == null) {
            initLService();
        }
        return lService;
    }
}
