/*
 * Runs the SIP side of the app as an Android service: on creation it makes sure the application
 * singleton and the mainboard are set up and starts the assistant client manager. Each non-null
 * start request binds to PTService in the same package, and losing that binding kills the whole
 * process. Bound clients get a binder that forwards raw IPC bytes and speakerphone and playout
 * calls to process-wide singletons. Task removal and destruction both unbind from PTService;
 * destruction also stops the assistant client and asks the application to kill the SIP process.
 */
package com.belrozo.videobox;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.sip.client.AssistantAppClientMgr;
import com.belrozo.videobox.sip.client.SIPIPCPort;

public class SIPService extends Service {
	private static final String TAG = SIPService.class.getSimpleName();
	public final static String ACTION_DEAMON = SIPService.class.getName() + ".ACTION_DEAMON";

	private IPTService mPTService;
	
	private ServiceConnection mPTServiceConnection;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but it holds no state, since every call goes to the
		// singletons.
		return new ServiceBinder();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onTaskRemoved(android.content.Intent)
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// Unbinding here and again in onDestroy is harmless, because disconnectPTService does
		// nothing once the connection field is null.
		disconnectPTService();
		stopSelf();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips the bind, so only an explicit start request connects to PTService.
		if (intent != null) {
			connectPTService();
		}
		
		// START_NOT_STICKY means the system does not recreate the service after its process is
		// killed until another explicit start arrives.
		return START_NOT_STICKY;
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The service may start in a process where the application singleton was never set up, and
		// the mainboard step below calls getInstance() on it.
		if (VideoBoxApplication.getInstance() == null) {
			VideoBoxApplication.initialize(getApplicationContext(), false, "sip");
		}
		Mainboard mainboard = Mainboard.getMainboard();
		// Setup runs only when the mainboard is missing or not yet initialized, so a repeated
		// onCreate does not redo it.
		if (mainboard == null || !mainboard.isInitialized()) {
			VideoBoxApplication.getInstance().initSipMainborad();
		}
		AssistantAppClientMgr.getInstance().onAssistantClientStart();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Stopped first, mirroring onCreate, where the assistant client is started last.
		AssistantAppClientMgr.getInstance().onAssistantClientStop();
		super.onDestroy();
		disconnectPTService();
		VideoBoxApplication.getInstance().killSipProcess();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	/* (non-Javadoc)
	 * @see android.app.Service#onRebind(android.content.Intent)
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	

	private void connectPTService() {
		// The connection object is reused across repeated start commands, but bindService is still
		// called on every start.
		if (mPTServiceConnection == null) {
			mPTServiceConnection = new ServiceConnection() {

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					IPTService ptService = IPTService.Stub.asInterface(service);
					onPTServiceConnected(ptService);
				}
				
				@Override
				public void onServiceDisconnected(ComponentName name) {
					onPTServiceDisconnected();
				}
			};
		}
		
		// With flags 0 (no BIND_AUTO_CREATE), this bind does not create PTService; the connection
		// only completes once that service is running.
		int flag = 0;
		Intent i = new Intent();
		i.setClassName(getPackageName(), PTService.class.getName());
		bindService(i, mPTServiceConnection, flag);
	}
	
	private void disconnectPTService() {
		if (mPTServiceConnection != null) {
			// unbindService throws if the connection is no longer registered; the exception is
			// swallowed so the fields below are still cleared.
			try {
				unbindService(mPTServiceConnection);
			} catch (Exception e) {
			}
			// Clearing the field lets a later connectPTService build a fresh connection.
			mPTServiceConnection = null;
			mPTService = null;
		}
	}
	
	protected void onPTServiceConnected(IPTService service) {
		mPTService = service;
	}
	
	protected void onPTServiceDisconnected() {
		mPTService = null;
		// Losing PTService ends this entire process, not just this service.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	

	/**
	 * Static, so the binder keeps no reference to the service instance.
	 */
	private static class ServiceBinder extends ISIPService.Stub {
		
		public ServiceBinder() {
		}

		@Override
		public void sendMessage(byte[] data) throws RemoteException {
			// The bytes are passed on unparsed.
			SIPIPCPort.getInstance().onMessageReceived(data);
		}
		
		@Override
		public boolean toggleSpeakerPhone(boolean isOpen) throws RemoteException {
			return AssistantAppClientMgr.getInstance().toggleSpeakerPhone(isOpen);
		}
		
		@Override
		public boolean isSpeakerPhoneOn() throws RemoteException {
			return AssistantAppClientMgr.getInstance().isSpeakerPhoneOn();
		}
		
		@Override
		public void startPlayout() throws RemoteException {
			AssistantAppClientMgr.getInstance().startPlayout();
		}
		
		@Override
		public void stopPlayout() throws RemoteException {
			AssistantAppClientMgr.getInstance().stopPlayout();
		}

	}

}
