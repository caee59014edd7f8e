/*
 * Owns a StyleLayout built on first use and the helpers it needs, namely style data, a request
 * handler, an image loader and a bitmap cache, for one activity. getView creates and wires them,
 * loadStyle loads a URL into the layout, pause and resume forward to it, and release tears
 * everything down so that a later getView builds it again. Clicks go to StyleClickListener and
 * form results go to an EmptyStyleCallback.
 */
package com.nd.android.pandareader.zone;

import android.app.Activity;
import android.view.View;

import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.pandareader.zone.style.view.StyleLayout;

public final class StyleLayoutManager
{
	/**
	 * Package-visible so that StyleClickListener can check it. It is null before the first getView
	 * and after release.
	 */
	ZoneStyleManager styleData;
	private ImageLoader drawablePullover;
	private RequestHandler dataPullover;
	private BitmapCache styleDrawableObserver;
	private StyleLayout styleLayout;
	Activity activity;
	/**
	 * Set by loadStyle and cleared by release; it does not track whether a load has finished.
	 */
	private boolean loaded;
	private StyleFormCallback detailCallback;
	private OnStyleClickListener styleClickListener;
	
	public StyleLayoutManager(Activity activity)
	{
		loaded = false;
		// The callback and click listener are created once here, so they outlive release and are
		// wired into each rebuilt layout.
		detailCallback = new EmptyStyleCallback(this);
		styleClickListener = new StyleClickListener(this);
		this.activity = activity;
	}

	public final View getView(int height)
	{
		if (styleLayout == null)
        {
            if (styleLayout == null)
                styleLayout = new StyleLayout(activity);
            if (styleLayout != null)
            {
                styleData = new ZoneStyleManager();
                dataPullover = new RequestHandler();
                drawablePullover = new ImageLoader();
                styleDrawableObserver = BitmapCache.create();
                styleLayout.setViewPageDampingSupport(false);
                styleLayout.setStyleFormCallback(detailCallback);
                styleLayout.setDrawablePullover(drawablePullover);
                styleLayout.setStyleViewBuilder(styleData);
                styleLayout.setDataPullover(dataPullover);
                styleLayout.setStyleDrawableObserver(styleDrawableObserver);
                styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPixels(14F));
                styleLayout.setOnStyleClickListener(styleClickListener);
                SkinManager.getInstance().applyViewSkin(styleLayout);
            }
        }
        // The minimum height is applied on every call, not only when the layout is first built.
        styleLayout.setMinimumHeight(height);
        return styleLayout;
	}

	public final void pause()
	{
		if(styleLayout != null)
			styleLayout.pause();
	}

	public final void resume()
	{
		if(styleLayout != null)
			styleLayout.resume();
	}
	
	public final void release()
	{
		// The layout is destroyed first, then its helpers: pending requests are cancelled, the
		// image loader is cleared and released, and cached bitmaps are recycled.
		if(styleLayout != null)
		{
			styleLayout.destroy();
			styleLayout = null;
		}
		if(styleData != null)
		{
			styleData.clearPool();
			styleData = null;
		}
		if(dataPullover != null)
		{
			dataPullover.cancel();
			dataPullover = null;
		}
		if(drawablePullover != null)
		{
			drawablePullover.clearPending();
			drawablePullover.clearCache();
			drawablePullover.release();
			drawablePullover = null;
		}
		if(styleDrawableObserver != null)
		{
			styleDrawableObserver.recycleAll();
			styleDrawableObserver = null;
		}
		loaded = false;
	}

	public final void loadStyle(String url)
	{
		// Before getView the layout is null, so the call is dropped and loaded stays false.
		if(styleLayout != null)
		{
			styleLayout.loadUrl(url, false);
			loaded = true;
		}
	}
	
	public final boolean isLoaded()
	{
		return loaded;
	}

}
