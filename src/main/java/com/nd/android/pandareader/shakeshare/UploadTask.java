/*
 * Runs as one thread per upload of shareFiles at position. A missing file ends the run without any
 * message. A file whose key is already in md5List skips the network entirely. Otherwise the file
 * is posted to a URL built from its name, key and length, with UploadListener relaying progress,
 * and the XML reply's code element decides between an error carrying the error text and
 * completion. Any exception is logged and reported as code 5.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.download.UrlDownloader;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Uploads one entry of the activity's share list on its own thread and reports each stage to
 * uploadHandler as message codes 0 progress, 1 start, 2 error, 3 done, 4 pause, 5 cancel or failure.
 */
final class UploadTask extends Thread
{
  private final int flag;
  private final int position;
  
  UploadTask(final ShakeShareActivity activity, final int position, final int flag)
  {
    this.activity = activity;
    this.position = position;
    this.flag = flag;
  }

  @Override
  public final void run()
  {
    try
    {
      final String filePath = this.activity.shareFiles.get(this.position).getFilePath();
      
      final File file = new File(filePath);
      
      if(!file.exists()) return ;
      
      if(activity.md5List.contains(activity.shareFiles.get(position).getFileKey()))
      {
        // already on the server: report full progress, then completion
        Bundle bundle = new Bundle();
        
        // The same Bundle goes with both messages: progress 1000 is sent at once, and code 3
        // follows 500 ms later.
        bundle.putInt("upload_progress", 1000);
        
        bundle.putInt("upload_flag", flag);
        
        bundle.putInt("upload_position", position);
        
        if(activity.uploadHandler != null)
        {
          activity.uploadHandler.sendMessage(activity.uploadHandler.obtainMessage(0, bundle));
          
          activity.uploadHandler.sendMessageDelayed(activity.uploadHandler.obtainMessage(3, bundle), 500L);
        }
      }
      else 
      {
        final String url = ShakeShareActivity.buildUploadUrl(file.getName(), activity.shareFiles.get(position).getFileKey(), file.length());
        
        final UrlDownloader downloader = (UrlDownloader) NetworkClients.create(HttpMethod.post);
        
        downloader.setHeaders(RequestBodyBuilder.headers());

        // The status is set before loadDocument, which runs the whole transfer on this thread
        // while UploadListener reports its stages.
        activity.shareFiles.get(position).setStatus(UploadItem.STATUS_UPLOADING);
        
        final Document document = downloader.loadDocument(url, filePath, new UploadListener(this, position, flag));

        // A null reply document posts no message at all.
        if(document != null)
        {
          Node node = document.getElementsByTagName("code").item(0).getFirstChild();
          
          // A missing code text or any value other than 0, such as "1", counts as an error. A
          // non-numeric code or a reply without a code element throws instead and ends up as code
          // 5.
          if(node == null || Integer.valueOf(node.getNodeValue()).intValue() != 0)
          {
            // If the reply has no error text, the error is posted with an empty message.
            node = document.getElementsByTagName("error").item(0).getFirstChild();
            {
              final Bundle bundle = new Bundle();
              
              bundle.putString("upload_errmsg", node != null ? node.getNodeValue().trim() : "");
              
              bundle.putInt("upload_flag", flag);
              
              bundle.putInt("upload_position", position);
              
              if(activity.uploadHandler != null)
                activity.uploadHandler.sendMessage(activity.uploadHandler.obtainMessage(2, bundle));
            }
          }
          else
          {
            Bundle bundle = new Bundle();
            
            bundle.putInt("upload_flag", flag);
            
            bundle.putInt("upload_position", position);
            
            if(activity.uploadHandler != null)
              activity.uploadHandler.sendMessage(activity.uploadHandler.obtainMessage(3, bundle));
          }
        }
      }
    }
    catch(final Exception e1)
    {
      Logger.debug(e1);
      // The failure report has its own catch, so a second exception is only logged and does not
      // leave the thread.
      try
      {
        Bundle bundle = new Bundle();
        
        bundle.putInt("upload_flag", flag);
        
        bundle.putInt("upload_position", position);
        
        if(activity.uploadHandler != null)
          activity.uploadHandler.sendMessage(activity.uploadHandler.obtainMessage(5, bundle));
      }
      catch(final Exception e2)
      {
        Logger.debug(e2);
      }
    }
  }

  final ShakeShareActivity activity;
}
