/*
 * Stand-in for the iFlytek speech-service client's ISpeechModule (the client jar and the speech
 * service app are not here): what InitListener.onInit hands back.
 */
package com.iflytek.speech;

public interface ISpeechModule {

	boolean destory();
}
