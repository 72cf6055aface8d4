// Stand-in for Aliyun short video FlashType: the flash mode while recording.
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType { ON }
