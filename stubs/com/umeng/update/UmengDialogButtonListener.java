package com.umeng.update;

/** Stand-in for the Umeng update service: told which button of the update dialog was chosen. */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
