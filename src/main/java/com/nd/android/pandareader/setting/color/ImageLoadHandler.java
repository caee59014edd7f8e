/*
 * A handler that shows a downloaded typeface preview image in a list row when a message arrives,
 * hiding the name text in its place.
 */
package com.nd.android.pandareader.setting.color;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.util.AppUtils;

import java.io.File;

final class ImageLoadHandler extends Handler {
    final TypefaceViewBinder binder;
    private final File imageFile;
    private final TextView nameView;
    private final ImageView imageView;

    ImageLoadHandler(TypefaceViewBinder binder, File imgFile, TextView name, ImageView image) {
        this.binder = binder;
        this.imageFile = imgFile;
        this.nameView = name;
        this.imageView = image;
    }
    @Override
    public final void handleMessage(Message msg) {
        // Any message triggers this. It does nothing unless the preview exists as a regular file
        // and both views are present, so after a failed download the text name stays visible.
        if (imageFile != null && imageFile.exists() && imageFile.isFile() && nameView != null && imageView != null) {
           	nameView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            BitmapDrawable drawable = new BitmapDrawable(imageFile.getAbsolutePath());
            drawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
            ScreenSize size = BitmapUtils.getImageSize(imageFile.getAbsolutePath());
            // The measured image size goes through dpToPixels before it is written to the layout
            // params, so the view's size depends on screen density.
            imageView.getLayoutParams().width = AppUtils.dpToPixels(size.width);
            imageView.getLayoutParams().height = AppUtils.dpToPixels(size.height);
            imageView.setImageDrawable(drawable);
    	}
    }
}
