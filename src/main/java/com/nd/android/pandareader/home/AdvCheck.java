/*
 * Checks whether a start-up ad is configured and, if so, pulls its data asynchronously into a
 * cache file, with AdvPullCallback carrying the outcome to an AdvResultListener. Static helpers
 * delete and rename files and start an AdvImageDownloader thread over the paths under
 * /download/adv. An instance owns a RequestHandler, and the caller must call close() after check()
 * so the handler is cleared; finalize logs an error for an instance collected without being
 * closed.
 */
package com.nd.android.pandareader.home;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.netprotocol.NdAdvData;

import java.io.File;

/**
 * 检查 NdAdvData, 并获取引导页实际图像之前请new 该类 之后pull
 */
public final class AdvCheck
{
	RequestHandler advHelper = new RequestHandler();
	
	/**
	 * Set only by close(); finalize reads it to decide whether to log an instance that was never
	 * closed.
	 */
	private boolean closed = false;
	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();

		if (closed) {
			return;
		}

		// The exception is only logged, never thrown, so a missing close() does not break garbage
		// collection.
		Logger.error(new IllegalStateException(
				"AdvCheck has created, but never closed."));
	}
	
	/**
	 * 调用方请务必主动关闭
	 */
	public final void close()
	{
		closed = true;
		advHelper.clear();	
	}

	/**
	 * 检查开屏广告配置并拉取广告数据，结果交给回调处理
	 * @param context
	 * @param refreshOnly 是否先删除已缓存的广告文件
	 * @param listener 回调
	 */
	public final void check(final Context context, final boolean refreshOnly,
			final AdvResultListener listener)
	{
		final String url = ZoneStyleManager.getUrl("pandainitadvurl");
		// A missing ad URL ends the check at once with a not-loaded result (false, null path, size
		// 0, no ad), so the splash flow can go on.
		if (TextUtils.isEmpty(url) || advHelper == null)
		{
			if (listener != null)
			{
				listener.onResult(false, null, 0, null);
			}

			return;
		}

		final int actId = StyleHelper.parseActParam(url);
		// A value of -1 is treated as no usable action id and reported as not-loaded in the same
		// way.
		if (actId == -1)
		{
			if (listener != null)
			{
				listener.onResult(false, null, 0, null);
			}

			return;
		}

		final String advFilePath = StorageUtils.resolvePath("/download/adv/91xmks.adv"); 
		final String advImageFilePath = StorageUtils.resolvePath("/download/adv/91xmks.adv.img");
		final String advRootImageFilePath = StorageUtils.resolvePath("/download/adv/91xmks.adv.root.img");

		// In refresh mode the cached ad data file and image file are deleted before the request;
		// the root image file is left in place.
		if (refreshOnly == true)
		{
			deleteAdvFiles(advFilePath, advImageFilePath);
		}

		// The response is parsed as NdAdvData with advFilePath as its cache file; AdvPullCallback
		// receives every path, the URL and the flags so it can finish the work and call the
		// listener.
		advHelper.requestCachedAsync(RequestType.ACT, actId, NdAdvData.class, advFilePath, false,		
			new AdvPullCallback(this, refreshOnly, context, listener, advRootImageFilePath,
				advImageFilePath, advFilePath, url));
	}

	static void startAdvFileThread(AdvCheck check, String firstPath, String secondPath)
	{
		// The downloader thread starts only when both paths are non-empty; otherwise nothing
		// happens.
		if (!TextUtils.isEmpty(firstPath) && !TextUtils.isEmpty(secondPath))
		{
			new AdvImageDownloader(check, firstPath, secondPath).start();
		}
	}

	/**
	 * 删除推广广告文件
	 * @param filePath
	 */
	static void deleteFile(String filePath)
	{
		// Empty paths, missing files and directories are skipped, and the result of delete is not
		// checked.
		if (TextUtils.isEmpty(filePath) == false)
		{
			File file = new File(filePath);
			if (file.exists() && file.isFile())
			{
				file.delete();
			}
		}
	}
	
	static void deleteAdvFiles(String advFilePath, String advImageFilePath)
	{
		deleteFile(advFilePath);
		deleteFile(advImageFilePath);
	}

	static void renameFile(String fromPath, String toPath)
	{
		// Renames only when both paths are non-empty and fromPath is an existing regular file; the
		// renameTo result is not checked.
		if (!TextUtils.isEmpty(fromPath) && !TextUtils.isEmpty(toPath))
		{
			File file = new File(fromPath);
			if (file.exists() && file.isFile())
			{
				file.renameTo(new File(toPath));
			}
		}
	}
	
	public static boolean canShowAdv(Context context, String packageName, String fileAdvVersion)
	{
		// The ad may show when it names no package, when that package is not installed, or when
		// isVersionNewer holds for the ad's version; only an installed package without a newer
		// version blocks it.
		return TextUtils.isEmpty(packageName) || !AppUtils.isPackageInstalled(context, packageName)
				|| AppUtils.isVersionNewer(packageName, fileAdvVersion);
	}
}
