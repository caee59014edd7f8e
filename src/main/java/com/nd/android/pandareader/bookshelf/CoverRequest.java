package com.nd.android.pandareader.bookshelf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * Pairs a target ImageView with the file whose cover it should show; the cover handlers read both
 * through getView and getFile.
 */
public final class CoverRequest
{
    private int retryCount = 0;
    private String sourcePath = null;
    /**
     * Starts null, so setFile must be called before a handler reads getFile().isDirectory().
     */
    private File file = null;
    private Drawable placeholder;
    private boolean ready = true;
    private ImageView view;


    public CoverRequest(ImageView imageview)
    {
        view = imageview;
        placeholder = null;
    }

    public final ImageView getView()
    {
        return view;
    }

    public final File getFile()
    {
        return file;
    }

    public final void setFile(File f)
    {
        file = f;
    }

    public final void markReady()
    {
        ready = true;
    }

}
