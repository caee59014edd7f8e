/*
 * Stand-in for the iFlytek MSC SDK's SpeechSession (SDK core not in this tree): the base of one
 * synthesis, recognition, search or verify session, holding its parameters.
 */
package com.iflytek.cloud.core;

import android.content.Context;

import com.iflytek.cloud.param.HashParam;
import com.iflytek.cloud.param.ParamConstants;

public abstract class SpeechSession {

	protected final Context context;

	protected HashParam params = new HashParam();

	/** Set by cancel; a session stops calling back once it is set. */
	protected volatile boolean cancelled = false;

	public SpeechSession(Context context) {
		this.context = context;
	}

	public HashParam getParams() {
		return params;
	}

	protected void setParams(String paramText) {
		params = new HashParam(paramText, ParamConstants.SEPARATORS);
	}

	public void cancel() {
		cancelled = true;
	}
}
