package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * H17: the edit overlay (the manifest's component; nothing in the code starts it) closes on a key.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfEditActivityTest {

    @Test
    public void anyKeyClosesTheOverlay() {
        BookShelfEditActivity overlay = Robolectric.buildActivity(BookShelfEditActivity.class).setup().get();

        overlay.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));

        assertTrue(overlay.isFinishing());
    }
}
