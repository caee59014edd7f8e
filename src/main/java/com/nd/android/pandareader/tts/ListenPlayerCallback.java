package com.nd.android.pandareader.tts;

// The low byte carries the event kind, the second byte the player state
final class ListenPlayerCallback implements PlayerCallback {
	final ListenModeManager outer;

	ListenPlayerCallback(ListenModeManager outer) {
		this.outer = outer;
	}

	@Override
	public final void onStateChanged(int stateCode) {
		switch(stateCode & 255) {
		case 2:
			outer.updatePlayButton((stateCode & '\uff00') >> 8);
		default:
		}
	}

	@Override
	public final void onError(int errorCode) {
		switch(errorCode & 255) {
		case 2:
			switch((errorCode & '\uff00') >> 8) {
			case 2:
				outer.pauseListen();
				return;
			case 3:
				outer.stopReading();
				return;
			}
		default:
		}
	}
}
