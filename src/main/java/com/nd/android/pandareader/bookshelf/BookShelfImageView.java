/*
 * Draws a bookshelf cover image and layers overlays on it: the title over the cover, a download
 * shade that rises from the bottom, an online badge for ".ndl" files that parse, a full shade when
 * the view is pressed or selected, and a centred selection badge. A path that is an existing
 * directory gets only the image, with no overlays. Callers set the path, text and flags through
 * the setters; loadCover and refreshCover then choose the bitmap through CoverCache and fall back
 * to the empty-cover drawable. Touch events switch the pressed flag and invalidate, so onDraw
 * repaints with or without the shade.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;

public class BookShelfImageView extends ImageView
{

    private boolean textShow = true;

    /**
     * Loaded once, when the class initialises, from the application context, so
     * ApplicationInit.appContext must be set before this class is first used.
     */
    private static final String[] fileSuffixes = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);

    private Paint titlePaint;

    private String text;

    private Paint shadePaint;

    /**
     * Set by onTouchEvent and setEffect, but it is drawn only while touchEffectEnabled is true.
     */
    boolean pressed = false;

    private String filePath;

    // 是否启用触摸效果
    private boolean touchEffectEnabled = true;

    /**
     * -1 means no download is shown; 0 to 100 draws the progress shade. setDownloadProgress lets
     * the value only rise or go back to -1.
     */
    private int downloadProgress = -1;

    private boolean selected = false;

    private Drawable defaultCoverDrawable = null;

    private String placeholder = "";

    /**
     * On each ACTION_DOWN it receives message 0 after 200 ms.
     */
    private Handler handler = new ImageRefreshHandler(this);

    public BookShelfImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BookShelfImageView(Context context)
    {
        super(context);
    }

    public BookShelfImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelected(boolean isSelected)
    {
        // Only stores the flag that onDraw reads, without calling super or invalidating, so the
        // badge and shade appear on the next redraw.
        selected = isSelected;
    }

    // 实现focus的高亮显示及进度条显示
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // A folder stops here, after super.onDraw, so it shows only its cover image with no title,
        // shade or badge.
        if (null != filePath)
        {
            File bookFile = new File(filePath);
            if (bookFile.exists() && bookFile.isDirectory())
            {
                return;
            }
        }


        if (textShow)
        {
            drawTitle(canvas, text);
        }

        // Example: progress 30 gives a fraction of 0.7, so drawShade moves the top to 30% of the
        // height and shades the bottom 70%. At 100 the fraction is 0 and the rectangle is empty.
        // Values above 100 fall through to the online-badge check.
        if (-1 != downloadProgress && downloadProgress <= 100)
        {
            drawShade(canvas, (100 - downloadProgress) * 0.01f);
        }
        else if ((null != filePath) && (filePath.toLowerCase().endsWith(".ndl"))) {
            // The badge goes in the bottom-right corner, and only when tryParse returns true. Its
            // bitmap is fetched from resources on every draw.
            if (BookshelfCache.tryParse(filePath, false)) {
                Bitmap online = ((BitmapDrawable) ApplicationInit.appContext.getResources()
                        .getDrawable(R.drawable.online_flg)).getBitmap();

                canvas.drawBitmap(online, getWidth() - online.getWidth(), getHeight() - online.getHeight(), null);
            }
        }

        if ((touchEffectEnabled && pressed) || selected) {
            // 100 is not below the 99.9999 cut-off in drawShade, so this shades the whole view.
            drawShade(canvas, 100);
        }

        if (selected)
        {
            Bitmap badge = ((BitmapDrawable) ApplicationInit.appContext.getResources()
                .getDrawable(R.drawable.edit_book_cover_selected)).getBitmap();
            // Despite the names, these offsets centre the badge in the view.
            int rightCornerX = (getWidth() - badge.getWidth()) / 2;
            int rightCornerY = (getHeight() - badge.getHeight()) / 2;
            canvas.drawBitmap(badge, rightCornerX, rightCornerY, null);

        }
    }

    /**
     * 绘制书封阴影
     *
     * @param canvas
     *            画布
     * @param percent
     *            百分比
     */
    private void drawShade(Canvas canvas, float percent)
    {
        if (null == shadePaint)
        {
            shadePaint = new Paint();
            shadePaint.setColor(ApplicationInit.appContext.getResources().getColor(R.color.alpha_gray));
        }

        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        // The progress branch passes a fraction from 0 to 1, which trims the top; any value of
        // 99.9999 or more, such as the 100 used for pressed and selected, keeps the full
        // rectangle.
        if (percent < 99.9999f)
        {
            rect.top = (int) (rect.top + (1 - percent) * rect.height());
        }

        canvas.drawRect(rect, shadePaint);
    }

    /**
     * 绘制书名
     *
     * @param canvas
     *            画布
     * @param title
     *            书名
     */
    private void drawTitle(Canvas canvas, String title)
    {
        // 如标题为空或还未赋值，直接返回
        if (TextUtils.isEmpty(text) || (TextUtils.isEmpty(title)))
        {
            return;
        }
        String displayTitle = title;
        // A recognised extension is stripped: for "Book.TXT" with ".txt" in the list, the
        // lowercased title matches and the result is "Book". A title whose extension is not in the
        // list keeps its extension.
        if (title.lastIndexOf('.') != -1)
        {
            for (String suffix : fileSuffixes)
            {
                if (title.toLowerCase().endsWith(suffix))
                {
                    displayTitle = title.substring(0, title.lastIndexOf('.'));
                    break;
                }
            }
        }

        if (null == titlePaint)
        {
            titlePaint = new Paint();
            titlePaint.setColor(Color.BLACK);
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(AppUtils.spToPixel(12.0F));
        }

        int w = getWidth();
        int h = getHeight();
        // 位置
        Rect position = new Rect(0, 0, 0, 0);
        // 设定文本区域在BookShelfImageView中的位置
        int titleWidth = (int)(w * 0.7);
        position.left = (w - titleWidth)/2+1;
        position.right = position.left + titleWidth;
        position.top = (int)(h * 0.26);
        position.bottom = titleWidth;
        //书籍背景图片与文本的距离
        position.top += AppUtils.dpToPixels(3.0F);
        position.bottom += AppUtils.dpToPixels(6.0F);
        CoverCache.getInstance();
        CoverCache.drawWrappedText(canvas, displayTitle, position, titlePaint);
    }

    /**
     * With useSamplePic true, it decodes the single cached cover file for filePath, which must
     * then be non-null. With false, it builds a folder cover from the book files listed in
     * filePath. Every miss ends at the empty cover.
     */
    public final void loadCover(final boolean useSamplePic)
    {
        if (useSamplePic)
        {
            String cachePath = CoverCache.getInstance().getCoverCachePath(new File(filePath), null, useSamplePic);
            Bitmap bitmap = null;

            if (!TextUtils.isEmpty(cachePath))
            {
                File coverFile = new File(cachePath);
                if (coverFile.exists())
                {
                    bitmap = CoverCache.getInstance().decodeCoverFile(coverFile);
                }
            }

            if (null == bitmap)
            {
                setImageResource(R.drawable.shelf_book_empty_cover);
                return;
            }
            setImageBitmap(bitmap);
        }
        else
        {
            if (TextUtils.isEmpty(filePath))
            {
                return;
            }

            ArrayList<File> bookfiles = BookFileHelper.listBookFiles(new File(filePath));

            // A null or empty file list means there is nothing to compose, so the empty cover is
            // used.
            boolean coverEmpty = bookfiles == null || bookfiles.size() <= 0 || bookfiles.size() == 0;
            if (coverEmpty)
            {

                setImageResource(R.drawable.shelf_book_empty_cover);
                return;
            }

            Bitmap bitmap = CoverCache.getInstance().getFolderCoverBitmap(new File(filePath), bookfiles, useSamplePic);

            if (null == bitmap)
            {
                setImageResource(R.drawable.shelf_book_empty_cover);
                return;
            }
            setImageBitmap(bitmap);
        }
    }

    /**
     * Sets the empty cover when the folder has no book files; otherwise it sets the bitmap from
     * getFolderCoverBitmap on this view, or the empty cover when none is returned.
     */
    public final void refreshCover()
    {
        if (this.filePath != null && !TextUtils.isEmpty(this.filePath))
        {

            ArrayList<File> bookfiles = BookFileHelper.listBookFiles(new File(filePath));
            boolean coverEmpty = bookfiles == null || bookfiles.size() <= 0 || bookfiles.size() == 0;
            if (coverEmpty)
            { // 文件不存在或无书文件
                setImageResource(R.drawable.shelf_book_empty_cover);
            }
            else
            {
                // The lookup runs on the calling thread; only the posted part touches the view.
                final Bitmap bitmap = CoverCache.getInstance().getFolderCoverBitmap(new File(this.filePath), bookfiles, false);
                // Set on the UI thread, since ShelfThumbnailTask calls this from its worker thread.
                post(() ->
                {
                    if (null == bitmap)
                    {
                        setImageResource(R.drawable.shelf_book_empty_cover);
                    }
                    else
                    {
                        setImageBitmap(bitmap);
                    }
                });
            }
        }
    }


    public final boolean isFolder()
    {
        // True only when a path is set and it names an existing directory.
        return filePath != null ? new File(filePath).isDirectory() : false;
    }


    public void setText(String text)
    {
        this.text = text;
    }

    public void setFilePath(String path)
    {
        this.filePath = path;
    }

    public void setDefaultCoverDrawable(Drawable drawable)
    {
        defaultCoverDrawable = drawable;
    }

    public void setTextViewMargin(int left)
    {
    }

    public void setTextShow(Boolean show)
    {
        textShow = show;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // ACTION_MASK strips the pointer index, so the action can be compared with the plain
        // constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN)
        {
            pressed = true;
            invalidate();

            // 延时通知handler处理按下状态
            handler.sendMessageDelayed(handler.obtainMessage(0), 200);
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
            // Any move after a press clears the shade, so dragging a cover does not leave it
            // highlighted.
            if (pressed)
            {
                pressed = false;
                invalidate();
            }
        }
        else if (action == MotionEvent.ACTION_UP)
        {
            pressed = false;
            invalidate();
        }

        return super.onTouchEvent(event);
    }

    public void setEffect(boolean down)
    {
        // Unlike onTouchEvent, this does not invalidate, so the change shows on the next draw.
        pressed = down;
    }

    public void setTouchEffectEnable(boolean enable)
    {
        touchEffectEnabled = enable;
    }

    public final int getDownloadProgress()
    {
        return this.downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress)
    {
        // Example: 40 followed by 30 leaves 40, so a late, lower update cannot move the shade
        // back. Only -1 can reset it.
        if (downloadProgress > this.downloadProgress || downloadProgress == -1)
        {
            this.downloadProgress = downloadProgress;
        }
    }

}
