/*
 * Single-method callback interface; implementers supply complete() for callers to invoke.
 */
package com.prisaren.happyfamilyphone.main.util;

public interface VoiceCommandCallBack {
    void complete();
}
