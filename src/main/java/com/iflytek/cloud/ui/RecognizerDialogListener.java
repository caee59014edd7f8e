package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import java.util.ArrayList;

/**
 * Results and the end of a recognition started from a RecognizerDialog.
 */
public interface RecognizerDialogListener
{
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);
}
