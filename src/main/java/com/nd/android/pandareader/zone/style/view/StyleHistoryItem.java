/*
 * One history stack entry: the request url plus the layer, list position, scroll offset and
 * per-item bundles used to bring a page back.
 */
package com.nd.android.pandareader.zone.style.view;

import android.os.Bundle;
import android.util.SparseArray;

/**
 * 历史栈记录项
 */
public final class StyleHistoryItem {

	public int index;//当前层次
	
	public String url;//请求地址

	public Bundle state;//初始页面参数
	
	public int position;//列表浏览位置
	
	public int scrollY;
	
	public SparseArray<Bundle> bundles;
	
	public StyleHistoryItem(String url) {
		this.url = url;
	}
	
	/**
	 * Logs only index, url, position and scrollY, leaving out state and bundles.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("index: ").append(index).append(", url: ").append(url).append(", position: ")
		.append(position).append(", y: ").append(scrollY);
		return sb.toString();
	}
}
