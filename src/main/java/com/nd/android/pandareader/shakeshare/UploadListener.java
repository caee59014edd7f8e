/*
 * Turns the transfer callbacks of one upload into messages for the activity's uploadHandler, each
 * with a Bundle holding the row position. Finish sends code 0 with the progress, start sends code
 * 1, pause sends code 4 and cancel sends code 5, and these last three also carry the flag.
 * Messages are dropped while uploadHandler is null. onResult writes the share count and response
 * directly into the share list instead of posting a message.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;

import com.nd.android.pandareader.download.TransferListener;
import com.nd.net.http.ResponseData;

final class UploadListener 
  implements TransferListener 
{
    private final int flag;
    
    private final int position;
      
    final UploadTask task;
  
    UploadListener(final UploadTask task, final int position, final int flag)
    {
      this.task = task;
      this.position = position;
      this.flag = flag;
    }
  
    @Override
    public final void onFinish(final int progress)
    {
      // This message carries the progress value given by the transfer, and no flag.
      final Bundle bundle = new Bundle();
      
      bundle.putInt("upload_progress", progress);
      
      bundle.putInt("upload_position", position);
      
      if(task.activity.uploadHandler != null)
        task.activity.uploadHandler.sendMessage(task.activity.uploadHandler.obtainMessage(0, bundle));
    }
  
    @Override
    public final void onCancel()
    {
      final Bundle bundle = new Bundle();
      
      bundle.putInt("upload_flag", flag);
      
      bundle.putInt("upload_position", position);
      
      if(task.activity.uploadHandler != null)
        task.activity.uploadHandler.sendMessage(task.activity.uploadHandler.obtainMessage(5, bundle));
    }
  
    @Override
    public final void onPause()
    {
      final Bundle bundle = new Bundle();
      
      bundle.putInt("upload_flag", flag);
      
      bundle.putInt("upload_position", position);
      
      if(task.activity.uploadHandler != null)
        task.activity.uploadHandler.sendMessage(task.activity.uploadHandler.obtainMessage(4, bundle));
    }
  
    @Override
    public final void onStart()
    {
      final Bundle bundle = new Bundle();
  
      bundle.putInt("upload_flag", flag);
      
      bundle.putInt("upload_position", position);
      
      if(task.activity.uploadHandler != null)
        task.activity.uploadHandler.sendMessage(task.activity.uploadHandler.obtainMessage(1, bundle));
    }
  
    @Override
    public final void onResult(int result, ResponseData request)
    {
      // A null or empty shareFiles list leaves the result unrecorded.
      if(task.activity.shareFiles != null && task.activity.shareFiles.size() > 0)
      {
        // The count and response go to the entry at index 0 of shareFiles.
        UploadItem item = task.activity.shareFiles.get(0) ;
        
        item.setShareCount(result);
        
        item.setRequest(request);  
      }
    }
  }
