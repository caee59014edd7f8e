/*
 * Stand-in for the external TTS app's service interface (com.snda.tts.service AIDL; the app is not
 * here): a() initializes, a(task) speaks a task, b(package) stops what that package asked for.
 */
package com.snda.tts.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

	void a() throws RemoteException;

	int a(TtsTask task) throws RemoteException;

	void b(String packageName) throws RemoteException;
}
