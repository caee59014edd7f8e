/*
 * Process-wide Application that, in onCreate, fills static globals other code reads (context,
 * package name, session id, host and service URLs, version, channel, resolution), starts InitTask
 * and HostWriterThread, and keeps a shared read-record cache and note color tables.
 * buildResourceUrl must be called before autoLogin, since autoLogin requests the URL it builds.
 * loadNoteBitmap needs appContext, which onCreate sets.
 */
package com.nd.android.pandareader;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.NetworkClient;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.wxapi.WXApiHelper;
import com.nd.android.pandareaderlib.log.InitPrefs;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public class ApplicationInit extends Application{
	/**
	 * Created with the instance and executed once from onCreate; an AsyncTask cannot be executed a
	 * second time.
	 */
	private AsyncTask<Object, Object, Object> loadTask = new InitTask(this);
	
	/**
	 * App限定的Context，与当前Activity生命周期不同，统1用这个context
	 */
	public static Context appContext;
	
	/**
	 * package名
	 */
	public static String packageName;

	/** Set when the next update check is to download the update without asking. */
	public static boolean directDownload;
	
	/**
	 * 全局session
	 */
	public static String sessionId;
	public static String versionName= null;
	/**
	 * 系统版本号
	 */
	public static String sysVersion = null;
	/**
	 * 分发渠道ID
	 */
	public static String channelId = "00000000";
	public static String resolution = null;
	public static String mobileKey = null;
	public static String sessionKey = null;
	/**
	 * Defaults, replaced from QaConfig in onCreate when its configuration is ready.
	 */
	public static String backupUrl = "http://backup.reader.example/";
	public static String serviceUrl = "http://service.reader.example/";
	public static String panda3gUrl = "http://mobile.reader.example/";

	/**
	 * Static slots shared across screens through the accessors below; getCachedList returns the
	 * same list object that was set.
	 */
	private static ArrayList<ReadRecord> cachedList;
	private static ReadRecord currentItem;

	/**
	 * Parallel tables indexed by note color: each name spells its color in decimal, so 0xf6, 0x2d,
	 * 0x2b is RGB(246,45,43); noteDrawables has a sixth, gray entry with no color or name.
	 */
	private static int[] noteColors   = new int[]{
		Color.rgb(0xf6, 0x2d, 0x2b),
		Color.rgb(0xea, 0xe0, 0x37),
		Color.rgb(0x2b, 0xf3, 0xf6),
		Color.rgb(0x44, 0xea, 0x37),
		Color.rgb(0x77, 0x37, 0xea)
	};
	
	private static String[] noteColorNames = new String[]{
			"RGB(246,45,43)",
			"RGB(234,224,55)",
			"RGB(43,243,246)",
			"RGB(68,234,55)",
			"RGB(119,55,234)"
	};

	private static int[] noteDrawables= new int[]{
		R.drawable.note_red,
		R.drawable.note_yellow,
		R.drawable.note_blue,
		R.drawable.note_green,
		R.drawable.note_purple,
		R.drawable.note_gray
	};

	public static boolean loadSplash=true;
	
	public static boolean autoLogin = true;
	
	public static boolean testMode = false;
	
	/**
	 * 产品ID
	 */
	private String productId = "1";
	
	private String signature = null;
	
	/**
	 * Built by buildResourceUrl and requested by autoLogin; null until the former runs.
	 */
	private String resourceUrl = null;
	
	public void onCreate()
	{
		super.onCreate();

		// 保存应用全局的context
		appContext = getBaseContext();
		
		// 保存包名
		packageName = getPackageName();
		
		// appContext and packageName are assigned just above, before the task starts and before
		// the storage and preference helpers below use them.
		loadTask.execute();
		
		StorageUtils.setPackageName(packageName);
		StorageUtils.setAppDirName(AdaptConfig.getInstance().getRootPath());
		
		ToastHelper.initHandler();	// 初始化 Toast 处理器
		SkinDrawables.resetSkin();
		InitPrefs.setNetworkEnable(appContext);
		
		// A session id is generated only when none is set yet.
		if( sessionId == null || sessionId.equals("") ) {
			sessionId = AppUtils.getUniqueId(appContext);
		}
		
		// With a ready QA config all hosts come from it; otherwise logging is limited to errors
		// and the host comes from AppUtils, leaving the default URLs in place.
		if( QaConfig.getInstance().isConfigReady() ) {
			sessionKey = QaConfig.getInstance().getHost();

			panda3gUrl = QaConfig.getInstance().getPanda3gHead();
			backupUrl = QaConfig.getInstance().getSyncHead();
			serviceUrl = QaConfig.getInstance().getRechargeHead();
		} else {
			Logger.restrictToErrors();
			sessionKey = AppUtils.getHostUrl(appContext);
		}
		
		// If the package lookup fails, the trace is printed and versionName stays null.
		try 
		{
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			
			// 获取版本号
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		com.nd.android.pandareaderlib.log.digest.DigestSetup.init();

		sysVersion = Integer.toString(Build.VERSION.SDK_INT);
		String cid = AppUtils.readChannelId(getBaseContext());
		channelId = cid;
		
		int[] screenSize = AppUtils.getScreenSize();
		// Joins the two screen dimensions, so {720, 1280} gives "720x1280".
		resolution = new StringBuilder().append(screenSize[0]).append("x").append(screenSize[1]).toString();
		
		Thread thread = new HostWriterThread(this);
		thread.start();
	}

	public void onTerminate()
	{
		super.onTerminate();
	}
	
	/**
	 * 启动后自动登录，发送请求自动登录的url，接收id并保存
	 */
	public final void autoLogin()
	{		
		// Runs only while the stored login count is below 2; the count grows only when a non-empty
		// session id is obtained, so two successful logins end automatic login.
		int times = getBaseContext().getSharedPreferences("pandareader_init",0).getInt("loadingtimes", 0);	
		if (times < 2) {
			Logger.info("Auto Login url： + " + resourceUrl);
			NetworkClient svHttpUtils = NetworkClients.create(HttpMethod.get);
			String resp = svHttpUtils.readString(resourceUrl, -1);
			int startpos = -1;
			if(resp != null){
				startpos = resp.indexOf("<sessionid>");
			}
			String respid = null;
			// The id is the text between <sessionid> and </sessionid>: for
			// "<r><sessionid>ab12</sessionid></r>", startpos moves past the 11-character opening
			// tag and the result is "ab12". A null response or a missing tag yields null, which is
			// still assigned and stored.
			if(startpos < 0){
				respid = null;
			} else {
				startpos += "<sessionid>".length();
				resp =  resp.substring(startpos);
				respid = resp.substring(0, resp.indexOf("</sessionid>"));
			}
			ApplicationInit.sessionId = respid;
			AppUtils.storeValue(respid, this.appContext);
			Logger.info(sessionId);
			
			if(ApplicationInit.sessionId!=null&&!ApplicationInit.sessionId.equals("")){
				InitPrefs.saveLoadingTimes(getBaseContext(), times + 1);
			}
		}
	}

	public final void buildResourceUrl() 
	{
		mobileKey = NdbBook.getDeviceId(appContext);

		// The signature is the FileDigester hash of the device key followed by a fixed suffix, and
		// is sent as sign next to mobilekey.
		String text = mobileKey + "YOUR_SIGN_SALT";
		signature = new FileDigester().hashString(text);
		// 使用微信支付api的客户端通过qt=601获取资源数据中的微信支付接口变量
		String clientAppParam = WXApiHelper.getInstance().isWxAppInstalled() ? "&clientapp=weixin" : "";
		// Carries product id, versionName, channelId, sysVersion, mobilekey, sign and resolution,
		// so onCreate must have filled those statics first; any that are still null are appended
		// as the text "null".
		resourceUrl = new StringBuilder()
				.append(ServerUrls.baseUrl)
				.append("Service/GetResourceData.aspx?mt=4&qt=601")
				.append(clientAppParam)
				.append("&pid=").append(productId).append("&ver=").append(versionName).append("&chl=")
				.append(channelId).append("&sysver=").append(sysVersion).append("&mobilekey=")
				.append(mobileKey).append("&sign=")
				.append(signature).append("&resolution=").append(resolution)
				.toString();
	}

	public static ArrayList<ReadRecord> getCachedList()
	{
		return cachedList;
	}

	public static void setCachedList(ArrayList<ReadRecord> list)
	{
		cachedList = list;
	}

	public static ReadRecord getCurrentItem()
	{
		return currentItem;
	}

	public static void setCurrentItem(ReadRecord item)
	{
		currentItem = item;
	}

	public static int[] getNoteColors()
	{
		return noteColors;
	}

	public static int[] getNoteDrawables()
	{
		return noteDrawables;
	}

	public static String[] getNoteColorNames()
	{
		return noteColorNames;
	}
	/**
	 * Returns null if decoding throws, after logging the exception; appContext must already have
	 * been set by onCreate.
	 */
	public static Bitmap loadNoteBitmap(int drawId)
	{
		Bitmap bitmap = null;

		try 
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			bitmap = BitmapFactory.decodeResource(appContext.getResources(), drawId, opt);
		} 
		catch (Exception e) 
		{
			Logger.error(e);
		}

		return bitmap;
	}
	
}
