package com.nd.android.pandareaderlib.parser.book;

/**
 * 文档类型
 */
public enum BookType {
	/**
	 * 文档由文本内容组成
	 */
	BookType_Text,
	/**
	 * 文档由图片内容组成
	 */
	BookType_Photo,
	/**
	 * 文档是由图片内容组成的漫画
	 */
	BookType_Cartoon
}
