/*
 * Hosts a speech-synthesis panel that turns text into audio and lets the user play, pause, replay,
 * retry or cancel. The constructor creates a SynthesizerPlayer from the init params and builds the
 * views, and onPrepare then starts synthesis of whatever setTextAndParams stored, so that call
 * must come first or empty strings are played. An int state field (0 idle, 1 playing, 2 paused, 3
 * synthesizing, 4 error) is shared by togglePlayback, the show*State methods and handleError: the
 * show methods rearrange views and set state, and togglePlayback reads state to choose the player
 * call. Parameter setters forward straight to the player.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.iflytek.cloud.player.PlayState;
import com.iflytek.cloud.resource.TextCatalog;
import com.iflytek.cloud.speech.SpeechConfig.RATE;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerPlayer;
import com.iflytek.cloud.speech.SynthesizerPlayerListener;

/**
 * 语音合成流程界面。提供合成参数设置、合成文本展示。
 */
public class SynthesizerPanel extends SpeechBaseLayout implements
		android.view.View.OnClickListener {
	// 界面状态：0 播放结束，1 播放中，2 暂停，3 合成中，4 出错
	private int state = 3;
	/**
	 * Text and params default to empty strings and are passed unchanged to playText on every
	 * startPlayback.
	 */
	private String m_sText = "";
	private String m_sParams = "";
	private SynthesizerPlayer player = null;
	ProgressBar progressBar;
	ImageButton playButton;
	private Drawable playDrawable;
	private Drawable stopDrawable;
	Button retryButton;
	Button cancelButton;
	private View controlLayout;
	private View playerView;
	SynthesizerDialogListener listener = null;
	/**
	 * The adapter is given this panel, so the player's callbacks can reach the panel's methods.
	 */
	private SynthesizerPlayerListener playerListener = new PlayerListenerAdapter(
			this);

	/**
	 * 构造语音合成流程界面。
	 *
	 * @param context
	 *            提供context的Activity或者ActivityGroup
	 * @param sParams
	 *            初始化参数
	 */
	public SynthesizerPanel(Context context, String sParams) {
		super(context);

		// The application context is used for the player, not the Activity passed in.
		player = SynthesizerPlayer.createSynthesizerPlayer(
				context.getApplicationContext(), sParams);

		// initViews catches and only prints any exception, so views it did not reach stay null.
		initViews();
	}

	/**
	 * 调用此函数，设置合成的文本和控制参数。
	 *
	 * @param sText
	 *            合成文本
	 * @param sParams
	 *            合成控制设置参数
	 */
	public void setTextAndParams(String sText, String sParams) {
		// Only stored here; they take effect on the next startPlayback, from onPrepare or from a
		// retry in the error state.
		m_sText = sText;
		m_sParams = sParams;
	}

	/**
	 * 设置发音人
	 */
	public void setVoiceName(String sVoiceName) {
		player.setVoiceName(sVoiceName);
	}

	/**
	 * 设置语速。
	 */
	public void setSpeed(int nSpeed) {
		player.setSpeed(nSpeed);
	}

	/**
	 * 设置语调。
	 */
	public void setPitch(int nPitch) {
		player.setPitch(nPitch);
	}

	/**
	 * 设置合成音频的音量。
	 */
	public void setVolume(int nVolume) {
		player.setVolume(nVolume);
	}

	/**
	 * 设置合成播放采样率。
	 */
	public void setSampleRate(RATE dm) {
		player.setSampleRate(dm);
	}

	/**
	 * 设置背景音乐。
	 *
	 * @param sBgPath
	 *            背景音乐文件路径
	 */
	public void setBackgroundSound(String sBgPath) {
		player.setBackgroundSound(sBgPath);
	}

	/**
	 * Reports the player's own PlayState, which is separate from the int state field.
	 */
	public PlayState getState() {
		return player.getState();
	}

	/**
	 * 处理错误信息，根据错误类型做出相应反应。
	 *
	 * @param error
	 *            需要的错误对象，参见{@link SpeechError}
	 */
	void handleError(SpeechError error) {
		// Switches to the error layout: progress view hidden, warning text shown, retry button
		// visible and cancel moved to its right-hand margins.
		playerView.setVisibility(View.GONE);
		speechBox.editBox.setVisibility(View.VISIBLE);
		speechBox.editBox.showWarning(error.toString());
		speechBox.setTitle(TextCatalog.getTitle(5));

		retryButton.setVisibility(View.VISIBLE);

		cancelButton.setBackgroundDrawable(rightButton);
		setButtonMargins(true);

		// The error's operation decides what the retry button does; for any value without a case
		// the button keeps its previous text and listener.
		switch (error.getOperation()) {
		case NETSET:
			setRetryAction();
			break;
		case RETRY:
		case MORE:
			setMoreAction();
			break;
		case CANCEL:
			resetButtons();
			break;
		default:
			break;
		}

		// State 4 makes the next togglePlayback restart synthesis.
		state = 4;
	}

	/**
	 * 调用此函数播放合成文本
	 */
	private void startPlayback() {

		// Resets both progress values to 0, shows the connecting frame and centres the lone cancel
		// button before synthesis begins.
		playerView.setVisibility(View.GONE);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		speechBox.editBox.setVisibility(View.VISIBLE);
		speechBox.editBox.showConnectingFrame();

		speechBox.setTitle(TextCatalog.getTitle(4));
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(centerButton);
		setButtonMargins(false);

		// The shared playerListener receives the player's callbacks for this run.
		player.playText(m_sText, m_sParams, playerListener);

		state = 3;
	}

	/**
	 * Playing layout: the play button shows the stop image, and state 1 makes the next toggle
	 * pause.
	 */
	final void showReadyState() {
		playerView.setVisibility(View.VISIBLE);
		playButton.setImageDrawable(stopDrawable);
		playButton.setEnabled(true);
		speechBox.editBox.setVisibility(View.GONE);
		speechBox.setTitle(TextCatalog.getTitle(6));
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(centerButton);
		setButtonMargins(false);
		state = 1;
	}

	/**
	 * Unlike showIdleState, progress is not reset, so the bar keeps its position; state 2 makes
	 * the next toggle resume.
	 */
	final void showPausedState() {
		playerView.setVisibility(View.VISIBLE);
		playButton.setImageDrawable(playDrawable);
		speechBox.editBox.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(centerButton);
		setButtonMargins(false);

		state = 2;
	}

	/**
	 * Progress returns to 0, and state 0 makes the next toggle replay.
	 */
	final void showIdleState() {
		playerView.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		playButton.setImageDrawable(playDrawable);
		speechBox.editBox.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(centerButton);
		setButtonMargins(false);

		state = 0;
	}

	/**
	 * For NETSET errors the retry button gets the left-hand background and a RetryClickListener
	 * holding this panel.
	 */
	private void setRetryAction() {
		retryButton
				.setText(TextCatalog.getButtonText(6));
		retryButton.setBackgroundDrawable(leftButton);
		retryButton.setOnClickListener(new RetryClickListener(this));
	}

	private void resetButtons() {
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(centerButton);
		setButtonMargins(false);
	}

	/**
	 * The background is left as is; clicks go to onClick, which calls togglePlayback, and with
	 * state 4 that calls startPlayback.
	 */
	private void setMoreAction() {
		retryButton
				.setText(TextCatalog.getButtonText(9));
		retryButton.setOnClickListener(this);
	}

	/**
	 * 设置界面监听器
	 *
	 * @param listener
	 *            界面监听器
	 */
	public void setListener(SynthesizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置按钮布局
	 *
	 * @param bUsed
	 *            true右侧按钮布局 false居中按钮布局
	 */
	public void setButtonMargins(boolean bUsed) {
		// The cast requires the cancel button to sit in a LinearLayout; true selects the
		// buttonright* margin keys, false the button* keys.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cancelButton
				.getLayoutParams();

		if (bUsed) {
			p.setMargins(ResourceHelper.getInstance().getButtonMargin(getContext(),
					"buttonrightmarginleft"),
					ResourceHelper.getInstance().getButtonMargin(getContext(),
							"buttonrightmargintop"),
					ResourceHelper.getInstance().getButtonMargin(getContext(),
							"buttonrightmarginright"),
					ResourceHelper.getInstance().getButtonMargin(
							getContext(),
							"buttonrightmarginbottom"));
		} else {
			p.setMargins(ResourceHelper.getInstance().getButtonMargin(getContext(),
					"buttonmarginleft"),
					ResourceHelper.getInstance().getButtonMargin(getContext(),
							"buttonmargintop"),
					ResourceHelper.getInstance().getButtonMargin(getContext(),
							"buttonmarginright"),
					ResourceHelper.getInstance().getButtonMargin(getContext(),
							"buttonmarginbottom"));
		}

		cancelButton.setLayoutParams(p);
	}

	/**
	 * 获取下行流量
	 */
	public int getDownflowBytes(boolean type) {
		return player.getDownflowBytes(type);
	}

	/**
	 * 获取上行流量
	 */
	public int getUpflowBytes(boolean type) {
		return player.getUpflowBytes(type);
	}

	/**
	 * 控件准备函数，准备后开始合成播放
	 */
	@Override
	protected void onPrepare() {
		// The base class prepares first, then synthesis starts at once.
		super.onPrepare();
		startPlayback();
	}

	/**
	 * 释放函数
	 */
	@Override
	public void onFinish() {
		// Playback is cancelled before the base class finishes.
		player.cancel();
		super.onFinish();
	}

	/**
	 * 暂停播放
	 */
	public void pausePlayback() {
		player.pause();
	}

	/**
	 * 继续播放
	 */
	public void resumePlayback() {
		player.resume();
	}

	/**
	 * 资源清理函数，父类清理成功时销毁合成播放器
	 */
	@Override
	protected boolean clearListeners() {
		// The player is destroyed, with argument 10000, only when the base class reports success;
		// this method returns false in every case.
		if (super.clearListeners()) {
			player.Destory(10000);
		}
		return false;
	}

	/**
	 * 回收时取消合成播放
	 */
	protected void finalize() throws Throwable {
		if (null != player) {
			player.cancel();
		}
		player = null;
		super.finalize();
	}

	/**
	 * 切换界面播放状态
	 */
	public void togglePlayback() {
		// Unlisted state values do nothing.
		switch (state) {
		case 2:
			player.resume();
			showReadyState();
			break;
		case 1:
			player.pause();
			showPausedState();
			break;
		// From the error state synthesis restarts, then execution falls into case 3, which does
		// nothing more; clicks while synthesizing are ignored.
		case 4:
			startPlayback();
		case 3:
			break;
		case 0:
			// From idle the player replays, the bar is reset and the playing layout is shown.
			player.replay();
			progressBar.setProgress(0);
			showReadyState();
			break;
		}
	}

	public void initViews() {
		try {
			Context context = getContext();
			// Inflates the "synthesizer" layout into this panel; later lookups find views by tag.
			LinearLayout rootlayout = (LinearLayout) ViewBuilder.extractView(
					context, "synthesizer", this);

			LinearLayout container = (LinearLayout) findViewWithTag("container");
			container.setBackgroundDrawable(ResourceHelper.getInstance()
					.getDrawable(context,
							"drawablepanelbackground"));
			// The panel gets a fixed width and height from ResourceHelper.
			container.setLayoutParams(new LinearLayout.LayoutParams(ResourceHelper
					.getInstance().getFrameworkSize(getContext(),
							"frameworkwidth"), ResourceHelper.getInstance()
					.getFrameworkSize(getContext(),
							"frameworkheight")));

			speechBox = new SpeechBoxLayout(context,
					new CharSequence[] {TextCatalog.getHint(2)});
			// Inserted first with height 0 and weight 1, so the speech box takes the space left
			// over by the controls.
			container.addView(speechBox, 0, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
			playerView = speechBox.getProgressView();
			progressBar = (ProgressBar) findViewWithTag("progressbar");
			progressBar.setMax(100);
			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);

			controlLayout = rootlayout.findViewWithTag("control");
			// -2 is LinearLayout.LayoutParams.WRAP_CONTENT for the height.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, -2, 0);
			p.setMargins(5, 5, 5, 5);
			controlLayout.setLayoutParams(p);

			retryButton = (Button) rootlayout.findViewWithTag("retry");
			retryButton.setHeight(ResourceHelper.getInstance().getHeight(getContext(),
					"heightbutton"));
			retryButton.setTextColor(ResourceHelper.getInstance().getColor("buttoncolor"));
			retryButton.setTextSize(ResourceHelper.getInstance().getFontSize(getContext(),
					"fontsizebutton"));
			retryButton.setBackgroundDrawable(ResourceHelper.getInstance().getStateListDrawable(getContext(),
					"statelistbuttonleft"));

			LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams)retryButton.getLayoutParams();
			layoutParams.setMargins(ResourceHelper.getInstance().getButtonMargin(getContext(),
					"buttonleftmarginleft"),
					ResourceHelper.getInstance().getButtonMargin(getContext(),
							"buttonleftmargintop"),
					ResourceHelper.getInstance().getButtonMargin(getContext(),
							"buttonleftmarginright"),
					ResourceHelper.getInstance().getButtonMargin(getContext(),
							"buttonleftmarginbottom"));
			retryButton.setLayoutParams(layoutParams);

			cancelButton = (Button) rootlayout.findViewWithTag("cancel");
			cancelButton.setOnClickListener(this);
			cancelButton.setHeight(ResourceHelper.getInstance().getHeight(getContext(),
					"heightbutton"));

			cancelButton.setText(TextCatalog.getButtonText(4));
			cancelButton.setTextColor(ResourceHelper.getInstance().getColor("buttoncolor"));
			cancelButton.setTextSize(ResourceHelper.getInstance().getFontSize(getContext(),
					"fontsizebutton"));
			// Cancel starts with right-hand margins; startPlayback re-centres it during onPrepare.
			setButtonMargins(true);

			retryButton.setPadding(0, 0, 0, 0);
			cancelButton.setPadding(0, 0, 0, 0);

			playDrawable = ResourceHelper.getInstance().getDrawable(context, "drawableplay");
			stopDrawable = ResourceHelper.getInstance().getDrawable(context, "drawablestop");
			playButton = (ImageButton) findViewWithTag("play");
			playButton.setBackgroundDrawable(ResourceHelper.getInstance().getStateListDrawable(getContext(),
					"statlelistplayground"));
			playButton.setImageDrawable(playDrawable);
			playButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内置按钮单击函数，"重试"、"重新合成"、"退出按钮"、"播放"四个按钮的业务逻辑处理
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// Cancel ends playback and notifies the callback; every other click (play, or retry after
		// RETRY or MORE errors) goes to togglePlayback.
		if (v == cancelButton) {
			onFinish();
			this.notifyCallback();
			return;
		}

		togglePlayback();
	}

}
