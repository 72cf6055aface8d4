// Stand-in for Aliyun short video CameraType: which camera records.
package com.aliyun.svideosdk.common.struct.recorder;

public enum CameraType { FRONT }
