package com.nd.miniserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

/** J6: the side menu's Wi-Fi transfer item starts the transfer server and shows its address. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FileTransferJobTest {

	@Test
	public void wifiTransferShowsTheServerAddressAndStopsOnBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		Pandareader home = PandareaderTest.open();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		home.toggleMenu(false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		menu.performItemClick(menu, 4, 4);
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(FileTransferActivity.class.getName(), started.getComponent().getClassName());

		FileTransferActivity transfer = Robolectric.buildActivity(FileTransferActivity.class, started).setup().get();
		TextView url = (TextView) transfer.findViewById(R.id.wifi_service_url);
		for (int i = 0; i < 300 && !url.getText().toString().startsWith("http"); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals("http://127.0.0.1:8080", url.getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());

		transfer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(transfer.isFinishing());
		assertEquals(0, JNIInterface.getListeningPort());
	}
}
