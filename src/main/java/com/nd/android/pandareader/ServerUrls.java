/*
 * Holds the app's server endpoint strings as public static fields, each built by appending a fixed
 * path and query to a base string: baseUrl, newPandaBaseUrl, accountBaseUrl, or ApplicationInit's
 * backupUrl, serviceUrl and panda3gUrl. Everything is computed once during class initialisation,
 * in textual order, with the static block running at its own position among the field
 * initialisers. None of the final Strings is a compile-time constant, so reading any of them
 * triggers that initialisation, and the bases must be ready before ServerUrls is first touched.
 * Later changes to baseUrl or newPandaBaseUrl do not reach the final fields.
 */
package com.nd.android.pandareader;

import com.nd.android.pandareader.util.AppUtils;

public final class ServerUrls {
    /**
     * Public and not final, so any caller may reassign it; reads see the latest value rather than
     * an inlined constant.
     */
    public static int appCode = 100112;
    /**
     * Evaluated first, by calling AppUtils.getHostUrl with whatever ApplicationInit.appContext
     * holds at that moment; if it yields null, Java string concatenation makes every URL built on
     * it start with the text null.
     */
    public static String baseUrl = AppUtils.getHostUrl(ApplicationInit.appContext);
    /**
     * These five blank finals get their values in the static block below, which Java requires to
     * assign each exactly once.
     */
    public static final String bookDetailUrl;
    public static final String commentUrl;
    public static final String entryUrl;
    public static final String entryVer26Url;
    /**
     * The initialisers from here on run top to bottom, each reading baseUrl as already set by its
     * own initialiser.
     */
    public static final String indexUrl = (baseUrl + "iphoneindex.aspx?mt=4&ver=26");
    public static final String logoutUrl = (baseUrl + "iphonenovel/Logout.aspx?");
    public static final String mobilePayUrl = (baseUrl + "Service/MobilePay.aspx");
    /**
     * Apart from the host, the whole query string is fixed here, so paging and size cannot be
     * changed through this field.
     */
    public static final String moreListUrl = (baseUrl + "iphonesoft/91MoreList.aspx?curr_page=1&&ps=10&ide=NetDragon.Mobile.iPhone.PandaReader&controller=android");
    public static final String myScoreUrl;
    /**
     * Copies baseUrl at init; it is declared ahead of the static block and of every field that
     * reads it, so they see this copy rather than null. Moving it further down would give those
     * fields a leading null.
     */
    public static String newPandaBaseUrl = baseUrl;
    public static final String novelEntryModuleUrl = (baseUrl + "iphoneNovel/Entry.aspx?moduleid=5");
    public static final String novelPayUrl = (baseUrl + "service/NovelPay.aspx");
    public static final String plugInCenterQt1001Url = (baseUrl + "Service/PandaPlugInCenter.aspx?qt=1001");
    public static final String plugInCenterQt1002Url = (baseUrl + "Service/PandaPlugInCenter.aspx?qt=1002");
    public static final String plugInCenterQt1003Url = (baseUrl + "Service/PandaPlugInCenter.aspx?qt=1003");
    public static final String resourceConfigQt1002Url = (baseUrl + "Service/GetResourceConfig.aspx?qt=1002");
    /**
     * Carries fixed soft name, version and page-size parameters; only the host part depends on
     * configuration.
     */
    public static final String resourceConfigSoftUrl = (baseUrl + "Service/GetResourceData.aspx?mt=4&qt=1001&stp=1&softname=pandareader&softver=1.6.8&ps=20");
    /**
     * rootUrl, like accountBaseUrl further down, is a final snapshot of baseUrl taken at init.
     */
    public static final String rootUrl = baseUrl;
    public static final String scoreDataQt1003Url = (baseUrl + "Service/ScoreDataService.aspx?mt=4&qt=1003");
    public static final String scoreDataUrl = (baseUrl + "Service/ScoreDataService.aspx?");
    /**
     * The bookshelf service endpoints use ApplicationInit.backupUrl instead, read at the same
     * moment, so that value must also be in place before first access.
     */
    public static final String bookshelfQt1001Url = (ApplicationInit.backupUrl + "service/bookshelfservice.aspx?qt=1001");
    public static final String bookshelfQt1002Url = (ApplicationInit.backupUrl + "service/bookshelfservice.aspx?qt=1002");
    public static final String scoreDataMt4Url = (baseUrl + "Service/ScoreDataService.aspx?mt=4&qt=1001");
    public static final String pandaCommentUrl = (baseUrl + "Service/PandaComment.aspx");
    public static final String resourceUrlQt1404 = (baseUrl + "Service/GetResourceData.aspx?mt=4&qt=1404");
    public static final String resourceMt2Qt1401Url = (baseUrl + "Service/GetResourceData.aspx?mt=2&qt=1401");
    public static final String resourceMt2Qt1402Url = (baseUrl + "Service/GetResourceData.aspx?mt=2&qt=1402");
    public static final String resourceMt2Qt1407Url = (baseUrl + "Service/GetResourceData.aspx?mt=2&qt=1407");
    public static final String resourceMt2Qt1405Url = (baseUrl + "Service/GetResourceData.aspx?mt=2&qt=1405");
    public static final String resourceMt2Qt1406Url = (baseUrl + "Service/GetResourceData.aspx?mt=2&qt=1406");
    public static final String resourceTypeUrl = (baseUrl + "Service/GetResourceData.aspx?qt=512&type=0");
    public static final String zineEntryUrl = (baseUrl + "iPhoneZine/Entry.aspx?mt=4&ver=26");
    public static final String zineMyOrderUrl = (baseUrl + "iphonezine/myzineorder.aspx?");
    public static final String zineSearchUrl = (baseUrl + "iPhoneZine/Search.aspx?");

    static {
        // Runs between the initialisers above and those below; baseUrl and newPandaBaseUrl are
        // both already assigned here, so commentUrl and myScoreUrl get real prefixes.
        bookDetailUrl = baseUrl + "iphonenovel/BookDetail.aspx";
        commentUrl = newPandaBaseUrl + "NewPanda/Common/Comment.aspx";
        entryUrl = baseUrl + "iphonenovel/Entry.aspx?";
        myScoreUrl = newPandaBaseUrl + "NewPanda/Common/MyScore.aspx";
        entryVer26Url = baseUrl + "iphonenovel/Entry.aspx?ver=26";
    }

    /**
     * Nine fixed strings; the array reference is final but its elements are not, so any code
     * holding ServerUrls.hashKeys can overwrite an entry for every later reader.
     */
    public static final String[] hashKeys = { "0F224B212E3A404098EBDB61CAA79804", "1B49D2C733BA49D195F21BF69B0F354F",
            "1C2D85268E8A4EAD8D45C7014EF62F75", "2FACACD15F224A36B140C263E62C1A31", "3C19D53124714CD3BEA580580909CC0B",
            "8B2EF1ACA7244D8E8FD93606808E1898", "9AEB4E5D3B36400EB0CD1A52EA5D1812", "23F9ED791394425BA316D6B35072ECA7",
            "34ED6DF271934286BB689DE8F94DEDB6" };
    public static final String myPageFavoritesUrl = baseUrl + "iphone/MyPageFavorites.aspx?";
    public static final String pageAttentionUrl = baseUrl + "HandlerService/PageAttentionHandler.ashx?action=addattention&mt=4";
    public static final String resourceConfigQt2000Url = (baseUrl + "Service/GetResourceConfig.aspx?qt=2000");
    public static final String resourceConfigQt2001Url = (baseUrl + "Service/GetResourceConfig.aspx?qt=2001");
    public static final String resourceExtendQt1003Url = (baseUrl + "Service/GetResourceDataExtend.aspx?qt=1003");
    public static final String applyUrl = baseUrl + "IPhone/Apply.aspx?cr=0";
    /**
     * Holds two %s slots, filled in order with the imei then the resolution; String.format with
     * fewer arguments throws MissingFormatArgumentException, and extra arguments are ignored.
     */
    public static final String novelPadIndexUrl = baseUrl
            + "iPadReader/Novel/Index.aspx?action=index&platform=android_pad&imei=%s&resolution=%s";
    /**
     * The zine, book and cartoon pad URLs follow the same two-slot pattern.
     */
    public static final String zinePadIndexUrl = baseUrl
            + "iPadReader/Zine/Index.aspx?action=index&platform=android_pad&imei=%s&resolution=%s";
    public static final String bookPadIndexUrl = baseUrl
            + "iPadReader/Book/Index.aspx?action=index&platform=android_pad&imei=%s&resolution=%s";
    public static final String cartoonPadIndexUrl = baseUrl
            + "iPadReader/Cartoon/Index.aspx?action=index&platform=android_pad&imei=%s&resolution=%s";
    public static final String resourceMt4Qt1105Url = (baseUrl + "Service/GetResourceData.aspx?mt=4&qt=1105");
    public static final String resourceChannelUrl = (baseUrl + "Service/GetResourceData.aspx?qt=5014&querychannal=1&count=50");
    public static final String resourceConfigMt4Qt2000Url = (baseUrl + "Service/GetResourceConfig.aspx?mt=4&qt=2000");
    public static final String productFeedbackUrl = newPandaBaseUrl
            + "NewPanda/Common/ProductFeedBack.aspx";
    /**
     * rechargeIntroUrl and the two WebPay fields take ApplicationInit.serviceUrl as their base,
     * read at class init like the others.
     */
    public static final String rechargeIntroUrl = ApplicationInit.serviceUrl
            + "usercenter/WebPay/App_Recharge_Intro.aspx?";
    public static final String fontConfigPayUrl = (baseUrl + "Service/NovelPay.aspx?qt=1006&cointype=fontconfig");
    /**
     * rechargeWebPayUrl and webPayUrl end up as identical strings; neither ends in a slash or
     * query mark, so anything added is joined directly.
     */
    public static final String rechargeWebPayUrl = ApplicationInit.serviceUrl
            + "usercenter/WebPay";
    public static final String webPayUrl = ApplicationInit.serviceUrl
            + "usercenter/WebPay";
    public static final String shakeShareQt1006Url = baseUrl
            + "Service/ShakeShareService.aspx?qt=1006";
    public static final String shakeShareQt1005Url = baseUrl
            + "Service/ShakeShareService.aspx?qt=1005";
    public static final String shakeShareQt1004Url = baseUrl
            + "Service/ShakeShareService.aspx?qt=1004";
    public static final String shakeShareQt1003Url = baseUrl
            + "Service/ShakeShareService.aspx?qt=1003";
    public static final String shakeShareQt1002Url = baseUrl
            + "Service/ShakeShareService.aspx?qt=1002";
    /**
     * Only the 2001, 2002 and 3001 ShakeShare queries use backupUrl; the other ShakeShare entries
     * are on baseUrl.
     */
    public static final String shakeShareQt2001Url = ApplicationInit.backupUrl
            + "Service/ShakeShareService.aspx?qt=2001";
    public static final String shakeShareQt2002Url = ApplicationInit.backupUrl
            + "Service/ShakeShareService.aspx?qt=2002";
    public static final String shakeShareQt3001Url = ApplicationInit.backupUrl
            + "Service/ShakeShareService.aspx?qt=3001";
    public static final String shakeShareQt1001Url = baseUrl
            + "Service/ShakeShareService.aspx?qt=1001";
    public static final String shakeShareQt1007Url = baseUrl
            + "Service/ShakeShareService.aspx?qt=1007";
    public static final String shakeShareQt1008Url = baseUrl
            + "Service/ShakeShareService.aspx?qt=1008";

    public static final String resourceMt4Qt2001Url = (baseUrl + "Service/GetResourceData.aspx?mt=4&qt=2001");

    public static final String bookshelfQt1004Url = (ApplicationInit.backupUrl + "service/bookshelfservice.aspx?qt=1004"); // 书架接口
    public static final String bookFilesSyncUrl = (ApplicationInit.backupUrl + "service/bookshelfservice.aspx?qt=1003"); // 书籍文件同步接口


    public static final String resourceExtendQt1005Url = (baseUrl + "Service/GetResourceDataExtend.aspx?qt=1005");
    public static final String pandaCommentQt1001Url = (baseUrl + "Service/PandaComment.aspx?qt=1001");
    public static final String pandaCommentQt1002Url = (baseUrl + "Service/PandaComment.aspx?qt=1002");
    public static final String pandaCommentQt2002Url = (baseUrl + "Service/PandaComment.aspx?qt=2002");
    public static final String pandaCommentQt2003Url = (baseUrl + "Service/PandaComment.aspx?qt=2003");
    public static final String pandaCommentQt1004Url = (baseUrl + "Service/PandaComment.aspx?qt=1004");
    public static final String pandaCommentQt1003Url = (baseUrl + "Service/PandaComment.aspx?qt=1003");
    public static final String pandaCommentQt1005Url = (baseUrl + "Service/PandaComment.aspx?qt=1005");
    public static final String pandaCommentQt6002Url = (baseUrl + "Service/PandaComment.aspx?qt=6002");
    public static final String pandaCommentQt7002Url = (baseUrl + "Service/PandaComment.aspx?qt=7002");
    public static final String pandaCommentQt4001Url = (baseUrl + "Service/PandaComment.aspx?qt=4001");
    public static final String pandaCommentQt4002Url = (baseUrl + "Service/PandaComment.aspx?qt=4002");

    /**
     * The NewPanda index, favourite and search fields use newPandaBaseUrl; concatenation adds no
     * separator, so paths that start with a slash are appended with that slash as written.
     */
    public static final String newPandaIndexUrl = newPandaBaseUrl
            + "NewPanda/Index.aspx?";
    public static final String newPandaNovelIndexUrl = newPandaBaseUrl
            + "NewPanda/Novel/Index.aspx?";
    public static final String newPandaCartoonIndexUrl = newPandaBaseUrl
            + "/NewPanda/Cartoon/Index.aspx?";
    public static final String newPandaZineIndexUrl = newPandaBaseUrl
            + "/NewPanda/Zine/Index.aspx?";
    public static final String newPandaBookIndexUrl = newPandaBaseUrl
            + "/NewPanda/Book/Index.aspx?";
    /**
     * The detail pages are built on baseUrl rather than newPandaBaseUrl; the two hold the same
     * string when these initialisers run, so both groups get the same prefix.
     */
    public static final String newPandaNovelDetailUrl = baseUrl
            + "NewPanda/Novel/Detail.aspx?";
    public static final String newPandaBookDetailUrl = baseUrl
            + "NewPanda/Book/Detail.aspx?";
    public static final String newPandaZineDetailUrl = baseUrl
            + "NewPanda/Zine/Detail.aspx?";
    public static final String newPandaCartoonDetailUrl = baseUrl
            + "NewPanda/Cartoon/Detail.aspx?";

    public static final String newPandaSearchUrl = newPandaBaseUrl
            + "/NewPanda/Common/Search.aspx?key=";
    public static final String newPandaMyFavoriteUrl = newPandaBaseUrl
            + "NewPanda/Novel/MyFavorite.aspx?";

    public static final String resourceDataQt2002Url = (baseUrl + "service/GetResourceData.aspx?qt=2002");

    public static final String resourceExtendQt1006Url = (baseUrl + "Service/GetResourceDataExtend.aspx?qt=1006");
    public static final String pandaCommentQt3001Url = (baseUrl + "Service/PandaComment.aspx?qt=3001");
    public static final String pandaCommentQt5001Url = (baseUrl + "Service/PandaComment.aspx?QT=5001");

    /**
     * accountBaseUrl is another init-time copy of baseUrl; the account service fields below are
     * built on it, some with a leading slash in the path.
     */
    public static final String accountBaseUrl = baseUrl;

    public static final String accountInfoQt1001Url = accountBaseUrl
            + "Service/AccountInfoService.aspx?qt=1001";
    public static final String accountInfoQt2001Url = accountBaseUrl
            + "/Service/AccountInfoService.aspx?qt=2001";
    public static final String accountInfoQt2002Url = accountBaseUrl
            + "/Service/AccountInfoService.aspx?qt=2002";
    public static final String accountInfoQt2003Url = accountBaseUrl
            + "Service/AccountInfoService.aspx?qt=2003";
    public static final String accountInfoQt2004Url = accountBaseUrl
            + "Service/AccountInfoService.aspx?qt=2004";
    public static final String accountInfoQt3001Url = accountBaseUrl
            + "Service/AccountInfoService.aspx?qt=3001";
    public static final String accountInfoQt3002Url = accountBaseUrl
            + "Service/AccountInfoService.aspx?qt=3002";
    public static final String accountInfoQt3003Url = accountBaseUrl
            + "Service/AccountInfoService.aspx?qt=3003";
    public static final String accountInfoQt3004Url = accountBaseUrl
            + "Service/AccountInfoService.aspx?qt=3004";

    public static final String accountInfoQt3005Url = accountBaseUrl
            + "Service/AccountInfoService.aspx?qt=3005";

    public static final String pandaCommentQt8001Url = baseUrl + "service/PandaComment.aspx?qt=8001";

    /**
     * 设置广告来源
     */
    public static final String[] adProviders = { "admob" };

    /**
     * apiAct1015Url and apiAct1017Url are built on ApplicationInit.panda3gUrl, which is also read
     * at class init.
     */
    public static final String apiAct1015Url = ApplicationInit.panda3gUrl + "Service/Api.ashx?act=1015";


    /** The app recommended in the daily push (XML: code, then items). */
    public static final String PUSH_APP_URL = baseUrl + "Service/PushApp.aspx?mt=4";

    /**
     * Same panda3gUrl base as apiAct1015Url, differing only in the act value.
     */
    public static final String apiAct1017Url = ApplicationInit.panda3gUrl + "Service/Api.ashx?act=1017";
}
