package com.nd.android.pandareader.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.android.pandareader.bookread.picture.ViewImage;
import com.nd.android.pandareader.setting.ReaderSettings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** O16: with a rest interval chosen in the settings, a reader starts the rest timer and its end shows the reminder. */
@RunWith(RobolectricTestRunner.class)
public class EyestrainJobTest {

	@After
	public void stopTimer() {
		EyestrainManager.cancelTimer();
	}

	@Test
	public void readingPastTheChosenIntervalShowsTheRestReminder() throws Exception {
		// the settings screen's eye-strain choice: 5 minutes
		ReaderSettings.getInstance().setEyeStrainMode(1);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImage.class)
				.putExtra("filepath", picture.getPath())
				.putStringArrayListExtra("fileList", new ArrayList<>(Arrays.asList(picture.getPath())));
		ViewImage reader = Robolectric.buildActivity(ViewImage.class, intent).setup().get();

		for (int i = 0; i < 1500 && EyestrainManager.eyestrainTimer == null; i++) {
			Thread.sleep(20);
		}
		assertNotNull(EyestrainManager.eyestrainTimer);
		assertTrue(EyestrainManager.timerActive);
		// the timer's task, as the timer runs it when the interval is over
		new RestTimerTask(null).run();
		ShadowLooper.idleMainLooper();
		Intent rest = shadowOf(reader).getNextStartedActivity();
		assertEquals(EyestrainActivity.class.getName(), rest.getComponent().getClassName());
		Robolectric.buildActivity(EyestrainActivity.class, rest).setup();
	}
}
