package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng analytics: there is no analytics server here, so it logs what it is told. */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig " + context.getPackageName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}
}
