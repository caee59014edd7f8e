/*
 * Runs an app update check and its dialogs on the thread that created this Handler. check() posts
 * a waiting indicator and starts an UpdateCheckThread. handleMessage runs a check on message
 * 10000, forced when the payload is an UpdateFlag whose flag is set. requestUpdateInfo builds the
 * request URL, fetches XML and fills an UpdateInfo, trying a second server when the first returns
 * no document. hideWaiting and processUpdateInfo post runnables back to this handler, while
 * showUpdateDetail and handleResponse build dialogs that need a non-null activity which is not
 * finishing. Button listeners read this object's package-visible fields.
 */
package com.nd.android.pandareader.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.home.AdvCheck;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.smartupdate.IUpdateCallback;
import com.nd.android.smartupdate.Response;
import com.nd.android.wscc.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 更新检查清理器, 用于监理下载apk及处理下载apk后的安装等
 *  
 */
public final class UpdateChecker extends Handler {
    
	/**
	 * Progress callback that UpdateConfirmListener passes to UpdateManager together with
	 * completeCallback.
	 */
	IUpdateCallback progressCallback = new UpdateProgressCallback(this);
	
    /**
     * Completion callback shared by both UpdateManager paths, the smart-update confirm button and
     * the neutral download button.
     */
    IUpdateCallback completeCallback = new DownloadProgressCallback(this);

    public static void prepare() {
    }
    
    Activity activity;
    
    /**
     * Passed to showToast, which replaces the message with an empty string when this is false.
     */
    boolean showToast;
    
    /**
     * Sets whether the check_hint view in the update detail dialog is visible.
     */
    boolean showCheckHint;
    
    /**
     * Taken from the QA config when it is ready, otherwise from the installed package's
     * versionName; it stays null if the package lookup fails.
     */
    String currentVersion;
    
    /**
     * Returns null for a null activity, so no checker ever exists without one.
     */
    public static UpdateChecker create(Activity context,boolean show_toast,boolean show_check_hint) {
        if (null != context) {
            return new UpdateChecker(context,show_toast,show_check_hint);
        }
        return null;
    }
    
    private UpdateChecker(Activity context,boolean show_toast,boolean show_check_hint) {
        activity = context;
        showToast = show_toast;
        showCheckHint = show_check_hint;
        try
        {
        	if(QaConfig.getInstance().isConfigReady())
        		currentVersion = QaConfig.getInstance().getVersionForUpdateTest();
        	else
        		currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException ex)
        {
        	Logger.error(ex);
        }
    }
    
    /**
     * ToastHelper.showLong is called in both cases, with an empty string when showToast is false.
     */
    static void showToast(String message,boolean showToast) {

        ToastHelper.showLong(showToast ? message : "");
    }
    
    /**
     * Posting moves the hide onto the handler's thread, so a background thread can call this.
     */
    static void hideWaiting(UpdateChecker checker, boolean showToast) {
        checker.post(new HideWaitingRunnable(checker, showToast));
    }
    
    /**
     * Builds a download/cancel dialog only when an activity is set, and shows it only if the
     * activity is not finishing, since showing a dialog on a finishing activity can fail.
     */
    private void showDownloadDialog(String message) {
        if (null != activity) {
            DialogBuilder dlg = new DialogBuilder(activity);
            dlg.setTitle(R.string.hite_humoral);
            dlg.setMessage(message);
            dlg.setPositiveButton(R.string.download, new StartUpdateClickListener(this));
            dlg.setNegativeButton(R.string.cancel, new CancelUpdateClickListener(this));
            if (null != activity && !activity.isFinishing()) {
                dlg.show();
            }
        }
    }
    
    /**
     * Same guards as showDownloadDialog, but the positive button reads update and uses
     * ConfirmUpdateClickListener.
     */
    final void showUpdateDialog(String message) {
        if (null != activity) {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(R.string.hite_humoral);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.update, new ConfirmUpdateClickListener(this));
            builder.setNegativeButton(R.string.cancel, new LaterClickListener(this));
            if (null != activity && !activity.isFinishing()) {
                builder.show();
            }
        }
    }
    
    /**
     * Maps a Response to a dialog. State 1: mode 0 offers a download, mode 1 depends on another
     * app's version code, and modes 2 and 3 offer an update. State 2: mode 0 offers a download,
     * mode 1 offers install, download or cancel, and modes 2 and 3 offer a smart update. A null
     * response or any other state or mode shows nothing.
     */
    static void handleResponse(UpdateChecker checker, Response response) {
        if (null == response) {
            return;
        }
        switch (response.state) {
        case 1:
            switch (response.mode) {
            case 0:
                checker.showDownloadDialog(response.message);
                break;
            case 1:
                // 助手版本不低于45时走升级, 否则提示下载
                int versionCode = AppUtils.getVersionCodeOf("com.dragon.android.pandaspace");
                Logger.errorMessage("versionCode: " + versionCode);
                if (versionCode >= 45) {
                    checker.showUpdateDialog(response.message);
                } else {
                    checker.showDownloadDialog(response.message);
                }
                break;
            case 2:
            case 3:
                checker.showUpdateDialog(response.message);
                break;
            default:
                break;
            }
            break;
        case 2:
            switch (response.mode) {
            case 0:
                checker.showDownloadDialog(response.message);
                break;
            // Built inline rather than through the two-button helpers because this dialog needs a
            // neutral button.
            case 1: {
                String message = response.message;
                if (null != checker.activity) {
                    DialogBuilder builder = new DialogBuilder(checker.activity);
                    builder.setTitle(R.string.hite_humoral);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.update, new InstallClickListener(checker));
                    builder.setNeutralButton(R.string.download, new UpdateConfirmListener(checker));
                    builder.setNegativeButton(R.string.cancel, new UpdateCancelListener(checker));
                    if (null != checker.activity && !checker.activity.isFinishing()) {
                        builder.show();
                    }
                }
                break;
            }
            case 2:
            // The positive button hands off to UpdateManager.update through
            // SmartUpdateConfirmListener.
            case 3: {
                String message = response.message;
                if (null != checker.activity) {
                    DialogBuilder builder = new DialogBuilder(checker.activity);
                    builder.setTitle(R.string.hite_humoral);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.update_smart, new SmartUpdateConfirmListener(checker));
                    builder.setNegativeButton(R.string.cancel, new SmartUpdateCancelListener(checker));
                    if (null != checker.activity && !checker.activity.isFinishing()) {
                        builder.show();
                    }
                }
                break;
            }
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Static bridge so other classes in this package can reach the private openDownloadPanel.
     */
    static void launchDownloadPanel(UpdateChecker checker, DownloadData data) {
        checker.openDownloadPanel(data);
    }
    
    /**
     * Starts DownloadPanel with the data under the download_data extra. The Parcelable cast throws
     * ClassCastException at run time unless DownloadData implements Parcelable.
     */
    private void openDownloadPanel(DownloadData data) {
        if (null != activity) {
            Intent intent = new Intent(activity, DownloadPanel.class);
            intent.putExtra("download_data", (Parcelable) data);
            activity.startActivity(intent);
        }
    }
    
    /**
     * Prepares a DownloadData for fileUrl, then either opens the download panel directly or shows
     * the update detail dialog. Without storage it only shows a toast, and with an empty fileUrl
     * it does nothing. When the download database reports state 0, 1 or 3 for this item, it shows
     * a toast instead of offering the download again.
     */
    static void showUpdateDetail(UpdateChecker checker, UpdateInfo info, String fileUrl, String content,
            Response response) {
        if (!StorageUtils.isStorageAvailable()) {
            showToast(ApplicationInit.appContext.getString(R.string.common_cardIsNotExist), checker.showToast);
        } else if (!TextUtils.isEmpty(fileUrl)) {
            DownloadData data = new DownloadData();
            data.setName(AppUtils.getFileName(fileUrl));
            data.setSourceUrl(fileUrl);
            data.setDownloadType(1);
            if (data.getDownloadType() == 1) {
                data.setTypeName(ApplicationInit.appContext.getString(R.string.label_install_immediately));
            }
            data.setInstallFlag(1);
            String savePath = data.getDefaultSavePath();
            if (!TextUtils.isEmpty(fileUrl)) {
                // Appends the extension only when the path has none after its last separator. For
                // example, /sd/v1.2/book gets it because its last dot comes before the last slash,
                // while /sd/book.x does not. The adjusted path goes only to DownloadClickListener;
                // data keeps its default path.
                String extension = NetworkClients.getFileExtension(fileUrl, data.getDownloadType());
                if (!TextUtils.isEmpty(extension)) {
                    int dotIndex = savePath.lastIndexOf('.');
                    int separatorIndex = savePath.lastIndexOf(File.separator);
                    // 保存路径没有扩展名时补上
                    if (dotIndex < 0 || dotIndex < separatorIndex) {
                        savePath += extension;
                    }
                }
            }
            // The id joins type 1 and the file name, and the state lookup uses it together with
            // the type and name.
            data.setId("1_" + data.getName());
            int status = EzineDatabase.queryDownloadState(ApplicationInit.appContext, data.getDownloadType(), data.getId(),
                    data.getName());
            if (status != 0 && status != 1 && status != 3) {
                // directDownload works once: it is cleared before the panel opens, so later
                // requests show the dialog again.
                if (ApplicationInit.directDownload) {
                    ApplicationInit.directDownload = false;
                    checker.openDownloadPanel(data);
                } else if (null != checker.activity) {
                    DialogBuilder builder = new DialogBuilder(checker.activity);
                    builder.setTitle(R.string.tip_title_update);
                    // Inflates the detail layout, showing content or the default upgrade hint when
                    // content is empty.
                    View view = View.inflate(checker.activity, R.layout.layout_update, null);
                    TextView detail = (TextView) view.findViewById(R.id.detail);
                    detail.setScrollContainer(true);
                    detail.setText(TextUtils.isEmpty(content)
                            ? ApplicationInit.appContext.getString(R.string.upgrade_hint) : content);
                    View checkHint = view.findViewById(R.id.check_hint);
                    // Both checkboxes start from their saved preferences, and their listeners save
                    // each click. check_assist is visible only when a Response was passed in.
                    checkHint.setSelected(UpdatePrefs.isCheckUpdateNoHint());
                    checkHint.setOnClickListener(new CheckHintToggleListener(checker));
                    checkHint.setVisibility(checker.showCheckHint ? View.VISIBLE : View.GONE);
                    SkinManager.getInstance().apply(checkHint, false);
                    View checkAssist = view.findViewById(R.id.check_assist);
                    checkAssist.setSelected(UpdatePrefs.isCheckUpdateAssist());
                    checkAssist.setOnClickListener(new CheckAssistToggleListener(checker));
                    checkAssist.setVisibility(null != response ? View.VISIBLE : View.GONE);
                    SkinManager.getInstance().apply(checkAssist, false);
                    View downloadApp = view.findViewById(R.id.download_app);
                    TextView checkApp = (TextView) view.findViewById(R.id.check_app);
                    SkinManager.getInstance().apply(checkApp, false);
                    // When an attachment matched, the whole check area is hidden, both saved flags
                    // are reset to false, and the attached app's description is shown instead.
                    if (null != info && info.isMatched()) {
                        view.findViewById(R.id.check).setVisibility(View.GONE);
                        UpdatePrefs.setCheckUpdateNoHint(false);
                        UpdatePrefs.setCheckUpdateAssist(false);
                        downloadApp.setVisibility(View.VISIBLE);
                        checkApp.setText(info.getDescription());
                        // Because && binds tighter than ||, this means checked 0, or checked 2
                        // with Wi-Fi available. For example, checked 2 without Wi-Fi leaves the
                        // choice unselected.
                        if (info.getChecked() == 0
                                || info.getChecked() == 2 && NetworkClients.isWifiAvailable()) {
                            checkApp.setSelected(true);
                        }
                        checkApp.setOnClickListener(new ToggleSelectListener(checker));
                    }
                    builder.setView(view);
                    // DownloadClickListener receives the response, download state, adjusted save
                    // path, data, checkApp view and info.
                    builder.setPositiveButton(R.string.update, new DownloadClickListener(checker, response,
                            status, savePath, data, checkApp, info));
                    builder.setNegativeButton(R.string.wait, new LaterClickListener(checker));
                    if (null != checker.activity && !checker.activity.isFinishing()) {
                        builder.show();
                    }
                }
            } else {
                showToast(ApplicationInit.appContext.getString(R.string.magazine_download_label), checker.showToast);
            }
        }
    }
    
    /**
     * Posting moves the dialog work onto the handler's thread, so the background check thread can
     * call this.
     */
    static void processUpdateInfo(UpdateChecker checker, UpdateInfo info, Response response) {
        checker.post(new UpdateDialogRunnable(checker, info, response));
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message 10000 triggers a check. A missing payload, or one that is not an UpdateFlag,
        // gives a non-forced check.
        switch (msg.what) {
        case 10000:
            Object obj = msg.obj;
            boolean force = false;
            if (null != obj && obj instanceof UpdateFlag) {
                force = ((UpdateFlag)obj).flag;
            }
            check(force);
            break;
        default:
            super.handleMessage(msg);
        }
    }
    
    /**
     * The waiting indicator is posted before the thread starts; the thread gets this checker and
     * the force flag.
     */
    public final void check(boolean force) {
        post(new ShowWaitingRunnable(this, showToast));
        new UpdateCheckThread(this, force).start();
    }
    
    /** The QA setting's host, when it is loaded, stands for the update servers. */
    private static String updateHost(String defaultHost) {
        return QaConfig.getInstance().isConfigReady() ? QaConfig.getInstance().getHost() : defaultHost;
    }

    /**
     * Always returns an UpdateInfo whose result code stays 1 unless a reply is accepted. The
     * primary request sends the version, package id, URL-encoded channel id and an XML output
     * flag. A status/code of "0" fills the file name, the content and the first accepted
     * attachment, then sets code 0.
     */
    final UpdateInfo requestUpdateInfo(String version) {
        UpdateInfo rs = new UpdateInfo();
        rs.setResultCode(1);
        // Without an activity there is no package name to send, so the failure result is returned
        // at once.
        if (null == activity) {
            return rs;
        }
        StringBuffer sb = new StringBuffer(updateHost("http://update.example/") + "ResUpdater/request.ashx?domain=checkbookupdate");
        sb.append("&version=");
        sb.append(version);
        sb.append("&packageid=");
        sb.append(activity.getPackageName());
        sb.append("&channelid=");
        // URLEncoder.encode(String) uses the platform default charset.
        sb.append(URLEncoder.encode(ApplicationInit.channelId));
        sb.append("&output=xml");
        sb.append("");
        String url = sb.toString();
        url = UrlUtils.appendDefaultParams(url);
        Document doc = NetworkClients.create(HttpMethod.get).requestDocument(url);
        if (null != doc) {
            Element rt = doc.getDocumentElement();
            if (null != rt) {
                String txt = XmlUtils.getElementTextByPath(rt, "status/code");
                if (!TextUtils.isEmpty(txt)) {
                    if (txt.equals("0")) {
                        try {
                            // 升级文件名
                            rs.setFileName(XmlUtils.getElementTextByPath(rt,
                                    "data/returndata/filelist/file"));
                            // 升级说明
                            rs.setContent(XmlUtils.getElementTextByPath(rt,
                                    "data/returndata/content"));
                            // 附加应用
                            List<Element> plgs = XmlUtils.selectElements(rt,
                                    "data/returndata/attachments/attachment");
                            // Only the first attachment that AdvCheck.canShowAdv accepts for its
                            // package and version is copied; the break stops the loop there.
                            if (null != plgs && plgs.size() > 0) {
                                for (Element e : plgs) {
                                    if (null != e) {
                                        String pk = XmlUtils.getElementTextByPath(e,
                                                "package");
                                        String vn = XmlUtils.getElementTextByPath(e,
                                                "version");
                                        if (!AdvCheck.canShowAdv(activity, pk, vn)) {
                                            continue;
                                        }
                                        // Integer.valueOf throws on a missing or non-numeric id or
                                        // checked value. The catch below logs it, and code 1
                                        // remains while fields already set are kept.
                                        rs.setAttachmentId(Integer.valueOf(XmlUtils
                                                .getElementTextByPath(e, "id")));
                                        rs.setName(XmlUtils.getElementTextByPath(e,
                                                "name"));
                                        rs.setDescription(XmlUtils.getElementTextByPath(e,
                                                "description"));
                                        rs.setPackageName(pk);
                                        rs.setLink(XmlUtils.getElementTextByPath(e,
                                                "link"));
                                        rs.setVersionName(vn);
                                        rs.setChecked(Integer.valueOf(XmlUtils
                                                .getElementTextByPath(e, "checked")));
                                        rs.markMatched();
                                        break;
                                    }
                                }
                            }
                            rs.setResultCode(0);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        } else {
        	// Reached only when the first request returned no document; a first reply with a
        	// non-zero code never gets here.
        	if(!AdaptConfig.getInstance().isSpecialSortEnabled()){
        		doc = NetworkClients.create(HttpMethod.get).requestDocument(
        			UrlUtils.appendDefaultParams(updateHost("http://appupdate.example/") + "index.ashx?mt=4&qt=1502&softid=1&fwversion=all&version=" + version));
        		if (null != doc) {
        			Element rt = doc.getDocumentElement();
        			if (null != rt) {
        				String txt = XmlUtils.getElementTextByPath(rt, "resultState/code");
        				// Here any non-empty code counts as a reply and sets code 0, but the file
        				// name and content are read only when it is "0".
        				if (!TextUtils.isEmpty(txt)) {
        					rs.setResultCode(0);
        					if (txt.equals("0")) {
        						rs.setFileName(XmlUtils.getElementTextByPath(rt, "data/filelist/file"));
        						rs.setContent(XmlUtils.getElementTextByPath(rt, "data/content"));
        					}
        				}
        			}
        		}
        	}
        }
        return rs;
    }
}
