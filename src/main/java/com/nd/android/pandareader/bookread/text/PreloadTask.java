/*
 * Opens the book at realPath from offset 0 on a background thread, stores the reader in both
 * textReader and seekableFile, and sends message 105. Back on the UI thread, if openPending is set
 * it clears the flag and then sends message 1, so one pending request gets exactly one message.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.AsyncTask;

import com.nd.android.pandareaderlib.io.CharsetTextReader;

final class PreloadTask extends AsyncTask
{
  final TextViewerActivity activity;

  PreloadTask(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    this.activity.seekableFile = this.activity.textReader = new CharsetTextReader(this.activity.realPath, 0L);
    if (this.activity.handler != null)
      this.activity.handler.sendEmptyMessage(105);
    return Boolean.valueOf(true);
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    Boolean localBoolean = (Boolean)paramObject;
    super.onPostExecute(localBoolean);
    if ((localBoolean.booleanValue()) && (this.activity.openPending))
    {
      this.activity.openPending = false;
      if (this.activity.handler != null)
        this.activity.handler.sendEmptyMessage(1);
    }
  }
}
