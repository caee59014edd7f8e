/*
 * Throttles repeated user actions. Each check finds the record for a key object and action id,
 * allows the action when none exists or the old one has expired, and otherwise reports it blocked.
 * All state sits in one lazily created singleton guarded by the actionKey lock, which a release
 * thread drops once its interval stops growing. Records are only refreshed, never removed.
 */
package com.nd.android.pandareader.util;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

/**
 * 该类专用于解决view的事件累积问题. 防止view的某些事件被累积处理,错误的行为可能会带来程序异常甚至奔溃.
 * 
 * 如果UI层面需要接受多次提交,认为这是一次提交可以在收到这一个event之后去掉中间的event屏蔽事件. 该类应用于解决多事件带来的界面问题.
 * 
 */
public final class ViewActionRepeatController {

	/**
	 * Both the lock and the key for id-only calls; keys compare by identity, so this exact object
	 * is needed.
	 */
	static final Integer actionKey = new Integer(0);
	static ViewActionRepeatController instance = null;
	private ArrayList<ActionRecord> records = null;
	/**
	 * Grows by one on every check through tick; the release thread uses that growth to detect use.
	 */
	long interval = 1000; // ms

	private ViewActionRepeatController() {

		records = new ArrayList<ActionRecord>();
		records.clear();

		Logger.debug("ViewActionRepeatControllor Create");
	}

	/**
	 * 
	 * @param actionId
	 *            一类用户行为的ID
	 * @param interval
	 *            连击时间间隔 (ms)
	 */
	public static void recordAction(int actionId, int interval) {

		// Runs under the actionKey lock, like checkActionEnabled. It only records; it never
		// reports whether the action is blocked.
		synchronized (actionKey) {
		getInstance().adjustInterval(interval);
		getInstance().tick();

		// Shares the actionKey key with isActionEnabled, so a recorded id blocks a later
		// isActionEnabled call with the same id until its interval passes.
		ActionRecord record = getInstance().findRecord(actionKey, actionId);
		if (record == null) {

			// 该类用户行为没有发生过,正常放过,并记录
			ActionRecord temp = getInstance().createRecord(actionKey, actionId, interval);
			getInstance().addRecord(temp);

		} else {

			// 该类用户行为已经发生过,判断距离上次发生行为时刻一段时间内是否滤掉
			if (record.isExpired()) {
				record.timestamp = System.currentTimeMillis();
				record.interval = interval;
			}
		}
		}
	}

	/**
	 * 
	 * @param actionId
	 *            一类用户行为的ID
	 * @param interval
	 *            连击时间间隔 (ms)
	 */
	public static boolean isActionEnabled(int actionId, int interval) {
		return checkActionEnabled(actionKey, actionId, interval);
	}

	/**
	 * 
	 * @param obj
	 *            要求是ui,对一个ui的连击事件进行控制
	 * @param actionId
	 *            一类用户行为的ID
	 * @param interval
	 *            连击时间间隔 (ms)
	 */
	private static boolean checkActionEnabled(Object obj, int actionId, int interval) {

		boolean ret = true;

		synchronized (actionKey) {

			// Out-of-range input still returns true, allowing the action without recording it.
			if (interval <= 0 || obj == null || interval > 20000) {
				Logger.error("isActionEnable error input");
			} else {

				getInstance().adjustInterval(interval);
				getInstance().tick();

				ActionRecord record = getInstance().findRecord(obj, actionId);
				if (record == null) {

					// 该类用户行为没有发生过,正常放过,并记录
					ActionRecord temp = getInstance().createRecord(obj, actionId, interval);
					getInstance().addRecord(temp);

				} else {

					// 该类用户行为已经发生过,判断距离上次发生行为时刻一段时间内是否滤掉
					if (record.isExpired()) {
						// Example: interval 500, calls at 0, 300 and 600 ms return true, false,
						// true.
						record.timestamp = System.currentTimeMillis();
						record.interval = interval;
					} else {

						// A blocked call leaves the timestamp, so the window counts from the last
						// allowed action.
						ret = false;
						Logger.debug("obj.hashCode() : " + obj.hashCode() + " actionID: " + actionId + " check disable ");
					}
				}
			}
		}

		return ret;
	}
	
	private static ViewActionRepeatController getInstance() {

		// Lazily created, and a release thread starts with each new instance. Callers hold the
		// actionKey lock.
		if (instance == null) {
			instance = new ViewActionRepeatController();
			new InstanceReleaseThread(instance).start();
		}
		return instance;
	}

	private void adjustInterval(int interval) {

		// 如果传入的间隔时间过长,将现有的间隔时间更改
		if (interval * 5 > this.interval) {
			this.interval = interval * 2;
		}
	}

	private final void tick() {
		interval++;
	}

	private void addRecord(ActionRecord record) {

		if (record != null && records != null) {
			records.add(record);
		}
	}

	private ActionRecord createRecord(Object obj, int actionId, int interval) {
		return new ActionRecord(this, obj, actionId, interval);
	}

	private ActionRecord findRecord(Object obj, int actionId) {

		ActionRecord record = null;
		int count = records.size();

		for (int index = 0; index < count; ++index) {

			ActionRecord rec = records.get(index);

			// Compared by reference; the first match in insertion order wins.
			boolean result = rec.key == obj && rec.actionId == actionId;

			if (result) {
				record = records.get(index);
				break;
			}
		}
		return record;
	}

}
