/*
 * Names the kinds of viewer and reader screens, from text, chapter, comic, PDF and image viewers
 * to plugin, login, purchase, bookshop and download screens. The constants carry no data, so only
 * their names and declaration order tell them apart.
 */
package com.nd.android.pandareader;

public enum ViewerCategory {
	other, 
	typeface, 
	download_panel, 
	eye_strain, 
	text_view, 
	ndz_chapter, 
	text_chapter, 
	ro_chapter, 
	magazine, 
	magazine_online, 
	ndbtype1, 
	ndbtype1_online, 
	html_viewer, 
	comic, 
	cartoon_online, 
	view_image, 
	vip_image, 
	vip_book_chapter, 
	chm_index2, 
	chm_viewer2, 
	epub_info, 
	umd_cartoon_browser, 
	image_browser, 
	synchro_dialog, 
	synchro_shelf, 
	bookshelf, 
	note_share, 
	pdf_viewer, 
	pdf_info, 
	usergrade, 
	/**
	 * 显示插件列表
	 */
	plugin_center, 
	/**
	 * 显示插件明细
	 */
	plugin_detail,
	
	info_browser, 
	/**
	 * 登录
	 */
	user_login,
	/**
	 * 购买提示
	 */
	purchase_hint, 
	/**
	 * 书城
	 */
	bookshop, 
	/**
	 * 新下载界面
	 */
	new_download_panel,
}
