/*
 * Renders a single StyleForm7 as a square image tile with a one-line caption below it. onBind sets
 * the owning StyleView's driver visibility to GONE. It then builds a vertical LinearLayout holding
 * a fixed-size square frame around an ImageView and a caption TextView. The remote image is
 * requested through SquareFormImageCallback, which receives the ImageView, the square size and the
 * frame. Data of any other type yields null content, and onShow does nothing.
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
import android.widget.TextView;

import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst.MockType;

public class MockSquareFormView extends MockTabBaseFormView{
    
    public MockSquareFormView(Context context) {
        super(context);
    }
    
    public MockSquareFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final Enum<?> getFormStyle(){
        return MockType.ZERO_SCREEN_SQUARE;
    }
    
    @Override
    public final <E> void onBind(E data, Bundle extra) {
        super.onBind(data, extra);
        
        // Runs before the data check, so the driver visibility is set to GONE even when no tile is
        // built.
        StyleView styleView = getStyleView();
        if (styleView != null) {
            styleView.setDriverVisibility(View.GONE);
        }

        View content = null;
        // Width fills the parent while height wraps the square plus the caption.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        
        if(data != null && data instanceof FormEntity.StyleForm){
            FormEntity.StyleForm sf = (FormEntity.StyleForm) data;
            if(sf != null && sf instanceof FormEntity.StyleForm7){
                FormEntity.StyleForm7 sf7 = (FormEntity.StyleForm7) sf;
                
                LinearLayout layout = new LinearLayout(getContext());
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.VERTICAL);
                
                LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
                        LinearLayout.LayoutParams.MATCH_PARENT);
                
                // The square side comes from the zero_square_img_width dimension truncated to
                // whole pixels, so 75.6px becomes 75, and the same value is used for both width
                // and height of the frame.
                float fImgWidth = getResources().getDimension(R.dimen.zero_square_img_width);
                int imgWidth = (int)fImgWidth;
                
                llp2.width = llp2.height = imgWidth;
                LinearLayout root = new LinearLayout(getContext());
                root.setGravity(Gravity.CENTER);
                root.setBackgroundResource(R.drawable.zero_screen_square_bg);
                layout.addView(root, llp2);
                
                int root_hpadding = AppUtils.dpToPixels(4.5f);
                int root_vpadding = AppUtils.dpToPixels(4.0f);
                // The 4.5dp and 4dp padding keep the square's background visible as a border
                // around the image.
                root.setPadding(root_hpadding, root_vpadding, root_hpadding, root_vpadding);
                
                ImageView iv = new ImageView(getContext());
                iv.setBackgroundResource(R.drawable.zero_screen_square);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(R.drawable.bg_zero_square_selector);
                // No request is made for an empty URL or a missing puller, and the
                // bg_zero_square_selector drawable then stays as the image.
                if(!TextUtils.isEmpty(sf7.img) && drawablePuller != null){
                    // Unlike the rectangle tile's callback, which gets only the ImageView, this
                    // callback also gets the square side and the frame.
                    SquareFormImageCallback callback = new SquareFormImageCallback(this, iv, imgWidth, root);
                    drawablePuller.submit(0, null, sf7.img, 0, callback);
                }
                
                FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
                        FrameLayout.LayoutParams.MATCH_PARENT);
                fl2.gravity = Gravity.CENTER;
                root.addView(iv, fl2);
                
                TextView tv = new TextView(getContext());
                tv.setText(sf7.caption);
                tv.setTextColor(getResources().getColor(R.color.uniform_light_gray));
                ScreenSize ss = ScreenSize.getCurrent();
                // Caption is 13sp when ScreenSize reports a width of at least 720 and a height of
                // at least 1280, and 11sp otherwise; 720x1280 gets 13, but 1280x720 gets 11
                // because its height is below 1280.
                tv.setTextSize((ss.width >= 720 && ss.height >= 1280) ? 13 : 11);
                // Long captions stay on one line and end in an ellipsis.
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine(true);

                FrameLayout.LayoutParams llp3 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llp3.gravity = Gravity.CENTER;
                
                // The 10dp top margin, converted by AppUtils, separates the caption from the
                // square above it.
                int tvMarginTop = AppUtils.dpToPixels(10.0f);
                llp3.topMargin = tvMarginTop;
                
                layout.addView(tv, llp3);
                
                content = layout;
            }
        }
        
        setContent(content, flp);
    }

    @Override
    public final <E> void onShow(E data, Bundle extra) {
    }
}
