/*
 * Stand-in for the iFlytek speech-service client's InitListener (client jar not here): code 0 is
 * success.
 */
package com.iflytek.speech;

public interface InitListener {

	void onInit(ISpeechModule module, int code);
}
