/*
 * Handles results from the recognizer dialog. Each batch clears the semantic list, appends the
 * recognized text to demo_text, and adds each result's semantic entries to the list through
 * appendSemantics. When the dialog ends, it logs the dialog's up and down flow byte counts.
 */
package com.iflytek.cloud.msclibsrc;

import android.widget.EditText;

import com.iflytek.cloud.core.util.Logger;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nd.android.wscc.R;

import java.util.ArrayList;

class DialogRecognizerListener implements RecognizerDialogListener
{
	@Override
	public void onResults(ArrayList<RecognizerResult> recognizerResults,
			boolean latest) {
		// Clearing first means the list shows only the semantics of the latest batch, while the
		// text field keeps accumulating across batches.
		demo.adapter.clear();
		
		String text = "";
		for(int i=0;i<recognizerResults.size();i++){
			RecognizerResult _result = recognizerResults.get(i);
			text += _result.text;
			
			demo.appendSemantics(_result);
		}
		EditText et = ((EditText) demo.findViewById(R.id.demo_text));
		et.setText(et.getText() + text);
		et.setSelection(et.getText().length());
	}

	DialogRecognizerListener(SpeechApiDemo demo) {
		this.demo = demo;
	}

	@Override
	public void onEnd(SpeechError error) {
		Logger.debug("getUpflowBytes true=" + demo.recognizerDialog.getUpflowBytes(true));
		Logger.debug("getUpflowBytes false=" + demo.recognizerDialog.getUpflowBytes(false));
		Logger.debug("getDownflowBytes true=" + demo.recognizerDialog.getDownflowBytes(true));
		Logger.debug("getDownflowBytes true=" + demo.recognizerDialog.getDownflowBytes(false));

	}
	
	final SpeechApiDemo demo;
}
