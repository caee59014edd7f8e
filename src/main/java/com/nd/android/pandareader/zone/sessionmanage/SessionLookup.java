/*
 * Finds a stored session from UserSessionDatabase: either the first row with autoLogin 1, or the
 * first row with login 1. Each lookup returns null when no row matches.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Context;

import java.util.List;

public final class SessionLookup {
	public static LoginRequest getLoggedInSession(Context context) {
		new UserSessionDatabase();

		List<LoginRequest> sessions = UserSessionDatabase.loadAllSessions(context);
		for (int index = 0; index < sessions.size(); ++index) {
			if (sessions.get(index).getAutoLogin() == 1) {
				return sessions.get(index);
			}
		}
		return null;
	}

	public static LoginRequest getLastLoginSession(Context context) {
		new UserSessionDatabase();
		return UserSessionDatabase.loadLoginSession(context);
	}
}
