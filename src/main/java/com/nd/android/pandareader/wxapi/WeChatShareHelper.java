/*
 * Owns the WeChat API for one activity and starts the async share tasks, which read its activity
 * and wxApi fields directly. It also offers the static routines the tasks share: transaction ids,
 * the 10 KB URL check and UTF-8 truncation with an ellipsis. loadBookInfo builds a BookSummary
 * from the server's book-info XML. getOrDownloadFile caches those downloads under
 * /temp/weixin/<resId> for up to three days.
 */
package com.nd.android.pandareader.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 分享到微信的帮助类
 */
public final class WeChatShareHelper
{
	/**
	 * Read by every task to show and hide the waiting view and, for share screens, to finish them.
	 */
	Activity activity;
	/**
	 * Stays null if createWXAPI throws; the tasks then report code 1 instead of sending.
	 */
	IWXAPI wxApi;
	
	public static WeChatShareHelper create(Activity activity)
	{
		return new WeChatShareHelper(activity);
	}
	
	private WeChatShareHelper(Activity activity)
	{
		this.activity = activity;
		try
		{
			wxApi = WXAPIFactory.createWXAPI(this.activity, "YOUR_WECHAT_APP_ID");
		}
		catch(Exception e)
		{
			Logger.error(e);
		}
	}

	public final void shareBook(String resType, String resId, String url)
	{
		// Each call starts a new task, so repeated calls send separate requests.
		new BookWebShareTask(this, resType, resId, url).execute();;
	}
	
	public final void shareBookTimeline(String resType, String resId, String url)
	{
		new BookTimelineShareTask(this, resType, resId, url).execute();
	}

	/**
	 * {@link WXEntryActivity}回复请求消息的帮助方法
	 */
	public final void replyRequest(String path, Bundle bundle)
	{
		new WxRequestReplyTask(this, path, bundle).execute();
	}
	
	public final void shareText(String text, int scene)
	{
		new TextShareTask(this, text, scene).execute();
	}
	
	public final void shareItem(ShareContent item, int scene)
	{
		new ShareItemTask(this, item, scene).execute();
	}
	
	static String generateTransactionId(String prefix)
	{
		return TextUtils.isEmpty(prefix) ? String.valueOf(System.currentTimeMillis())
				: prefix + System.currentTimeMillis();
	}
	
	/**
	 * 判断url非空且UTF-8编码后不超过10KB
	 */
	static boolean isWithinSizeLimit(String url)
	{
		try
		{
			// The limit is 10240 bytes; null or empty input returns false, and an encoding
			// exception is logged and also gives false.
			return !TextUtils.isEmpty(url) && url.getBytes("UTF-8").length <= 10 * 1024;
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		return false;
	}
	
	/**
	 * 超过指定字节数时截断并加上省略号
	 */
	static String truncateUtf8(String param, int maxByteLength)
	{
		// U+2026 is 3 bytes in UTF-8, so each cut leaves room for those 3 bytes.
		String ellipsis = "\u2026";
		try
		{
			if(param.getBytes("UTF-8").length > maxByteLength)
			{
				// With maxByteLength 10 and "ABCDEFGHIJKL" (12 bytes), i=8 gives 8+3=11>10, so the
				// result is "ABCDEFG…" at exactly 10 bytes; a null param throws inside the try and
				// is returned as null.
				for (int i = 1, n = param.length(); i < n; ++i)
				{
					String subParam = param.substring(0, i);
					int len = subParam.getBytes("UTF-8").length
							+ ellipsis.getBytes("UTF-8").length;
					if(len > maxByteLength)
					{
						param = param.substring(0, i - 1) + ellipsis;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		return param;
	}
	
	static BookSummary loadBookInfo(String resType, String resId, String url)
	{
		BookSummary result = null;
		try
		{
			StringBuilder fileNameBuilder = new StringBuilder();
			fileNameBuilder.append(UrlUtils
					.appendDefaultParams(ServerUrls.resourceExtendQt1003Url));
			// resType and resId are appended unencoded after the default query parameters.
			fileNameBuilder.append("&resType=" + resType);
			fileNameBuilder.append("&resId=" + resId);
			
			File bookInfoFile = getOrDownloadFile(fileNameBuilder.toString(),
					StorageUtils.resolvePathWithSize(tempPath(resId) + "/BookInfo.xml", 20 * 1024 * 1024));
			if (bookInfoFile != null)
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 不展开实体, 防止XXE
				factory.setExpandEntityReferences(false);
				try
				{
					// Refusing DOCTYPE declarations is optional; parsers that reject the feature
					// still parse with entity expansion off.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch (Exception ignored)
				{
					// 部分平台不支持该特性
				}
				Document doc = factory.newDocumentBuilder().parse(bookInfoFile);
				if(doc != null)
				{
					Element rootElement = doc.getDocumentElement();
					String code = XmlUtils.getElementTextByPath(rootElement, "resultState/code");
					// Any code other than "0" deletes the cached file, so the next call downloads
					// it again rather than reusing a bad reply.
					if (TextUtils.isEmpty(code) || !"0".equals(code))
					{
						bookInfoFile.delete();
						return null;
					}
					Element dataElement =  XmlUtils.selectElement(rootElement, "data");
					if(dataElement != null)
					{
						result = new BookSummary();
						// Mapping used by the tasks: bookname is read back as the file name for
						// the title, imgurl as the cover URL, introduction as the description, and
						// the caller's url as the link.
						result.setFileName(XmlUtils.getElementTextByPath(dataElement, "bookname"));
						result.setBookId(XmlUtils.getElementTextByPath(dataElement, "author"));
						result.setBookName(resId);
						result.setResType(resType); // 使用发远端参数
						result.setNewUpdate(XmlUtils.getElementTextByPath(dataElement, "imgurl"));
						result.setReadUrl(url); // 使用发远端参数
						result.setLatestChapter(XmlUtils.getElementTextByPath(dataElement, "introduction"));
					}
					else
					{
						bookInfoFile.delete();
						return null;
					}
				}
			}
		}
		catch (Exception e)
		{
			// A parse or I/O exception is logged and yields null, which callers report as code 13.
			Logger.error(e);
		}
		return result;
	}
	
	/**
	 * 文件超过三天则删除重新下载, 下载失败时重试一次
	 */
	static File getOrDownloadFile(String url, String targetFile)
	{
		File file = null;
		if (!TextUtils.isEmpty(targetFile))
		{
			file = new File(targetFile);
			if(file.exists() && file.isFile())
			{
				// Three days in milliseconds, 259,200,000, which still fits in an int before it is
				// widened.
				long aDay = 1000 * 60 * 60 * 24*3;
				boolean dayOutOfDate = (System.currentTimeMillis() - file.lastModified()) >= aDay;
				if(dayOutOfDate)
				{
					file.delete();
				}
			}
			
			// A file deleted as stale or left empty triggers a fresh download into the same path.
			if (!file.exists() || file.length() == 0)
			{
				
				// Success means response code 0; after a failure the partial file is deleted and
				// the request is made once more, and a second failure returns null.
				boolean isDownSuccess =  (NetworkClients.create(HttpMethod.get).requestWithRetry(url, targetFile, true, -1)).getCode() == 0;
				if(!isDownSuccess){
					file.delete();
					isDownSuccess =  (NetworkClients.create(HttpMethod.get).requestWithRetry(url, targetFile, true, -1)).getCode() == 0;
					if (!isDownSuccess)
					{
						file.delete();
						file = null;
					}
				}
			}
		}
		return file;
	}

	/**
	 * For resId "123" this gives "/temp/weixin/123"; a null resId becomes "/temp/weixin/null".
	 */
	static String tempPath(String resId)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("/temp/weixin");
		builder.append("/" + resId);
		return builder.toString();
	}
}
