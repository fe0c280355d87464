package com.belrozo.videobox;

interface ISIPService {
	void sendMessage(in byte[] data);
	boolean toggleSpeakerPhone(boolean isOpen);
	boolean isSpeakerPhoneOn();
	void startPlayout();
	void stopPlayout();
}
