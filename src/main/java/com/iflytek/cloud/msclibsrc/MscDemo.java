/*
 * Wires three buttons to the speech SDK. The first creates a recognizer and starts listening, the
 * second stops recording on the current recognizer, and the third synthesizes and plays the text
 * field's contents. Recognition and player events go to the two listener objects built with this
 * activity.
 */
package com.iflytek.cloud.msclibsrc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.speech.Recognizer;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.SynthesizerPlayer;
import com.iflytek.cloud.speech.SynthesizerPlayerListener;
import com.nd.android.wscc.R;

/**
 * The plain demo screen, opened from SpeechApiDemo: recognition and synthesis called directly,
 * without the SDK's dialogs. Events are shown in one shared toast.
 */
public class MscDemo extends Activity implements View.OnClickListener {

	public final String appId = "YOUR_APPID";

	Toast toast;

	/**
	 * One listener instance serves every recognition this screen starts.
	 */
	private RecognizerListener recognizerListener = new AdvCache(this);

	private SynthesizerPlayerListener playerListener = new MscPlayerListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		findViewById(R.id.demo_btn_01).setOnClickListener(this);
		findViewById(R.id.demo_btn_02).setOnClickListener(this);
		findViewById(R.id.demo_btn_03).setOnClickListener(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each press creates a recognizer with the parameter string appid plus appId, then listens
		// with the "sms" engine and no extra parameters or grammar.
		case R.id.demo_btn_01:
			// 开始听写
			Recognizer.create(this, "appid=" + appId).startListening(recognizerListener, "sms", null, null);
			break;
		// Recognizer.getInstance is checked for null so that stopping does nothing until a
		// recognizer exists.
		case R.id.demo_btn_02:
			// 结束录音
			if (Recognizer.getInstance() != null) {
				Recognizer.getInstance().stopRecording();
			}
			break;
		case R.id.demo_btn_03: {
			// 合成并播放输入框里的文字
			String text = ((EditText) findViewById(R.id.demo_text)).getText().toString();
			// Each press builds a new player with the same app id parameter form that the
			// recognizer receives.
			SynthesizerPlayer.createSynthesizerPlayer(this, "appid=" + appId).playText(text, null, playerListener);
			break;
		}
		default:
			break;
		}
	}
}
