/*
 * A lazily created singleton whose single action starts CheckVrmService, and only when the URL
 * held by EvmHelp contains "vrpro".
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.content.Context;
import android.content.Intent;

import com.prisaren.happyfamilyphone.baselibrary.request.help.EvmHelp;
import com.prisaren.happyfamilyphone.baselibrary.service.CheckVrmService;

public class CheckVrmUtil {

    /**
     * Volatile together with the double null check in getInstance ensures that threads racing on
     * first use build only one instance.
     */
    private static volatile CheckVrmUtil instance;

    public static CheckVrmUtil getInstance(){
        if(instance == null){
            synchronized (CheckVrmUtil.class){
                if(instance == null){
                    instance = new CheckVrmUtil();
                }
            }
        }
        return instance;
    }

    private CheckVrmUtil(){

    }

    public void checkVrm(Context context) {
        if (EvmHelp.getInstance().getUrl().contains("vrpro")) {
            Intent intent = new Intent(context, CheckVrmService.class);
            context.startService(intent);
        }
    }
}
