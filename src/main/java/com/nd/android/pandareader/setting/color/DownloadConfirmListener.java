/*
 * Runs when the user confirms the download dialog for the scheme at position. It shows the waiting
 * indicator and creates /download/colorscheme/<name> in resolved storage. It then records that
 * directory as the item's note and starts a GET download of <dir>/<name>.zip.
 * SchemeDownloadCallback reports the outcome back to the activity's handler.
 */
package com.nd.android.pandareader.setting.color;

import android.content.DialogInterface;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.setting.ColorSchemeItem;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

final class DownloadConfirmListener
implements DialogInterface.OnClickListener
{
  final SchemeItemClickListener parent;
  private final int position;

  DownloadConfirmListener(SchemeItemClickListener parent, int position)
  {
    this.parent = parent;
    this.position = position;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.parent.activity.showWaiting(0);
    ColorSchemeItem item = this.parent.activity.schemes.get(this.position);
    String downloadUrl = item.getDownloadUrl();
    String targetDir = StorageUtils.resolvePath("/download/colorscheme/" + item.getName());
    File dir = new File(targetDir);
    if (!dir.exists())
      dir.mkdir();
    // The note is set before the download starts, so it holds the directory even when the download
    // later fails.
    item.setNote(targetDir);
    NetworkClients.create(HttpMethod.get).requestFile(downloadUrl, targetDir + "/" + item.getName() + ".zip", new SchemeDownloadCallback(this));
  }
}
