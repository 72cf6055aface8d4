package com.prisaren.happyfamilyphone.baselibrary.request.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson setup shared by the Retrofit converter and the payload parsers.
 */
public class GsonHelp {

    private static volatile GsonHelp instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private GsonHelp() {
    }

    public static GsonHelp getInstance() {
        if (instance == null) {
            synchronized (GsonHelp.class) {
                if (instance == null) {
                    instance = new GsonHelp();
                }
            }
        }
        return instance;
    }

    /**
     * Gson is thread-safe, so the same configured instance is handed out each time.
     */
    public Gson createGson() {
        return gson;
    }
}
