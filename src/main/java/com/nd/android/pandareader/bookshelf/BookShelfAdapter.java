/*
 * Builds rows of book cells for a list from a flat file list. reloadFiles fills files from
 * BookFileHelper.listBookFiles(owner.file), and it must run before getCount or getView, since
 * files starts null. getView gives each filled cell a name, a cover and a BookTag, and the same
 * tag goes to the cell's delete button. A click on that button leads through DeleteClickListener
 * and a dialog to BookDeleteConfirmListener, which removes from files by the tag's position.
 */
package com.nd.android.pandareader.bookshelf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid adapter for the shelf: each list row holds columnCount book cells laid out side by side, so
 * list positions are rows, not files.
 */
public final class BookShelfAdapter extends BaseAdapter
{
    ArrayList<File> files;
    final BookEditPanel owner;
    /**
     * Created once and shared by every cell, so all cells get the same full-size parameters with
     * weight 1.
     */
    private LinearLayout.LayoutParams itemLayoutParams = null;
    Handler refreshHandler = new ShelfAdapterHandler(this);

    /**
     * One instance serves all delete buttons and tells them apart by the BookTag on each button.
     */
    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);

     public BookShelfAdapter(BookEditPanel panel)
     {
         owner = panel;
     }

    public final void reloadFiles()
    {
        files = BookFileHelper.listBookFiles(owner.file);
    }

    /**
     * Row count is files divided by cells per row, rounded up. For example, 7 files with
     * columnCount 3 gives 2, plus 1 for the remainder, so 3 rows. columnCount must not be 0.
     */
    @Override
    public final int getCount()
    {
        int i = files.size() / owner.columnCount;
        if(files.size() % owner.columnCount != 0)
            i++;

        return i;
    }

    /**
     * Both the item and the id are the row index itself, not a file.
     */
    @Override
    public final Object getItem(int i)
    {
        return i;
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent)
    {
        // convertView is ignored, so every call inflates a fresh row and fresh cells.
        LinearLayout linearlayout = new LinearLayout(owner.activity);
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        int color = owner.activity.getResources().getColor(R.color.common_background);
        linearlayout.setBackgroundColor(color);
        // Example with columnCount 3: row 2 covers k = 6, 7 and 8. With 7 files only k = 6 is
        // filled, and 7 and 8 become invisible placeholders.
        int k = i * owner.columnCount;

        for(; k < (i + 1) * owner.columnCount; k++)
        {
            View cellView = View.inflate(owner.activity, R.layout.shelf_book_layout, null);
            if(k < files.size())
            {
                cellView.setVisibility(View.VISIBLE);
                cellView.setLayoutParams(getItemLayoutParams());
                File file = files.get(k);
                BookShelfImageView bookshelfimageview;
                BookFileHelper.bindBookName(file.getAbsolutePath(),
                                            (TextView)cellView.findViewById(R.id.book_name), owner.getCoverWidth());
                bookshelfimageview = (BookShelfImageView)cellView.findViewById(R.id.shelf_cover);
                bookshelfimageview.setFilePath(file.getAbsolutePath());
                bookshelfimageview.setText(BookEditPanel.getBaseName(file));
                // An existing BookTag on the cover is updated in place; otherwise a new one with
                // an empty extra is attached. Either way obj then holds the tag for the delete
                // button.
                Object obj = bookshelfimageview.getTag();
                if(obj instanceof BookTag)
                {
                    ((BookTag) obj).setPosition(k);
                    ((BookTag) obj).setFile(file);
                } else
                {
                    obj = new BookTag(k, file, "");
                    bookshelfimageview.setTag(obj);
                }
                if(file.isDirectory())
                {
                    bookshelfimageview.loadCover(false);
                    bookshelfimageview.setTextShow(false);
                } else
                {
                    bookshelfimageview.setTextShow(true);
                    // A cover not yet set is loaded or created synchronously inside getView. If
                    // that yields nothing, the cache's cover drawable is shown and the title text
                    // stays visible.
                    if(CoverCache.getInstance().isCoverUnset(file.getAbsolutePath()))
                    {
                        Bitmap bitmap = CoverCache.getInstance().loadOrCreateCover(file.getAbsolutePath());
                        if(bitmap != null)
                        {
                            bookshelfimageview.setImageBitmap(bitmap);
                            bookshelfimageview.setTextShow(false);
                        } else
                        {
                            bookshelfimageview.setImageDrawable(CoverCache.getInstance().getCoverDrawable(file.getAbsolutePath()));
                        }
                    } else
                    {
                        bookshelfimageview.setImageDrawable(CoverCache.getInstance().getCoverDrawable(file.getAbsolutePath()));
                        CoverRequest coverrequest = new CoverRequest(bookshelfimageview);
                        coverrequest.setFile(file);
                        coverrequest.markReady();
                    }
                }
                ImageButton imagebutton = (ImageButton)cellView.findViewById(R.id.shelf_delete);
                if(imagebutton != null)
                {
                    imagebutton.setTag(obj);
                    imagebutton.setOnClickListener(deleteClickListener);
                    imagebutton.bringToFront();
                    imagebutton.setVisibility(View.VISIBLE);
                }
            } else
            {
                cellView.setLayoutParams(getItemLayoutParams());// 设置图层大小
                // INVISIBLE rather than GONE keeps the slot's space, so with weight 1 the cells of
                // a short last row stay as wide as those of full rows.
                cellView.setVisibility(View.INVISIBLE);
            }
            linearlayout.addView(cellView);
        }

        return linearlayout;
    }

    public final String getString(int resId)
    {
        return owner.activity.getString(resId);// 得到资源字符串
    }

    private LinearLayout.LayoutParams getItemLayoutParams()
    {
        if(itemLayoutParams == null)
        {
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            itemLayoutParams.weight = 1.0F;
        }
        return itemLayoutParams;
    }

}
