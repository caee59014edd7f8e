/*
 * Hosts one page-turn effect at a time: startEffect builds the effect for an id, gives it the
 * callback and current speed, and starts it with the frame. onDraw draws a frame and requests
 * another redraw until the effect reports its end, then finishes it and hides the view. Touch
 * events go to the running effect unless the phrase value blocks them.
 */
package com.nd.android.pandareader.bookread.ndb.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.pandareader.bookread.ndb.effect.b.PageCurlEffect;
import com.nd.android.pandareader.bookread.ndb.effect.curl.ScrollEffect;
import com.nd.android.pandareader.bookread.ndb.effect.transition.FadeEffect;
import com.nd.android.pandareader.bookread.ndb.effect.transition.NoEffect;
import com.nd.android.pandareader.bookread.ndb.effect.transition.SlideEffect;
import com.nd.android.pandareaderlib.log.Logger;

public class EffectView extends View {
	private Effect effect; // 正在播放的效果对象，若为null，则不播放任何效果
	private int phrase;
	private Rect clipRect;

	private Speed speed = Speed.medium;

	public EffectView(Context context) {
		super(context);
	}

	/**
	 * 播放效果
	 * 
	 * @param effectId
	 *            效果ID
	 * @param callback
	 *            效果动画完成后的回调
	 */
	public final boolean startEffect(int effectId, EffectFrame fm,
			EffectCallback callback) {

		// Ids 0 to 4 map to one effect each; any other id leaves no effect, so startEffect returns
		// false and onDraw draws nothing.
		switch (effectId) {
		case 0: {
			effect = new NoEffect();
			effect.setCallback(callback);
			break;
		}
		case 1: {
			effect = new ScrollEffect();
			effect.setCallback(callback);
			break;
		}

		case 2: {
			effect = new SlideEffect();
			effect.setCallback(callback);
			break;
		}
		case 3: {
			effect = new FadeEffect();
			effect.setCallback(callback);
			break;
		}
		case 4: {
			effect = new PageCurlEffect();
			effect.setCallback(callback);
			break;
		}
		default:
			effect = null;
			break;
		}

		if (effect != null) {
			effect.setSpeed(speed);
		}
		// The clip area is read from fm even when no effect was built, so fm must not be null.
		clipRect = fm.getBounds();
		return effect != null && effect.start(fm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (effect == null)
			return;
		// With phrase 1003 the effect is finished without drawing a frame and the view is hidden,
		// but the effect reference is kept.
		if (phrase == 1003) {
			effect.finish();
			setVisibility(View.GONE);
		} else {
			if (effect.drawFrame(canvas)) {
				effect.finish();
				setVisibility(View.GONE);
				setFocusable(false);
				effect = null;
			} else {
				// 有裁剪区域时只刷新该区域，卷曲效果需整体刷新
				if (clipRect == null
						|| effect instanceof PageCurlEffect) {
					invalidate();
				} else {
					invalidate(clipRect);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (effect == null || phrase == 1005
					|| phrase == 1004)
				return false;
			return effect.handleTouch(event);
		} catch (Throwable e) {
			Logger.error(e);
			return false;
		}
	}

	public void setCallback(EffectCallback callback) {
		effect.setCallback(callback);
	}

	public void setPhrase(int p) {
		phrase = p;
	}

	public final void stopEffect() {
		if (effect != null) {
			effect.stop();
		}
	}

	/**
	 * Affects only effects built by later startEffect calls, not the one already running.
	 */
	public void setSpeed(int speedIndex) {
		speed = Speed.fromIndex(speedIndex);
	}
}
