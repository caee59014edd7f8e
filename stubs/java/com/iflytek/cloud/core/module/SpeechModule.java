/*
 * Stand-in for the iFlytek MSC SDK's SpeechModule (SDK core not in this tree): the base of the
 * synthesizer, recognizer, searcher and voiceprint singletons. It initializes the engine once at
 * creation and keeps the current session.
 */
package com.iflytek.cloud.core.module;

import android.content.Context;

import com.iflytek.cloud.core.SpeechSession;
import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.param.HashParam;
import com.iflytek.cloud.param.ParamConstants;
import com.iflytek.cloud.speech.SpeechError;

import java.io.UnsupportedEncodingException;

public abstract class SpeechModule {

	public Context context;

	protected String appId;

	protected HashParam params;

	public SpeechSession session = null;

	protected final Object syncLock = new Object();

	private boolean avaible = false;

	protected SpeechModule(Context context, String appId) {
		this.context = context;
		this.appId = appId;
		this.params = new HashParam(appId, ParamConstants.SEPARATORS);
		// A module made without a context (the searcher) has no engine to set up.
		if (context == null) {
			return;
		}
		try {
			initialize();
		} catch (SpeechError e) {
			Logger.log(getName() + " init failed: " + e.getErrorDesc());
		} catch (UnsupportedEncodingException e) {
			Logger.log(getName() + " init failed: " + e);
		}
	}

	/** Subclasses set up their engine first; reaching this marks the module usable. */
	protected void initialize() throws SpeechError, UnsupportedEncodingException {
		avaible = true;
	}

	protected abstract boolean destroy();

	public boolean isAvaible() {
		return avaible;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public void cancel() {
		synchronized (syncLock) {
			if (session != null) {
				session.cancel();
			}
		}
	}

	public boolean Destory() {
		cancel();
		boolean ret = destroy();
		if (ret) {
			avaible = false;
		}
		return ret;
	}

	/** The wait time is not needed: the sessions stop at once. */
	public boolean Destory(int waitTime) {
		return Destory();
	}
}
