/*
 * Stand-in for the external TTS app's task parcel (com.snda.tts.service, a separately installed
 * app that is not here): the text to speak (a) and the package asking (b).
 */
package com.snda.tts.service;

public class TtsTask {

	public String a;

	public String b;
}
