package com.nd.android.pandareader.zone.novelzone;

/**
 * The chapter list opened for a download or purchase action (readuserdo with the content menu):
 * once the catalog page is in, it opens the download menu at once; the purchase and download
 * callbacks close it when they finish.
 */
public class TROChapterActivity extends ROChapterActivity {

	@Override
	void onLoaderReady() {
		if (loader != null) {
			loader.showMenu();
		}
	}
}
