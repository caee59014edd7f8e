/*
 * Runs an upload inside a panel. Each onPrepare starts DataUploader with the title, params and
 * audio from setUploadData and shows a dot animation with a centred cancel button. Upload results
 * come back through the SpeechListener methods and go on to the listener from setSpeechListener.
 * On an error, when the panel is touchable, it shows a warning and a second button picked by the
 * error's operation. Cancel stops the upload and notifies the callback; retry runs onPrepare
 * again.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.cloud.resource.TextCatalog;
import com.iflytek.cloud.speech.DataUploader;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

/**
 * UI面板
 * @hide
 */
public class SettingsPanel extends SpeechBaseLayout implements View.OnClickListener, SpeechListener {

	/**
	 * Left button; its label and click target switch between retry and network-settings modes
	 * after errors.
	 */
	Button retryButton;
	Button cancelButton;
	private String uploadTitle;
	/**
	 * Upload payload, read again on every onPrepare, so setUploadData must run before the panel is
	 * shown.
	 */
	private byte[] audioData;
	private String uploadParams;
	private DataUploader uploader = null;
	/**
	 * Optional outer listener; when it is null, upload events are handled only here.
	 */
	private SpeechListener dataListener = null;
	private View controlView;

	/**
	 * Views are built at once; a failure inside initViews is printed and swallowed, so the buttons
	 * can stay null.
	 */
	public SettingsPanel(Context context) {
		super(context);
		uploader = new DataUploader();
		initViews();
	}
	
	/**
	 * Inflates the layout through ViewBuilder into this panel, then finds its children by tag:
	 * container, control, retry and cancel.
	 */
	private void initViews() {
		try { 
			Context context = getContext();
			View view = ViewBuilder.extractView(context, "synthesizer", this);

			LinearLayout container = (LinearLayout) this.findViewWithTag("container");

			container.setBackgroundDrawable(ResourceHelper.getInstance()
					.getDrawable(context, "drawablepanelbackground"));
			container.setLayoutParams(new LinearLayout.LayoutParams(ResourceHelper
					.getInstance().getFrameworkSize(getContext(), "frameworkwidth"),
					ResourceHelper.getInstance().getFrameworkSize(getContext(), "frameworkheight")));

			speechBox = new SpeechBoxLayout(context, new CharSequence[] {TextCatalog.getPanelText(2)});
			// Width -1 (match parent), height 0 and weight 1, so the speech box takes whatever
			// height the control bar leaves.
			container.addView(speechBox, 0, new LinearLayout.LayoutParams(-1, 0, 1));

			controlView = view.findViewWithTag("control");
			LinearLayout.LayoutParams controlLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			// Fixed 5-pixel margins on every side of the control bar.
			controlLayout.setMargins(5, 5, 5, 5);
			controlView.setLayoutParams(controlLayout);

			retryButton = (Button) view.findViewWithTag("retry");
			retryButton.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(this);
			retryButton.setHeight(ResourceHelper.getInstance().getHeight(getContext(),
							"heightbutton"));
			retryButton.setTextColor(ResourceHelper.getInstance()
					.getProgressColorStateList("buttoncolor"));
			retryButton.setTextSize(ResourceHelper.getInstance().getFontSize(
					getContext(), "fontsizebutton"));

			LinearLayout.LayoutParams retryLayout = (LinearLayout.LayoutParams) retryButton
					.getLayoutParams();
			retryLayout.setMargins(ResourceHelper.getInstance().getButtonMargin(
					getContext(), "buttonleftmarginleft"), ResourceHelper
					.getInstance().getButtonMargin(getContext(),
							"buttonleftmargintop"), ResourceHelper.getInstance()
					.getButtonMargin(getContext(), "buttonleftmarginright"),
							ResourceHelper.getInstance().getButtonMargin(getContext(),
									"buttonleftmarginbottom"));
			retryButton.setLayoutParams(retryLayout);

			cancelButton = (Button) view.findViewWithTag("cancel");
			cancelButton.setOnClickListener(this);
			cancelButton.setHeight(ResourceHelper.getInstance().getHeight(getContext(),
					"heightbutton"));
			cancelButton.setText(TextCatalog.getButtonText(4));
			cancelButton.setTextColor(ResourceHelper.getInstance()
					.getProgressColorStateList("buttoncolor"));
			cancelButton.setBackgroundDrawable(centerButton);
			// false selects the margin keys for a centred button.
			layoutCancelButton(false);
			cancelButton.setTextSize(ResourceHelper.getInstance().getFontSize(
					getContext(), "fontsizebutton"));

			retryButton.setPadding(0, 0, 0, 0);
			cancelButton.setPadding(0, 0, 0, 0);

			retryButton.setBackgroundDrawable(leftButton);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * NETSET mode: the button is relabelled and its click goes to NetworkSettingsClickListener
	 * instead of this panel.
	 */
	private void showRestartButton() {
		retryButton.setText(TextCatalog.getButtonText(6));
		retryButton.setBackgroundDrawable(leftButton);
		retryButton.setOnClickListener(new NetworkSettingsClickListener(this));
	}
	
	/**
	 * Makes this panel the click target again, undoing showRestartButton, so the next click runs
	 * onPrepare.
	 */
	private void showRetryButton() {
		retryButton.setText(TextCatalog.getButtonText(9));
		retryButton.setOnClickListener(this);
	}
	
	/**
	 * CANCEL mode: only the cancel button remains, back in the centred style.
	 */
	private void hideRetryButton() {
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(centerButton);
		layoutCancelButton(false);
	}

	public void setSpeechListener(SpeechListener speechListener) {
		this.dataListener = speechListener;
	}
	
	public void setUploadData(String title, byte[] data, String params) {
		this.uploadTitle = title;
		this.audioData = data;
		this.uploadParams = params;
	}
	
	/**
	 * 改变取消按钮位置
	 * @param right
	 */
	public void layoutCancelButton(boolean right) {
		LinearLayout.LayoutParams cancelLayout = (LinearLayout.LayoutParams) cancelButton
				.getLayoutParams();
		if(right){
			cancelLayout.setMargins(ResourceHelper.getInstance().getButtonMargin(
					getContext(), "buttonrightmarginleft"), ResourceHelper
					.getInstance().getButtonMargin(getContext(),
							"buttonrightmargintop"), ResourceHelper.getInstance()
					.getButtonMargin(getContext(), "buttonrightmarginright"),
							ResourceHelper.getInstance().getButtonMargin(getContext(),
									"buttonrightmarginbottom"));
		}else{
			cancelLayout.setMargins(ResourceHelper.getInstance().getButtonMargin(
					getContext(), "buttonmarginleft"), ResourceHelper
					.getInstance().getButtonMargin(getContext(),
							"buttonmargintop"), ResourceHelper.getInstance()
					.getButtonMargin(getContext(), "buttonmarginright"),
							ResourceHelper.getInstance().getButtonMargin(getContext(),
									"buttonmarginbottom"));
		}
		cancelButton.setLayoutParams(cancelLayout);
	}
	
	/**
	 * Runs on every show and on every retry click: it starts a new upload with the stored data,
	 * then resets the UI to the in-progress state with retry hidden.
	 */
	@Override
	protected void onPrepare() {
		super.onPrepare();
		uploader.uploadData(getContext(), this, uploadTitle, uploadParams, audioData);
		this.speechBox.setTitle(TextCatalog.getTitle(7));
		this.speechBox.editBox.showDotFrame();
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(centerButton);
		layoutCancelButton(false);
	}

	/**
	 * Called by PanelDialog.dismiss and by the cancel button; it cancels the upload and leaves the
	 * views as they are.
	 */
	@Override
	public void onFinish() {
		uploader.cancel();
	}

	/**
	 * Returns false when the base clear fails; otherwise returns the result of destroying the
	 * uploader, with 10000 passed as its argument.
	 */
	@Override
	protected boolean clearListeners() {
		if (super.clearListeners()) {
			return uploader.Destory(10000);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == retryButton) {
			onPrepare();
		} else if (v == cancelButton) {
			// Stops the upload before notifying the callback set by the host.
			onFinish();
			notifyCallback();
		}
	}

	@Override
	public void onData(byte[] audio) {
		if (dataListener != null) {
			dataListener.onData(audio);
		}
	}

	@Override
	public void onEnd(SpeechError error) {
		if (dataListener != null) {
			dataListener.onEnd(error);
		}
		if (error != null && touchable) {
			this.speechBox.editBox.showWarning(error.getErrorDescription(focusable));
			this.speechBox
					.setTitle(TextCatalog.getTitle(5));
			retryButton.setVisibility(View.VISIBLE);
			cancelButton.setBackgroundDrawable(rightButton);
			layoutCancelButton(true);
			switch (error.getOperation()) {
			// MORE and RETRY both get a plain retry button.
			case MORE:
			case RETRY:
				showRetryButton();
				break;
				
			case NETSET: {
				showRestartButton();
				break;
			}
				
			case CANCEL:
				hideRetryButton();
				break;

			// Other operations keep retry visible with whatever label and click target it last
			// had.
			default:
				break;
			}
		} else {
			notifyCallback();
		}
	}

	/**
	 * Uploader events are ignored.
	 */
	@Override
	public void onEvent(int eventType, Bundle params) {

	}
}
