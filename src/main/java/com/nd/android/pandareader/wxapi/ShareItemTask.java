/*
 * Shares an arbitrary ShareContent item as a WeChat webpage message to the scene chosen by the
 * caller. The background step validates the item's URL, truncates its title and description, and
 * attaches a 120x160 thumbnail when the item has one. The prepared request travels in a
 * ShareResult to onPostExecute, which sends it through the helper's WeChat API. The UI-thread
 * callbacks then report the outcome as a toast and close or unblock the owner activity.
 */
package com.nd.android.pandareader.wxapi;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.share.ShareActivity;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.wscc.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

final class ShareItemTask extends AsyncTask<Void, Void, ShareResult>
{
	private final ShareContent item;
	/**
	 * Passed straight into the request's scene field; the book tasks use 0 for a chat and 1 for
	 * the timeline.
	 */
	private final int scene;
	final WeChatShareHelper owner;
	
	ShareItemTask(WeChatShareHelper owner, ShareContent item, int scene)
	{
		this.owner = owner;
		this.item = item;
		this.scene = scene;
	}
	
	protected final ShareResult doInBackground(Void... params)
	{
		ShareResult result = new ShareResult();
		// A null item ends with code 14, shown as the file-error toast.
		if (item != null)
		{
			// The link must be non-empty and at most 10240 UTF-8 bytes, or the code is 12.
			if (WeChatShareHelper.isWithinSizeLimit(item.getUrl()))
			{
				WXWebpageObject webObj = new WXWebpageObject();
				webObj.webpageUrl = item.getUrl();
				WXMediaMessage msg = new WXMediaMessage(webObj);
				
				msg.title = WeChatShareHelper.truncateUtf8(item.getTitle(), 0x200);
				msg.description = WeChatShareHelper.truncateUtf8(item.getDescription(), 0x400);
				
				// With no thumbnail the message is sent without thumbData.
				Bitmap bitmap = item.getThumbnail();
				if(bitmap != null)
				{
					Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 120, 160, true);
					// The flag is true only when scaling produced a new bitmap, so the item's own
					// bitmap is never passed with the flag set.
					msg.thumbData = Util.bmpToByteArray(thumbnail, thumbnail != bitmap); // 设置缩略图
				}
				
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.scene = scene;
				req.transaction = WeChatShareHelper.generateTransactionId("webpage");
				req.message = msg;
				// 10: 请求已准备好, 待发送
				result.setErrCode(10);
				result.setExtra(req);
			}
			else
			{
				result.setErrCode(12);
			}
		}
		else
		{
			result.setErrCode(14);
		}
		return result;
	}

	protected final void onPostExecute(ShareResult result)
	{
		super.onPostExecute(result);
		if (result != null)
		{
			if(result.getErrCode() == 10)
			{
				Object extra = result.getExtra();
				if(extra != null && extra instanceof BaseReq)
				{
					BaseReq request = (BaseReq) extra;
					// Code 1 results from a null API, a failed registration or a send that returns
					// false.
					if (owner.wxApi != null && owner.wxApi.registerApp("YOUR_WECHAT_APP_ID"))
					{
						boolean sent = owner.wxApi.sendReq(request);
						result.setErrCode(sent ? 0 : 1);
					}
					else
					{
						result.setErrCode(1);
					}
				}
			}
		}
		else
		{
			result = new ShareResult();
		}
		
		if (result != null)
		{
			int errCode = result.getErrCode();
			// Codes 0 and 10 have no case, so a successful send, or a prepared result whose extra
			// is not a BaseReq, shows no toast.
			switch (errCode)
			{
				case -1:
					ToastHelper.showShort(R.string.weixin_custom_error_unknown);
					break;
				case 1:// 用户拒绝授权
					ToastHelper.showLong(R.string.weixin_errcode_deny);
					break;
				case 14:
				case 15:
					ToastHelper.showShort(R.string.weixin_custom_error_file);
					break;
				case 12:
					ToastHelper.showShort(R.string.weixin_custom_error_url);
					break;
				case 13:
					ToastHelper.showLong(R.string.network_error);
					break;
				case 16:
					ToastHelper.showShort(R.string.weixin_custom_error_fail);
			}
		}
		
		// Share screens are closed once their waiting view is hidden; a BaseActivity owner is left
		// open.
		if (owner.activity != null && owner.activity instanceof BaseActivity)
		{
			((BaseActivity) owner.activity).hideWaiting();
		}
		else if (owner.activity != null && owner.activity instanceof ShareMenuActivity)
		{
			((ShareMenuActivity) owner.activity).hideWaiting();
			owner.activity.finish();
		}
		else if (owner.activity != null && owner.activity instanceof ShareActivity)
		{
			((ShareActivity) owner.activity).hideWaiting();
			owner.activity.finish();
		}
	}
	
	protected final void onPreExecute()
	{
		super.onPreExecute();
		if (owner.activity != null && owner.activity instanceof BaseActivity)
		{
			((BaseActivity) owner.activity).showWaiting(true, 1);
		}
	}
}
