/*
 * Draws a magnifier: a content bitmap clipped to a rounded rectangle, with a frame bitmap laid
 * over it at partial opacity. setZoomBitmap must come before setMagnifierDown and before any draw
 * that should show content. Both methods build the clip path from the frame's size, and onDraw
 * clips with that path. magnifierDown picks how far down the content sits inside the frame.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.lang.reflect.Field;

public class ZoomView extends View {

    private Bitmap zoomBitmap; //放大镜bitmap
	private Bitmap contentBitmap; //要放大文字区域bitmap
	
	private boolean magnifierDown = true; //放大镜的方向,true是N 状,false是反N状
	private Paint paint;
	
	private Path clipPath;

	public ZoomView(Context context) {
		super(context);
		 paint = new Paint();
		 paint.setAntiAlias(true);
		 paint.setColor(0xff008000);
		 paint.setStyle(Paint.Style.STROKE);
		 clipPath = new Path(); //裁剪区域
	}
	
    /**
     * zoomBitmap must be non-null here. The path is reset first, so each call replaces the
     * clip outline with one rounded rect.
     */
    public void setZoomBitmap(Bitmap bmp) {
     	this.zoomBitmap=bmp;
     	clipPath.reset();
    	// Inset 3 dp at left and top, 5 dp at right and 13 dp at bottom, with a corner radius of 5
    	// px; at density 2 a 200 × 150 frame gives the rect (6, 6, 190, 124).
    	clipPath.addRoundRect(new RectF(AppUtils.dpToPixels(3),  AppUtils.dpToPixels(3),
    	    		zoomBitmap.getWidth() - AppUtils.dpToPixels((5)),    
	    		zoomBitmap.getHeight()-AppUtils.dpToPixels(13)), 5, 5,  Path.Direction.CW);
    }
	
	public void setContentBitmap(Bitmap contentBitmap) {
		this.contentBitmap=contentBitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			canvas.save();
			//先裁剪
	    	canvas.clipPath(clipPath);
	    	paint.setAlpha(255);
	    	if (contentBitmap != null && !contentBitmap.isRecycled()) {
	    	 // Content starts 5 dp from the left and 5 dp down, or 16 dp down in the other
	    	 // orientation.
	    	 if(magnifierDown){ //N状
	    		canvas.drawBitmap(contentBitmap, AppUtils.dpToPixels(5),  
	    	    		AppUtils.dpToPixels(5), paint);
	    	 }else{ //反N状
		    	canvas.drawBitmap(contentBitmap, AppUtils.dpToPixels(5),  
		    	    		AppUtils.dpToPixels(16), paint);
	    	 	}
	    	}
	    	canvas.restore();
	    	// The frame is drawn at alpha 220 of 255 over the content.
	    	paint.setAlpha(220);
	    	if(zoomBitmap!=null&&!zoomBitmap.isRecycled()){
	    	canvas.drawBitmap(zoomBitmap, 0,  0, paint);
	    	}       
		} catch (Exception e) {
			Logger.debug(e);
		}
	}
	
	/**
	 * Requires setZoomBitmap first, since zoomBitmap is read. Both branches replace the path
	 * with the same rectangle.
	 */
	public void setMagnifierDown(boolean isDown){
		magnifierDown = isDown;
		// These insets are 3 dp right and 9 dp bottom, unlike the 5 and 13 in setZoomBitmap, so
		// the clip is larger after this call: a 200 × 150 frame at density 2 gives (6, 6, 194,
		// 132).
		clipPath.reset();
		if(isDown){//N状
		 
			clipPath.addRoundRect(new RectF(AppUtils.dpToPixels(3),  AppUtils.dpToPixels(3),
	    		zoomBitmap.getWidth() - AppUtils.dpToPixels((3)),    
	    		zoomBitmap.getHeight()-AppUtils.dpToPixels(9)), 5, 5,  Path.Direction.CW);
		}else{ //反N状
		 
			clipPath.addRoundRect(new RectF(AppUtils.dpToPixels(3),  AppUtils.dpToPixels(3),
		    		zoomBitmap.getWidth() - AppUtils.dpToPixels((3)),    
		    		zoomBitmap.getHeight()-AppUtils.dpToPixels(9)), 5, 5,  Path.Direction.CW);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		 // After AppUtils sets a hardware layer, reflection reaches the view's attach info and
		 // sets its mHardwareAccelerated field to false and its mHardwareRenderer field to null.
		 // If any field is missing or inaccessible, the exception is logged and the remaining
		 // steps are skipped.
		 AppUtils.setLayerTypeHardware(this);
        try {
            Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfoObj = attachInfoField.get(this);
            Class<?> attachInfoClass = Class
                    .forName("android.view.View$AttachInfo");
            Field hardwareAcceleratedField = attachInfoClass
                    .getDeclaredField("mHardwareAccelerated");
            hardwareAcceleratedField.setAccessible(true);
            hardwareAcceleratedField.setBoolean(attachInfoObj, false);
            Field renderFiled = attachInfoClass
                    .getDeclaredField("mHardwareRenderer");
            renderFiled.setAccessible(true);
            renderFiled.set(attachInfoObj, null);
         
        } catch (Exception e) {
            Logger.debug(e);
        }

    }
	
}
