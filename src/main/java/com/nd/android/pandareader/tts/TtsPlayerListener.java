package com.nd.android.pandareader.tts;

import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerPlayerListener;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * Receives synthesizer playback callbacks and drives the listen-mode manager from them. On a
 * normal end it either continues through startListen, turns the page and posts a delayed UI
 * message, or stops at the bottom of the text. On an error it offers a retry dialog, a
 * local-reading dialog or a toast, depending on play mode and error type, and otherwise stops.
 * Progress callbacks move the character highlight and turn the page once the highlight falls below
 * the view. The last handled progress triple is kept so that repeated reports are skipped.
 */
final class TtsPlayerListener implements SynthesizerPlayerListener {
	
	/**
	 * Last progress triple handled by updateHighlight; starting at -1 keeps the first real report
	 * from being skipped.
	 */
	private int lastChunk;
	private int lastOffset;
	private int lastSentence;
	final ListenModeManager panel;

	TtsPlayerListener(ListenModeManager mgr) {

		panel = mgr;

		lastChunk = -1;
		lastOffset = -1;
		lastSentence = -1;

	}

	public final void onBufferPercent(int chunk, int offset, int sentenceIndex) {
		
	}

	public final void onEnd(SpeechError error) {

		// On a normal end with play state 0, nothing happens here and the stop sequence at the end
		// still runs.
		if (error == null) {

			if (panel.currentPlayer.getPlayState() != 0) {

				// A true result from startListen ends handling here and skips the stop sequence.
				if (panel.startListen(false, false)) return;

				// When not at the bottom, the page is turned (panels closed in page-turn mode 1,
				// otherwise scrolled by one page height), progress is refreshed, message 0 is
				// posted after 300 ms, and the method returns without stopping.
				if (!panel.textDraw.isAtBottom()) {

					panel.textDraw.refreshPages();
					panel.textDraw.invalidate();

					if (ReaderSettings.getInstance().getPageTurnMode() == 1)
						panel.textDraw.closePanels(true);
					else
						panel.textDraw.scrollContent(panel.textDraw.getPageHeight());

					panel.refreshProgress();

					panel.uiHandler.sendEmptyMessageDelayed(0, 300);

					return;

				} else {

					// At the bottom, playback stops and the panel is muted unless the confirm
					// dialog is showing; a null dialog counts as not showing.
					panel.stopPlayback(true, true);

					if (panel.confirmDialog != null) {
						panel.panel.setMuted(!panel.confirmDialog.isShowing() ? true
								: false);
					} else {
						panel.panel.setMuted(true);
					}

				}

			}

		} else {

			Logger.debug("SpeechError: " + "type: " + error.getErrorType()
					+ "; code: " + error.getErrorCode() + "; desc: "
					+ error.getErrorDesc() + " .");

			// error types 2, 3 and 19 are handled as network failures
			final boolean network = (error.getErrorType() == 2
					|| error.getErrorType() == 3 || error
					.getErrorType() == 19);

			// Low byte 0 enables the retry dialog: a network error with retries left bumps the
			// counter, shows retry and cancel, and returns before the stop sequence.
			if ((PlayerPrefs.getPlayMode() & 0xFF) == 0) {

				if (network && panel.pageSwitcher != null
						&& !panel.pageSwitcher.isRetryExhausted()) {

					panel.pageSwitcher.incrementRetry();

					if (panel.activity != null) {

						DialogBuilder builder = new DialogBuilder(
								panel.activity);

						builder.setTitle(R.string.hite_humoral);

						TextView tv = new TextView(panel.activity);

						final int padding = AppUtils.dpToPixels(15);

						tv.setPadding(padding, padding, padding, padding);

						tv.setTextSize(18);
						tv.setTextColor(panel.activity.getResources()
								.getColor(R.color.common_black));
						tv.setText(R.string.xunfei_net_weak);
						tv.setBackgroundResource(R.color.white);

						builder.setView(tv);

						builder.setPositiveButton(R.string.label_retry,
								new RetryClickListener(this));

						builder.setNegativeButton(R.string.cancel,
								new StopClickListener(this));

						builder.setOnKeyListener(new DialogKeyListener(this));

						builder.show();

					}

					return;

				} else if (panel.pageSwitcher != null
						&& panel.pageSwitcher.isRetryExhausted()) {

					panel.pageSwitcher.resetRetry();

				}

			}

			if (panel.panel != null)
				panel.panel.seekPrevious();

			// Type 1 is also counted here, so the local-reading offer covers more errors than the
			// retry dialog does.
			final boolean netError = network
					|| error.getErrorType() == 1;

			if ((PlayerPrefs.getPlayMode() & 0xFF) == 0) {

				// Local reading is offered only when the primary player is available; in other
				// cases, and in other play modes, the error description is shown as a toast.
				if (netError && panel.primaryPlayer.isAvailable()
						&& panel.activity != null) {

					DialogBuilder builder = new DialogBuilder(panel.activity);

					builder.setTitle(R.string.hite_humoral);

					TextView tv = new TextView(panel.activity);

					final int padding = AppUtils.dpToPixels(15);

					tv.setPadding(padding, padding, padding, padding);

					tv.setTextSize(18);
					tv.setTextColor(panel.activity.getResources().getColor(
							R.color.common_black));
					tv.setText(R.string.xunfei_net_error);
					tv.setBackgroundResource(R.color.white);

					builder.setView(tv);

					builder.setPositiveButton(R.string.read_local_label,
							new ReadLocalClickListener(this));

					builder.setNegativeButton(R.string.cancel,
							new DismissDialogListener(this));

					builder.show();

				} else {

					ToastHelper.showText(error.getErrorDesc(), 17);
				}

			} else {

				ToastHelper.showText(error.getErrorDesc(), 17);

			}

		}

		// Reached on every error not handled by the retry dialog, and on a normal end with play
		// state 0 or at the bottom.
		panel.stopPlayback(true, true);
		panel.stopReading();

	}

	public final void onPlayBegin() {

		// Sound has started, so the waiting indicators are cleared and the retry count is reset,
		// giving a later network error a full set of retries.
		panel.activity.hideWaiting();

		if (panel.textDraw != null)
			panel.textDraw.setWaiting(false);

		if (panel.pageSwitcher != null)
			panel.pageSwitcher.resetRetry();

	}

	public final void onPlayPaused() {
		
	}

	public final void onPlayPercent(int chunk, int offset, int sentenceIndex) {
		updateHighlight(chunk, offset, sentenceIndex);

	}

	public final void onPlayResumed() {
		
	}

	/**
	 * Synchronized so that overlapping progress callbacks do not interleave their updates of the
	 * remembered triple.
	 */
	private synchronized void updateHighlight(int chunk, int offset, int sentenceIndex) {
		
        if ((lastChunk == chunk) && (lastOffset == offset) && (lastSentence == sentenceIndex))
                return;
        
        // On this early return the triple is not recorded, so the same report is handled again
        // once these conditions hold.
        if (panel.textDraw == null || !panel.textDraw.isPlayBookMode() || panel.currentPlayer == null || panel.activity == null)
        		return;
        
		// Progress means sound is playing, so any waiting indicator still shown is cleared.
		if (panel.activity.isWaiting()) {

			panel.activity.hideWaiting();

			if (panel.textDraw != null)
				panel.textDraw.setWaiting(false);

		}

		TextPaginator source = panel.currentPlayer.getTextSource();
		
		// Maps the reported chunk to a text offset, telling the paginator whether the player is a
		// TtsPlayer; -1 skips both highlighting and recording.
		int realChunk = (source != null) ? source.percentToOffset(chunk, panel.currentPlayer instanceof TtsPlayer) : -1;
		
		if (realChunk != -1) {	
			
			int seg = source != null ? source.segmentIndexAt(realChunk) : -1;
			
			if (seg != -1) {
				
				try {
					
					if (source != null) {
						
		            	// A true result means the highlight was placed; the page is then turned as
		            	// in onEnd if the highlight is below the view, and the view is only
		            	// redrawn otherwise.
		            	if (panel.textDraw.highlightChar(source.getSegmentTime(seg), source.adjustOffset(realChunk))) {
		            		
		            		if (panel.textDraw.isSelectionBelowView()) {
		            			
		            			if (ReaderSettings.getInstance().getPageTurnMode() == 1)
		            				panel.textDraw.closePanels(false);
		            			else
		            				panel.textDraw.scrollContent(panel.textDraw.getPageHeight());
		            			
		            			panel.refreshProgress();
		            			panel.textDraw.refreshPages();
		            			
		            		} else {
		            			
		            			panel.textDraw.invalidate();
		            			
		            		}
		            		
		            	}
						
					}
		            
				} catch (Exception e) {
					
					// The exception is logged and the triple is still recorded below, so the same
					// report is not tried again.
					Logger.debug(e);
					
				}
		        
		        lastChunk = chunk;
		        lastOffset = offset;
		        lastSentence = sentenceIndex;
		        
			}
			
		}

	}

}
