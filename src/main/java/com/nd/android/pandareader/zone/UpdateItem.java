package com.nd.android.pandareader.zone;

/**
 * One item of the server's update/push list (GetResourceConfig qt=2001): id, type (0 a notice,
 * 2 an app version), version, whether to push it as a notification, title, text and link.
 */
public final class UpdateItem {
	private final int id;
	private final int type;
	private final float ver;
	private final boolean pushMessage;
	private final String title;
	private final String dialogContent;
	private final String lastVersionUrl;

	public UpdateItem(int id, int type, float ver, boolean pushMessage, String title, String dialogContent, String lastVersionUrl) {
		this.id = id;
		this.type = type;
		this.ver = ver;
		this.pushMessage = pushMessage;
		this.title = title;
		this.dialogContent = dialogContent;
		this.lastVersionUrl = lastVersionUrl;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public float getVer() {
		return ver;
	}

	public boolean shouldNotify() {
		return pushMessage;
	}

	public String getTitle() {
		return title;
	}

	public String getDialogContent() {
		return dialogContent;
	}

	public String getLastVersionUrl() {
		return lastVersionUrl;
	}
}
