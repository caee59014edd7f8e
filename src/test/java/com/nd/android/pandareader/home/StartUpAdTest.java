package com.nd.android.pandareader.home;

import static com.nd.android.pandareader.home.PandareaderTest.frames;
import static com.nd.android.pandareader.home.PandareaderTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

/**
 * The start-up ad (a class of its own: the ad it leaves on the phone shows on every later start
 * of the same install).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUpAdTest {

    /**
     * The store tab fetches the store's configuration, which names the ad; the next start fetches
     * the ad and its picture; the start after shows them over the loading panel until the ad's
     * start button is tapped, and then the shell.
     */
    @Test
    public void theAdThatTheStoreNamesShowsOnALaterStartUntilItsStartButtonIsTapped() throws Exception {
        ActivityController<Pandareader> start = launch();
        Taps.tap(PandareaderTest.text(start.get().tabGroup, start.get().getString(R.string.pad_text_shop)));
        frames(start.get(), () -> !TextUtils.isEmpty(ZoneStyleManager.getUrl("pandainitadvurl")), 300);
        start.pause().stop().destroy();
        start = launch();
        File picture = new File(StorageUtils.resolvePath("/download/adv/91xmks.adv.root.img1"));
        frames(start.get(), picture::isFile, 300);
        start.pause().stop().destroy();

        Pandareader home = launch().get();
        frames(home, () -> home.findViewById(R.id.pandaRootLayout) != null, 300);
        View ad = home.findViewById(R.id.pandaRootLayout);
        // stubs/data/store-engine/img/start_ad.png, one colour
        assertEquals(0xff336699, ((BitmapDrawable) ad.getBackground()).getBitmap().getPixel(0, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.loading).getVisibility());
        Taps.tap(ad.findViewById(R.id.start));
        assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());
        assertTrue(home.getCurrentActivity() instanceof BookShelfActivity);
    }
}
