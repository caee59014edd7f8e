/*
 * Holds one multipart form field: its name, a value that RequestBodyBuilder writes when it is a
 * String or File, and an optional file name for file parts.
 */
package com.nd.android.pandareader.sync;

public final class FormParam {
	String name;
	private String charset = "UTF-8";
	private Object value;
	private String fileName;

	public FormParam(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public FormParam(String name, String fileName, Object value) {
		this.name = name;
		this.fileName = fileName;
		this.value = value;
	}

	public final String getFileName() {
		return fileName;
	}

	public final Object getValue() {
		return value;
	}
}
