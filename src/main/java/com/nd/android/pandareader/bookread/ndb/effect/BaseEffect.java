/*
 * Holds the state shared by page-turn effects (size, repeat flag, callback and speed) and turns a
 * subclass's base step into the distance actually used per frame.
 */
package com.nd.android.pandareader.bookread.ndb.effect;

/**
 * 翻页效果的基类
 */
public abstract class BaseEffect implements Effect {
	protected int width;
	protected int height;
	protected boolean repeat;
	protected EffectCallback callback;

	private boolean stopped;
	private Speed speed = Speed.medium;

	/**
	 * 通知回调动画已结束
	 */
	@Override
	public final void finish() {
		EffectCallback cb = callback;
		if (repeat) {
			int h = height;
		}
		cb.onFinished();
	}

	@Override
	public final void setCallback(EffectCallback callback) {
		this.callback = callback;
	}

	/**
	 * 强制停止动画效果,即把当前效果以最快速度播完
	 */
	@Override
	public final void stop() {
		stopped = true;
	}

	@Override
	public final void setSpeed(Speed speed) {
		this.speed = speed;
	}

	/**
	 * Scales by the speed factor and doubles once stop() was called; base 10 at quick gives 17.5,
	 * or 35 after stop.
	 */
	protected final float scaledDistance() {
		float d = baseDistance() * speed.factor;
		return stopped ? d * 2 : d;
	}

	protected abstract float baseDistance();
}
