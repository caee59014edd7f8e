/*
 * Stand-in for the iFlytek speech-service client's SynthesizerListener (an AIDL callback of the
 * speech service app, which is not here).
 */
package com.iflytek.speech;

import android.os.RemoteException;

public interface SynthesizerListener {

	void onSpeakBegin() throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	void onBufferProgress(int percent) throws RemoteException;

	void onSpeakProgress(int percent) throws RemoteException;

	void onCompleted(int code) throws RemoteException;

	abstract class Stub implements SynthesizerListener {
	}
}
