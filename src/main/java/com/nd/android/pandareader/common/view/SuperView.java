/*
 * A plain View that joins the skin colour-filter mechanism as a ColorFilterTarget but keeps its
 * look when skins change. Its three constructors all end in the three-argument super constructor.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.pandareader.skin.ColorFilterTarget;

public class SuperView extends View implements ColorFilterTarget
{

	public SuperView(Context context) {
		this(context, null, 0);
	}

	public SuperView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override

    public void setColorFilter(ColorFilter cf) {
        // 此视图不应用颜色过滤
    }

}
