/*
 * Declares no members; it is the type of the callback field held by LoginTask.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

public interface LoginCallback {
}
