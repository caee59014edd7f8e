/*
 * Stand-in for the iFlytek MSC SDK's voiceprint engine (the SDK's native cloud engine is not
 * here): it holds nothing, so tearing it down always succeeds.
 */
package com.iflytek.cloud.core.verify;

public class VerifyEngine {

	public static boolean destroy() {
		return true;
	}
}
