package com.nd.android.pandareader.share.platform;

import android.os.Bundle;

/**
 * Told how a sign-in in AuthDialog ended.
 */
public interface ShareListener {
	void onComplete(Bundle values);

	void onTencentComplete(String name, TencentToken token);

	void onCancel();

	void onError(ShareError error);
}
