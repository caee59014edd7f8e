/*
 * Uploads the files listed in a SyncResult one by one via HTTP POST, each to a bookshelf URL whose
 * query carries the device key, timestamp, signature, digest, file name and size. The loop in
 * uploadFiles reads the shared state field before each file, so stop, by setting STATE_STOPPED,
 * ends the loop between files.
 */
package com.nd.android.pandareader.sync;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.TransferListener;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.download.UrlDownloader;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.util.codec.FileDigester;

import java.io.File;
import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class FileUploader{
	private static int STATE_IDLE 		= 0;
	private static int STATE_UPLOADING	= 1; 
	private static int STATE_READY		= 2;
	private static int STATE_STOPPED	= 3;
	
	private int state = STATE_IDLE;
	private DownloadListener listener = null;
	
	public final void uploadFiles(SyncResult syncResult){		
		// onFinish goes out even when the guard below returns at once.
		if (listener != null) {
			listener.onFinish();
		}
		if (state != STATE_IDLE 
			|| syncResult == null 
			|| syncResult.files == null 
			|| syncResult.files.length <= 0
		){
			return;
		}
		
		int count = syncResult.files.length;
		// Nothing in this class sets state back to STATE_IDLE, so a later call on the same
		// instance returns at the guard above.
		state = STATE_UPLOADING;
		for (int i = 0; i < count && state != STATE_STOPPED; i++){
			if (listener != null) {
				listener.onStart();
			}
			if (listener != null) {
				// Sent before the upload and also for entries skipped below: with 4 files, i = 0
				// gives 25 and i = 3 gives 100.
				listener.onProgress((int) (100.0F * (i + 1) / count));
			}
			
			// Index 1 of each entry is the local path; index 0 is the digest sent as fmd.
			String filePath = syncResult.files[i][1];
			if (TextUtils.isEmpty(filePath)) {
				continue;
			}
			
			File uploadFile = new File(filePath);
			if (!uploadFile.exists()) {
				continue;
			}
			
			String fileName = uploadFile.getName();
			final long fileSize = uploadFile.length();
			
            String fileMD5 = syncResult.files[i][0];
            String mobileKey = NdbBook.getDeviceId(ApplicationInit.appContext);
            long timeStamp = System.currentTimeMillis();
            String sessionId = AppUtils.getSessionIdOrDefault();
            // The sign hashes device key, timestamp, session id and a fixed suffix in that order,
            // reusing the same timestamp that is sent as ts.
            String sourceString = mobileKey + timeStamp + sessionId + "SIGN_SALT_PLACEHOLDER";
            String sign = new FileDigester().hashString(sourceString);
            
            String url = (new StringBuffer(UrlUtils.trimQuotes(ServerUrls.bookshelfQt1004Url)))
                .append("&mobilekey=" + mobileKey)
                .append("&ts=" + timeStamp)
                .append("&sign=" + sign)
                .append("&fmd=" + fileMD5)
                .append("&filename=" + URLEncoder.encode(fileName))
                .append("&filesize=" + fileSize).toString();

            UrlDownloader downloader = (UrlDownloader) NetworkClients.create(HttpMethod.post);
            downloader.setHeaders(RequestBodyBuilder.headers());
            // The URL and the local path both go to the POST client; the reply comes back as an
            // XML Document, or null.
            Document doc = downloader.loadDocument(url, filePath, (TransferListener)null);
            if (doc != null && doc.getElementsByTagName("code").item(0) != null) {
            	Node codeNode = doc.getElementsByTagName("code").item(0).getFirstChild();
            	if (codeNode != null) {
            		Integer.valueOf(codeNode.getNodeValue()).intValue();
            	}
            }
		}
	}
	
	/**
	 * Returns true only when it switched to STATE_STOPPED; when idle or already stopped, nothing
	 * changes.
	 */
	public final boolean stop(){
		if (state == STATE_READY
			|| state == STATE_UPLOADING
		){
			state = STATE_STOPPED;
			return true;
		}
		return false;
	}
	
	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}
	
}
