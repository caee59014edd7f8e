/*
 * Asks the update server whether a newer build exists for the installed version and acts on the
 * answer. fetchUpdateInfo builds the query URL, reads resultState/code and data/filelist/file from
 * the XML reply, and returns an UpdateInfo whose status is 0 when the server gave any code.
 * promptUpdate opens a confirmation dialog when a download URL came back. upgrade runs check on a
 * new thread, which shows toasts for failure or for being up to date, and otherwise starts the
 * download as an autoupgrade action.
 */
package com.nd.android.pandareader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ZineDialogActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.wscc.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class SoftwareUpdater
{
  private static void promptUpdate(Context context, UpdateInfo updateInfo)
  {
    // A prompt needs both an answer from the server (status not 1) and a download URL; without
    // either, the method returns without doing anything.
    if ((updateInfo != null) && (updateInfo.status != 1) && (updateInfo.downloadUrl != null))
    {
      // The context must be an Activity because of the cast below; the dialog result comes back
      // with request code 1.
      Intent intent = new Intent(context, ZineDialogActivity.class);
      intent.putExtra("dialogContent", context.getResources().getString(R.string.softUpdate_label_askForUpdate));
      intent.putExtra("lastVersionUrl", updateInfo.downloadUrl);
      ((Activity) context).startActivityForResult(intent, 1);
    }
  }
  
  public static void promptUpdate(Activity activity)
  {
    UpdateInfo updateInfo;
    try {
      // The network request runs on the calling thread. Any failure, including a missing package,
      // ends the method without a prompt.
      String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
      updateInfo = fetchUpdateInfo(activity, version);
    } catch (SocketTimeoutException e) {
      Logger.error(e);
      return;
    }catch (IOException e) {
      Logger.error(e);
      return;
    }catch (Exception e) {
      Logger.error(e);
      return;
    }
    catch (Throwable e) {
      return;
    }
    promptUpdate(activity, updateInfo);
  }
  
  public static void upgrade(final Activity activity)
  {
    // the check is a network request, so it runs off the UI thread
    new Thread(() -> check(activity)).start();
  }

  private static void check(Activity activity)
  {
    String version;
    UpdateInfo info;
    try  {
      // Any failure while reading the version or querying the server gives the update-failed
      // toast.
      version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
      info = fetchUpdateInfo(activity, version);
    }
    catch (Exception e){
      Logger.error(e);
      ToastHelper.showLong(activity.getResources().getString(R.string.softUpdate_label_UpdateFail));
      return;
    }
    catch (Throwable e){
      ToastHelper.showLong(activity.getResources().getString(R.string.softUpdate_label_UpdateFail));
      return;
    }
    // Status 1 means the server gave no result code, so this case counts as a failure and not as
    // being up to date.
    if ((info == null) || (info.status == 1)){
      ToastHelper.showLong(activity.getResources().getString(R.string.softUpdate_label_UpdateFail));
      return;
    }

    String lastUri = info.downloadUrl;
    // The server answered but sent no file, so the installed version is reported as the latest
    // one.
    if (lastUri == null){
      ToastHelper.showLong(activity.getResources().getString(R.string.softUpdate_label_alreadyLast, 
      		new Object[] { activity.getString(R.string.version) }));
      return;
    }
    
    // In test mode, a toast shows the version that was sent to the server, which may be the QA
    // override.
    if (ApplicationInit.testMode)
      ToastHelper.showLong(
      		activity.getResources().getString(R.string.magazine_download_label, 
      				new Object[] { version }));
    
    // The download is described as an autoupgrade action carrying the file name and URL, and
    // NetworkClients starts it.
    NdActionUrl actionUrl = new NdActionUrl(null);
    actionUrl.setActionName("autoupgrade");
    actionUrl.putParam("software_name",
  		  FileUtils.substringAfterLast(lastUri, "")); 
    actionUrl.putParam("software_url", lastUri);
    
    NetworkClients.startDownload(activity, actionUrl, true);
  }
  
  private static UpdateInfo fetchUpdateInfo(Context context, String currentVer)
    throws IOException {
	  // A loaded QA configuration replaces the installed version, so update answers can be tested
	  // for any version.
	  if (QaConfig.getInstance().isConfigLoaded()) {
	      currentVer = QaConfig.getInstance().getVersionForUpdateTest();
	  }
	  // Stays 1 unless a non-empty result code is read below, so a null document or a missing code
	  // both report no answer.
	  int status = 1;
	  String downloadUrl = null;
	  try {
		  StringBuilder targetUri = new StringBuilder();
		  // the QA setting's host, when it is loaded, stands for the update server (as in UpdateChecker)
		  targetUri.append(QaConfig.getInstance().isConfigReady() ? QaConfig.getInstance().getHost() : "http://softcheck.example/")
				  .append("index.ashx?mt=4");
		  targetUri.append("&qt=1502");
		  targetUri.append("&softid=1");
		  targetUri.append("&fwversion=all");
		  targetUri.append("&version=").append(currentVer);
		  // UrlUtils adds the context-dependent parameters to the query before the GET request
		  // that returns the XML document.
		  Document doc = NetworkClients.create(HttpMethod.get)
				  .requestDocument(UrlUtils.appendParams(context, targetUri.toString()));
		  if (doc != null){
			  Element root = doc.getDocumentElement();
			  String code = XmlUtils.getElementTextByPath(root, "resultState/code");
			  if (!StringUtils.isEmpty(code)) {
				  // any result code counts as an answer; only "0" carries a download
				  status = 0;
				  if (code.equals("0")){
					  downloadUrl = XmlUtils.getElementTextByPath(root, "data/filelist/file");
				  }
			  }
		  }
	  }
	  catch (Exception e){
		  // Any failure in building the request, fetching the reply or reading the XML reaches
		  // callers as an IOException.
		  throw new IOException();
	  }
	  return new UpdateInfo(status, downloadUrl);
	  }
}
