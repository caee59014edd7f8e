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
	* @param existsInExternal 外部存储器绝对路径存在
	* @param existsInInternal 内部存储器绝对路径存在
	* @param usable 可用性
	*/
	public StorageLocation(String fullpath, String external, String internal, boolean existsInExternal, boolean existsInInternal, boolean usable) {
		path = fullpath;
		externalPath = external;
		internalPath = internal;
		this.existsInExternal = existsInExternal;
		this.existsInInternal = existsInInternal;
		this.usable = usable;
	}

	/**
	* 最终绝对路径
	* @return 最终绝对路径
	*/
	public String getPath() {
		return path;
	}
}
