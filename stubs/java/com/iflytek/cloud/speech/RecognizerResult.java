/*
 * Stand-in for the iFlytek MSC SDK's RecognizerResult (SDK core not in this tree): one recognized
 * text with its confidence and its semantic slots.
 */
package com.iflytek.cloud.speech;

import java.util.ArrayList;
import java.util.HashMap;

public class RecognizerResult {

	public String text = "";

	public int confidence = 0;

	public ArrayList<HashMap<String, String>> semanteme = new ArrayList<HashMap<String, String>>();
}
