/*
 * One entry of the server's colour scheme list: its name, preview image URL, download URL, and the
 * local path of its preview thumbnail. ColorSchemeRepository fills all four; note can be set but
 * has no getter here.
 */
package com.nd.android.pandareader.setting;

public final class ColorSchemeItem {
	// 名称
	private String name;
	// 预览图片URL
	private String previewUrl;
	// 资源下载地址URL		
	private String downloadUrl;
	// 预览图片本地路径
	private String localPath;
	/**
	 * Write-only here: no getter reads it back.
	 */
	private String note;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPreviewUrl() {
		return previewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public void setNote(String note){
		this.note = note;
	}
}
