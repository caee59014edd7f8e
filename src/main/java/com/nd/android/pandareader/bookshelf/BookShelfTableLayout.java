/*
 * A TableLayout for the shelf grid that holds settings the shelf passes in, such as row and column
 * counts, item size, item count, the drag image and the listeners. When itemCount is 0 on the
 * library root, it draws a centred picture and message for an empty shelf. reset hides the drag
 * image and its parent, shows contentView again and clears the touch point and selection.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public class BookShelfTableLayout extends TableLayout
{
    private Rect bounds = new Rect();

    private ShelfDisplayMarker switchDataListener;
    private ShelfPlaceholderMarker createFolderListener;
    private ImageView drawView;
    private int selectedPosition;
    private Point touchPoint;
    private View contentView;
    private int rowCount;
    private int itemHeight = 145;
    private int itemWidth = 160;

    private int colCount;

    private int itemCount = 0;

    private boolean libRoot;
    private Paint noBookPaint;
    public BookShelfTableLayout(Context context)
    {
        super(context);

        initPaint();
    }

    public BookShelfTableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initPaint();
    }

    private void initPaint()
    {
        // ViewGroups skip onDraw by default; without this call the empty-shelf picture and message
        // would never be drawn.
        super.setWillNotDraw(false);
        noBookPaint = new Paint();
        noBookPaint.setAntiAlias(true);
        noBookPaint.setDither(true);
        noBookPaint.setStrokeJoin(Paint.Join.ROUND);
        noBookPaint.setStrokeCap(Paint.Cap.ROUND);
        noBookPaint.setColor(getResources().getColor(R.color.common_gray));

        noBookPaint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F));
    }

    private boolean pending = false;

    /**
     * drawView must be attached to a parent, because that parent is cast to View and set to GONE.
     */
    public final void reset()
    {
        if (null != drawView)
        {
            drawView.setVisibility(View.INVISIBLE);
            drawView.invalidate();
            ((View) drawView.getParent()).setVisibility(View.GONE);
        }


        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        touchPoint = null;
        // -1 marks that no item is selected.
        selectedPosition = -1;
    }



    public void setShelfDisplayMarker(ShelfDisplayMarker listener)
    {
        this.switchDataListener = listener;
    }
    public void setShelfPlaceholderMarker(ShelfPlaceholderMarker listener)
    {
        this.createFolderListener = listener;
    }

    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
    }

    public void setColCount(int colCount)
    {
        this.colCount = colCount;
    }

    public void setItemHeight(int height)
    {
        itemHeight = height;
    }

    public void setItemWidth(int width)
    {
        this.itemWidth = width;
    }

    public void setItemCount(int count)
    {
        this.itemCount = count;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    public void setDrawView(ImageView view)
    {
        this.drawView = view;
    }

    public void setLibRoot(boolean root)
    {
        this.libRoot = root;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Both conditions must hold, so an empty subfolder shows no message.
        if (itemCount == 0 && libRoot)
        {
            Drawable noBookDrawable = getResources().getDrawable(R.drawable.no_book_display);

            // Only a BitmapDrawable is drawn; any other drawable leaves both the picture and the
            // message off.
            if (noBookDrawable != null && noBookDrawable instanceof BitmapDrawable)
            {
                // Example: a width of 480 and a picture width of 200 give left = 140. The picture
                // is centred and then raised by half of 35dp.
                float left = (getWidth() - noBookDrawable.getIntrinsicWidth()) / 2f;
                float top =
                    (getHeight() - noBookDrawable.getIntrinsicHeight()) / 2f
                        - AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0F) * 0.5f;
                canvas.drawBitmap(((BitmapDrawable) noBookDrawable).getBitmap(), left, top, noBookPaint);

                String text = getResources().getString(R.string.shelf_no_book_display_1);

                left = (getWidth() - noBookPaint.measureText(text)) / 2f;
                // The text baseline sits 2.5 × 35dp plus 18sp below the centred picture top, which
                // places the message under the picture.
                top =
                    (getHeight() - noBookDrawable.getIntrinsicHeight()) / 2f
                        + AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0F) * 2.5f
                        + AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                canvas.drawText(text, left, top, noBookPaint);
            }
        }
    }

}
