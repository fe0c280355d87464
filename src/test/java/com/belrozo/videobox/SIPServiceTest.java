/*
 * Robolectric tests of SIPService's lifecycle as seen from outside. It is started by creating
 * PTService, binds back to it, and initializes the Mainboard. It forwards binder calls to the
 * audio manager and the IPC port. On destroy, on losing PTService, or on task removal, it unbinds,
 * stops itself or kills the process. The setup captures the start intent that PTService issues and
 * registers PTService's binder so that the bind back finds it.
 */
package com.belrozo.videobox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.sip.client.SIPIPCPort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SIPServiceTest {
	private ShadowApplication mApp;
	private ServiceController<SIPService> mSip;

	// Started as PTService starts it, and bound back to PTService.
	@Before
	public void start() {
		mApp = shadowOf(RuntimeEnvironment.getApplication());
		Robolectric.buildService(PTService.class).create();
		Intent intent = mApp.getNextStartedService();
		assertEquals(SIPService.ACTION_DEAMON, intent.getAction());
		// Maps the started component to PTService's binder, so a bind to that component is
		// answered with it.
		mApp.setComponentNameAndServiceForBindService(intent.getComponent(), new PTService().onBind(intent));
		// No start flags and start id 1.
		mSip = Robolectric.buildService(SIPService.class, intent).create().startCommand(0, 1);
		assertTrue(Mainboard.getMainboard().isInitialized());
		assertEquals(1, mApp.getBoundServiceConnections().size());
	}

	@Test
	public void binderForwardsCallsUntilDestroy() throws Exception {
		ISIPService sip = ISIPService.Stub.asInterface(mSip.get().onBind(null));
		assertTrue(sip.toggleSpeakerPhone(true));
		assertTrue(sip.isSpeakerPhoneOn());
		assertTrue(sip.toggleSpeakerPhone(false));
		AudioManager audio = VideoBoxApplication.getInstance().getSystemService(AudioManager.class);
		sip.startPlayout();
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		sip.sendMessage(new byte[] {1});
		sip.sendMessage(new byte[] {2});
		// Messages come out in the order they were sent.
		assertEquals(1, SIPIPCPort.getInstance().pollMessage()[0]);
		assertEquals(2, SIPIPCPort.getInstance().pollMessage()[0]);

		mSip.destroy();
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		// Destroy has reset the mode and dropped the audio manager, so toggling now fails.
		assertFalse(sip.toggleSpeakerPhone(true));
		assertTrue(mApp.getBoundServiceConnections().isEmpty());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void losingPTServiceKillsTheProcess() {
		// Simulates PTService going away by firing the disconnect callback directly.
		mApp.getBoundServiceConnections().get(0).onServiceDisconnected(null);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void taskRemovedUnbindsAndStops() {
		mSip.get().onTaskRemoved(null);
		assertTrue(mApp.getBoundServiceConnections().isEmpty());
		assertTrue(shadowOf(mSip.get()).isStoppedBySelf());
	}
}
