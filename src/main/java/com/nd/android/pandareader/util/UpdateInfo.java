/*
 * Holds the result of an update query: status 1 means no result code came back, 0 means the server
 * answered, and downloadUrl is set only when that answer had code 0.
 */
package com.nd.android.pandareader.util;

final class UpdateInfo
{
  public String downloadUrl = null;
  public int status = 1;
  
  
  public UpdateInfo(int status, String url) {
	  this.status = status;
	  this.downloadUrl = url;
  }
}
