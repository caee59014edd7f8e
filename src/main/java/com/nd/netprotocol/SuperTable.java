package com.nd.netprotocol;

/**
 * 网络数据解析时的一个标记
 */
public @interface SuperTable {
	/**
	 * 网络数据的版本号
	 */
	int version();
}
