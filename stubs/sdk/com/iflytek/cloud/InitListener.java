// Stand-in for iFlytek InitListener: told when a recognizer is ready (0) or failed (other codes).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
