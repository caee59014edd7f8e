/*
 * Carries a status code and an optional message from a task's background work to onPostExecute.
 * Status is 0 and message is null until they are set.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

public final class TaskResult {
    private int status;

	public final int getStatus() {
		return this.status;
	}

    public final void setStatus(int status) {
        this.status = status;
    }
    
    private String message;

	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}
}
