/*
 * Callback told when a synthesizer dialog's playback ends, with any error.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.SpeechError;

public interface SynthesizerDialogListener
{
	void onEnd(SpeechError error);
}
