/*
 * Pairs a history database record with its local file on disk; both fields are public, mutable and
 * start out null.
 */
package com.nd.android.pandareader.bookread.text.favorites;

import com.nd.android.pandareader.favorite.model.HistoryItem;

import java.io.File;

/**
 * 收藏的文件
 */
public final class FavoriteFile {
	//基本信息
	public HistoryItem source = null;//数据库中的记录
	public File file = null;//本地文件
	
	/**
	 * 初始化
	 */
	public FavoriteFile(HistoryItem source, File file) {
		super();
		
		
		this.source = source;
		this.file = file;
	}
}
