/*
 * Fills each row by copying cursor columns, named by columnNames, into the views whose ids sit at
 * the same index in viewIds. Text views get the string; image views get it as a tag and as an
 * image source. Column indexes are resolved in swapCursor, so a cursor must be swapped in before
 * any row is bound. convertToString prefers the label provider, then a label column, then the base
 * behaviour.
 */
package com.nd.android.pandareader.zone.dragview;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.zone.edit.ImageLoader;

/**
 * 映射的Cursor适配器 ,自动将cursor中的数据按{@link #columnNames}列名映射到view的{@link #viewIds}上
 */
public class MappedCursorAdapter extends InflatingCursorAdapter
{

    protected int[] viewIds;
    /**
     * Parallel to viewIds and filled only by mapColumns; it is null while no cursor is set.
     */
    protected int[] columnIndexes;
    String[] columnNames;
    /**
     * -1 means no label column, and no assignment is shown, so this fallback stays unused.
     */
    private int labelColumn=-1;
    private LabelProvider labelProvider;
    private ImageLoader imageLoader=new ImageLoader();
    private BindFilter bindFilter;

    public MappedCursorAdapter(Context context, String[] columnNames, int viewIds[])
    {
        super(context);
        this.viewIds = viewIds;
        this.columnNames = columnNames;
        // With a null cursor this only clears columnIndexes; real indexes arrive with swapCursor.
        mapColumns(null, columnNames);
    }

    @Override
    public final void bindView(View view, Cursor cursor)
    {
        BindFilter bf=bindFilter;
        // The loop length comes from viewIds, so columnNames must have at least as many entries or
        // indexing fails.
        int viewCount = viewIds.length;
        int[] columnIndexes = this.columnIndexes;
        int[] viewIds = this.viewIds;

        for (int i = 0; i < viewCount; i++)
        {
            View v = view.findViewById(viewIds[i]);       // 界面上的UI控件
            // Ids absent from this row's layout are skipped rather than treated as errors.
            if(v==null){
                continue;
            }
            
            if(bf!=null){//过滤掉部份文字特殊的view
                // shouldSkip receives no view, so while it returns true every remaining view of
                // the row is left untouched.
                if(bf.shouldSkip()){
                    continue;
                }
            }
            
            String data = cursor.getString(columnIndexes[i]); // 对应的数据源
            if (data == null)
            {
                // A null column becomes empty text, which clears a reused row instead of keeping
                // old content.
                data = "";
            }
            if (v instanceof TextView)
            {
                ((TextView) v).setText(data);
            }
            else if (v instanceof ImageView)
            {
            	ImageView vv=(ImageView) v;
            	// The old drawable is cleared first so a reused row doesn't show a previous
            	// picture while loading; an empty source loads nothing.
            	vv.setTag(data);
            	vv.setImageDrawable(null);
            	if(!TextUtils.isEmpty(data))
            		imageLoader.loadImage(vv, data);
            }
            else
            {
                // Any view that is neither text nor image aborts binding of the row.
                throw new IllegalStateException(v.getClass().getName() + " is not a  view that can be bounds by this SimpleCursorAdapter");
            }
        }
    }

    @Override
    public final CharSequence convertToString(Cursor cursor)
    {
        return labelProvider!=null?labelProvider.getLabel():(labelColumn>=0?cursor.getString(labelColumn):super.convertToString(cursor));
    }

    private void mapColumns(Cursor cursor, String[] from)
    {
        if (cursor != null)
        {
            int count = from.length;
            // The array is reused when its length already matches and reallocated otherwise.
            if (columnIndexes == null || columnIndexes.length != count)
            {
                columnIndexes = new int[count];
            }
            for (int i = 0; i < count; i++)
            {
                // Throws when a named column is absent from the new cursor.
                columnIndexes[i] = cursor.getColumnIndexOrThrow(from[i]);
            }
        }
        else
        {
            columnIndexes = null;
        }
    }

    @Override
    public final Cursor swapCursor(Cursor cursor)
    {
        // Indexes are remapped before the base swap, so they match the new cursor when rows bind;
        // a null cursor clears them.
        mapColumns(cursor, columnNames);
        return super.swapCursor(cursor);
    }
}
