/*
 * A bound Android service that hands every caller the same ConnServiceStub, which reads and writes
 * the client, settings and favorites fields held here; settings is filled in onCreate, which runs
 * before any bind.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.setting.ReaderSettings;

public class ConnService extends Service {
	VipImageClient client = null;
	ReaderSettings settings;
	FavoriteDatabase favorites = new FavoriteDatabase();
	
	/**
	 * Created once per service instance, so each bind returns this one object.
	 */
	TestServiceStub binder = new ConnServiceStub(this);
	@Override
	public void onCreate(){
		settings = ReaderSettings.getInstance();
	}	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("ConnSerivce", "begin to bind");
		return binder;
	}
	
}
