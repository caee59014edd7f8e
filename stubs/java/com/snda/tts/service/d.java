/*
 * Stand-in for the external TTS app's broadcast names (com.snda.tts.service; the app is not here):
 * the "type" extra values of its status broadcasts (a begin, b done, c and d interrupted) and its
 * own actions (e, f error).
 */
package com.snda.tts.service;

public class d {

	public static final String a = "speak_begin";

	public static final String b = "speak_done";

	public static final String c = "speak_interrupted";

	public static final String d = "speak_stopped";

	public static final String e = "com.snda.tts.service.action.STATUS";

	public static final String f = "com.snda.tts.service.action.ERROR";
}
