package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng update service: there is no update server here, so update() finds no
 * new version and shows no dialog. It keeps the listener that such a dialog would answer.
 */
public class UmengUpdateAgent {
	static UmengDialogButtonListener dialogListener;

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(Context context) {
		Log.d("UmengUpdate", "no update server: no new version");
	}
}
