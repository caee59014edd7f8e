/*
 * Supplies the page-curl effect with two shadow bitmaps, which are decoded from drawable resources
 * in attach and then returned by the getters, and reports bounds whose top edge is pinned to 0.
 */
package com.nd.android.pandareader.bookread.ndb.effect.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.nd.android.pandareader.bookread.ndb.effect.EffectFrame;
import com.nd.android.wscc.R;

public final class ShadowEffect extends EffectFrame
{
	@Override
	public Rect getBounds() {
		Rect boundary = super.getBounds();
		// Only the top edge is changed; the other edges keep the base frame's values.
		boundary.top = 0;
		return boundary;
    }
	
    private Bitmap arcShadow;
	private Bitmap edgeShadow;
	
	/**
	 * Both getters return null until attach has run.
	 */
	public Bitmap getArcShadow(){
		return arcShadow;
	}
	
	public Bitmap getEdgeShadow(){
		return edgeShadow;
	}
	
	@Override
	public void attach(Context context) {
		arcShadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.page_arc_shadow_4);
		edgeShadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.edge_shadow_3);
	}

}
