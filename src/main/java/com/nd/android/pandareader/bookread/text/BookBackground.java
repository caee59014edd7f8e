/*
 * Keeps one shared portrait-shaped page bitmap that holds the reading background and, in page mode
 * 1, the book-box edge images, with page text drawn on top of it. drawPage must run first: it
 * sizes or reallocates the bitmap and paints either a solid color from the settings (background
 * type 2) or an asset image. The asset image is cached together with its path. drawContent then
 * draws a TextPage into the same bitmap. drawBackground and drawBackgroundClip copy the bitmap
 * onto a view canvas, rotating by 270 degrees when that canvas is wider than it is tall.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nd.android.pandareader.bookread.text.textpanel.TextPage;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.wscc.R;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.IOException;
import java.io.InputStream;

public class BookBackground {
    /**
     * Created lazily by getInstance under a class lock and shared by every caller.
     */
    private static BookBackground instance;
    /**
     * Always allocated shortSide wide by longSide tall. It is only replaced when it is too small,
     * so it can be larger than the current view.
     */
    private Bitmap pageBitmap;
    /**
     * Path and decoded image of the last loaded asset. loadBackground reuses the image while the
     * settings still name the same path.
     */
    private String backgroundPath;
    private Bitmap backgroundBitmap;
    private int activityHash = 0;
    /**
     * Settings are queried on every draw call, so a changed setting takes effect at the next
     * drawPage.
     */
    private ReaderSettings settings = ReaderSettings.getInstance();

    private BookBackground() {
    }

    public static BookBackground getInstance() {
        if (instance == null) {
            synchronized (BookBackground.class) {
                if (instance == null) {
                    instance = new BookBackground();
                }
            }
        }
        return instance;
    }

    public static void reset() {
    }

    /**
     * Example: for a 1280×720 view, longSide is 1280, shortSide is 720 and horizontal is true. The
     * bitmap is therefore 720 wide by 1280 tall, and the box images are drawn through a 90 degree
     * rotation.
     */
    public final void drawPage(final Activity activity, final int width, final int height) {
        boolean horizontal = true;
        int longSide;
        int shortSide;
        // longSide is always the longer side and shortSide the shorter one, so the bitmap is always
        // portrait-shaped and landscape drawing rotates it.
        if (width > height) {
            longSide = width;
            shortSide = height;
        } else {
            horizontal = false;
            longSide = height;
            shortSide = width;
        }
        this.activityHash = activity.hashCode();
        // Reallocates when the bitmap is missing or recycled, or when it is smaller than needed.
        if (BitmapUtils.isBitmapRecycled(this.pageBitmap) || this.pageBitmap.getHeight() < longSide || this.pageBitmap.getWidth() < shortSide) {
            BitmapUtils.recycleBitmap(this.pageBitmap);
            this.pageBitmap = Bitmap.createBitmap(shortSide, longSide, Bitmap.Config.RGB_565);
            // A fresh bitmap starts white, so it stays white wherever no background image could be
            // drawn.
            this.pageBitmap.eraseColor(Color.WHITE);
        }
        final Canvas canvas = new Canvas(this.pageBitmap);
        // Type 2 fills the page with a plain color. Any other type draws the asset image named by
        // the settings path.
        if (this.settings.getBackgroundType() == 2) {
            this.pageBitmap.eraseColor(this.settings.getBackgroundColor());
        } else {
            this.backgroundBitmap = loadBackground(activity);
            // If the image could not be loaded, the bitmap keeps whatever pixels it already held.
            if (!BitmapUtils.isBitmapRecycled(this.backgroundBitmap)) {
                this.drawTiled(canvas, this.backgroundBitmap, shortSide, longSide, null);
            }
        }
        // In page mode 1, the left edge image is stretched over its own width and the full page
        // height, and the right one is stretched over the same height at the far edge.
        if (this.settings.getPageMode() == 1) {
            Bitmap boxBitmap;
            if (horizontal) {
                boxBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bookbox_hori_left);
            } else {
                boxBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bookbox_left);
            }
            canvas.save();
            final RectF rectF = new RectF(0.0f, 0.0f, boxBitmap.getWidth(), canvas.getHeight());
            if (horizontal) {
                // A 90 degree rotation about (w/2, w/2) maps landscape coordinates into the
                // portrait bitmap: a point (x, y) lands at (w − y, x). The rect bottom is then cut
                // to the canvas width, which is the landscape height.
                canvas.rotate(90.0f, canvas.getWidth() / 2, canvas.getWidth() / 2);
                rectF.bottom = canvas.getWidth();
            }
            canvas.drawBitmap(boxBitmap, null, rectF, null);
            canvas.restore();
            final Bitmap boxRightBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bookbox_right);
            canvas.save();
            final RectF rectF2 = new RectF(canvas.getWidth() - boxRightBitmap.getWidth(), 0.0f, canvas.getWidth(), canvas.getHeight());
            if (horizontal) {
                canvas.rotate(90.0f, canvas.getWidth() / 2, canvas.getWidth() / 2);
                // In rotated coordinates the landscape page is as wide as the canvas height, so
                // the right edge image ends at canvas.getHeight().
                rectF2.left = canvas.getHeight() - boxRightBitmap.getWidth();
                rectF2.right = canvas.getHeight();
                rectF2.bottom = canvas.getWidth();
            }
            canvas.drawBitmap(boxRightBitmap, null, rectF2, null);
            canvas.restore();
        }
    }

    /**
     * Covers areaWidth × areaHeight from the top-left corner, rounding the tile count up so that
     * the last row and column may be clipped. Example: a 100×100 tile over 720×1280 gives 8
     * columns and 13 rows. The default background is instead stretched once over the whole canvas.
     */
    public final void drawTiled(final Canvas canvas, final Bitmap bitmap, final int areaWidth, final int areaHeight, final Paint paint) {
        if (canvas == null || bitmap == null) {
            return;
        }
        if (this.isDefaultBackground()) {
            canvas.drawBitmap(bitmap, null, new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), paint);
            return;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int columns;
        if (areaWidth % width == 0) {
            columns = areaWidth / width;
        } else {
            columns = areaWidth / width + 1;
        }
        int rows;
        if (areaHeight % height == 0) {
            rows = areaHeight / height;
        } else {
            rows = areaHeight / height + 1;
        }
        for (int j = 0; j < rows; ++j) {
            for (int k = 0; k < columns; ++k) {
                canvas.drawBitmap(bitmap, k * width, j * height, paint);
            }
        }
    }

    /**
     * Returns the cached image while the path is unchanged and the image is not recycled.
     * Otherwise it opens the path as an asset and decodes it. Failures are logged rather than
     * thrown, and the method returns whatever the field then holds, which may be null.
     */
    private Bitmap loadBackground(final Context context) {
        final String path = this.settings.getBackgroundImagePath();
        if (this.backgroundPath != null && this.backgroundPath.equals(path) && this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            return this.backgroundBitmap;
        }
        InputStream stream = null;
        try {
            stream = context.getAssets().open(path);
            // The old image is recycled only after the new asset has opened, so a missing asset
            // leaves the previous background in place.
            if (!BitmapUtils.isBitmapRecycled(this.backgroundBitmap)) {
                this.backgroundBitmap.recycle();
                this.backgroundBitmap = null;
            }
            this.backgroundBitmap = BitmapFactory.decodeStream(stream);
            this.backgroundPath = path;
        } catch (Throwable t) {
            Logger.error(t);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return this.backgroundBitmap;
    }

    /**
     * A wider-than-tall canvas is landscape. Rotating 270 degrees about (w/2, w/2) reverses the 90
     * degree rotation used when drawing, so the content shows upright.
     */
    public final void drawBackground(final Canvas canvas) {
        if (!BitmapUtils.isBitmapRecycled(pageBitmap)) {
            if (canvas.getWidth() > canvas.getHeight()) {
                canvas.save();
                canvas.rotate(270.0f, pageBitmap.getWidth() / 2, pageBitmap.getWidth() / 2);
                canvas.drawBitmap(pageBitmap, 0, 0, null);
                canvas.restore();
            } else {
                canvas.drawBitmap(pageBitmap, 0, 0, null);
            }
        }
    }

    public final void drawBackgroundClip(final Canvas canvas, final Rect src) {
        if (!BitmapUtils.isBitmapRecycled(this.pageBitmap)) {
            if (canvas.getWidth() > canvas.getHeight()) {
                canvas.save();
                // dst is the landscape rect src expressed in bitmap coordinates. Example on a
                // 1280×720 canvas: src (100,50,300,250) gives dst (470,100,670,300), and after the
                // rotation that area covers exactly src on screen.
                final Rect dst = new Rect(canvas.getHeight() - src.bottom, src.left, canvas.getHeight() - src.bottom + src.height(), src.right);
                canvas.rotate(270.0f, this.pageBitmap.getWidth() / 2, this.pageBitmap.getWidth() / 2);
                canvas.drawBitmap(this.pageBitmap, dst, dst, null);
                canvas.restore();
            } else {
                canvas.drawBitmap(this.pageBitmap, src, src, null);
            }
        }
    }

    public final Bitmap getPageBitmap() {
        return this.pageBitmap;
    }

    /**
     * Draws onto the shared bitmap, so drawPage must already have allocated it. When b is true the
     * canvas is rotated like the landscape case in drawPage. In page mode 1 the text is offset by
     * the box padding so it sits between the edge images.
     */
    public final void drawContent(final TextPage textPage, final Paint paint, final boolean b) {
        if (textPage != null) {
            final Canvas canvas = new Canvas(this.pageBitmap);
            canvas.save();
            if (b) {
                canvas.rotate(90.0f, this.pageBitmap.getWidth() / 2, this.pageBitmap.getWidth() / 2);
            }
            if (this.settings.getPageMode() == 1) {
                textPage.drawPage(canvas, PageCurlUtils.subtractShadowOffset(PageCurlUtils.getBoxPadding().left), PageCurlUtils.getBoxPadding().top, paint);
            } else {
                textPage.drawPage(canvas, 0.0f, paint);
            }
            canvas.restore();
        }
    }

    /**
     * drawTiled stretches the image at this one fixed asset path instead of tiling it.
     */
    public final boolean isDefaultBackground() {
        return "TextBackImage/1/image.jpg".equals(this.settings.getBackgroundImagePath());
    }
}
