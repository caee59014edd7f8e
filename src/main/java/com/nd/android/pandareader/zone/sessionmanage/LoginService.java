/*
 * Sends login and user-name requests to the reading server and keeps the server's reply text for
 * the caller. Each request method builds a GET URL from the base URL, the device's mobile key and
 * caller input, and then parses the reply. XML replies go through NetworkClients, and the API
 * login reply is read as NdLoginData through RequestHandler. The numeric result is returned, and
 * the user name, session id or error text is stored in the shared message field. getMessage should
 * be called only after a request that set that field.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.PhoneUtils;
import com.nd.android.pandareader.wxapi.WXApiHelper;
import com.nd.android.pandareader.zone.ZoneManager;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.util.Encryptor;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.log.UrlEncoder;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.netprotocol.NdLoginData;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class LoginService {

	private Context context;
	/**
	 * Both static URLs take the value of ServerUrls.baseUrl when the class loads, so later changes
	 * to baseUrl do not reach apiUrl.
	 */
	private static String serverUrl = ServerUrls.baseUrl;
	private static String apiUrl = serverUrl;
	/**
	 * The constructor overwrites this with the device id before any request uses it.
	 */
	private String mobileKey = "00000000";
	private String imsi;
	/**
	 * Each request overwrites this only when a reply arrives, and it stays null until then.
	 */
	private String message = null;

	public LoginService(Context context) {

		this.context = context;
		// The id comes from the application context, not the passed one, and is sent as the mobile
		// key by login, loginByApi and fetchUserNameByMobileKey.
		mobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);

		// This may be null, in which case loginByApi leaves out the imsi parameter.
		imsi = PhoneUtils.getSubscriberId2();
	}

	/**
	 * 获取用户名，返回0正确，否则失败
	 */
	public int fetchUserName() {

		// The result stays -1 when no document arrives or the code is empty; otherwise the parsed
		// code is returned, so 0 means success.
		int rs = -1;
		StringBuilder url = new StringBuilder(String.valueOf(apiUrl)).append("Service/GetResourceData.aspx?mt=4&qt=6044");

		Document doc = NetworkClients.create(HttpMethod.get).requestDocument(url.toString());

		if (doc != null) {
			final Element root = doc.getDocumentElement();
			final String strCode = XmlUtils.getElementTextByPath(root, "resultState/code");

			if (!StringUtils.isEmpty(strCode)) {
				if (strCode.equals("0")) {
					message = XmlUtils.getElementTextByPath(root, "data/item/UserName");
				} else {
					message = XmlUtils.getElementTextByPath(root, "resultState/errorList/error");
				}
				Logger.error(message);

				rs = Integer.parseInt(strCode);
			}
		}
		return rs;
	}

	public int login(String userName, String password) throws UnsupportedEncodingException {
		// This starts at 1, not -1, so a failed request returns 1.
		int rs = 1;

		final String ts = "10";
		// Because ts is fixed, the sign is the same hash on every call.
		String sign = new FileDigester().hashString(new StringBuilder(ts).append("!!)@)^@$").toString());

		StringBuffer logUrl = new StringBuffer(apiUrl);
		logUrl.append("Service/GetResourceData.aspx?mt=4&qt=604");
		logUrl.append("&username=");
		logUrl.append(UrlEncoder.urlEncode(userName, "utf-8"));
		logUrl.append("&password=");
		logUrl.append(UrlEncoder.urlEncode(Encryptor.getInstance().encrypt("n7=7=7d", password), "utf-8"));

		logUrl.append("&mobilekey=");
		logUrl.append(mobileKey);
		logUrl.append("&ts=");
		logUrl.append(ts);
		logUrl.append("&chl=");
		logUrl.append(ApplicationInit.channelId);
		logUrl.append("&sign=");
		logUrl.append(sign);

		Document doc = NetworkClients.create(HttpMethod.get).requestDocument(logUrl.toString());

		if (doc != null) {
			Logger.error(XmlUtils.toXmlString(doc));
			final Element root = doc.getDocumentElement();
			final String strCode = XmlUtils.getElementTextByPath(root, "resultState/code");

			if (strCode.equals("0")) {
				String f_sessionID = XmlUtils.getElementTextByPath(root, "data/item/username");
				this.message = f_sessionID;
			} else {
				// On failure the description and error are joined with a dot, so description "X"
				// and error "Y" give "X.Y". Without a description, only the error is used.
				this.message = XmlUtils.getElementTextByPath(root, "resultState/description");
				if (this.message != null) {
					String error = XmlUtils.getElementTextByPath(root, "resultState/errorList/error");
					if (error != null) {
						this.message += ".";
						this.message += error;
					}
				} else {
					this.message = XmlUtils.getElementTextByPath(root, "resultState/errorList/error");
				}
			}
			Logger.error(this.message);

			rs = Integer.parseInt(strCode);
		}
		return rs;
	}

	/**
	 * @param logintype
	 *            为1时密码不再加密
	 */
	public int loginByApi(String userName, String pwd, int logintype) throws UnsupportedEncodingException {
		int rs = -1;
		// With logintype 1 the password is sent as given. Otherwise it is encrypted unless it is
		// 128 or more characters long. If encryption throws, pwd is left unchanged.
		if (logintype != 1) {
			if (TextUtils.isEmpty(pwd) || pwd.length() < 128) {
				try {
					Encryptor cc = Encryptor.getInstance();
					final String qt = "n7=7=7d";
					pwd = cc.encrypt(qt, pwd);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}

		ZoneManager.getInstance().checkAndStart();

		StringBuffer logUrl = new StringBuffer(ApplicationInit.panda3gUrl);
		logUrl.append("Service/Api.ashx?mt=4&act=6010");
		// 微信登录
		logUrl.append(WXApiHelper.getInstance().isWxAppInstalled() ? "&clientapp=weixin" : "");
		logUrl.append("&username=");
		logUrl.append(UrlEncoder.urlEncode(userName.toLowerCase(), "utf-8"));
		logUrl.append("&password=");
		logUrl.append(UrlEncoder.urlEncode(pwd, "utf-8"));

		logUrl.append("&mobilekey=");
		logUrl.append(mobileKey);

		// The session id is always sent empty.
		logUrl.append("&sessionid=");
		logUrl.append("&pid=1");
		logUrl.append("&ver=");
		logUrl.append(26);
		logUrl.append("&clientver=");
		logUrl.append(ApplicationInit.versionName);

		logUrl.append("&chl=");
		logUrl.append(ApplicationInit.channelId);
		logUrl.append("&resolution=");
		logUrl.append(ApplicationInit.resolution);

		if (imsi != null) {
			logUrl.append("&imsi=");
			logUrl.append(imsi);
		}

		RequestHandler rh = new RequestHandler(Looper.getMainLooper());
		NdLoginData r = rh.requestByUrl(RequestType.ACT, logUrl.toString(), NdLoginData.class);

		// A null reply leaves the result at -1. Any reply stores its sessionId in message, whether
		// or not it succeeded.
		if (r != null) {
			message = r.sessionId;
			// Only resultState 10000 counts as success, and only then are the nickname and login
			// token saved to USER_INFO.
			if (r.resultState == 10000) {
				SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = settings.edit();
				e.putString("USER_NICKNAME", r.nickName);
				e.putString("USER_LOGINTOKEN", r.loginToken);
				e.commit();
				rs = 0;
			} else {
				rs = -1;
			}
		}
		return rs;
	}

	/**
	 * This only builds the URL and sends nothing; the sid comes from
	 * AppUtils.getSessionIdOrDefault at call time.
	 */
	public static String getScoreDataUrl() {

		StringBuilder url = new StringBuilder(apiUrl);
		url.append("Service/ScoreDataService.aspx?");
		url.append("qt=1001");
		url.append("&sid=");
		url.append(AppUtils.getSessionIdOrDefault());
		url.append("&mt=4");
		return url.toString();
	}

	public int fetchUserNameByMobileKey() {
		int rs = -1;

		// Unlike fetchUserName, this reads ServerUrls.baseUrl at call time and does not log the
		// message.
		StringBuilder url = new StringBuilder(String.valueOf(ServerUrls.baseUrl))
				.append("Service/GetResourceData.aspx?mt=4&qt=6045");
		url.append("&MobileKey=");
		url.append(mobileKey);

		Document doc = NetworkClients.create(HttpMethod.get).requestDocument(url.toString());

		if (doc != null) {
			final Element root = doc.getDocumentElement();
			final String strCode = XmlUtils.getElementTextByPath(root, "resultState/code");

			if (!StringUtils.isEmpty(strCode)) {
				if (strCode.equals("0")) {
					message = XmlUtils.getElementTextByPath(root, "data/item/UserName");
				} else {
					message = XmlUtils.getElementTextByPath(root, "resultState/errorList/error");
				}

				rs = Integer.parseInt(strCode);
			}
		}
		return rs;
	}

	public String getMessage() {

		// A missing message is reported by throwing rather than returning null, including when the
		// parsed path held no text.
		if (message == null) {
			throw new NullPointerException();
		}
		return message;
	}

}
