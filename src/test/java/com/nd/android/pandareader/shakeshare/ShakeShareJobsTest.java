package com.nd.android.pandareader.shakeshare;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.view.View;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.browser.iconifiedText.FileItem;

import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/** J1..J4 from the home screen's side menu "shake share". */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShakeShareJobsTest {

	private ShakeShareGroup openGroup() throws Exception {
		Pandareader home = PandareaderTest.open();
		StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
		home.toggleMenu(false);
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		for (int i = 0; i < 20 && (menu.getChildAt(3) == null || !menu.getChildAt(3).isShown()); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		Taps.tap(menu.getChildAt(3));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (started != null && !ShakeShareGroup.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(started);
		LocationTracker.serviceUrl = StubServer.get().baseUrl() + "loc/json";
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// The phone's accelerometer, which the shake screen listens to.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(ShakeShareGroup.class, started).setup().get();
	}

	/** J1 with the sound on: the first visit shakes; the four nearest shared books fly in; the chosen one downloads; the phone is shaken again and they come again. */
	@Test
	public void shakeFindsNearbyBooksAndDownloadsTheChosenOne() throws Exception {
		ShakeShareActivity shake = agreeToShareLocation(openGroup());
		ViewGroup found = (ViewGroup) shake.findViewById(R.id.layout_sharein_random);
		waitFor(() -> found.getChildCount() > 0);
		assertEquals(4, shake.shakeBooks.size());
		assertEquals("Journey to the West.txt", shake.shakeBooks.get(0).getName());

		Taps.tap(found.getChildAt(0));
		assertTrue(shake.shakeBooks.get(0).isSelected());
		Taps.tap(shake.findViewById(R.id.btn_add_random_book));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadManagerService.class.getName(), service.getComponent().getClassName());

		Thread.sleep(3000); // a new shake counts 3 s after the last one
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0f, 12f, 0f}).build());
		assertTrue(shake.isShaking);
		waitFor(() -> !shake.isShaking);
		assertEquals(4, shake.shakeBooks.size());

		// the settings button opens the panel of sound and location options
		Taps.tap(shake.findViewById(R.id.right_view));
		assertTrue(((ShakeShareGroup) shake.getParent()).isOptionsPanelShowing());
	}

	/** J2: the tab "others shared" lists the books people share. */
	@Test
	public void othersSharedTabListsSharedBooks() throws Exception {
		ShakeShareGroup group = openGroup();
		ShakeShareActivity shake = agreeToShareLocation(group);
		((TabGroup) group.findViewById(R.id.tabGroup)).setSelectedTabIndex(1);
		waitFor(() -> shake.findViewById(R.id.listView) != null && ((ListView) shake.findViewById(R.id.listView)).getCount() >= 5);
		ListView list = (ListView) shake.findViewById(R.id.listView);
		assertEquals(5, list.getCount());
	}

	/** J4 and J3: the tab "mine" lists my share records (none yet); its add button opens the file picker. */
	@Test
	public void mineTabListsMyRecordsAndAddsFiles() throws Exception {
		ShakeShareGroup group = openGroup();
		ShakeShareActivity shake = agreeToShareLocation(group);
		((TabGroup) group.findViewById(R.id.tabGroup)).setSelectedTabIndex(3);
		waitFor(() -> shake.findViewById(R.id.shareout_main) != null);
		assertEquals(View.VISIBLE, shake.findViewById(R.id.listView_shareout).getVisibility());
		assertTrue(shake.shareOutItems.isEmpty());

		Taps.tap(shake.findViewById(R.id.right_view));
		Intent started = shadowOf(shake).getNextStartedActivity();
		assertEquals(SelectFileActivity.class.getName(), started.getComponent().getClassName());
	}

	/** J3 and J4: the picker lists the storage; the two books picked in it are uploaded and my share records then hold them. */
	@Test
	public void pickedFilesAreUploadedAsMyShares() throws Exception {
		ShakeShareGroup group = openGroup();
		ShakeShareActivity shake = agreeToShareLocation(group);
		((TabGroup) group.findViewById(R.id.tabGroup)).setSelectedTabIndex(3);
		waitFor(() -> shake.findViewById(R.id.shareout_main) != null);
		// The upload list is written under the card's temp folder, which the app does not make itself.
		new File(StorageUtils.resolvePath("/temp/upload.zip")).getParentFile().mkdirs();
		for (String name : new String[] {"My Notes.txt", "Travel Diary.txt"}) {
			File book = new File(StorageUtils.resolvePath("/books/" + name));
			book.getParentFile().mkdirs();
			Files.write(book.toPath(), ("chapter one of " + name).getBytes(StandardCharsets.UTF_8));
		}
		Taps.tap(shake.findViewById(R.id.right_view));
		Intent picker = shadowOf(shake).getNextStartedActivity();

		SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, picker).setup().get();
		ListView files = (ListView) select.findViewById(R.id.filelist);
		tapRow(files, "books");
		tapRow(files, "My Notes.txt");
		tapRow(files, "Travel Diary.txt");
		assertEquals(select.getString(R.string.shakeshare_selected_count, 2),
				((TextView) select.findViewById(R.id.tv_selected_count)).getText().toString());
		Taps.tap(select.findViewById(R.id.right_view));
		assertTrue(select.isFinishing());

		shadowOf(shake).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitFor(() -> shake.shareOutItems.size() == 2);
		ArrayList<String> shared = new ArrayList<String>();
		for (int i = 0; i < shake.shareOutItems.size(); i++) {
			shared.add(shake.shareOutItems.get(i).getName());
		}
		Collections.sort(shared);
		assertEquals(Arrays.asList("My Notes.txt", "Travel Diary.txt"), shared);
	}

	/** Waits for the picker's listing to show a row of that name, then taps it. */
	private static void tapRow(ListView list, String name) {
		waitFor(() -> rowOf(list, name) >= 0);
		int position = rowOf(list, name);
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		Taps.tap(row);
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (name.equals(((FileItem) list.getAdapter().getItem(i)).getName()) && list.getChildCount() > 0) {
				return i;
			}
		}
		return -1;
	}

	private static ShakeShareActivity agreeToShareLocation(ShakeShareGroup group) {
		ShakeShareActivity shake = (ShakeShareActivity) group.getCurrentActivity();
		waitFor(() -> shake.findViewById(R.id.imageButton_agree) != null);
		Taps.tap(shake.findViewById(R.id.imageButton_agree));
		return shake;
	}
}
