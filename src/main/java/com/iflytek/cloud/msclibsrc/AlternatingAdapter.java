/*
 * List adapter for SpeechApiDemo's result list that shades rows alternately, giving even and odd
 * positions different drawable backgrounds.
 */
package com.iflytek.cloud.msclibsrc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nd.android.wscc.R;

	final class AlternatingAdapter extends ArrayAdapter<CharSequence> {

		public AlternatingAdapter(SpeechApiDemo speechApiDemo) {
			super(speechApiDemo, R.layout.about);
			demo = speechApiDemo;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The background is set on every call because a recycled convertView still carries the
			// previous row's background.
			if(position % 2 == 0) {
				view.setBackgroundResource(R.drawable.avatar_frame);
			} else {
				view.setBackgroundResource(R.drawable.bg_bookshelf_load);
			}
			return view;
		}

		final SpeechApiDemo demo;
	}
