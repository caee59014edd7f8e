package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.nd.android.pandareader.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The edit overlay (the manifest's component; nothing in the code starts it) closes on a key
 * or a tap beside its panel.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfEditActivityTest {

    @Test
    public void aKeyOrATapBesideThePanelClosesTheOverlay() {
        BookShelfEditActivity overlay = Robolectric.buildActivity(BookShelfEditActivity.class).setup().get();
        overlay.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(overlay.isFinishing());

        overlay = Robolectric.buildActivity(BookShelfEditActivity.class).setup().get();
        android.view.View window = overlay.getWindow().getDecorView();
        Taps.tapAt(window, window.getWidth() / 2f, window.getHeight() - 5);
        assertTrue(overlay.isFinishing());
    }
}
