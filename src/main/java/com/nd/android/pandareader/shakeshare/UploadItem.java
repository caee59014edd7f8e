/*
 * Mutable state of one upload shown as a ShareItemAdapter row: file path, name and size, progress,
 * resumability, status, the request and the listener its buttons call. The constructor computes
 * fileKey with FileDigester.hashFile on the calling thread.
 */
package com.nd.android.pandareader.shakeshare;

import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.net.http.ResponseData;

public final class UploadItem {
	/**
	 * These are public static but not final; a new item starts at STATUS_DONE.
	 */
	public static int STATUS_IDLE = 0;
	public static int STATUS_UPLOADING = 1;
	public static int STATUS_PAUSED = 2;
	public static int STATUS_DONE = 3;
	public static String TYPE_UPLOAD_FILE = "uploadfile";
	public static String TYPE_UNUPLOAD = "unupload";
	
	private String filePath = null, fileName = null, fileKey;
	/**
	 * ShareItemAdapter reads progress on a 0 to 1000 scale and shows 1000 as complete.
	 */
	private int progress = 0, shareCount;
	private long fileSize = 0, uploadedSize = 0;
	private ResponseData request = null;
	/**
	 * Null until setListener; the row's continue and cancel buttons call it through getListener.
	 */
	private UploadActionListener listener = null;
	private boolean resumable = false;
	private int status = STATUS_DONE;
	private String fileType = TYPE_UPLOAD_FILE;
	
	public UploadItem(String filePath, String fileName, long fileSize) {
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		fileKey = new FileDigester().hashFile(filePath);
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getFileKey(){
		return fileKey;
	}
	
	public int getProgress() {
		return progress;
	}
	
	/**
	 * No range check; the value is stored as given.
	 */
	public void setProgress(int newProgress) {
		progress = newProgress;
	}
	
	public long getFileSize() {
		return fileSize;
	}
	
	public void setUploadedSize(long uploaded) {
		uploadedSize = uploaded;
	}
	
	public int getShareCount() {
		return shareCount;
	}
	
	public void setShareCount(int nShareCount) {
		shareCount = nShareCount;
	}
	
	public ResponseData getRequest() {
		return request;
	}
	
	public void setRequest(ResponseData request) {
		this.request = request;
	}
	
	public void setListener(UploadActionListener listener) {
		this.listener = listener;
	}
	
	public UploadActionListener getListener() {
		return this.listener;
	}
	
	public boolean isResumable() {
		return resumable;
	}
	
	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
}
