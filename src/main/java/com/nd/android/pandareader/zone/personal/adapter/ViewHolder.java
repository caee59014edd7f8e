/*
 * Carries per-row state shared by the list adapters and image loading: the list and position a row
 * is bound to, its image view and URL, whether a real drawable is already shown, and optional
 * type, shape and callback fields. The fields are public and set directly by the adapters, and
 * each constructor fills only a subset of them.
 */
package com.nd.android.pandareader.zone.personal.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.request.DrawableCallback;

public class ViewHolder {
	
	public static final int TYPE_AVATAR = 1001;
	
	public AbsListView absListView;
	
	public ImageView imageView;
	public int position;
	
	/**
	 * The adapters set this to true when a cached drawable was applied and to false when the
	 * placeholder is shown.
	 */
	public boolean isDrawableShowed;
	public String imageUrl;
	public int imageType;
	public ScreenSize imageShape;
	public DrawableCallback pullDrawableListener;
	
	public ViewHolder() {
		super();
	}
	
	public ViewHolder(ImageView imageView, boolean isDrawableShowed, String imageUrl) {
		super();
		this.imageView = imageView;
		this.isDrawableShowed = isDrawableShowed;
		this.imageUrl = imageUrl;
	}
	
	public ViewHolder(AbsListView absListView, int position, ImageView imageView, boolean isDrawableShowed, String imageUrl, int imageType, ScreenSize imageShape) {
		super();
		this.absListView = absListView;
		this.position = position;
		this.imageView = imageView;
		this.isDrawableShowed = isDrawableShowed;
		this.imageUrl = imageUrl;
		this.imageType = imageType;
		this.imageShape = imageShape;
	}
	
	public ViewHolder(AbsListView absListView, int position, ImageView imageView, boolean isDrawableShowed, String imageUrl) {
		super();
		this.absListView = absListView;
		this.position = position;
		this.imageView = imageView;
		this.isDrawableShowed = isDrawableShowed;
		this.imageUrl = imageUrl;
	}
}
