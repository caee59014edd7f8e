/*
 * Answers WeChat's request for content with a webpage message describing a local book file, then
 * closes the owner activity. doInBackground reads the book summary from the file at path, turns
 * its resource type and id into a detail-page URL, and builds a GetMessageFromWX.Resp carrying the
 * request's transaction id. onPostExecute sends that response through the helper's WeChat API and
 * maps each status to a toast. The codes mean: 16 for a missing bundle or transaction, 14 for an
 * empty path, 15 for an unusable book file or summary, 12 for an unusable URL, and 1 for a failed
 * registration or send.
 */
package com.nd.android.pandareader.wxapi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareader.bookshelf.CoverCache;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.share.ShareActivity;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.wscc.R;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;

final class WxRequestReplyTask extends AsyncTask<Void, Void, ShareResult>
{
	private final String path;
	/**
	 * Holds the extras of WeChat's request; the transaction id is read from it and copied into the
	 * reply.
	 */
	private final Bundle bundle;
	final WeChatShareHelper owner;
	
	WxRequestReplyTask(WeChatShareHelper owner, String path, Bundle bundle)
	{
		this.owner = owner;
		this.path = path;
		this.bundle = bundle;
	}
	
	protected final ShareResult doInBackground(Void... params)
	{
		ShareResult result = new ShareResult();
		if (bundle != null)
		{
			// Rebuilds the request from the bundle only to read its transaction, without which the
			// reply could not be matched and the task ends with code 16.
			GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
			String transaction = req.transaction;
			if (!TextUtils.isEmpty(transaction))
			{
				if (!TextUtils.isEmpty(path))
				{
					File book = new File(path);
					// The path must name an existing regular file that BookPacker accepts as an
					// ndl file; otherwise the code is 15.
					if (book.exists() && book.isFile() && BookPacker.isNdlFile(book.getName()))
					{
						BookSummary bookSummary = BookPacker.readBookInfo(path);
						if (bookSummary != null)
						{
							// The summary's book name is used as the resource id and its resType
							// as the page type.
							String resId = bookSummary.getBookName();
							String resType = bookSummary.getResType();
							// A resType that is empty or non-numeric, or an empty id, gives code
							// 15 before any parsing.
							if (!TextUtils.isEmpty(resType) && TextUtils.isDigitsOnly(resType)
									&& !TextUtils.isEmpty(resId))
							{
								int type = Integer.parseInt(resType);
								StringBuilder builder = new StringBuilder();
								// Types 6, 8, 11 and 5 select a detail page; for resId "42" and
								// type 8 the URL is the Book detail page with
								// "id=42&source=weixin".
								switch (type)
								{
									case 6:
										builder.append("http://books.example/Zine/Detail.aspx?");
										builder.append(String.format("id=%s", resId));
										builder.append("&source=weixin");
										break;
									case 8:
										builder.append("http://books.example/Book/Detail.aspx?");
										builder.append(String.format("id=%s", resId));
										builder.append("&source=weixin");
										break;
									case 11:
										builder.append("http://books.example/Cartoon/Detail.aspx?");
										builder.append(String.format("id=%s", resId));
										builder.append("&source=weixin");
										break;
									case 5:
										builder.append("http://books.example/Novel/Detail.aspx?");
										builder.append(String
												.format("id=%s", resId));
										builder.append("&source=weixin");
										break;
								}
								// Any other type leaves the builder empty, so the URL is "" and
								// the size check below fails with code 12.
								String url = builder.toString();
								if (WeChatShareHelper.isWithinSizeLimit(url))
								{
									// The cover comes from the cache for this file path, scaled to
									// 120x160.
									Bitmap thumbnail = CoverCache.getInstance().getScaledCover(path,
											bookSummary.getFileName(), 120, 160);
									
									WXWebpageObject webObj = new WXWebpageObject();
									webObj.webpageUrl = url;
									WXMediaMessage msg = new WXMediaMessage(webObj);

									// Same limits as the share tasks: the title is cut to 512
									// bytes and the description to 1024 bytes.
									msg.title = WeChatShareHelper.truncateUtf8(String.format(
											ApplicationInit.appContext.getResources().getString(R.string.weixin_title)
													.toString(), bookSummary.getFileName()), 0x200);
									msg.description = WeChatShareHelper.truncateUtf8(bookSummary.getLatestChapter(), 0x400);
									msg.thumbData = Util.bmpToByteArray(thumbnail, true); // 设置缩略图
									
									GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
									// Reusing the request's transaction ties this reply to the
									// request WeChat is waiting on.
									resp.transaction = transaction;
									resp.message = msg;
									
									// 10: 回复已准备好, 待发送
									result.setErrCode(10);
									result.setExtra(resp);
								}
								else
								{
									result.setErrCode(12);
								}
							}
							else
							{
								result.setErrCode(15);
							}
						}
						else
						{
							result.setErrCode(15);
						}
					}
					else
					{
						result.setErrCode(15);
					}
				}
				else
				{
					result.setErrCode(14);
				}
			}
			else
			{
				result.setErrCode(16);
			}
		}
		else
		{
			result.setErrCode(16);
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
				// Here the extra must be a BaseResp, and it is sent with sendResp rather than
				// sendReq.
				if(extra != null && extra instanceof BaseResp)
				{
					BaseResp response = (BaseResp) extra;
					// A null API or a failed registration gives code 1 without sending.
					if (owner.wxApi != null && owner.wxApi.registerApp("YOUR_WECHAT_APP_ID"))
					{
						boolean sent = owner.wxApi.sendResp(response);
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
			// A successful send leaves code 0, which has no toast.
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
		
		// Hides the waiting view according to the owner's type, as in the share tasks.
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
		
		// Runs after the type checks in every case, so any non-null owner activity is finished,
		// even a BaseActivity.
		if (owner.activity != null)
		{
			owner.activity.finish();
		}
	}
	
	protected final void onPreExecute()
	{
		super.onPreExecute();
		// Only a BaseActivity owner gets the waiting view while the book file is read.
		if (owner.activity != null && owner.activity instanceof BaseActivity)
		{
			((BaseActivity) owner.activity).showWaiting(true, 1);
		}
	}
}
