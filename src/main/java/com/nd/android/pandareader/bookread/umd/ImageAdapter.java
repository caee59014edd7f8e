/*
 * Supplies the ImageBrowser gallery with one ImageView per entry of filePaths, each loaded from
 * dirPath joined with the matching fileNames entry. Items and ids are simply their positions.
 */
package com.nd.android.pandareader.bookread.umd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class ImageAdapter extends BaseAdapter {
    final ImageBrowser browser;
    private Context context;
    
    public ImageAdapter(ImageBrowser browser, Context c)
    {
        this.browser = browser;
        this.context = c;
    }

    @Override
    public final int getCount() {
        return browser.filePaths.length;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new view and decodes the file again; if
        // decoding fails, createFromPath gives null and the view shows nothing.
        ImageView imageView = new ImageView(context);
        Drawable image = Drawable.createFromPath(browser.dirPath + browser.fileNames.get(position));
        imageView.setImageDrawable(image);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.WRAP_CONTENT));
        
        return imageView;
    }

}
