/*
 * Lazily creates one shared Mainboard and flags it initialized; getMainboard stays null until
 * initialize first runs, and repeat calls keep the same object.
 */
package com.belrozo.videobox.mainboard;

public class Mainboard {
	private static Mainboard mainboard;
	private boolean mInitialized;

	public static synchronized Mainboard getMainboard() {
		return mainboard;
	}

	public static synchronized void initialize() {
		if (mainboard == null) {
			mainboard = new Mainboard();
		}
		mainboard.mInitialized = true;
	}

	public boolean isInitialized() {
		return mInitialized;
	}
}
