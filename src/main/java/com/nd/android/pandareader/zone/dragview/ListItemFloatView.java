/*
 * Builds the floating image shown while a list row is dragged. It finds the row among the visible
 * children, narrows to the drag handle when one is configured and found, and copies its drawing
 * cache into a bitmap. That bitmap is shown in a single reused ImageView. destroyFloatView
 * recycles the bitmap from the last creation, so creation and destruction must alternate.
 */
package com.nd.android.pandareader.zone.dragview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 控制拖动时item的外观
 * <p>可以实现此方法来更改拖动item时的外观.</p>
 * @see FloatViewProvider
 * 
 */
public class ListItemFloatView implements FloatViewProvider {

	private ListView listView;
	private ImageView floatImage;
	private Bitmap dragBitmap;
	/**
	 * Painted behind the copied bitmap, so it shows through any transparent pixels.
	 */
	private int backgroundColor=Color.BLACK;
	/**
	 * 0 means no handle, so the whole row is copied.
	 */
	private int dragHandleId;
	/**
	 * 构造并绑定列表
	 */
	public ListItemFloatView(ListView listView,int dragHandle) {
		this.listView=listView;
		this.dragHandleId=dragHandle;
	}
	/**
	 * 设置浮动view图片的背景颜色
	 */
	public final void setBackgroundColor(int color){
		backgroundColor=color;
	}
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.dragview.FloatViewProvider#createFloatView(int)
	 */
	@Override
	public final View createFloatView(int position) {
		//getChildAt:获取一个从0开始的item序列
		//getHeaderViewsCount:返回上面的headerview的数量
		//getFirstVisiblePosition:第一个可以看到的item的位置
		int mPosition = listView.getHeaderViewsCount() + position - listView.getFirstVisiblePosition();
		// Adapter position is shifted by the header count and made relative to the first visible
		// child. For example, 2 headers, position 5 and first visible 3 give child 4.
		View floatItem=listView.getChildAt(mPosition);
		// A row scrolled off screen has no child, and the caller gets null instead of an image.
		if (null==floatItem) {
			return null;
		}
		floatItem.setPressed(false);
		
		//根据列表item数据获取浮动view图片
		//getDrawingCache:返回一个启用了绘图缓存的位图
		if(dragHandleId!=0&&floatItem.findViewById(dragHandleId)!=null)
			floatItem=floatItem.findViewById(dragHandleId);
		// The cache must be enabled before getDrawingCache can return the rendered view.
		floatItem.setDrawingCacheEnabled(true);
		if (null==floatImage) {
			floatImage=new ImageView(listView.getContext());
		}
		// The bitmap is built before caching is turned off on the next line, which lets the view
		// drop its cache.
		dragBitmap=Bitmap.createBitmap(floatItem.getDrawingCache());//获取缓存并由此缓存构建位图
		floatItem.setDrawingCacheEnabled(false);
		floatImage.setBackgroundColor(backgroundColor);
		floatImage.setPadding(0, 0, 0, 0);
		floatImage.setImageBitmap(dragBitmap);
		// The image is sized to the handle or row that was copied, so it matches what the user
		// grabbed.
		floatImage.setLayoutParams(new ViewGroup.LayoutParams(floatItem.getWidth(),floatItem.getHeight()));
		return floatImage;
	}
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.dragview.FloatViewProvider#onDragPosition(android.graphics.Point)
	 */
	@Override
	public void onDragPosition(Point position) {
		// Drag positions are ignored; only a line is printed.
		System.out.println("do nothing");
	}
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.zone.dragview.FloatViewProvider#destroyFloatView(android.view.View)
	 */
	@Override
	public final void destroyFloatView(View view) {
		((ImageView) view).setImageDrawable(null);
		// The image is detached first so it no longer draws the bitmap that is recycled here.
		dragBitmap.recycle();
		dragBitmap=null;
	}

}
