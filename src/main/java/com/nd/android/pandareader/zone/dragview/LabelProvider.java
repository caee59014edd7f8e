package com.nd.android.pandareader.zone.dragview;

/**
 * 标签提供者
 * 
 */
public interface LabelProvider {
	/**
	 * 获取标签
	 */
	public CharSequence getLabel();
}
