/*
 * Starts the program by hand and dumps what it shows. The test calls AppHost.pointAppAtStandIn and
 * prints the server's base URL and the Application's class. It resolves the launcher activity,
 * loads its class by name and builds it after GroupHost.startTabsInTheGroup. It idles the looper
 * so the tabs can appear, prints the view tree with print, and draws the window at 480x800 into
 * target/screen.png.
 */
package com.nd.android.pandareader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * Starts the program on this host (README): the stand-in server, the manifest's Application, the
 * activity that the manifest's launcher intent names; prints its view tree and saves a screenshot
 * to target/screen.png. Run: mvn -B -o test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		System.out.println("stand-in server: " + server.baseUrl());
		android.app.Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, info.activityInfo.name);
		// The class comes from the name the package manager resolved, so the compiler cannot check
		// the cast.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// Called before the launcher activity is built.
		com.nd.android.pandareader.home.GroupHost.startTabsInTheGroup();
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();
		// The launcher builds its tabs after a short delay and a background step.
		for (int i = 0; i < 25; i++) {
			// 25 rounds of 200 ms move the looper clock about 5 s in all; the 20 ms real sleeps
			// give background threads time to post back.
			ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		System.out.println("launcher activity: " + activity.getClass().getName());

		View root = activity.getWindow().getDecorView();
		print(root, "");
		// Measuring and laying out at exactly 480x800 gives every view a size, so draw fills the
		// bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File screen = new File("target/screen.png");
		// try-with-resources closes the file even when compress fails.
		try (OutputStream out = new FileOutputStream(screen)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + screen.getAbsolutePath());
	}

	/**
	 * Prints one line per view and recurses into children two spaces deeper, giving the class, the
	 * id, any text and whether the view is hidden.
	 */
	private static void print(View view, String indent) {
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				// Ids are shown by their resource entry name when the resources know them.
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				// An id with no resource entry makes the lookup throw, so the raw number is
				// printed instead.
				id = " #" + view.getId();
			}
		}
		// Text is quoted so empty or blank text still shows.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
