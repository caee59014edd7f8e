/*
 * Stand-in for the external TTS app's service stub (com.snda.tts.service AIDL; the app is not
 * here). Only an in-process service can be reached: a(binder) returns the interface the binder
 * holds locally, else null.
 */
package com.snda.tts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class b extends Binder implements a_2 {

	public static final String DESCRIPTOR = "com.snda.tts.service.a_2";

	public b() {
		attachInterface(this, DESCRIPTOR);
	}

	public static a_2 a(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		return local instanceof a_2 ? (a_2) local : null;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
