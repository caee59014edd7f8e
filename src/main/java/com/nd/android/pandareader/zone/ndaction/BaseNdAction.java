/*
 * Base for actions dispatched from action urls. create maps an action key to a class name, read
 * once from the raw nd_action properties resource, then builds an instance by reflection and
 * attaches the activity. execute normalises the url against the current page when a WebView is
 * given and then calls doActionWithView; otherwise it calls doAction. Subclasses override those
 * two hooks, which return -1 by default. Static helpers classify url strings parsed with
 * NdActionUrl.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataConst;

import java.io.InputStream;
import java.util.Properties;

public abstract class BaseNdAction {

    /**
     * Loaded lazily by loadProperty under double-checked locking; volatile makes the fully loaded
     * object visible to other threads.
     */
    private static volatile Properties actionProperties;

    private Activity activity;

    protected int doActionWithView(WebView view, NdActionUrl actionUrl, ActionHandler handler) {
        return -1;
    }

    protected int doAction(NdActionUrl actionUrl, ActionHandler handler, boolean isBackTask) {
        return -1;
    }

    /**
     * Returns -5 for a null action url without calling either hook. With a view, a non-empty url
     * is trimmed, stripped of quotes and resolved against the view's current url, and the result
     * is written back into actionUrl, so callers see the changed url.
     */
    public final int execute(WebView view, NdActionUrl actionUrl, ActionHandler handler, boolean isBackTask) {
        if (actionUrl == null) {
            return -5;
        }
        if (view != null) {
            String url = actionUrl.getUrl();
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                url = UrlUtils.trimQuotes(url);
                url = UrlUtils.resolveRelativeUrl(view.getUrl(), url);
                actionUrl.setUrl(url);
            }
            return doActionWithView(view, actionUrl, handler);
        }
        return doAction(actionUrl, handler, isBackTask);
    }

    /**
     * The handler is taken from the attached activity only when it is a BookShopActivity,
     * ShowInfoBrowserActivity or StyleActivity. Otherwise it stays null. The action always runs
     * without a view and not as a background task.
     */
    public final int executeWithActivity(NdActionUrl actionUrl) {
        ActionHandler handler = null;
        if (activity != null) {
            if (activity instanceof BookShopActivity) {
                handler = ((BookShopActivity) activity).getNdActionHandler();
            } else if (activity instanceof ShowInfoBrowserActivity) {
                handler = ((ShowInfoBrowserActivity) activity).getNdActionHandler();
            } else if (activity instanceof StyleActivity) {
                handler = ((StyleActivity) activity).getNdActionHandler();
            }
        }
        return execute(null, actionUrl, handler, false);
    }

    public final Activity getActivity() {
        return activity;
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    public abstract String getBaseUrl();

    /**
     * If loading the resource fails, the empty Properties object is still stored. Loading is then
     * never retried, and every key resolves to null.
     */
    private static String loadProperty(String key) {
        if (actionProperties == null) {
            synchronized (BaseNdAction.class) {
                if (actionProperties == null) {
                    Properties props = new Properties();
                    InputStream is = null;
                    try {
                        is = ApplicationInit.appContext.getResources().openRawResource(R.raw.nd_action);
                        props.load(is);
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception ignore) {
                                Logger.verbose(ignore);
                            }
                        }
                    }
                    actionProperties = props;
                }
            }
        }
        return actionProperties.getProperty(key);
    }

    /**
     * Returns null when the key is empty or has no mapped class name. The mapped class needs an
     * accessible no-argument constructor. A class that is not a BaseNdAction subclass fails with
     * ClassCastException when its instance is assigned.
     */
    public static BaseNdAction create(Activity activity, String key) throws
            ClassNotFoundException, IllegalAccessException, InstantiationException {
        BaseNdAction action = null;
        if (!TextUtils.isEmpty(key)) {
            String className = loadProperty(key);
            if (!TextUtils.isEmpty(className)) {
                ClassLoader clsLoader = BaseNdAction.class.getClassLoader();
                Class<? extends BaseNdAction> clazz;
                // A null class loader is possible for bootstrap-loaded classes, so Class.forName
                // is used as the fallback.
                if (clsLoader != null) {
                    clazz = (Class<? extends BaseNdAction>) clsLoader.loadClass(className);
                } else {
                    clazz = (Class<? extends BaseNdAction>) Class.forName(className);
                }
                action = clazz.newInstance();
                action.setActivity(activity);
            }
        }
        return action;
    }

    /**
     * 检查字符串是否以prefix开头(prefix区分大小写)
     */
    public static boolean startsWithPrefix(String str, String prefix) {
        // Null or empty strings never match.
        return !TextUtils.isEmpty(str) && str.startsWith(prefix);
    }

    /**
     * 检查一个Url是否阅读action.
     */
    public static boolean isReadAction(String url) {
        // Names are compared exactly. parse lowercases only names written before a parenthesis, so
        // a bare "ndaction:ReadBook" is not treated as a read action.
        NdActionUrl actionUrl = NdActionUrl.parse(url);
        if (actionUrl != null) {
            String action = actionUrl.getActionName();
            if (!TextUtils.isEmpty(action)) {
                return ("readonline".equals(action)
                        || "readbook".equals(action)
                        || "readmag".equals(action)
                        || "readcomic".equals(action));
            }
        }
        return false;
    }

    /**
     * 判断一个url的用户操作类型
     */
    public static NdDataConst.FrameUserDoType getUserDoType(String url) {
        NdDataConst.FrameUserDoType userDoType = NdDataConst.FrameUserDoType.NONE;
        NdActionUrl actionUrl = NdActionUrl.parse(url);
        if (actionUrl != null) {
            // The action name may be null for a url parsed with a prefix but no parentheses, so
            // the constant is compared against it.
            if ("readuserdo".equals(actionUrl.getActionName())) {
                String typeParam = actionUrl.getParam("readuserdo_type");
                // Only an all-digit type parameter is converted; a missing or non-numeric value
                // leaves the result NONE.
                if (!TextUtils.isEmpty(typeParam) && TextUtils.isDigitsOnly(typeParam)) {
                    userDoType = NdDataConst.FrameUserDoType.toFrameUserDoType(typeParam);
                }
            }
        }
        return userDoType;
    }
}
