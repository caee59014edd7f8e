/*
 * Pairs a view with a position. Two pairs are equal when their views are equal and
 * FlagUtils.hasAllFlags passes with the other pair's position first; failing that, equality falls
 * back to Object identity.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;

import com.nd.android.pandareader.skin.FlagUtils;

public final class ViewPositionPair {
	public View view;
	public int position;
	
	public ViewPositionPair(View v, int pos) {
		view = v;
		position = pos;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean result = false;
		
		if (o != null) {
			if (o instanceof ViewPositionPair) {
				ViewPositionPair pair = (ViewPositionPair) o;
				
				result = pair.view.equals(view)
					&& FlagUtils.hasAllFlags(pair.position, position);
			}
		}
		
		return result || super.equals(o);
	}
}
