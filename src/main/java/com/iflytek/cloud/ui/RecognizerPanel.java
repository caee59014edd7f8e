/*
 * Lays out a speech box above a row of four buttons and drives one Recognizer through the states
 * held in state. onPrepare starts listening. showListening, showProcessing, showFinished and
 * showError move the panel between states and are not called within this class. From the error
 * view, the first button retries, the third plays back recorded audio through a PcmPlayer, and
 * cancel stops everything and notifies the listener.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.cloud.player.PcmBuffer;
import com.iflytek.cloud.player.PcmPlayer;
import com.iflytek.cloud.resource.TextCatalog;
import com.iflytek.cloud.speech.Recognizer;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.SpeechError;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 语音识别流程界面: listens as soon as it is shown, shows the listening, processing and error
 * states in its speech box and hands the results to its RecognizerDialogListener.
 */
public class RecognizerPanel extends SpeechBaseLayout implements View.OnClickListener {
	// 界面状态：0 结束，1 等待说话，2 正在聆听，3 正在识别，4 出错
	int state = 0;
	RecognizerDialogListener resultListener = null;
	View contentView;
	Button openButton;
	Button wirelessButton;
	Button enableButton;
	private Button cancelButton;
	private Recognizer recognizer;
	private PcmPlayer player = null;
	private String engine = null;
	private String params = null;
	private String grammar = null;
	private RecognizerListener recognizerListener = new RecognizerCallback(this);

	public RecognizerPanel(Context context, String appParams) {
		super(context);
		// The recognizer gets the application context rather than the panel's own context.
		recognizer = Recognizer.create(context.getApplicationContext(), appParams);
		initViews();
	}

	private void initViews() {
		Context context = getContext();
		setOrientation(LinearLayout.VERTICAL);
		speechBox = new SpeechBoxLayout(context, new CharSequence[] {TextCatalog.getPanelText(0)});
		speechBox.setOnClickListener(new VisibilityToggleListener(this));
		// contentView is the speech box's edit area, the view that setContentHidden shows or
		// hides.
		contentView = speechBox.editBox;
		// Height 0 with weight 1 lets the speech box fill the vertical space left after the button
		// row.
		addView(speechBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout control = new LinearLayout(context);
		openButton = addButton(control, TextCatalog.getButtonText(9));
		wirelessButton = addButton(control, TextCatalog.getButtonText(6));
		// This replaces the panel-wide click listener that addButton set, so onClick never sees
		// wirelessButton.
		wirelessButton.setOnClickListener(new WirelessSettingsListener(this));
		enableButton = addButton(control, TextCatalog.getButtonText(7));
		cancelButton = addButton(control, TextCatalog.getButtonText(4));
		addView(control, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private Button addButton(LinearLayout control, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		// Width 0 with weight 1 splits the row equally among the visible buttons, because GONE
		// buttons take no space.
		control.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return button;
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
		this.params = params;
		this.grammar = grammar;
	}

	public void setContentHidden(boolean hide) {
		contentView.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public int getUpflowBytes(boolean current) {
		return recognizer.getUpflow(current);
	}

	public int getDownflowBytes(boolean current) {
		return recognizer.getDownflow(current);
	}

	@Override
	protected void onPrepare() {
		startListening();
	}

	private void startListening() {
		// Retry, wireless and playback are hidden while listening, and showError shows them again
		// as needed; cancel stays visible throughout.
		state = 1;
		speechBox.setTitle(TextCatalog.getTitle(0));
		speechBox.editBox.showDotFrame();
		openButton.setVisibility(View.GONE);
		wirelessButton.setVisibility(View.GONE);
		enableButton.setVisibility(View.GONE);
		// engine, params and grammar are whatever setEngine last stored, or null if it was never
		// called.
		recognizer.startListening(recognizerListener, engine, params, grammar);
	}

	final void showListening() {
		state = 2;
		speechBox.setTitle(TextCatalog.getTitle(1));
		speechBox.editBox.showRecordingFrame();
	}

	final void showProcessing() {
		state = 3;
		speechBox.setTitle(TextCatalog.getTitle(2));
		speechBox.editBox.showConnectingFrame();
	}

	final void showFinished() {
		state = 0;
		notifyCallback();
	}

	/**
	 * A network error offers the wireless settings; recorded audio can be played back.
	 */
	static void showError(RecognizerPanel panel, SpeechError error) {
		panel.state = 4;
		panel.speechBox.setTitle(TextCatalog.getTitle(5));
		panel.speechBox.editBox.showWarning(error.getErrorDescription(panel.focusable));
		panel.openButton.setVisibility(View.VISIBLE);
		panel.wirelessButton.setVisibility(
				error.getOperation() == SpeechError.Operation.NETSET ? View.VISIBLE : View.GONE);
		// The playback button appears only when the recognizer still holds recorded audio in its
		// queue.
		boolean hasAudio = panel.recognizer.getAudioQueue() != null && !panel.recognizer.getAudioQueue().isEmpty();
		panel.enableButton.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFinish() {
		// Recognition is cancelled, and playback is stopped only if a player was ever created.
		recognizer.cancel();
		if (player != null) {
			player.stop();
		}
	}

	@Override
	protected boolean clearListeners() {
		// The recognizer is destroyed only when the base class reports that its listeners were
		// cleared, and that result is returned.
		if (super.clearListeners()) {
			return recognizer.Destory();
		}
		return false;
	}

	private void playRecordedAudio() {
		PcmBuffer buffer = new PcmBuffer(getContext(), recognizer.getSampleRate(), false, null);
		try {
			// The audio queue goes into a new list before it is written. If the write fails,
			// playback is skipped and the button stays enabled.
			buffer.write(new ArrayList<byte[]>(recognizer.getAudioQueue()), 100, 0, 0);
		} catch (IOException e) {
			return;
		}
		player = new PcmPlayer(getContext());
		// The playback button is disabled only when the player actually starts.
		if (player.start(buffer, new EnableButtonCallback(this))) {
			enableButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == openButton) {
			startListening();
		} else if (v == enableButton) {
			playRecordedAudio();
		} else if (v == cancelButton) {
			// Cancel stops recognition and playback first, then sends the same notification that
			// showFinished sends.
			onFinish();
			notifyCallback();
		}
	}
}
