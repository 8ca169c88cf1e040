package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/** Stand-in for the JPush push client: there is no push server here, so it logs what it is told. */
public class JPushInterface {
	private static final String TAG = "JPush";

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}
}
