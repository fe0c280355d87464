/*
 * Keeps one process-wide VideoBoxApplication, built by hand around a given context, through which
 * other code reaches system services; getInstance returns null until initialize has run.
 */
package com.belrozo.videobox;

import android.app.Application;
import android.content.Context;

import com.belrozo.videobox.mainboard.Mainboard;

public class VideoBoxApplication extends Application {
	private static VideoBoxApplication videoBoxApplication;

	public static VideoBoxApplication getInstance() {
		return videoBoxApplication;
	}

	/**
	 * Each call replaces the instance, and isMainProcess and processName go unused.
	 */
	public static synchronized void initialize(Context context, boolean isMainProcess, String processName) {
		videoBoxApplication = new VideoBoxApplication();
		videoBoxApplication.attachBaseContext(context);
	}

	public void initSipMainborad() {
		Mainboard.initialize();
	}

	public void killSipProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
