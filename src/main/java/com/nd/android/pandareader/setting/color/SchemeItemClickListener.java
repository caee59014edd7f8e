/*
 * Tapping an item in the download list shows a confirmation dialog. Cancel only dismisses it. The
 * download button hands the position to DownloadConfirmListener, which reaches the scheme list
 * through this listener's activity field.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class SchemeItemClickListener
implements AdapterView.OnItemClickListener
{
  final ColorSchemeDownloadActivity activity;

  SchemeItemClickListener(ColorSchemeDownloadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    new DialogBuilder(this.activity).setNegativeButton(this.activity.getString(R.string.cancel), null).setPositiveButton(R.string.download, new DownloadConfirmListener(this, position)).create().show();
  }
}
