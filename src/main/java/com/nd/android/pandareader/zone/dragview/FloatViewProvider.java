package com.nd.android.pandareader.zone.dragview;

import android.graphics.Point;
import android.view.View;

/**
 * 拖动时浮动view的提供者
 * 
 */
public interface FloatViewProvider {
	/**
	 * 为列表第position项生成浮动view
	 */
	public View createFloatView(int position);

	/**
	 * 浮动view移动到position时回调
	 */
	public void onDragPosition(Point position);

	/**
	 * 拖动结束后释放浮动view
	 */
	public void destroyFloatView(View view);
}
