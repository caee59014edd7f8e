/*
 * Static helpers used across the app for building request URLs (session id, device key, signature,
 * screen size and version), finding the server host, copying assets and downloading bitmaps,
 * handling the soft keyboard, converting dimensions, and reading or writing a few
 * SharedPreferences flags. Many methods read the shared ApplicationInit.appContext, so that
 * context must be set before they are called. The host lookup caches its result in
 * ApplicationInit.sessionKey, so later calls skip the asset, file and config reads. Three static
 * booleans hold hint and pay-dialog state for the process, and onAppStart resets them. storeValue,
 * appendSessionAndSign and getUniqueId are synchronized on the class, so they never run at the
 * same time.
 */
package com.nd.android.pandareader.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.MiscUtils;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataConst.ClientFrameType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class AppUtils
{
	/**
	 * 判断是否为主线程
	 * 
	 * @return
	 */
	public static final boolean isMainThread()
	{
		// Compares the calling thread with the main looper's thread; unlike isOnMainLooper, this
		// does not depend on the caller having a looper of its own.
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}
	
	private static int flagValue = -1;
	
	/**
	 * Directory that loadNativeLibrary's fallback prepends to "lib<name>.so".
	 */
	private static String libPathPrefix = "/system/lib/";
	/**
	 * 确保数组长度不小于capacity，不足时扩容为capacity的两倍并复制原有内容
	 * @param array
	 * @param capacity
	 * @return 
	 */
	public static float[] ensureFloatArrayCapacity(float[] array, int capacity)
	{
		// A null array gives a new array of exactly capacity; an array shorter than capacity gives
		// a new array of twice capacity with the old values copied to the front and zeros after
		// them; otherwise the same array is returned. Example: length 4, capacity 10 gives length
		// 20 with elements 0 to 3 copied.
		float[] result = array;
		if(array == null)
		{
			result = new float[capacity];
		}
		else
		{
			if (array.length < capacity)
			{
				result = new float[capacity * 2];
				float[] tmp = result;
				for (int n = 0; n < array.length; n++)
					tmp[n]= array[n];
				array = null;
				tmp = null;
			}
		}
		return result;
	}
	
	public static boolean loadNativeLibrary(String libname)
	{
		boolean result = true;
		try{
			// loadLibrary takes a bare name such as "foo" and searches the app's library path for
			// "libfoo.so".
			System.loadLibrary(libname);
		}catch (UnsatisfiedLinkError error){
			// The fallback passes a full path such as "/system/lib/libfoo.so" to System.load. It
			// returns false only when both attempts throw UnsatisfiedLinkError.
			StringBuffer nameBuffer = new StringBuffer(libPathPrefix).append("lib").append(libname).append(".so");
			try{
				System.load(nameBuffer.toString());
			}catch (UnsatisfiedLinkError error1){
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 读取ChannelID
	 * 
	 * @param context
	 */
	public static String readChannelId(Context context)
	{
		// The backup XML on storage is read first; if that yields nothing, the bundled asset is
		// extracted to the same path and read again. An exception or an empty id at both steps
		// ends with this same default.
		String cid = "00000000";
		try
		{
			final String filename = "NdChannelId.xml";
			String path = StorageUtils.resolvePath("/download/backup/" + filename);
			Logger.debug("$$$ 1.Read ChannelID.");
			// This first read succeeds when an earlier run already extracted the file.
			cid = readChannelIdFromXml(path);
			if (!TextUtils.isEmpty(cid))
			{
				return cid;
			}
			Logger.debug("$$$ 2.Copy ChannelID.");
			// Extracting to the backup path lets the first read succeed on later calls.
			FileUtils.extractAsset(context, filename, path);
			Logger.debug("$$$ 3.Read ChannelID.");
			cid = readChannelIdFromXml(path);
			if (!TextUtils.isEmpty(cid))
			{
				return cid;
			}
		}
		catch (Exception ex)
		{
			Logger.error(ex);
		}
		cid = "00000000";
		return cid;
	}
	
	/**
	 * Returns the text of the "chl" element under the root, or null when the file does not parse,
	 * the root is missing or the text is empty, so callers need only an emptiness check.
	 */
	private static String readChannelIdFromXml(String path)
	{
		String cid = null;
		Document doc = XmlUtils.parseFilePath(path);
		if (doc != null)
		{
			Element el = doc.getDocumentElement();
			if (el != null)
				cid = XmlUtils.getElementTextByPath(el, "chl");
		}
		if (!TextUtils.isEmpty(cid))
		{
			return cid;
		}
		return null;
	}
	
	/**
	 * Locks the class monitor shared with appendSessionAndSign and getUniqueId.
	 */
	public static synchronized void storeValue(String key, Context context)
	{
		MiscUtils.saveAutoLoginSession(key, context);
	}
	
	/**
	 * Wraps the current and the next drawable in a TransitionDrawable, installs it as the image
	 * and fades over 300 ms; a null argument makes the call do nothing, and exceptions are only
	 * logged.
	 */
	public static void crossfadeImage(ImageView iv, Drawable presentDrawable, Drawable future)
	{
		if (iv != null && presentDrawable != null && future != null)
		{
			try{
				TransitionDrawable td = new TransitionDrawable(new Drawable[] { presentDrawable, future });
				iv.setImageDrawable(td);
				td.startTransition(300);
			}catch (Exception e) {
				Logger.error("$$$ Debug Message: GLES20Canvas Cannot draw recycled bitmaps?");
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Same fade as crossfadeImage, applied to the view background instead of its image.
	 */
	public static void crossfadeBackground(ImageView iv, Drawable presentDrawable, Drawable future)
	{
		if (iv != null && presentDrawable != null && future != null)
		{
			try{
				TransitionDrawable td = new TransitionDrawable(new Drawable[] { presentDrawable, future });
				iv.setBackgroundDrawable(td);
				td.startTransition(300);
			}catch (Exception e) {
				Logger.error("$$$ Debug Message: GLES20Canvas Cannot draw recycled bitmaps?");
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Appends "&resolution=WxH" in every case, and "&ver=" with getAppVersionCode only when the
	 * URL lacks "&ver=". Example: "a?x=1" on a 720x1280 screen becomes
	 * "a?x=1&resolution=720x1280&ver=6". The '&' separator assumes the URL already has a query
	 * part.
	 */
	public static String appendResolutionAndVersion(String url)
	{
		StringBuffer sb = new StringBuffer(url);
		int[] size = getScreenSize();
		String resolution = String.valueOf(size[0]) + "x" + size[1];
		sb.append("&resolution=").append(resolution);
		if (!url.contains("&ver="))
		{
			int ver = getAppVersionCode();
			sb.append("&ver=").append(ver);
		}
		return sb.toString();
	}
	
	
	public static int[] getScreenSize()
	{
		int[] size = new int[2];
		// The display metrics follow the current orientation, so width and height swap when the
		// device rotates.
		DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
		size[0] = dm.widthPixels;
		size[1] = dm.heightPixels;
		return size;
	}
	
	/**
	 * Maps the installed versionCode to 5 when it is in [1800, 1900) and to 6 otherwise; 6 is also
	 * returned when the package lookup fails. Example: 1850 gives 5, 1900 gives 6.
	 */
	private static int getAppVersionCode()
	{
		int versionCode = 6;
		int versionId = 0;
		try
		{
			versionId = ApplicationInit.appContext.getPackageManager().getPackageInfo(ApplicationInit.appContext.getPackageName(), 0).versionCode;
			versionCode = versionId < 1900 && versionId >= 1800 ? 5 : 6;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getExternalStoragePath()
	{
		File path = Environment.getExternalStorageDirectory();
		return path.getAbsolutePath();
		
	}
	
	/**
	 * With a session id, appends sessionId, then MobileKey (the device id) and sign
	 * (PhoneUtils.encodeText of that key); without one, appends only MobileKey and sign. No '&' is
	 * added before the first parameter when the URL ends with '?'. Example: "h/p?" with session
	 * "s" gives "h/p?sessionId=s&MobileKey=K&sign=S&ver=26&mt=4".
	 */
	public static synchronized String appendSessionAndSign(String url)
	{
		StringBuffer sb = new StringBuffer(url);
		if (getSessionId() != null)
		{
			String sessionId = getSessionId();
			if (url.endsWith("?"))
				sb.append("sessionId=").append(sessionId);
			else
				sb.append("&sessionId=").append(sessionId);
			String MobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);
			String sign = PhoneUtils.encodeText(MobileKey);
			sb.append("&MobileKey=").append(MobileKey);
			sb.append("&sign=").append(sign);
		}
		else
		{
			String MobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);
			String sign = PhoneUtils.encodeText(MobileKey);
			if (url.endsWith("?"))
				sb.append("MobileKey=").append(MobileKey);
			else
				sb.append("&MobileKey=").append(MobileKey);
			sb.append("&sign=").append(sign);
		}
		// "&ver=26&mt=4" is appended in both branches.
		sb.append("&ver=26");
		sb.append("&mt=").append("4");
		return sb.toString();
	}
	
	/**
	 * Shares the class lock with storeValue, so this read does not overlap that write.
	 */
	public static synchronized String getUniqueId(Context context)
	{
		return MiscUtils.getAutoLoginSession(context);
	}
	
	public static void copyAssetToFile(Context context, String fileName, String targetPath) throws IOException
	{
		// Opening the asset first means a missing asset throws IOException to the caller before
		// anything is created on disk.
		InputStream ins = context.getAssets().open(fileName);
		File file = new File(targetPath);
		// The parent directories are created only when the target is absent. If mkdirs throws, the
		// method closes the opened asset stream and returns without writing.
		if (!file.exists())
		{
			try
			{
				file.getParentFile().mkdirs();
			}
			catch (Exception e)
			{
				ins.close();
				return;
			}
		}
		// If the file cannot be created, the storage root and target are logged, the asset stream
		// is closed and the method returns without throwing.
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (Exception e)
			{
				Logger.debug(Environment.getExternalStorageDirectory());
				Logger.debug(targetPath);
				Logger.debug(e);
				ins.close();
				return;
			}
		}
		FileOutputStream fout = null;
		try
		{
			// FileOutputStream truncates an existing target, so the copy replaces the old content
			// instead of appending to it.
			fout = new FileOutputStream(targetPath);
			byte[] buffer = new byte[1024];
			while (true)
			{
				// Copies in 1 KB chunks until read returns -1 at the end of the asset.
				int i = ins.read(buffer);
				if (i == -1)
					break;
				fout.write(buffer, 0, i);
			}
		}
		finally
		{
			// The nested finally closes the output even when closing the asset stream throws.
			try
			{
				ins.close();
			}
			finally
			{
				if (fout != null)
					fout.close();
			}
		}
	}
	
	public static boolean hasDefaultFont()
	{
		boolean flag = false;
		try
		{
			// Looks for an entry in the assets "font" folder whose name equals "FZLTH.ZIP"
			// ignoring case; the finally block logs the result at error level whether the listing
			// succeeded or not.
			String[] files = ApplicationInit.appContext.getAssets().list("font");
			if (files != null && files.length > 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					String s = files[i];
					if (!TextUtils.isEmpty(s) && s.equalsIgnoreCase("FZLTH.ZIP"))
					{
						flag = true;
						break;
					}
				}
			}
		}
		catch (IOException e)
		{
			Logger.error(e);
		}
		finally
		{
			Logger.error(new StringBuilder("Has default font or not ? ").append(flag ? "Yes!" : "No!").toString());
		}
		return flag;
	}
	
	public static String getBracketedClassName(Class<?> clazz)
	{
		// Example: String.class gives "[String]".
		return "[" + clazz.getSimpleName() + "]";
	}
	
	public static int getIntValue(String s, int defaultValue)
	{
		return MiscUtils.parseIntOr(s, defaultValue);
	}
	
	public static long getLongValue(String s, long defaultValue)
	{
		return MiscUtils.parseLongOr(s, defaultValue);
	}
	
	public static final String getStringValue(String value)
	{
		// Returns MiscUtils.md5 of the value, not the value itself.
		return MiscUtils.md5(value);
	}
	
	public static void markHistoryChanged(Context context)
	{
		if (context != null)
		{
			// Writes "historychangestate" = true into the "setting" preferences with a synchronous
			// commit; a null context is ignored.
			SharedPreferences sharedPreferences = context.getSharedPreferences("setting", 0);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putBoolean("historychangestate", true);
			edit.commit();
		}
	}
	
	/**
	 * <p>Title: endsWithResourceSuffix</p> 
	 * <p>Description: 检查当前下载路径是否为selected_xml_suffix_array中的结尾
	 * 正序方向寻找suffix,如果存在返回true</p> 
	 * @param downloadUrl
	 * @param selected_xml_suffix_array
	 * @return 
	 */
	public static boolean endsWithResourceSuffix(String downloadUrl, int selected_xml_suffix_array)
	{
		boolean matchesWithSuffix = false;
		if (downloadUrl != null)
		{
			// Only the URL is lowercased, not the suffixes, so the entries of the string-array
			// resource must be lowercase to match. A null URL returns false without loading the
			// resource.
			String[] xml_suffix_array = ApplicationInit.appContext.getResources().getStringArray(selected_xml_suffix_array);
			for (String suffix : xml_suffix_array)
			{
				if (downloadUrl.toLowerCase().endsWith(suffix))
				{
					return true;
				}
			}
		}
		return matchesWithSuffix;
	}
	
	
	/**
	 * 获取地址
	 * 
	 * @param context
	 *            Context
	 * @return 未获取到地址时返回默认地址
	 */
	public static String getHostUrl(Context context)
	{
		// Lookup order: the cached ApplicationInit.sessionKey; then the QaConfig host; then, with
		// a context, the "host.ini" asset, or without one, the first line of the file at the
		// resolved "/temp/host" path. Each non-empty value found is cached in sessionKey. If every
		// step is empty, the built-in default below is used.
		String hostUrl = null;
		if (!TextUtils.isEmpty(ApplicationInit.sessionKey))
		{
			hostUrl = ApplicationInit.sessionKey;
		}
		else if (context != null)
		{
			hostUrl = QaConfig.getInstance().getHost();
			if (!TextUtils.isEmpty(hostUrl))
			{
				ApplicationInit.sessionKey = hostUrl;
				return hostUrl;
			}
			InputStream is = null;
			try
			{
				is = context.getAssets().open("host.ini");
				// Only one read of at most 256 bytes is made, so longer content is cut off; an
				// empty asset makes read return -1, the String constructor throws, and the error
				// is logged, which leads to the default.
				byte[] buffer = new byte[256];
				int count = is.read(buffer);
				hostUrl = new String(buffer, 0, count);
				if (!TextUtils.isEmpty(hostUrl))
				{
					ApplicationInit.sessionKey = hostUrl;
				}
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Exception e)
					{
						Logger.verbose(e);
					}
				}
			}
		}
		else
		{
			hostUrl = QaConfig.getInstance().getHost();
			if (!TextUtils.isEmpty(hostUrl))
			{
				ApplicationInit.sessionKey = hostUrl;
				return hostUrl;
			}
			String sessionFilePath = StorageUtils.resolvePath("/temp/host");
			File sessionKeyFile = new File(sessionFilePath);
			RandomAccessFile keysRaf = null;
			try
			{
				// Mode "rw" creates the file when it is absent, so the first call leaves an empty
				// file, readLine gives null and the default is used.
				keysRaf = new RandomAccessFile(sessionKeyFile, "rw");
				hostUrl = keysRaf.readLine();
				if (!TextUtils.isEmpty(hostUrl))
				{
					ApplicationInit.sessionKey = hostUrl;
				}
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
			finally
			{
				try
				{
					if (keysRaf != null)
						keysRaf.close();
				}
				catch (Exception e)
				{
					Logger.verbose(e);
				}
			}
		}
		if (TextUtils.isEmpty(hostUrl))
		{
			hostUrl = "http://portal.example/";
		}
		return hostUrl;
	}
	
	
	public static int indexOfString(String s, ArrayList<String> list)
	{
		int indexOf = -1;
		// Linear search with equals; -1 when the list or s is null or nothing matches. The list
		// must not hold null items, because item.equals is called on each one.
		if (list != null && s != null)
		{
			for (int i = 0, size = list.size(); i < size; i++)
			{
				String item = list.get(i);
				if (item.equals(s))
				{
					return i;
				}
			}
		}
		return indexOf;
	}
	
	public static String getSessionId()
	{
		// SessionManager's id wins; a null or empty one falls back to ApplicationInit.sessionId,
		// which may itself be null, and then appendSessionAndSign leaves out the sessionId
		// parameter.
		String session = SessionManager.getSessionId();
		if (session == null || session.equals(""))
		{
			session = ApplicationInit.sessionId;
		}
		return session;
	}

	public static String getSessionIdOrDefault()
	{
		// Same fallback as getSessionId, but it starts from SessionManager's session token.
		String session = SessionManager.getSessionToken();
		if (session == null || session.equals(""))
		{
			session = ApplicationInit.sessionId;
		}
		return session;
	}
	
	public static int randomDigit()
	{
		// Math.random is in [0, 1), so truncating the product by 9 gives 0 to 8; 9 is never
		// returned.
		return (int) (Math.random() * 9);
	}
	
	public static String getBookNameFromUrl(String url)
	{
		if (url == null || url.equals(""))
			return null;
		// When the URL parses as an NdActionUrl, its inner URL is searched instead of the whole
		// string.
		NdActionUrl andUrl = NdActionUrl.parse(url);
		String baseUrl = url;
		if (andUrl != null)
			baseUrl = andUrl.getUrl();
		// Splitting on '&' leaves the path glued to the first parameter: in "x?name=a" the item is
		// "x?name=a", which matches none of the prefixes. Example: "x?a=1&BookName=Ab%20c" matches
		// "bookname=" ignoring case and decodes to "Ab c".
		String urls[] = baseUrl.split("&");
		String str = null;
		for (String item : urls)
		{
			if (item.toLowerCase().startsWith("bookname="))
			{
				str = decodeOrNull(item.substring(9));
				if (str == null)
				{
					str = item.substring(9);
				}
				break;
			}
			else if (item.toLowerCase().startsWith("jname="))
			{
				str = decodeOrNull(item.substring(6));
				if (str == null)
				{
					str = item.substring(6);
				}
				break;
			}
			else if (item.toLowerCase().startsWith("cartoonname="))
			{
				str = decodeOrNull(item.substring(12));
				if (str == null)
				{
					str = item.substring(12);
				}
				break;
			}
			else if (item.toLowerCase().startsWith("name="))
			{
				str = decodeOrNull(item.substring(5));
				if (str == null)
				{
					str = item.substring(5);
				}
				break;
			}
		}
		// An empty or missing name falls back to the bookid parameter, which may itself be "".
		if (TextUtils.isEmpty(str))
			str = getBookIdFromUrl(url);
		return str;
	}
	
	private static String decodeOrNull(String s)
	{
		try
		{
			// The one-argument decode uses the platform default charset; a malformed escape such
			// as "%zz" throws IllegalArgumentException, and the caller then keeps the raw text.
			return URLDecoder.decode(s);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
	
	public static String getBookIdFromUrl(String url)
	{
		if (url == null || url.equals(""))
			return "";
		String str = "";
		NdActionUrl andUrl = NdActionUrl.parse(url);
		String baseUrl = url;
		if (andUrl != null)
			baseUrl = andUrl.getUrl();
		String urls[] = baseUrl.split("&");
		// Returns the text after the first item that starts with "bookid=" ignoring case, or ""
		// when none does. The same rule as getBookNameFromUrl applies: a key right after '?' is
		// not found.
		for (String item : urls)
		{
			if (item.toLowerCase().startsWith("bookid="))
			{
				str = item.substring(7);
				break;
			}
		}
		return str;
	}
	
	
	public static String unescapeString(String url)
	{
		String result = null;
		result = MiscUtils.removeFileNameChars(url);
		return result;
	}
	
	/**
	 * 是否网上购买时关闭提示
	 */
	public static boolean isPurchaseNoHint()
	{
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("USERDATA", 0);
		// Defaults to true when the key is unset; the temporary variant below defaults to false.
		return sp.getBoolean(getPurchaseHintKey(), true);
	}
	
	/**
	 * 设置网上购买时关闭提示
	 * 
	 */
	public static void setPurchaseNoHint(boolean close)
	{
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("USERDATA", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(getPurchaseHintKey(), close).commit();
	}
	
	/**
	 * 是否网上购买时关闭提示(临时)
	 * 
	 */
	public static boolean isPurchaseNoHintTmp()
	{
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("USERDATA", 0);
		// Uses the same account-specific key with "Tmp" appended, so the temporary flag is stored
		// apart from the lasting one.
		return sp.getBoolean(getPurchaseHintKey() + "Tmp", false);
	}
	
	/**
	 * 设置网上购买时关闭提示(临时)
	 * 
	 */
	public static void setPurchaseNoHintTmp(boolean close)
	{
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("USERDATA", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(getPurchaseHintKey() + "Tmp", close).commit();
	}
	
	private static String getPurchaseHintKey()
	{
		// When logged in, the account is appended, so each account and the logged-out state keep
		// separate flags. Example: account "u1" gives "ro_purchasenohintu1".
		String key = "ro_purchasenohint";
		if (SessionManager.isLoggedIn())
		{
			key += SessionManager.getSession().getAccount();
		}
		return key;
	}
	
	public static String encodeString(String o)
	{
		String result = null;
		result = MiscUtils.trimSpaces(o);
		return result;
	}
	
	
	public static boolean isPushUpdateDue(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("PushInfo", 0);
		int updateTimeHour = sharedPreferences.getInt("UpdateHour", 0);
		long lastUpdateTime = sharedPreferences.getLong("lastUpdateTime", 0L);
		// Due when the milliseconds since lastUpdateTime reach UpdateHour hours; with both
		// defaults at 0 it is due on every check. Example: UpdateHour 6 needs 21,600,000 ms to
		// have passed.
		if (System.currentTimeMillis() - lastUpdateTime >= updateTimeHour * 60 * 60 * 1000)
			return true;
		else
			return false;
	}
	
	public static String stripSpacedPrefix4(String baseAdress)
	{
		// Fires only when the string is longer than 5 and index 4 is a space; the first four
		// characters are dropped and the space is kept. Example: "abcd efg" gives " efg", while
		// "abcd " of length 5 is unchanged.
		if (baseAdress.length() > 5 && baseAdress.substring(0, 5).charAt(4) == ' ')
			return baseAdress.substring(4);
		else
			return baseAdress;
	}
	
	public static String stripSpacedPrefix5(String baseAdress)
	{
		// Same test as stripSpacedPrefix4, but the space is dropped too: "abcd efg" gives "efg".
		if (baseAdress.length() > 5 && baseAdress.substring(0, 5).charAt(4) == ' ')
			return baseAdress.substring(5);
		else
			return baseAdress;
	}
	
	public static int get19DpPixels()
	{
		// Example: at density 2.0 this gives 38.
		return dpToPixels(19f);
	}
	
	public static int dpToPixels(float f)
	{
		// Adding 0.5 before truncating rounds positive values half up: 3 dp at density 1.5 is 4.5,
		// which becomes 5. Negative values still truncate toward zero.
		return (int) (dipToPixel(f) + 0.5F);
	}
	
	public static float dipToPixel(float value)
	{
		// Without an application context the value is returned unscaled.
		if (ApplicationInit.appContext != null)
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ApplicationInit.appContext.getResources().getDisplayMetrics());
		else
			return value;
	}
	
	public static float spToPixel(float value)
	{
		// SP scales with the user's font size setting as well as density; without a context the
		// value is returned unscaled.
		if (ApplicationInit.appContext != null)
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, ApplicationInit.appContext.getResources().getDisplayMetrics());
		else
			return value;
	}
	
	// Returns the specific dimension in pixel which is specified in
	// dimens.xml
	public static int getDimensionPixelSize(int id)
	{
		// Same half-up rounding as dpToPixels, applied to a dimension resource; it needs
		// appContext to be set.
		return (int) (ApplicationInit.appContext.getResources().getDimension(id) + 0.5F);
	}
	
	public static boolean isAdjustResize(Activity activity)
	{
		Window win = null;
		WindowManager.LayoutParams winParams = null;
		int flags = 0;
		// A null activity, window or attributes leaves flags at 0, which is not ADJUST_RESIZE, so
		// the result is false.
		if (activity != null && (win = activity.getWindow()) != null && (winParams = win.getAttributes()) != null)
		{
			flags = winParams.softInputMode;
		}
		// Only the adjust bits are compared, so the soft-input state bits do not affect the
		// answer.
		return (flags & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}
	
	public static void setSoftInputHidden(Activity activity)
	{
		if (activity != null)
		{
			// Replaces the whole soft input mode with pan plus hidden, so isAdjustResize reports
			// false afterwards.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}
	
	public static void hideKeyboard(Activity activity)
	{
		if (activity != null)
		{
			InputMethodManager imm;
			try
			{
				imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// With no focused view, getCurrentFocus returns null; the resulting exception is
				// swallowed and the keyboard stays open.
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * 隐藏输入法
	 * 
	 * @param view
	 *            控件
	 */
	public static void hideSoftInput(View view)
	{
		if (view != null)
		{
			// Uses the application context's input method service, so only the view's window token
			// matters.
			InputMethodManager imm = (InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public static void hideSoftInputDelayed(View view, long delay)
	{
		// The ViewHandler is built around the view, and message 0 is delivered to it after delay
		// milliseconds.
		ViewHandler handler = new ViewHandler(view);
		handler.sendEmptyMessageDelayed(0, delay);
	}
	
	/**
	 * 显示输入法
	 * 
	 * @param view
	 *            控件
	 */
	public static void showSoftInput(View view)
	{
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is forced open only when the input method reports it is accepting text.
			if (imm.isAcceptingText())
			{
				imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			}
		}
	}
	
	public static boolean checkShelfSpace()
	{
		// Shows a short toast when StorageUtils reports no free space, and returns that result.
		boolean flag = StorageUtils.hasFreeSpace();
		if (!flag)
			ToastHelper.showShort(R.string.availale_not_enough_shelf);
		return flag;
	}
	
	/**
	 * 特殊字符
	 */
	public static final String[] escapeChars =
	{
			"_", "%"
	};
	
	/**
	 * 特殊字符转义
	 * 
	 * @param str
	 * @return
	 */
	public static String escapeSpecialChars(String str)
	{
		if (!TextUtils.isEmpty(str))
		{
			for (String ec : escapeChars)
			{
				// The Java literal "\\\\" is two backslashes, which a replaceAll replacement reads
				// as one literal backslash. Example: "a_b%" becomes "a\_b\%". Null or empty input
				// is returned unchanged.
				str = str.replaceAll(ec, "\\\\" + ec);
			}
		}
		return str;
	}
	
	/**
	 * 获取自定义色彩标签
	 * 
	 * @return 自定义色彩标签
	 */
	public static String getCustomColorLabel()
	{
		// Built as the day or night label, depending on the current reader mode, followed by "_"
		// and the custom color string.
		String label = ApplicationInit.appContext.getString(ReaderSettings.getInstance().isDayMode() ? R.string.set_label_day : R.string.set_label_night);
		label += "_" + ApplicationInit.appContext.getString(R.string.custom_color);
		return label;
	}
	
	/**
	 * 标准化自定义色彩标签
	 * 
	 * @param colorLabel
	 *            色彩标签
	 * @return 标准化自定义色彩标签
	 */
	public static String normalizeColorLabel(String colorLabel)
	{
		String label = colorLabel;
		String customColor = ApplicationInit.appContext.getString(R.string.custom_color);
		String label_custom_day = ApplicationInit.appContext.getString(R.string.set_label_day) + "_" + customColor;
		String label_custom_night = ApplicationInit.appContext.getString(R.string.set_label_night) + "_" + customColor;
		// Maps either combined day or night custom label back to the plain custom color string;
		// any other label is returned unchanged.
		if (label_custom_day.equals(colorLabel) || label_custom_night.equals(colorLabel))
		{
			label = customColor;
		}
		return label;
	}
	
	/**
	 * 是否自定义色彩
	 * 
	 * @param colorLabel
	 *            色彩标签
	 * @return true，自定义色彩；false，否则
	 */
	public static boolean isCustomColorLabel(String colorLabel)
	{
		boolean isCustom = false;
		if (colorLabel != null)
		{
			String customColor = ApplicationInit.appContext.getString(R.string.custom_color);
			String label_custom_day = ApplicationInit.appContext.getString(R.string.set_label_day) + "_" + customColor;
			String label_custom_night = ApplicationInit.appContext.getString(R.string.set_label_night) + "_" + customColor;
			// Accepts the plain custom string and both combined forms; a null label gives false.
			if (colorLabel.equals(customColor) || colorLabel.equals(label_custom_day) || colorLabel.equals(label_custom_night))
			{
				isCustom = true;
			}
		}
		return isCustom;
	}
	
	/**
	 * 获取不带扩展名的文件名
	 * 
	 * @param srcFileName
	 *            原始文件名
	 * @return 文件名
	 */
	public static String stripExtension(String srcFileName)
	{
		// Cuts at the last dot anywhere in the string, even a dot in a directory part. Examples:
		// "a.b.txt" gives "a.b", ".rc" gives "", "dir.x/file" gives "dir".
		int i = srcFileName.lastIndexOf('.');
		if (i >= 0)
		{
			srcFileName = srcFileName.substring(0, i);
		}
		return srcFileName;
	}
	
	public static void loadImageAsync(String url, final ImageView imageView, int w, int h)
	{
		if (!TextUtils.isEmpty(url))
		{
			// Each call starts a new thread; the BitmapHandler built around imageView gets the
			// result. An empty URL does nothing.
			BitmapHandler _handler = new BitmapHandler(imageView);
			ImageLoadThread loadthread = new ImageLoadThread(url, w, h, _handler);
			loadthread.start();
		}
	}
	
	public static Bitmap downloadScaledBitmap(String url, int w, int h)
	{
		Bitmap _bitmap = null;
		try
		{
			if (!TextUtils.isEmpty(url))
			{
				InputStream in = null;
				in = openUrlStream(url);
				if (in != null)
				{
					ByteArrayOutputStream blob = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					try
					{
						while (true)
						{
							int len = in.read(buf);
							if (len == -1)
								break;
							blob.write(buf, 0, len);
							blob.flush();
						}
					}
					finally
					{
						in.close();
					}
					byte[] raw = blob.toByteArray();
					blob = null;
					in = null;
					// First decode with inJustDecodeBounds=true to check
					// dimensions
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
					options.inJustDecodeBounds = false;
					
					// ARGB_4444 is only a preferred config; the decoder may pick another one.
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					_bitmap = null;
					try
					{
						_bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
						if (_bitmap != null && w > 0 && h > 0)
						{
							// createScaledBitmap stretches to exactly w by h without keeping the
							// aspect ratio; the result is then rounded by BitmapUtils. A w or h of
							// 0 or less returns the decoded bitmap unscaled.
							_bitmap = Bitmap.createScaledBitmap(_bitmap, w, h, true);
							_bitmap = BitmapUtils.toRoundedBitmap(_bitmap);
						}
					}
					catch (Exception e)
					{
						Logger.error(e);
					}
					raw = null;
					options = null;
				}
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		
		return _bitmap;
	}
	
	public static Bitmap downloadBitmap(String url)
	{
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url))
		{
			try
			{
				InputStream in = null;
				in = openUrlStream(url);
				if (in != null)
				{
					ByteArrayOutputStream blob = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					try
					{
						while (true)
						{
							int len = in.read(buf);
							if (len == -1)
								break;
							blob.write(buf, 0, len);
							blob.flush();
						}
					}
					finally
					{
						in.close();
					}
					byte[] raw = blob.toByteArray();
					blob = null;
					in = null;
					// First decode with inJustDecodeBounds=true to check
					// dimensions
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
					options.inJustDecodeBounds = false;
					
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					try
					{
						bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
					}
					catch (Exception e)
					{
						Logger.error(e);
					}
					raw = null;
					options = null;
				}
			}
			catch (Exception e)
			{
				Logger.error(e);
			}
		}
		return bitmap;
	}
	
	private static InputStream openUrlStream(String url)
	{
		InputStream in = null;
		try
		{
			// A new client and GET are made on every call, and the status code is not checked, so
			// an error page body is returned as the content. Any failure is logged and gives null;
			// the caller must close the stream.
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			response = httpclient.execute(new HttpGet(url));
			
			HttpEntity entity = response.getEntity();
			in = entity.getContent();
		}
		catch (Exception e)
		{
			Logger.debug(e);
		}
		return in;
	}
	
	public static int getVersionCodeOf(String packageName)
	{
		int versionCode = 0;
		try
		{
			// Returns 0 when the package is not installed.
			versionCode = ApplicationInit.appContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static boolean isVersionNewer(String packageName, String showVersion)
	{
		boolean isNewer = true;
		String versionName;
		
		try
		{
			versionName = ApplicationInit.appContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
			// The versions are compared part by part between the dots, as numbers where both parts
			// are numbers, else as strings ignoring case; a missing part counts as 0. A null
			// showVersion counts as not newer, while a package that is not installed counts as
			// newer.
			String[] shown = showVersion == null ? new String[0] : showVersion.split("\\.");
			String[] installed = versionName.split("\\.");
			int order = 0;
			// Example: installed "1.2" and shown "1.10" compare 1 with 1, then 10 with 2, so the
			// result is newer; "1.2" against "1.2.0" is equal, so it is not newer.
			for (int i = 0; order == 0 && i < Math.max(shown.length, installed.length); i++)
			{
				String part = i < shown.length ? shown[i] : "0";
				String installedPart = i < installed.length ? installed[i] : "0";
				order = part.matches("\\d+") && installedPart.matches("\\d+")
						? new BigInteger(part).compareTo(new BigInteger(installedPart)) : part.compareToIgnoreCase(installedPart);
			}
			if (showVersion == null || order <= 0)
			{
				isNewer = false;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return isNewer;
	}
	
	/**
	 * 判断指定包是否已安装
	 * 
	 * @param pkg
	 *            包名
	 * @return
	 */
	public static boolean isPackageInstalled(Context ctx, String pkg)
	{
		boolean ins = false;
		try
		{
			// A NameNotFoundException means the package is not installed and gives false.
			ins = ctx.getPackageManager().getPackageInfo(pkg, 0) != null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			ins = false;
			Logger.debug(e);
		}
		return ins;
	}
	
	public static void installApk(Context context, String filename)
	{
		if (context != null)
		{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filename), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
	
	public static void uninstallPackage(Context context, String packageName)
	{
		if (context != null)
		{
			// ACTION_DELETE with a "package:" URI opens the system uninstall prompt for that
			// package.
			Uri packageURI = Uri.parse("package:" + packageName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			context.startActivity(uninstallIntent);
		}
	}
	
	
	public static void openUrl(Activity activity, String url, boolean newTask)
	{
		if (TextUtils.isEmpty(url))
		{
			return;
		}
		ActionRouter router = ActionRouter.forActivity(activity);
		// The router gets the first try, with newTask. When it does not handle the URL, the
		// browser activity opens with the URL plus UrlUtils parameters under "code_visit_url";
		// that fallback intent ignores newTask.
		if (!router.handleUrlWithFlag(url, newTask))
		{
			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
			String visitUrl = UrlUtils.appendParams(activity, url);
			intent.putExtra("code_visit_url", visitUrl);
			activity.startActivity(intent);
		}
	}
	
	
	/**
	 * @param unit
	 *            This value may be {@link TypedValue#COMPLEX_UNIT_PX},
	 *            {@link TypedValue#COMPLEX_UNIT_DIP}, {@link TypedValue#COMPLEX_UNIT_SP},
	 *            {@link TypedValue#COMPLEX_UNIT_PT}, {@link TypedValue#COMPLEX_UNIT_IN},
	 *            {@link TypedValue#COMPLEX_UNIT_MM}.
	 * @param value
	 * @return
	 */
	public static float applyDimension(int unit, float value)
	{
		// Needs appContext to be set; there is no unscaled fallback here, unlike dipToPixel.
		return TypedValue.applyDimension(unit, value, ApplicationInit.appContext.getResources().getDisplayMetrics());
	}
	
	/**
	 * 开启硬件加速，仅在Android 3.0以上有效
	 * 
	 * @param win
	 *            Window对象
	 */
	public static void enableHardwareAcceleration(Window win)
	{
		if (win != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			try
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The flag is read by reflection; it is a static field, so the params instance
				// passed to getInt is ignored. It is then set as both the flag and the mask.
				Field method = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
				final int value = method.getInt(params);
				win.setFlags(value, value);
			}
			catch (Exception e)
			{
				Logger.error("** Older OS, no HW acceleration anyway! **");
			}
			
		}
	}
	
	public static void setLayerTypeHardware(View view)
	{
		if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			try
			{
				Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
				// Invokes setLayerType with LAYER_TYPE_SOFTWARE and a null paint.
				method.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
			}
			catch (NoSuchMethodException e)
			{
				Logger.error("** Older OS, no HW acceleration anyway! **");
			}
			catch (Exception e)
			{
				Logger.debug(e);
			}
		}
	}
	
	public static boolean isHardwareAccelerated(View view)
	{
		boolean result = false;
		if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			try
			{
				Method method = View.class.getMethod("isHardwareAccelerated");
				// Gives false before Honeycomb, for a null view, or when reflection fails.
				result = (Boolean) method.invoke(view);
			}
			catch (NoSuchMethodException e)
			{
				Logger.error("** Older OS, no HW acceleration anyway! **");
			}
			catch (Exception e)
			{
				Logger.debug(e);
			}
		}
		return result;
	}
	
	/**
	 * 是否触摸越界
	 * 
	 * @param event
	 * @return true有越界点发生，false无越界
	 */
	public static boolean isTouchOutOfBounds(MotionEvent event)
	{
		if (event == null)
		{
			return false;
		}
		boolean isOutOfBounds = false;
		int pointerCount = event.getPointerCount();
		ScreenSize screenSize = ScreenSize.getCurrent();
		// Each pointer is tested against [0, width] by [0, height] from ScreenSize.getCurrent();
		// points on the edges count as inside. The first pointer out of bounds stops the loop.
		// getX and getY are relative to the view that got the event.
		for (int i = 0; i < pointerCount; i++)
		{
			float x = event.getX(i) + 0;
			float y = event.getY(i) + 0;
			if (x > screenSize.width || x < 0 || y > screenSize.height || y < 0)
			{
				isOutOfBounds = true;
				Logger.error("** E.R.R.O.R **");
				break;
			}
		}
		return isOutOfBounds;
	}
	
	/**
	 * 判断文件是否是GIF文件
	 * 
	 * @param name
	 *            文件名
	 * @return true 是;false否
	 */
	public static boolean isGifFile(String name)
	{
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(name);
			byte[] header = new byte[16];
			// A file shorter than the buffer leaves the unread bytes at 0, which fails the checks
			// below; a missing file is logged and gives false.
			in.read(header);
			if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F' || header[3] != '8')
			{
				return false;
			}
			// Besides the "GIF8" signature, the byte at index 7 must be at least 2; bytes are
			// signed, so values of 0x80 and above fail this test.
			if (header[7] < 2)
			{
				return false;
			}
			return true;
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					Logger.error(e);
				}
			}
		}
		return false;
	}
	
	public static void navigateTo(Activity activity, String strUrl)
	{
		ActionRouter router = ActionRouter.forActivity(activity);
		// newTask is set to true, and the result of handleUrlWithFlag is not used, so an unhandled
		// URL does nothing here.
		router.handleUrlWithFlag(strUrl, true);
	}
	
	/**
	 * 启动指定的Activity
	 * 
	 * @param context
	 *            Context
	 * @param clazz
	 *            Activity的类名
	 */
	public static void startActivityClass(final Context context, final Class<?> clazz)
	{
		final Intent intent = new Intent(context, clazz);
		// REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
		// a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	
	
	/**
	 * @category 隐藏三个虚拟按钮
	 * @param view
	 */
	public static void hideNavigationBar(View view)
	{
		// Acts only on the two listed device models; on every other model the call does nothing.
		// The method and the flag are looked up by reflection.
		if (Build.MODEL.equals("M040") || Build.MODEL.equals("M351"))
		{
			try
			{
				Class<View> class_v = View.class;
				Method method = class_v.getMethod("setSystemUiVisibility", Integer.TYPE);
				Field field = class_v.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
				Object object = field.get(null);
				method.invoke(view, object);
			}
			catch (Exception e)
			{
				Logger.debug(e);
			}
		}
	}
	
	
	public static void setProgressBarField(ProgressBar progressBar, String fieldName, int value)
	{
		if (progressBar != null)
		{
			try
			{
				// getDeclaredField sees only fields declared on ProgressBar itself and throws when
				// the name is absent; every failure is silently ignored.
				Field field = ProgressBar.class.getDeclaredField(fieldName);
				if (field != null)
				{
					field.setAccessible(true);
					field.setInt(progressBar, value);
				}
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * @category 判断是否处于锁屏状态
	 * @param context
	 * @return
	 */
	public final static boolean isKeyguardLocked(Context context)
	{
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// inKeyguardRestrictedInputMode is true while the keyguard is shown or input is
		// restricted.
		return km.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * 
	 * @category 判断是否处于锁屏状态，不需要Context参数。
	 * @return
	 */
	public final static boolean isKeyguardLockedNow()
	{
		return isKeyguardLocked(ApplicationInit.appContext);
	}
	
	public final static void applyIntPair(int a, int b)
	{
		// Both this and checkIntPair pass the pair straight to ViewActionRepeatController.
		ViewActionRepeatController.recordAction(a, b);
	}
	
	public final static boolean checkIntPair(int a, int b)
	{
		return ViewActionRepeatController.isActionEnabled(a, b);
	}
	
	public static final boolean isNdFile(File file)
	{
		String name = file.getAbsolutePath();
		name = name.toLowerCase();
		// A case-insensitive check of the extension on the absolute path.
		return name.endsWith(".ndl") || name.endsWith(".ndb");
	}
	
	public static final void openBrowserForUrl(Context activity, String url)
	{
		if (activity == null || TextUtils.isEmpty(url))
		{
			return;
		}
		// The activity class comes from getActivityClassForUrl; unlike openPandareader, no
		// NEW_TASK flag is added for a non-activity context.
		Intent intent = new Intent(activity, getActivityClassForUrl(url));
		intent.putExtra("code_visit_url", url);
		activity.startActivity(intent);
	}
	
	public static final void openPandareader(Context activity, String url)
	{
		if (activity == null || TextUtils.isEmpty(url))
		{
			return;
		}
		Intent intent = new Intent(activity, Pandareader.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// a push message opens it from a receiver's context, outside any activity
		if (!(activity instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The URL travels under "intent_url", and REORDER_TO_FRONT reuses a running instance.
		intent.putExtra("intent_url", url);
		activity.startActivity(intent);
	}
	
	public static final String buildDetailUrl(int detailType, String id)
	{
		StringBuilder sb = new StringBuilder();
		ClientFrameType frameType = ZoneStyleManager.getClientFrameType();
		if (!TextUtils.isEmpty(id))
		{
			// Types 6, 8 and 11 and all others pick their own detail URL and type numbers 3, 2, 4
			// and 1. For the WEB frame, the server URL gets default parameters and "&id=";
			// otherwise an ndaction string keeps the {detailurl} mark. Example: type 8, id "42",
			// not WEB gives "ndaction:readbyte({detailurl},&id=42&type=2)". An empty id leaves the
			// builder empty.
			switch (detailType)
			{
			case 6:
				if (frameType == ClientFrameType.WEB)
				{
					sb.append(UrlUtils.appendDefaultParams(ServerUrls.newPandaZineDetailUrl));
					sb.append("&id=");
					sb.append(id);
				}
				else
				{
					sb.append(String.format("ndaction:readbyte({detailurl},&id=%1$s&type=%2$d)", id, 3));
				}
				break;
			case 8:
				if (frameType == ClientFrameType.WEB)
				{
					sb.append(UrlUtils.appendDefaultParams(ServerUrls.newPandaBookDetailUrl));
					sb.append("&id=");
					sb.append(id);
				}
				else
				{
					sb.append(String.format("ndaction:readbyte({detailurl},&id=%1$s&type=%2$d)", id, 2));
				}
				break;
			case 11:
				if (frameType == ClientFrameType.WEB)
				{
					sb.append(UrlUtils.appendDefaultParams(ServerUrls.newPandaCartoonDetailUrl));
					sb.append("&id=");
					sb.append(id);
				}
				else
				{
					sb.append(String.format("ndaction:readbyte({detailurl},&id=%1$s&type=%2$d)", id, 4));
				}
				break;
			default:
				if (frameType == ClientFrameType.WEB)
				{
					sb.append(UrlUtils.appendDefaultParams(ServerUrls.newPandaNovelDetailUrl));
					sb.append("&id=");
					sb.append(id);
				}
				else
				{
					sb.append(String.format("ndaction:readbyte({detailurl},&id=%1$s&type=%2$d)", id, 1));
				}
				break;
			}
		}
		String urlString = sb.toString();
		// Marks are resolved only for the CLIENT frame; any other frame that is not WEB keeps
		// {detailurl} as written.
		if(frameType == ClientFrameType.CLIENT)
		{
			urlString = ZoneStyleManager.resolveMarks(urlString);
		}
		return urlString;
	}
	
	public static boolean isNotShelfActivity(Activity activity)
	{
		// False for null, for the book shelf and for the user grade activity.
		return activity != null && !(activity instanceof BookShelfActivity) && !(activity instanceof UserGradeActivity);
	}
	
	public static boolean shouldShowTextHint(Activity activity, int id)
	{
		// False on model "M032" and for any activity other than TextViewerActivity; otherwise true
		// when the hint is enabled for id or the screen is in portrait.
		return !Build.MODEL.equals("M032") && activity != null && activity instanceof TextViewerActivity
				&& (((TextViewerActivity) activity).isHintEnabled(id) || !ScreenSize.getCurrent().landscape);
	}
	
	public static final boolean isOnMainLooper()
	{
		// Looper.myLooper() is null on threads without a looper, which gives false.
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	/**
	 * 
	 * <p>
	 * Title: getActivityClassForUrl
	 * </p>
	 * <p>
	 * Description: 根据不同的URL，返回处理该URL的Activity
	 * </p>
	 * 
	 * @param url
	 * @return
	 */
	public static Class<? extends Activity> getActivityClassForUrl(String url)
	{
		Class<? extends Activity> browser = StyleActivity.class;
		if (!TextUtils.isEmpty(url))
		{
			// PyhActivity is chosen when the URL contains the non-empty "pandapyhurl" value from
			// ZoneStyleManager; otherwise StyleActivity is used.
			String urlPyh = ZoneStyleManager.getUrl("pandapyhurl");
			boolean handle = !TextUtils.isEmpty(urlPyh) && url.contains(urlPyh);
			if (handle)
			{
				browser = PyhActivity.class;
			}
		}
		return browser;
	}

	/**
	 * These three flags live only for the process, are not persisted, and are reset by onAppStart.
	 */
	private static boolean hintEnabled = true;
	
	private static boolean payDialogShowing = false;
	
	private static boolean payDialogPending = false;
	
	public static boolean isHintEnabled()
	{
		return hintEnabled;
	}
	
	public static void setHintEnabled(boolean enabled)
	{
		hintEnabled = enabled;
	}
	
	public static boolean isPayDialogShowing()
	{
		return payDialogShowing;
	}
	
	public static void setPayDialogShowing(boolean showing)
	{
		payDialogShowing = showing;
	}
	
	public static boolean isPayDialogPending()
	{
		return payDialogPending;
	}
	
	public static void setPayDialogPending(boolean pending)
	{
		payDialogPending = pending;
	}
	
	/**
	 * 签名用的设备标识
	 */
	public static String getSignToken()
	{
		// The same device id that appendSessionAndSign sends as MobileKey.
		return NdbBook.getDeviceId(ApplicationInit.appContext);
	}
	
	/**
	 * 去掉文件名中不能出现的字符
	 */
	public static String normalizeName(String name)
	{
		if (name == null)
		{
			return null;
		}
		// Replaces each of \ / : * ? " < > | with an underscore, then trims. Example: "a:b?.txt "
		// gives "a_b_.txt".
		return name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
	}
	
	public static String encodeFileName(String name)
	{
		return normalizeName(name);
	}
	
	/**
	 * 自动翻页在锁屏时不启动
	 */
	public static boolean isAutoScrollBlocked(Activity activity)
	{
		// A null activity counts as blocked, so auto scroll does not start.
		return activity == null || isKeyguardLocked(activity);
	}
	
	/**
	 * 按阅读设置设定屏幕方向与全屏
	 */
	public static void initReadStyle(Activity activity)
	{
		ReaderSettings settings = ReaderSettings.getInstance();
		if (settings.isFullScreen())
		{
			// Only the fullscreen flag is set or cleared here, based on ReaderSettings.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public static void onAppStart()
	{
		hintEnabled = true;
		payDialogShowing = false;
		payDialogPending = false;
	}
	
	public static void onGiftSaved(Context context)
	{
		markHistoryChanged(context);
	}

	/** 路径中的文件名 */
	public static String getFileName(String path)
	{
		// Returns the text after the last '/'; a path without '/' is returned whole, and a
		// trailing '/' gives "".
		return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
	}
	
	public static String parseBookName(String url)
	{
		return getBookNameFromUrl(url);
	}
	
	public static void openWebUrl(Activity activity, String url)
	{
		// Unlike openUrl, the URL goes to the browser unchanged: no router and no extra UrlUtils
		// parameters.
		activity.startActivity(new Intent(activity, ShowInfoBrowserActivity.class).putExtra("code_visit_url", url));
	}

	public static void hideKeyboard(View view)
	{
		// These overloads call into each other by argument type: the View form goes to
		// hideSoftInput(View), and the Activity form goes to hideKeyboard(Activity).
		hideSoftInput(view);
	}
	
	public static void hideSoftInput(Activity activity)
	{
		hideKeyboard(activity);
	}

	public static void uninstallApp(Context context, String packageName)
	{
		uninstallPackage(context, packageName);
	}
}
