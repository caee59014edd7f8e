/*
 * Routes an action's payload string to the ActionParser registered for its type, and that parser
 * writes what it extracts into the NdActionUrl. The map from type to parser is built once, on
 * first use, and then shared. Unknown types fall back to SplitPairHandler. parseParams is a helper
 * that several parsers call to copy a URL's query pairs into the same NdActionUrl.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Action动作参数解析
 * 
 */
public class NdActionParser {

    /**
     * The parsers are shared instances used by every call. readPageHandler serves six read and
     * listen types.
     */
    private static final ActionParser readPageHandler = new ShareParamsHandler();

    private static final ActionParser downloadHandler = new DownloadHandler();

    private static final ActionParser shareHandler = new SingleValueHandler();

    private static final ActionParser historyHandler = new HistoryHandler();

    private static final ActionParser installSoftHandler = new InstallSoftHandler();

    private static final ActionParser payCoinHandler = new BookPayHandler();

    private static final ActionParser rechargeCoinHandler = new RechargeHandler();

    private static final ActionParser smsCodeHandler = new UnicomRechargeHandler();

    private static final ActionParser paySmsHandler = new PhoneContentActionParser();

    private static final ActionParser shareWeixinHandler = new WeixinShareHandler();

    private static final ActionParser fallbackHandler = new SplitPairHandler();

    private static final ActionParser searchHandler = new KeywordHandler();

    private static final ActionParser userDoHandler = new UserDoHandler();

    private static final ActionParser readByteHandler = new ReadByteHandler();

    private static final ActionParser readAjaxHandler = new ReadAjaxHandler();

    private static final ActionParser commentHandler = new CommentHandler();

    private static final ActionParser feedbackHandler = new UserMessageHandler();

    /**
     * The field names do not match the classes: userMessageHandler holds the pass-through parser,
     * and feedbackHandler holds UserMessageHandler.
     */
    private static final ActionParser userMessageHandler = new ParamPassthroughHandler();

    /**
     * Stays null until the first getActionHandlers call fills it.
     */
    private static Map<String, ActionParser> actionHandlers = null;

    /**
     * The type lookup is exact and case-sensitive; for example, "Share" finds no entry and falls
     * to SplitPairHandler, which splits the payload at its first comma.
     */
    public static void dispatch(NdActionUrl ndActionUrl, String type, String data) {

        Map<String, ActionParser> handlers = getActionHandlers();

        ActionParser handler = handlers.get(type);

        if (null == handler)
            handler = fallbackHandler;

        // data is passed on unchanged, and it must not be null for the fallback parser, which
        // calls indexOf on it.
        handler.parse(ndActionUrl, data);
    }

    private static synchronized Map<String, ActionParser> getActionHandlers() {

        // Lazy init under the class lock; the map is filled fully inside the lock before any
        // caller can read it.
        if (actionHandlers == null) {
            synchronized (NdActionParser.class) {
                if (actionHandlers == null) {
                    actionHandlers = new HashMap<String, ActionParser>();

                    actionHandlers.put("share", shareHandler);
                    actionHandlers.put("download", downloadHandler);
                    actionHandlers.put("gethistory", historyHandler);
                    actionHandlers.put("installsoft", installSoftHandler);
                    actionHandlers.put("paypandacoin", payCoinHandler);
                    actionHandlers.put("rechargepandacoin", rechargeCoinHandler);
                    actionHandlers.put("requestsmscode", smsCodeHandler);
                    actionHandlers.put("paysmssend", paySmsHandler);
                    actionHandlers.put("shareweixin", shareWeixinHandler);// 分享至微信朋友圈
                    actionHandlers.put("readbyte", readByteHandler);
                    actionHandlers.put("readcomment", commentHandler);
                    actionHandlers.put("readusermessage", userMessageHandler);
                    actionHandlers.put("readajax", readAjaxHandler);

                    // The six reading and listening types share one parser, which reads a URL,
                    // extra data and an optional guid: field.
                    actionHandlers.put("readonline", readPageHandler);
                    actionHandlers.put("readbook", readPageHandler);// 阅读
                    actionHandlers.put("listenonline", readPageHandler);
                    actionHandlers.put("listenbook", readPageHandler);// 收听
                    actionHandlers.put("readcomic", readPageHandler);// 看漫画
                    actionHandlers.put("readmag", readPageHandler);// 杂志
                    actionHandlers.put("readuserdo", userDoHandler);// 社区
                    actionHandlers.put("searchbook", searchHandler);// 搜索

                    actionHandlers.put("readfeedback", feedbackHandler);// 用户反馈
                }
            }
        }

        return actionHandlers;
    }

    /**
     * Copies name=value pairs from the query part of url into ndActionUrl. It returns at once for
     * an empty url or a null ndActionUrl.
     */
    public static HashMap<String, String> parseParams(NdActionUrl ndActionUrl, String url) {
        HashMap<String, String> maps = new HashMap<String, String>();
        if (TextUtils.isEmpty(url) || ndActionUrl == null)
            return maps;
        int index = url.indexOf("?");
        int len = url.length();
        // A query is read only if '?' is neither the first nor the last character: for "a?x=1", 1
        // < 4 passes, while "a?" gives 1 < 1 and is skipped.
        if (index > 0 && index < --len) {
            url = url.substring(index + 1);
            String[] params = url.split("&");
            if (params != null && params.length > 0) {
                for (String item : params) {
                    if (TextUtils.isEmpty(item))
                        continue;
                    // split drops trailing empty strings, so "k=" gives one element and is
                    // skipped, and "k=a=b" keeps only "a" as the value.
                    String[] param = item.split("=");
                    if (param == null || param.length < 2)
                        continue;
                    if (TextUtils.isEmpty(param[0]))
                        continue; // name不能为空字符串
                    // act is stored as pull_tag and formtype as formtype; both names match
                    // case-insensitively, and their values are stored raw, without decoding.
                    if ("act".equalsIgnoreCase(param[0])) {
                        ndActionUrl.putParam("pull_tag", param[1]);
                    } else if ("formtype".equalsIgnoreCase(param[0])) {
                        ndActionUrl.putParam("formtype", param[1]);
                    } else {
                        try {
                            // Other names keep their case and get a URL-decoded value, with '+'
                            // turned into a space. A malformed escape such as "%zz" throws
                            // IllegalArgumentException, and then the raw value is stored.
                            ndActionUrl.putParam(param[0], URLDecoder.decode(param[1]));
                        } catch (IllegalArgumentException e) {
                            ndActionUrl.putParam(param[0], param[1]);
                        }
                    }
                }
            }
        }
        return maps;
    }
}
