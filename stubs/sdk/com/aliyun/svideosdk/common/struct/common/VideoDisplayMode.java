// Stand-in for Aliyun short video VideoDisplayMode: how a cropped video fills its frame.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode { FILL }
