package com.nd.android.pandareader.bookread.ndb.effect;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * drawFrame is called once per draw until it returns true, then finish runs.
 */
public interface Effect {
	/**
	 * 开始执行效果动画；
	 * 
	 * @param effectFrame
	 *            初始化时获得的帧信息
	 */
	public boolean start(EffectFrame effectFrame);

	/**
	 * 绘制动画的下一帧。
	 * <p>
	 * 如果返回 ｛@code true}，则执行结束动画，本次绘图为效果动画的结束帧
	 * </p>
	 * <p>
	 * 如果返回 ｛@code false}，则效果仍在进行动画
	 * </p>
	 * 
	 * @return 返回当前效果是否动画结束
	 */
	public boolean drawFrame(Canvas canvas);

	/**
	 * 结束动画。
	 */
	public void finish();

	/**
	 * 设置动画回调
	 */
	public void setCallback(EffectCallback callback);

	/**
	 * 强制停止动画效果，即把当前播放的效果以最快速度播完。
	 */
	public void stop();

	/**
	 * 如果支持触摸，在收到触摸事件时调用。
	 * 
	 * @param event
	 *            触摸事件
	 * @return 是否接受
	 */
	public boolean handleTouch(MotionEvent event);

	/**
	 * 设置动画速度
	 */
	public void setSpeed(Speed speed);
}
