/*
 * Answers the service's binder calls through the owning ConnService. registerClient and refresh
 * read ReaderSettings and push the values to the stored client, and setParams writes one history
 * item to the favorites database.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.RemoteException;
import android.util.Log;

import com.nd.android.pandareader.favorite.model.HistoryItem;

final class ConnServiceStub extends TestServiceStub{

	final ConnService service;
	
    ConnServiceStub(ConnService service) {
        this.service = service;
    }
    
	@Override
	public final void registerClient(VipImageClient client) throws RemoteException {
		Log.i("setClient", "test");

		// Stores the client on the service so refresh can reach it later, then sends it the saved
		// book path, scale and rotate steps, chapter and page.
		service.client = client;
		service.client.setBookPath(service.settings.getBookPath());
		service.client.setScaleStep(service.settings.getScaleStep());
		service.client.setRotateStep(service.settings.getRotateStep());
		service.client.setChapterIndex(service.settings.getChapterIndex());
		service.client.setPageIndex(service.settings.getPageIndex());
		// Read mode 1 sends the local path as the book path and any other mode sends an empty
		// string; either one replaces the path sent above.
		if(service.settings.getReadMode() == 1)
			service.client.setBookPath(service.settings.getLocalPath());
		else
			service.client.setBookPath("");			
	}
	
	/**
	 * Resends the same values to the client stored by registerClient; service.client stays null
	 * until that call.
	 */
	@Override
	public final void refresh() throws RemoteException {
		service.client.setBookPath(service.settings.getBookPath());
		service.client.setScaleStep(service.settings.getScaleStep());
		service.client.setRotateStep(service.settings.getRotateStep());
		service.client.setChapterIndex(service.settings.getChapterIndex());
		service.client.setPageIndex(service.settings.getPageIndex());
		if(service.settings.getReadMode() == 1)
			service.client.setBookPath(service.settings.getLocalPath());
		else
			service.client.setBookPath("");
	}
	
	@Override
	public final void setParams(String bookName, String chapterName){
		//store history.
		service.favorites.openDatabase();	
		HistoryItem item = new HistoryItem();
		item.setBookName(bookName);
		// If the database does not report the book's history as missing, that entry is marked
		// deleted before the new item is saved.
		if(!service.favorites.isHistoryMissing(bookName))
			service.favorites.markHistoryDeleted(bookName);
		item.setMarkExcursion(-1L);
		item.setContentSnap(""); 
		item.setPercent(0);
		item.setLastReadTimer(java.util.Calendar.getInstance().getTimeInMillis());		
		item.setSectOffset(0);
		item.setChapterName(chapterName);
		service.favorites.saveBookmark(item);
		service.favorites.close();
	}
	
}
