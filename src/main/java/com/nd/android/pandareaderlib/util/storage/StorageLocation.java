package com.nd.android.pandareaderlib.util.storage;

public final class StorageLocation {
	private String path = null;
	public String externalPath = null;
	public String internalPath = null;
	public boolean usable = false;
	public boolean existsInExternal = false;
	public boolean existsInInternal = false;

	/**
	* 构造函数，构造并初始化实例
	* @param fullpath 最终绝对路径
	* @param external 外部存储器绝对路径
	* @param internal 内部存储器绝对路径
	* @param eE 外部存储器绝对路径存在
	* @param iE 内部存储器绝对路径存在
	* @param u 可用性
	*/
	public StorageLocation(String fullpath, String external, String internal, boolean eE, boolean iE, boolean u) {
		path = fullpath;
		externalPath = external;
		internalPath = internal;
		existsInExternal = eE;
		existsInInternal = iE;
		usable = u;
	}

	/**
	* 最终绝对路径
	* @return 最终绝对路径
	*/
	public String getPath() {
		return path;
	}
}
