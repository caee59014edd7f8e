/*
 * Reloads the reader through the activity's static helper; any exception is printed as a stack
 * trace rather than passed to the thread running it.
 */
package com.nd.android.pandareader.bookread.text;

final class ReaderRefreshRunnable
  implements Runnable
{
  final TextViewerActivity activity;

  ReaderRefreshRunnable(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void run()
  {
    try
    {
      TextViewerActivity.reloadReader(this.activity);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
