package com.nd.android.pandareader.common.guide;

/**
 * Guide scenes; these are the keys for shown flags and the active wizard map.
 */
public enum GuideScene {
	shelf,
	menu,
	text_viewer,
	
	
	
	chapter_download, 	//缓存下载
	last,				//最后一个
	my_comment,		//我的评论
	reward_comment, 	//评论有奖
	book_shelf_file,
	book_shelf_foder,  //文件夹模式
	chapter_update, //章节更新
	search_filter_entrance,
	search_filter_result,
	viewpager_lr,	//左右翻页的引导图
	back_right
	;
	
}
