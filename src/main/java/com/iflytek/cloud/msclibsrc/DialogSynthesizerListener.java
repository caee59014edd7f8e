/*
 * When the synthesizer dialog ends, reads its up and down flow byte counters for both flag values;
 * the error argument is not examined.
 */
package com.iflytek.cloud.msclibsrc;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.SynthesizerDialogListener;

class DialogSynthesizerListener implements SynthesizerDialogListener
{
	@Override
	public void onEnd(SpeechError error) {
		demo.synthesizerDialog.getUpflowBytes(true);
		demo.synthesizerDialog.getUpflowBytes(false);
		demo.synthesizerDialog.getDownflowBytes(true);
		demo.synthesizerDialog.getDownflowBytes(false);
	}

	DialogSynthesizerListener(SpeechApiDemo speechApiDemo) {
		demo = speechApiDemo;
	}

	final SpeechApiDemo demo;
}
