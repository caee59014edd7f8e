/*
 * Shows one account-centre page, built from the NdPersonalData.Entry passed in the intent. When
 * building the page throws or gives no view, the screen finishes at once. Otherwise every later
 * life-cycle step, key, menu call and result is passed to that page object while it exists. On the
 * way up (resume, save, skin change) the page runs after super; on the way down (pause, destroy,
 * finish) it runs before super.
 */
package com.nd.android.pandareader.zone.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.NdPersonalData;

/**
 * Host screen of an account-centre page: creates the page named by the entry in the "meta" extra
 * (MetaDetail.createMetaDetail) and hands it the screen's life cycle, keys, menu and results.
 */
public class MetaDetailActivity extends BaseActivity {
	private MetaDetail metaDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NdPersonalData.Entry entry = (NdPersonalData.Entry) getIntent().getSerializableExtra(MetaDetail.CODE_META);
		try {
			// A failure is only logged, so the view check below then finishes the screen.
			metaDetail = MetaDetail.createMetaDetail(this, entry, savedInstanceState);
		} catch (Exception e) {
			Logger.error(e);
		}
		View view = metaDetail == null ? null : metaDetail.getView();
		if (view == null) {
			// finish is overridden below, so a page that exists but gave no view still gets its
			// finish call.
			finish();
			return;
		}
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (metaDetail != null) {
			metaDetail.remuse();
		}
	}

	@Override
	protected void onPause() {
		if (metaDetail != null) {
			metaDetail.pause();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (metaDetail != null) {
			metaDetail.saveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		if (metaDetail != null) {
			metaDetail.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (metaDetail != null) {
			metaDetail.finish();
		}
		super.finish();
	}

	@Override
	public void onSkinChanged(boolean isNightMode) {
		super.onSkinChanged(isNightMode);
		if (metaDetail != null) {
			metaDetail.skinChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The page sees the result first; super handles it only when there is no page or the page
		// returns false.
		if (metaDetail == null || !metaDetail.activityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The || short-circuits, so super sees the key only when the page does not consume it, and
		// the same holds for the three menu calls below.
		return (metaDetail != null && metaDetail.keyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return (metaDetail != null && metaDetail.createOptionsMenu(menu)) || super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return (metaDetail != null && metaDetail.prepareOptionsMenu(menu)) || super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (metaDetail != null && metaDetail.optionsItemSelected(item)) || super.onOptionsItemSelected(item);
	}
}
