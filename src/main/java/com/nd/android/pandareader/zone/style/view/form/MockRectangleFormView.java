/*
 * Renders a single StyleForm7 as a rectangular image tile. onBind wraps an ImageView in a padded
 * LinearLayout with a frame background and shows a selector drawable right away. When an image URL
 * and a drawablePuller both exist, it requests the image with a RectangleFormImageCallback that
 * holds this view and the ImageView. Any other data leaves content null, which is still passed to
 * setContent with match-parent params, and onShow does nothing.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst.MockType;

public class MockRectangleFormView extends MockTabBaseFormView{

    public MockRectangleFormView(Context context) {
        super(context);
    }

    public MockRectangleFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final Enum<?> getFormStyle(){
        return MockType.ZERO_SCREEN_RECTANGLE;
    }
    
    @Override
    public final <E> void onBind(E data, Bundle extra) {
        super.onBind(data, extra);

        View content = null;
        // Match-parent in both directions, so the tile takes whatever size the parent form gives
        // it.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        
        if(data != null && data instanceof FormEntity.StyleForm){
            FormEntity.StyleForm sf = (FormEntity.StyleForm) data;
            if(sf != null && sf instanceof FormEntity.StyleForm7){
                FormEntity.StyleForm7 sf7 = (FormEntity.StyleForm7) sf;
                
                LinearLayout layout = new LinearLayout(getContext());
                layout.setGravity(Gravity.CENTER);
                layout.setBackgroundResource(R.drawable.zero_screen_rectangle_bg);
                
                // 4.5dp sideways and 4dp vertically, converted by AppUtils, keep the layout's
                // background visible as a border around the image.
                int hpadding = AppUtils.dpToPixels(4.5f);
                int vpadding = AppUtils.dpToPixels(4.0f);
                layout.setPadding(hpadding, vpadding, hpadding, vpadding);
                
                ImageView iv = new ImageView(getContext());
                iv.setBackgroundResource(R.drawable.zero_screen_rectangle);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(R.drawable.bookcover_selector);
                // No request is made for an empty URL or a missing puller, and the
                // bookcover_selector drawable then stays as the image.
                if(!TextUtils.isEmpty(sf7.img) && drawablePuller != null){
                    RectangleFormImageCallback callback = new RectangleFormImageCallback(this, iv);
                    drawablePuller.submit(0, null, sf7.img, 0, callback);
                }
                
                // Centred and filling the padded layout, with FIT_XY stretching the image to that
                // size.
                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
                        FrameLayout.LayoutParams.MATCH_PARENT);
                llp.gravity = Gravity.CENTER;
                layout.addView(iv, llp);
                content = layout;
            }
        }
        
        setContent(content, flp);
    }

    @Override
    public final <E> void onShow(E data, Bundle extra) {
    }
}
