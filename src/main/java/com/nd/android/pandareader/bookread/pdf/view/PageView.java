/*
 * Displays one document page as a view group: a full-page bitmap in an image view, a spinner while
 * loading, an overlay for search boxes and link highlighting, and a layer of rendered tiles.
 * Subclasses supply the page drawing and link lookup through the two abstract hooks. startLoading
 * cancels pending link work, drops tiles and shows the spinner. setPage then sizes the page,
 * prepares the shared bitmap and starts a PageLinksTask. After layout, renderTiles submits
 * per-tile PageRenderTask jobs to the RenderExecutor pool, and clearTiles cancels them. renderSize
 * and renderRect link onLayout with renderTiles: a layout at a different size discards the tile
 * layer.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class PageView extends ViewGroup {
	final Context context;
	protected int pageIndex;
	protected ScreenSize pageSize;
	private ScreenSize docSize;
	ImageView pageImage;
	ProgressBar progressBar;
	protected Bitmap pageBitmap;
	protected PageTileLayout tileLayer;
	private AsyncTask<Void,Void,LinkInfo[]> renderTask;
	protected float scale;
	private static float baseScale = 0;  
	/**
	 * Spinner edge in pixels, converted from 30dp; onMeasure uses it as an upper bound on both
	 * axes.
	 */
	private static final int SPINNER_SIZE = AppUtils.dpToPixels(30.0f);
	protected ScreenSize renderSize;
	protected Rect renderRect;
	/**
	 * Holds every tile job submitted by renderTiles, so clearTiles can cancel the unfinished ones.
	 */
	private final ArrayList<Future<PageTile>> tileFutures = new ArrayList<Future<PageTile>>();
	boolean isLoading;
	private View overlay;
	RectF[] searchBoxes;
	LinkInfo[] linkInfos;
	boolean linkHighlighting;
	final Handler handler = new Handler();
	
	private boolean recycleOnPage;
	
	public PageView(Context context, ScreenSize size) {
		super(context);
		this.context = context;
		this.docSize = size;
		
		setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Detaches the bitmap from the image view before recycling it, so the view no longer
	 * references a recycled bitmap, then frees the tiles and requests a garbage collection.
	 */
	public final void release() {
		if (pageImage != null)
			pageImage.setImageBitmap(null);
		
		BitmapUtils.recycleBitmap(pageBitmap);
		pageBitmap = null;
		
		if (tileLayer != null) {
			tileLayer.recycleBitmaps();
			removeView(tileLayer);
			tileLayer = null;
		}
		
		System.gc();
	}

    /**
     * Puts the view into its loading state for a new page index, ahead of a later setPage call
     * that supplies the real page size.
     */
    public final void startLoading(int pageIndex) {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        
        isLoading = true;
        this.pageIndex = pageIndex;
        
        // onMeasure reads pageSize in UNSPECIFIED mode, so the document size serves as a
        // placeholder until setPage computes the real one.
        if (pageSize == null)
        	pageSize = docSize;
        
        if (pageImage != null)
            pageImage.setImageBitmap(null);
        
    	if (tileLayer != null) {
    		tileLayer.recycleBitmaps();
    		removeView(tileLayer);
    		tileLayer = null;
    	}
    	
        // The spinner is created once and kept; later calls reuse it.
        if (progressBar == null) {
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));
            progressBar.setBackgroundResource(R.drawable.tag_loading_1);
            addView(progressBar);
        }
    }

	/**
	 * Computes the displayed page size and starts link extraction on a screen-sized bitmap that is
	 * reused across pages.
	 */
	public void setPage(int pageIndex, ScreenSize size) {
		if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
		
		isLoading = false;
		this.pageIndex = pageIndex;
		if (pageImage == null) {
			pageImage = new OpaqueImageView(context);
			pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
	        addView(pageImage);
		}
		
        // The scale fits the page width to the document width, for example docSize 1080 wide and a
        // 540x720 page give scale 2.0 and pageSize 1080x1440.
        scale = (float) docSize.width / size.width;
        pageSize = new ScreenSize((int) (size.width * scale), (int) (size.height * scale));

        // With this flag set, the old bitmap is only dereferenced, not recycled, so the check
        // below allocates a fresh one.
        if (recycleOnPage) {
        	pageImage.setImageBitmap(null);
        	pageBitmap = null;
        }
        
        // The bitmap matches the current screen size times the device scale, not the page size.
        ScreenSize bs = ScreenSize.getCurrent();
        float zoom = RenderExecutor.getDeviceScale();
        int w = (int) (bs.width * zoom);
        int h = (int) (bs.height * zoom);
        
        if (pageBitmap == null || pageBitmap.isRecycled()) {
        	// A failed allocation, including an out-of-memory error, is caught and logged, and the
        	// null bitmap then keeps the link task from starting.
        	try {
        		pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        	} catch (Throwable e) {
        		Logger.error(e);
        	}
        }
        
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
        	renderTask = new PageLinksTask(this, w, h);
        	renderTask.execute();
        }
		
        if (overlay == null) {
	        overlay = new PageOverlayView(this, context);
	        addView(overlay);
        }
        
        requestLayout();
	}
	
	protected abstract LinkInfo[] getPageLinks();
	protected abstract void drawPage(Bitmap pageBitmap, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight);
	
	public void setSearchBoxes(RectF searchBoxes[]) {
		this.searchBoxes = searchBoxes;
		
		if (overlay != null)
			overlay.invalidate();
	}

	public void setLinkHighlighting(boolean f) {
		this.linkHighlighting = f;
		
		if (overlay != null)
			overlay.invalidate();
	}
	
	/**
	 * UNSPECIFIED falls back to the page size; EXACTLY and AT_MOST both take the size from the
	 * spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int x, y;
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			x = pageSize.width;
			break;
		default:
			x = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}
		
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			y = pageSize.height;
			break;
		default:
			y = MeasureSpec.getSize(heightMeasureSpec);
			break;
		}
		
		setMeasuredDimension(x, y);
		
		if (progressBar != null) {
			// ORing the pixel size with AT_MOST builds a measure spec, because the mode bits sit
			// above the size bits.
			x = y = SPINNER_SIZE | MeasureSpec.AT_MOST;
			progressBar.measure(x, y);
		}
	}
    
	/**
	 * Image and overlay fill the view. Tiles are kept only while the view size matches the size
	 * they were rendered for.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		
		if (pageImage != null) {
			pageImage.layout(0, 0, w, h);
		}
		
		if (overlay != null)
			overlay.layout(0, 0, w, h);

		if (renderSize != null) {
			if (renderSize.width != w || renderSize.height != h) {
				renderSize = null;
				renderRect = null;
				if (tileLayer != null) {
					tileLayer.recycleBitmaps();
					removeView(tileLayer);
					tileLayer = null;
				}
			} else if (tileLayer != null && renderRect != null) {
				tileLayer.layout(renderRect.left, renderRect.top, renderRect.right, renderRect.bottom);
			}
		}

		if (progressBar != null) {
			// Centers the spinner, for example w=1080 and a 90px spinner give px=495 and right
			// edge (1080+90)/2=585.
			int px = (w - progressBar.getMeasuredWidth()) / 2;
			int py = (h - progressBar.getMeasuredHeight()) / 2;
			
			progressBar.layout(px, py, (w + progressBar.getMeasuredWidth()) / 2, (h + progressBar.getMeasuredHeight()) / 2);
		}
	}

    /**
     * Renders only the part of the view that overlaps the document rectangle, split into a square
     * grid of tiles, each drawn by its own job on the executor.
     */
    public final void renderTiles() {
        // Determine amount of page currently showing
    	Rect dr = new Rect(getLeft(), getTop(), getRight(), getBottom());
        ScreenSize rs = new ScreenSize(dr.width(), dr.height());
        
        // intersect shrinks er in place to the overlap with the view bounds, which are in parent
        // coordinates. The offset then makes er local to this view.
        Rect er = new Rect(0, 0, docSize.width, docSize.height);
        if (!er.intersect(dr))
        	return;
        er.offset(-dr.left, -dr.top);
        
        // Skips the work when the visible region and view size equal those recorded in renderRect
        // and renderSize.
        if (er.equals(renderRect) && rs.equals(renderSize))
        	return;
        
        if (tileLayer == null) {
        	tileLayer = new PageTileLayout(context);
        	addView(tileLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        	
        	// Children draw in order, so the overlay is moved above the newly added tile layer.
        	if (overlay != null)
        		overlay.bringToFront();
        } else {
        	tileLayer.recycleBitmaps();
        	tileLayer.removeAllViews();
        }
        
        // The grid uses enough rows that no tile exceeds 256 px, with at least a 4x4 grid. For
        // example, a 1080x1920 region gives max(5, 8)=8 rows, and tiles of 135x240.
        int p = 256;
 
        int rows = Math.max((er.width() + p - 1) / p,
        				    (er.height() + p - 1) / p);
        rows = Math.max(rows, 4);
        
        int dx = er.width() / rows;
        int dy = er.height() / rows;
        
        for (int y = 0; y < rows; y++) {
        	for (int x = 0; x < rows; x++) {
        		// Tile index in row-major order.
        		int i = y * rows + x;
        		
        		try {
        			Bitmap b = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
        		
	        		// The PageTile bounds are relative to the visible region, while tr holds the
	        		// same tile in view coordinates.
	        		PageTile tt = new PageTile(i, rs, new Rect(dx * x, dy * y, dx * (x + 1), dy * (y + 1)));
	        		Rect tr = new Rect(er.left + dx * x,
	        						   er.top + dy * y, 
	        						   er.left + dx * (x + 1),
	        						   er.top + dy * (y + 1));
	        		
	        		OpaqueImageView view = new OpaqueImageView(context);
	            	view.setTag(tt);
	            	
	            	tileLayer.addView(view, tt.bounds.width(), tt.bounds.height());
		        	tileFutures.add(RenderExecutor.getExecutor().submit(new PageRenderTask(this, tr, b, rs, tt, view, er)));
        		} catch (Throwable e) {
        			Logger.error(e);
        		}
        	}
        }
    }

    /**
     * Resets the recorded render state so the next renderTiles call rebuilds, removes the tile
     * layer, and cancels pending jobs with interruption.
     */
    public final void clearTiles() {
    	renderSize = null;
        renderRect = null;
		if (tileLayer != null) {
			tileLayer.recycleBitmaps();
			tileLayer.removeAllViews();
			removeView(tileLayer);
			tileLayer = null;
		}
        if (tileFutures == null || tileFutures.isEmpty())
        	return;
        
        for (Future<?> f : tileFutures) {
        	if (f == null || f.isDone())
        		continue;
        	
        	f.cancel(true);
        }
        
        tileFutures.clear();
    }

	public final int getPageIndex() {
		return pageIndex;
	}

    /**
     * Declared opaque, backed by the white background set in the constructor.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    public final boolean isProgressVisible() {
    	return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }
    


}
