/*
 * Wraps the facerecognition native library, loaded once when the class is initialised, as native
 * model setup, face detection and comparison methods.
 */
package com.prisaren.hxfacerecognition;

//本地方法执行
public class FaceRecognitionSDKNative {
	/**
	 * The library is loaded before this constructor runs.
	 */
	public FaceRecognitionSDKNative(){
		
	}
	static {
		//定义本地方法执行的动态库
		System.loadLibrary("facerecognition");
	}

	//系统初始化,参数为算法依赖文件所在路径
	public native boolean FaceDetectionModelInit(String faceDetectionModelPath);
	//系统反初始化
	public native boolean FaceDetectionModelUnInit();
	//算法检测人脸方法,参数为图像数据，图像宽，图像高，图像通道
	public native float[] detectface(byte[] imagedata, int imagewidth, int imageheight, int imagechanel);

	//算法人脸比对方法，参数为人脸特征1，人脸特征2，返回两张人脸的相似度
	public native float compareface(float[] face1, float[] face2);
}
