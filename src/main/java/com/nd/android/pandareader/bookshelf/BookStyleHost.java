package com.nd.android.pandareader.bookshelf;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.pandareader.zone.style.view.StyleLayout;

/**
 * Hosts a style-driven page built on StyleLayout. getView creates the layout on its first call,
 * together with its style builder, request handler, image loader and bitmap cache. It wires in the
 * form callback and the click handler and registers the layout with SkinManager, and later calls
 * return the same layout. onResume and onPause forward to onShown and onHidden. release tears all
 * of this down and nulls the fields, so a later getView builds a new set. StyleClickHandler reads
 * styleBuilder and activity directly and does nothing once styleBuilder is null.
 */
public final class BookStyleHost
{
    com.nd.android.pandareader.zone.style.ZoneStyleManager styleBuilder;
    Activity activity;
    private  com.nd.android.pandareader.common.request.RequestHandler dataPullover;
    private StyleLayout styleLayout;
    private StyleFormCallback layoutListener = new StyleLayoutListener(this);
    private OnStyleClickListener styleClickHandler = new StyleClickHandler(this);
    private com.nd.android.pandareader.common.request.ImageLoader drawablePullover;
    private BitmapCache styleObserver;

    public BookStyleHost(Activity activity)
    {
        this.activity = activity;
    }

    public final View getView()
    {
        if(styleLayout == null)
        {
            if(styleLayout == null)
                styleLayout = new StyleLayout(activity);
            if(styleLayout != null)
            {
                styleLayout.setViewPageDampingSupport(false);
                styleBuilder = new com.nd.android.pandareader.zone.style.ZoneStyleManager();
                dataPullover = new com.nd.android.pandareader.common.request.RequestHandler();
                drawablePullover = new com.nd.android.pandareader.common.request.ImageLoader();
                styleObserver = com.nd.android.pandareader.zone.style.BitmapCache.create();
                styleLayout.setFormCallback(layoutListener);
                styleLayout.setDrawablePullover(drawablePullover);
                styleLayout.setStyleViewBuilder(styleBuilder);
                styleLayout.setDataPullover(dataPullover);
                styleLayout.setStyleDrawableObserver(styleObserver);
                styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPixels(0F));
                styleLayout.setOnStyleClickListener(styleClickHandler);
                // Paired with the unregister in release; without release the layout stays
                // registered with the SkinManager instance.
                SkinManager.getInstance().register(styleLayout);
            }
        }
        return styleLayout;
    }

    public final void onResume()
    {
        if(styleLayout != null)
            styleLayout.onShown();
    }

    public final void onPause()
    {
        if(styleLayout != null)
            styleLayout.onHidden();
    }

    /**
     * Each part is released only if present, so a second call, or a call before getView, does
     * nothing.
     */
    public final void release()
    {
        if(styleLayout != null)
        {
            SkinManager.getInstance().unregister(styleLayout);
            styleLayout.reset();
            styleLayout = null;
        }
        if(styleBuilder != null)
        {
            styleBuilder.clearPool();
            styleBuilder = null;
        }
        if(dataPullover != null)
        {
            dataPullover.cancel();
            dataPullover = null;
        }
        // The image loader drops its pending requests and its cache before it is released.
        if(drawablePullover != null)
        {
            drawablePullover.clearPending();
            drawablePullover.clearCache();
            drawablePullover.release();
            drawablePullover = null;
        }
        if(styleObserver != null)
        {
            styleObserver.recycleAll();
            styleObserver = null;
        }
    }

    /**
     * Does nothing before getView or after release, since styleLayout is null then.
     */
    public final void loadZeroList()
    {
        if(styleLayout != null)
            styleLayout.loadUrl(com.nd.android.pandareader.zone.style.ZoneStyleManager.resolveMarks(com.nd.android.pandareader.zone.style.ZoneStyleManager.buildAction("readbyte", "zerolisturl")), false);
    }
}
