/*
 * Builds the query URLs for payment pages. Each builder starts from a host, which is the one
 * given, the QaConfig host when that config is ready, or a ServerUrls default. It then adds mt=4,
 * a qt code, device id (mobilekey), subscriber id (imsi), session id and ver=26 through UrlUtils.
 * Item and coin URLs carry an MD5 sign over request values plus a random digit and the hash key
 * that digit selects; the digit is sent as ts, the key is not. buildPayUrlForEntity turns a
 * PaymentEntity into a buildItemPayUrl call.
 */
package com.nd.android.pandareader.common;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.PhoneUtils;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;

import java.net.URLEncoder;

import com.nd.android.pandareaderlib.log.MiscUtils;

public final class PayUrlBuilder {
  /**
   * The category is either an action URL or a plain pay host. When NdActionUrl.parse accepts it,
   * the host comes from book_pay_url and the item id from the description, or from book_itemid
   * when the description is empty. Otherwise the category is the host and the description the item
   * id.
   */
  public static String buildPayUrlForEntity(final PaymentEntity entity) {
    final String category = entity.getCategory();
    final String description = entity.getDescription();
    String payUrl = category;
    String itemId = description;
    final NdActionUrl actionUrl = NdActionUrl.parse(category);
    if (actionUrl != null) {
      payUrl = actionUrl.getParam("book_pay_url");
      itemId = description;
      if (TextUtils.isEmpty(description)) {
        itemId = actionUrl.getParam("book_itemid");
      }
    }
    String url = buildItemPayUrl(payUrl, itemId);
    // showmessage=no is added only when AppUtils.isPurchaseNoHint() is true.
    if (AppUtils.isPurchaseNoHint()) {
      url = UrlUtils.appendParam(url, "showmessage", "no");
    }
    return url;
  }
  
  /**
   * Shared body of the two coin builders, which differ only in qt. withQt decides whether qt is
   * sent at all. stid is sent only when non-empty, all=true only when all is set, and iscurrent=1
   * only when isCurrent is set. Flags go last.
   */
  private static String buildCoinPayUrlInner(final String qt, final String host, final String itemCodes, final String stid, final String flags, final boolean all, final boolean withQt, final boolean isCurrent) {
    final int randomDigit = AppUtils.randomDigit();
    // codeCount is the character length of itemCodes, 0 for null or empty. It is both signed and
    // sent as postitemcodes.
    final int codeCount = (TextUtils.isEmpty(itemCodes) ? 0 : itemCodes.length());
    final String allValue = (all ? "true" : "");
    final String digest = randomDigit + ServerUrls.hashKeys[randomDigit];
    final String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
    final String subscriberId2 = PhoneUtils.getSubscriberId2();
    final String sessionId = SessionManager.getSessionId();
    // Example: itemCodes "a,b" with all=true gives "3true", then device id, subscriber id, the
    // digit and its key.
    final String signSource = "" + codeCount + allValue + deviceId + subscriberId2 + digest;
    final String sign = MiscUtils.md5(signSource);
    String host2;
    // With no host, "service/PandaCoinPay.aspx" is appended to the QA host or to
    // ServerUrls.baseUrl. A given host is used as is.
    if (TextUtils.isEmpty(host)) {
      if (QaConfig.getInstance().isConfigReady()) {
        host2 = QaConfig.getInstance().getHost();
      }
      else {
        host2 = ServerUrls.baseUrl;
      }
      host2 = host2 + "service/PandaCoinPay.aspx";
    }
    else {
      host2 = host;
    }
    if (TextUtils.isEmpty(host2)) {
      host2 = ServerUrls.novelPayUrl;
    }
    final StringBuffer sb = new StringBuffer(host2);
    UrlUtils.appendParamIfAbsent(sb, "mt", new String[] { "4" });
    if (withQt) {
      UrlUtils.appendParamIfAbsent(sb, "qt", new String[] { qt });
    }
    // ts must be this same randomDigit that picked the hash key, not a fresh call, or ts and sign
    // disagree.
    UrlUtils.appendParamIfAbsent(sb, "ts", new String[] { "" + randomDigit });
    UrlUtils.appendParamIfAbsent(sb, "sign", new String[] { sign });
    UrlUtils.appendParamIfAbsent(sb, "postitemcodes", new String[] { Integer.toString(codeCount) });
    if (!TextUtils.isEmpty(stid)) {
      UrlUtils.appendParamIfAbsent(sb, "stid", new String[] { stid });
    }
    if (all) {
      UrlUtils.appendParamIfAbsent(sb, "all", new String[] { allValue });
    }
    if (isCurrent) {
      UrlUtils.appendParamIfAbsent(sb, "iscurrent", new String[] { "1" });
    }
    UrlUtils.appendParamIfAbsent(sb, "mobilekey", new String[] { deviceId });
    UrlUtils.appendParamIfAbsent(sb, "imsi", new String[] { subscriberId2 });
    UrlUtils.appendParamIfAbsent(sb, "sessionid", new String[] { sessionId });
    UrlUtils.appendParamIfAbsent(sb, "ver", new String[] { "26" });
    UrlUtils.appendFlags(sb, new String[] { flags });
    return sb.toString();
  }
  
  public static String buildCoinPayUrl(final String host, final String itemCodes, final String stid, final String flags, final boolean all, final boolean withQt, final boolean isCurrent) {
    return buildCoinPayUrlInner("1002", host, itemCodes, stid, flags, all, withQt, isCurrent);
  }
  
  public static String buildCoinPayUrlAlt(final String host, final String itemCodes, final String stid, final String flags, final boolean all, final boolean withQt, final boolean isCurrent) {
    return buildCoinPayUrlInner("1003", host, itemCodes, stid, flags, all, withQt, isCurrent);
  }
  
  /**
   * Item pay URL with qt=1001. The sign hashes item id, device id, subscriber id, the digit and
   * its key in that order, whereas the coin sign starts with length and the all flag. An empty
   * host falls back to ServerUrls.novelPayUrl.
   */
  public static String buildItemPayUrl(final String host, final String itemId) {
    final int randomDigit = AppUtils.randomDigit();
    final String hashKey = ServerUrls.hashKeys[randomDigit];
    final String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
    final String subscriberId2 = PhoneUtils.getSubscriberId2();
    final String sessionId = SessionManager.getSessionId();
    final StringBuilder sb = new StringBuilder();
    final String md5 = MiscUtils.md5(sb.append(itemId).append(deviceId).append(subscriberId2).append(randomDigit).append(hashKey).toString());
    String novelPayUrl;
    if (TextUtils.isEmpty(host)) {
      novelPayUrl = ServerUrls.novelPayUrl;
    }
    else {
      novelPayUrl = host;
    }
    final StringBuffer sb2 = new StringBuffer(novelPayUrl);
    UrlUtils.appendParamIfAbsent(sb2, "mt", new String[] { "4" });
    UrlUtils.appendParamIfAbsent(sb2, "qt", new String[] { "1001" });
    UrlUtils.appendParamIfAbsent(sb2, "ts", new String[] { "" + randomDigit });
    UrlUtils.appendParamIfAbsent(sb2, "sign", new String[] { md5 });
    UrlUtils.appendParamIfAbsent(sb2, "itemid", new String[] { itemId });
    UrlUtils.appendParamIfAbsent(sb2, "mobilekey", new String[] { deviceId });
    UrlUtils.appendParamIfAbsent(sb2, "imsi", new String[] { subscriberId2 });
    UrlUtils.appendParamIfAbsent(sb2, "sessionid", new String[] { sessionId });
    UrlUtils.appendParamIfAbsent(sb2, "ver", new String[] { "26" });
    return sb2.toString();
  }
  
  /**
   * Novel pay URL (qt=3007) for one book. It sends the literal "showvip" as sign with no hash. The
   * session id comes from AppUtils.getSessionId() rather than SessionManager.
   */
  public static String buildNovelPayUrl(final String bookId, final String flags) {
    final String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
    final String subscriberId2 = PhoneUtils.getSubscriberId2();
    final StringBuffer sb = new StringBuffer();
    if (QaConfig.getInstance().isConfigReady()) {
      sb.append(QaConfig.getInstance().getHost()).append("service/NovelPay.aspx");
    }
    else {
      sb.append(ServerUrls.novelPayUrl);
    }
    UrlUtils.appendParamIfAbsent(sb, "mt", new String[] { "4" });
    UrlUtils.appendParamIfAbsent(sb, "qt", new String[] { "3007" });
    UrlUtils.appendParamIfAbsent(sb, "bookid", new String[] { bookId });
    UrlUtils.appendParamIfAbsent(sb, "sign", new String[] { "showvip" });
    UrlUtils.appendParamIfAbsent(sb, "mobilekey", new String[] { deviceId });
    UrlUtils.appendParamIfAbsent(sb, "imsi", new String[] { subscriberId2 });
    UrlUtils.appendParamIfAbsent(sb, "sessionid", new String[] { AppUtils.getSessionId() });
    UrlUtils.appendParamIfAbsent(sb, "ver", new String[] { "26" });
    UrlUtils.appendFlags(sb, new String[] { flags });
    return sb.toString();
  }
  
  /**
   * Feedback URL: ServerUrls.productFeedbackUrl with the session id added by
   * UrlUtils.appendSessionIdAlt.
   */
  public static String buildSessionUrl() {
    return UrlUtils.appendSessionIdAlt(ServerUrls.productFeedbackUrl);
  }
  
  /**
   * VIP book list (qt=1007) for one page. pi is the caller's page index and ps fixes 20 entries
   * per page. It is always built on ServerUrls.novelPayUrl, without consulting QaConfig.
   */
  public static String buildVipBookUrl(final String bookId, final String bookName, final String siteId, final int pageIndex) {
    final String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
    final String subscriberId2 = PhoneUtils.getSubscriberId2();
    final StringBuffer sb = new StringBuffer(ServerUrls.novelPayUrl);
    UrlUtils.appendParamIfAbsent(sb, "mt", new String[] { "4" });
    UrlUtils.appendParamIfAbsent(sb, "qt", new String[] { "1007" });
    UrlUtils.appendParamIfAbsent(sb, "bookid", new String[] { bookId });
    UrlUtils.appendParamIfAbsent(sb, "siteid", new String[] { siteId });
    UrlUtils.appendParamIfAbsent(sb, "pi", new String[] { "" + pageIndex });
    UrlUtils.appendParamIfAbsent(sb, "ps", new String[] { "20" });
    UrlUtils.appendParamIfAbsent(sb, "sign", new String[] { "showvip" });
    UrlUtils.appendParamIfAbsent(sb, "mobilekey", new String[] { deviceId });
    UrlUtils.appendParamIfAbsent(sb, "imsi", new String[] { subscriberId2 });
    UrlUtils.appendParamIfAbsent(sb, "sessionid", new String[] { AppUtils.getSessionId() });
    UrlUtils.appendParamIfAbsent(sb, "ver", new String[] { "26" });
    // bookName is the only value this method runs through URLEncoder itself. The one-argument form
    // uses the platform default charset.
    UrlUtils.appendParamIfAbsent(sb, "bookname", new String[] { URLEncoder.encode(bookName) });
    UrlUtils.appendParamIfAbsent(sb, "show", new String[] { "binary" });
    return sb.toString();
  }
  
  /**
   * Uses the QA recharge web URL when the config is ready and supplies a non-empty one. Otherwise
   * it returns a fixed default address.
   */
  public static String getPayHomeUrl() {
    String rechargeWebUrl = null;
    if (QaConfig.getInstance().isConfigReady()) {
      rechargeWebUrl = QaConfig.getInstance().getRechargeWebUrl();
    }
    String url;
    if (TextUtils.isEmpty(rechargeWebUrl)) {
      url = "http://pay.example/StoreMobile/mpay/pay.html?";
    }
    else {
      url = rechargeWebUrl;
    }
    return url;
  }
}
