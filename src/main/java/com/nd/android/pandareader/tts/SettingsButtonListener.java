package com.nd.android.pandareader.tts;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * Click handler for the listen-mode settings button. It first halts speech, stopping playback
 * while the activity is still waiting and pausing the player when its state is 1. It then picks a
 * settings screen from the stored play mode: an external TTS configuration activity, a reduced
 * in-page panel, or the full in-page panel with voice choices.
 */
final class SettingsButtonListener implements View.OnClickListener {
	
	final ListenModeManager manager;
	
	SettingsButtonListener(ListenModeManager mgr) {
		
		manager = mgr;
		
	}
	
	public final void onClick(View v) {

		manager.updatePlayButton(2);

		if (manager.activity != null && manager.activity.isWaiting())
			manager.stopPlayback(false, true);
		else if (manager.currentPlayer != null
				&& manager.currentPlayer.getPlayState() == 1)
			manager.currentPlayer.pause();

		if (manager.activity != null) {

			// A low byte of 1 leads to the second-byte check below; any other value shows the full
			// panel.
			if ((PlayerPrefs.getPlayMode() & 0xFF) == 1) {

				// A second byte of 0 launches the external configuration activity, so mode 0x0001
				// opens it while 0x0101 shows the reduced panel.
				if (((PlayerPrefs.getPlayMode() & 0xFF00) >> 8) == 0)
					try {
						Intent intent = new Intent();

						intent.setClassName("com.snda.tts.service",
								"com.snda.tts.config.TtsConfig");

						manager.activity.startActivity(intent);

					} catch (Exception e) {

						// When the target activity cannot be started, the failure is only logged
						// and no settings screen appears.
						Logger.debug("$$$ ActivityNotFoundException");

					}
				else {

					// The reduced panel hides the top bar and the two extra rows, unlike the full
					// panel below.
					manager.markSettingVisible();

					manager.activity.findViewById(R.id.LinearLayouttop)
							.setVisibility(View.GONE);
					manager.activity.findViewById(R.id.LinearLayoutSetting)
							.setVisibility(View.VISIBLE);
					manager.activity.findViewById(R.id.TextView03)
							.setVisibility(View.GONE);
					manager.activity.findViewById(R.id.LinearLayout06)
							.setVisibility(View.GONE);

					((SeekBar) manager.activity
							.findViewById(R.id.listen_volume_seekBar))
							.setProgress(PlayerPrefs.getSpeed() - 1);

				}

			} else {

				// The full panel shows the extra rows and then syncs the voice radio buttons to
				// the current choice.
				manager.markSettingVisible();

				manager.activity.findViewById(R.id.LinearLayouttop)
						.setVisibility(View.GONE);
				manager.activity.findViewById(R.id.LinearLayoutSetting)
						.setVisibility(View.VISIBLE);
				manager.activity.findViewById(R.id.TextView03).setVisibility(
						View.VISIBLE);
				manager.activity.findViewById(R.id.LinearLayout06)
						.setVisibility(View.VISIBLE);

				((SeekBar) manager.activity
						.findViewById(R.id.listen_volume_seekBar))
						.setProgress(PlayerPrefs.getSpeed() - 1);

				manager.checkVoiceRadio();

			}

		}

	}
	
}
