/*
 * Gives static access to the native face detector. Init copies two model files from the app's
 * assets to external storage and points the detector at that folder. Detect accepts only 4-channel
 * frames, and Compare returns the native similarity score for two feature arrays. UnInit releases
 * the model and drops the shared instance, and the next Init creates a new one.
 */
package com.prisaren.hxfacerecognition;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FaceRecognitionUtil {
	private static final String TAG = "FaceRecognitionUtil";
	/**
	 * A single native wrapper shared by all the static methods; UnInit sets it to null.
	 */
	private static FaceRecognitionSDKNative faceSDKNative = new FaceRecognitionSDKNative();

	/**
	 * Returns false when the model files could not be copied (the detector is then not
	 * initialised) or the detector refused them.
	 */
	public static boolean Init(Context context) {
		boolean copied = true;
		try {
			copyBigDataToSD(context, "centerface.bin");
			copyBigDataToSD(context, "centerface.param");
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy makes Init return false without asking the native side to load the
			// models.
			copied = false;
		}
		// The same folder that copyBigDataToSD writes into.
		String modelPath = Environment.getExternalStorageDirectory().toString() + "/facerecognitionsdk/";

		if(faceSDKNative == null) {
			faceSDKNative = new FaceRecognitionSDKNative();
		}
		// Short-circuit evaluation skips the native init when the copy failed.
		return copied && faceSDKNative.FaceDetectionModelInit(modelPath);
	}
	
	public static void UnInit() {
		if(faceSDKNative != null) {
			faceSDKNative.FaceDetectionModelUnInit();
		}
		faceSDKNative = null;
	}

	public static float[] Detect( byte[] data, int width, int height) {
		Log.d(TAG,"Detect");
		//只处理4通道（每像素4字节）的图像数据
		if(data != null && data.length == width * height * 4) {
			long t0 = System.currentTimeMillis();
			float[] faces = faceSDKNative.detectface(data, width, height, 4);
			long t1 = System.currentTimeMillis();

			long t = t1 - t0;
			Log.d(TAG,"FaceDetectTime：" + t);
			return faces;
		}
		return null;
	}

	public static float Compare(float[] faceoutput1, float[] faceoutput2) {
		//输出人脸识别的特征演示
		for (int i = 0; i < 5; i++) {
			Log.d(TAG,"face 0：index " + i + " is " + faceoutput1[i]);
			Log.d(TAG,"face 1：index " + i + faceoutput2[i]);
		}

		//算法计算人脸相似度
		long t0 = System.currentTimeMillis();
		float faceconf = faceSDKNative.compareface(faceoutput1, faceoutput2);
		long t1 = System.currentTimeMillis();
		long t = t1 - t0;
		Log.d(TAG,"CompareTime：" + t);

		return faceconf;
	}

	private static void copyBigDataToSD(Context context,String strOutFileName) throws IOException {
		Log.i(TAG, "start copy file " + strOutFileName);
		File sdDir = Environment.getExternalStorageDirectory();
		File file=new File(sdDir.toString()+"/facerecognitionsdk/");
		// mkdir creates only this last folder, so the external storage root must already exist.
		if (!file.exists()) {
			file.mkdir();
		}
		String tmpFile = sdDir.toString()+"/facerecognitionsdk/"+strOutFileName;
		File f = new File(tmpFile);
		// An existing file is kept as it is, so the asset is copied only once, or again after a
		// failed copy.
		if (f.exists()) {
			Log.i(TAG, "file exists " + strOutFileName);
			return;
		}
		boolean done = false;
		try (OutputStream myOutput = new FileOutputStream(sdDir.toString()+"/facerecognitionsdk/"+strOutFileName);
			 InputStream myInput = context.getAssets().open(strOutFileName)) {
			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
			while(length > 0)
			{
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}

			myOutput.flush();
			done = true;
		} finally {
			// A partial copy is removed, so the next start copies the model again.
			if (!done) {
				f.delete();
			}
		}
		Log.i(TAG, "end copy file " + strOutFileName);
	}
}
