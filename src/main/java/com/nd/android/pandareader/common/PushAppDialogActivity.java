/*
 * Activity with no screen of its own: it reads and trims the "url" extra, parses it as an
 * NdActionUrl, starts a download through NetworkClients when parsing gives a result, and then
 * finishes.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;

public class PushAppDialogActivity extends Activity {
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			if (url != null)
				url = url.trim();
		}
		NdActionUrl actionUrl = NdActionUrl.parse(url);
		if (actionUrl != null) {
			NetworkClients.startDownload(this, actionUrl, false, true, null); 
		}

		// Runs whether or not a download started, so the activity never stays open.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

}
