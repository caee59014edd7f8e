/*
 * Carries a task's status code and the prepared WeChat request or response from doInBackground to
 * onPostExecute.
 */
package com.nd.android.pandareader.wxapi;

/**
 * 封装异步任务的结果码, 以及待发送给IWXAPI的BaseReq或BaseResp
 */
public final class ShareResult
{
	/**
	 * Stays -1 until a task sets a code; -1 maps to the unknown-error toast.
	 */
	private int errCode = -1;
	private Object extra;

	public final int getErrCode()
	{
		return errCode;
	}

	public final void setErrCode(int errCode)
	{
		this.errCode = errCode;
	}

	public final Object getExtra()
	{
		return extra;
	}

	public final void setExtra(Object extra)
	{
		this.extra = extra;
	}
}
