/*
 * Compares each accelerometer reading with the previous one and, when the change is large enough,
 * stores a new skin URL in ReaderSettings and tells the SkinChangeListener. A static flag set by
 * startWatching and cleared by SwitchHandler, a 5000 ms gap and the shake setting gate each
 * switch.
 */
package com.nd.android.pandareader.skin;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.text.TextUtils;

import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.log.Logger;

public final class ShakeSkinSwitcher implements SensorEventListener {
	private final int axisX = 0;
	private final int axisY = 1;
	private final int axisZ = 2;

	/**
	 * Handler() binds to the creating thread's Looper, so construct this class on a thread that
	 * has one.
	 */
	private Handler handler = new SwitchHandler(this);

	private int shakeThreshold = 120;// 摇晃阀值
	private float lastX;
	private float lastY;
	private float lastZ;
	private float curX;
	private float curY;
	private float curZ;

	private SkinChangeListener listener;
	/**
	 * Static, so one startWatching call blocks switching for every instance; only SwitchHandler
	 * clears it.
	 */
	static boolean skinSwitchPending;
	static int resetMessageWhat = 1260;
	/**
	 * Static as well, so the 5000 ms gap is shared by all instances.
	 */
	private static long lastSwitchTime = 0;
	  
	public ShakeSkinSwitcher() {
	}

	// 实现SensorEventListener接口必须重写的方法
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/*
	 * 手机摇动时 触发此事件 如果手机横向左右晃动 更改X轴的取值 如果手机上下横向晃动 更改Y轴的取值 如果手机是前后晃动 更改Z轴的取值
	 * 三个方向的变化量超过阀值时, 按当前皮肤模式切换皮肤
	 */
	@Override
	public final void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				&& event.values.length >= 3) {
			curX = event.values[axisX];
			curY = event.values[axisY];
			curZ = event.values[axisZ];

			// Squared distance between consecutive readings: a change of (8, 6, 0) gives 100 and
			// is ignored, while (10, 6, 0) gives 136 and passes the 120 threshold.
			double var = (curX - lastX) * (curX - lastX)
					+ (curY - lastY) * (curY - lastY)
					+ (curZ - lastZ) * (curZ - lastZ);// 三个方向上的总梯度
			if (var > shakeThreshold) { // 摇晃
				Logger.info(": " + (int) var);
				long now = System.currentTimeMillis();
				ReaderSettings settings = ReaderSettings.getInstance();

				if (!ShakeSkinSwitcher.skinSwitchPending
						&& settings.isShakeSwitchEnabled()
						&& now - lastSwitchTime >= 5000) {
					// The time is stamped before the URL check, so an empty URL still starts a new
					// 5000 ms wait.
					lastSwitchTime = now;
					String url = SkinDrawables.selectSkin(settings
							.getSkinMode() != 1);
					if (!TextUtils.isEmpty(url)) {
						settings.setSkin(url);

						if (listener != null) {
							listener.onSkinChanged(true);
						}
					}
				}
			}
			// Updated on every accelerometer event, shaken or not, so each comparison is against
			// the previous reading.
			lastX = curX;
			lastY = curY;
			lastZ = curZ;
		}
	}

	// 开始监听, 2秒内不响应摇晃
	public final void startWatching(SkinChangeListener listener) {
		// Shakes are refused until the delayed message clears the flag about 2000 ms later.
		// Calling this again drops the earlier message and posts a new one, restarting the wait.
		skinSwitchPending = true;
		handler.removeMessages(resetMessageWhat);
		handler.sendEmptyMessageDelayed(resetMessageWhat, 2000);
		this.listener = listener;
	}
}
