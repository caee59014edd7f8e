package com.nd.android.pandareader.shakeshare;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

/**
 * Handles cancel and continue actions on upload rows. Cancel removes the task at the given
 * position, and continue starts an upload unless another file already shows progress.
 */
final class ItemActionListener 
  implements UploadActionListener 
{
  ItemActionListener(ShakeShareActivity activity)
  {
  	this.activity = activity;
  }

  @Override
  public final void onCancel(int position)
  {
	  activity.removeUploadTask(position);
  }

  @Override
  public final void onContinue(int index)
  {
    // only one upload may be in progress at a time
    for(int i = 0; i < activity.shareFiles.size(); i++)
    {
      // The index is one-based here: index 3 checks every entry except list entry 2 and then
      // uploads entry 2.
      if(i != index - 1)
      {
        if(activity.shareFiles.get(i).getProgress() > 0)
        {
          ToastHelper.showShort(R.string.shakeshare_cant_addupload_hint);
          return ;
        }
      }
    }
    
    activity.uploadFile(index - 1, 1);
  }
  
  final ShakeShareActivity activity;
}
