/*
 * Callback that starts a software upgrade for its action's activity when the result is true.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.util.SoftwareUpdater;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class AutoUpGradeCallback extends Callback{

	final AutoUpGradeNdAction action;
	
	AutoUpGradeCallback(AutoUpGradeNdAction action) {
		this.action = action;
	}
	
	@Override
	public final void onSuccess(Object result) {
		// A null or false result does nothing; a result that is not a Boolean throws
		// ClassCastException.
		Boolean isLogin = (Boolean) result;
		if (isLogin != null && isLogin)
			// 直接自动升级
			SoftwareUpdater.upgrade(this.action.getActivity());
	}

}
