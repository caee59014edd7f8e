package com.nd.android.pandareader.favorite;

import com.nd.android.pandareader.page.PageController;

/**
 * 书签基础页面
 * */

public class BookMarkBaseActivity extends PageController {

}
