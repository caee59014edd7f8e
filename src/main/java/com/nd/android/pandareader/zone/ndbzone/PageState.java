/*
 * Public paging fields for one reader; index stays -1 and total 0 until assigned.
 */
package com.nd.android.pandareader.zone.ndbzone;

public final class PageState 
{
	public int index = -1;    //页索引
	public int total = 0;	  //总页数
	                          
	public int current = 0;	  //页码
	public float progress = 0;//百分比
	public int mode = 0;      //阅读模式
	public boolean flipping =false; //翻页
	public boolean loaded =false;
}
