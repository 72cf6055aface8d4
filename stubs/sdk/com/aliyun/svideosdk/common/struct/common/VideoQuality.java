// Stand-in for Aliyun short video VideoQuality: the recording quality.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality { HD }
