/*
 * Starts SIPService with the daemon action once created, and answers every bind with an IPTService
 * stub that overrides nothing.
 */
package com.belrozo.videobox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PTService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(SIPService.ACTION_DEAMON).setClass(this, SIPService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IPTService.Stub() {
		};
	}
}
