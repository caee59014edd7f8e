/*
 * Item click listener for the result list whose handler does nothing, so tapping a row has no
 * effect.
 */
package com.iflytek.cloud.msclibsrc;

import android.view.View;
import android.widget.AdapterView;

 class IgnoredItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		}

		IgnoredItemClickListener(SpeechApiDemo speechApiDemo) {
			super();
			demo = speechApiDemo;
		}

		final SpeechApiDemo demo;
	}
