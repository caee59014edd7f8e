/*
 * Notified once a chapter update pass has finished; it carries no result.
 */
package com.nd.android.pandareader.zone;

/**
 * 检查完章节后的回调函数
 */
public interface UpdateCallback
{
	void onFinished();

}
