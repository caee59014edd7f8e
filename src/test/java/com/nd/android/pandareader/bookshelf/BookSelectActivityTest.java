package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

/**
 * H11: the screen WeChat's request opens lists the shelf's books to pick one from.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookSelectActivityTest {

    @Test
    public void listsTheShelfBooksToPickFrom() throws Exception {
        File book = BookShelfActivityTest.putBook("to send.txt");
        BookSelectActivity select = Robolectric.buildActivity(BookSelectActivity.class).setup().get();
        for (int i = 0; i < 50 && (select.bookFiles == null || !select.bookFiles.contains(book)); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertTrue(select.bookFiles.contains(book));
    }
}
