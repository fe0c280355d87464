/*
 * A lazily created singleton wraps the AudioManager for speakerphone control and call-mode
 * playout. onAssistantClientStart fetches the manager through VideoBoxApplication, which must be
 * initialized first. onAssistantClientStop resets the mode and drops the manager, after which
 * every method does nothing or returns false.
 */
package com.belrozo.videobox.sip.client;

import android.media.AudioManager;

import com.belrozo.videobox.VideoBoxApplication;

public class AssistantAppClientMgr {
	private static AssistantAppClientMgr assistantAppClientMgr;
	private AudioManager mAudioManager;

	public static synchronized AssistantAppClientMgr getInstance() {
		if (assistantAppClientMgr == null) {
			assistantAppClientMgr = new AssistantAppClientMgr();
		}
		return assistantAppClientMgr;
	}

	public void onAssistantClientStart() {
		mAudioManager = VideoBoxApplication.getInstance().getSystemService(AudioManager.class);
	}

	public void onAssistantClientStop() {
		stopPlayout();
		mAudioManager = null;
	}

	public boolean toggleSpeakerPhone(boolean isOpen) {
		if (mAudioManager == null) {
			return false;
		}
		mAudioManager.setSpeakerphoneOn(isOpen);
		// Reports success only if the device actually holds the requested state after the call.
		return isSpeakerPhoneOn() == isOpen;
	}

	public boolean isSpeakerPhoneOn() {
		return mAudioManager != null && mAudioManager.isSpeakerphoneOn();
	}

	// Call mode stands in for the call audio's device playout.
	public void startPlayout() {
		if (mAudioManager != null) {
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	public void stopPlayout() {
		if (mAudioManager != null) {
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}
}
