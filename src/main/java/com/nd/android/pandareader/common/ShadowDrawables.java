/*
 * Builds, for the theme index current at construction, eight linear gradients: set A (transparent
 * to mostly opaque) and set B (opaque to transparent) left-right and right-left, and set C (half
 * opaque to transparent) in all four directions.
 */
package com.nd.android.pandareader.common;

import android.graphics.drawable.GradientDrawable;

import com.nd.android.pandareader.setting.ReaderSettings;

class ShadowDrawables {
	
    /**
     * Rows are indexed by theme index 0 or 1 and differ only in gray level; each pair gives start
     * and end color along the orientation.
     */
    private final static int gradientColorsA[][] = {{0x00454545, 0xb0454545}, {0x00151515, 0xb0151515}};
    private final static int gradientColorsB[][] = {{0xff454545, 0x00454545}, {0xff151515, 0x00151515}};
    private final static int gradientColorsC[][] = {{0x80454545, 0x00454545}, {0x80151515, 0x00151515}};
	
    GradientDrawable leftToRightA;
    GradientDrawable rightToLeftA;
    GradientDrawable leftToRightB;
    GradientDrawable rightToLeftB;
    GradientDrawable leftToRightC;
    GradientDrawable rightToLeftC;
    GradientDrawable topToBottomC;
    GradientDrawable bottomToTopC;
    
    /**
     * Reads the theme index itself, so the slot getShadowDrawables fills matches its colors only
     * if both reads see the same setting.
     */
    ShadowDrawables() {
    	final int index = ReaderSettings.getInstance().getThemeIndex();
        rightToLeftA = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColorsA[index]);
        // GradientDrawable.RECTANGLE and LINEAR_GRADIENT share the value 0, so this and the seven
        // calls below select a linear gradient.
        rightToLeftA.setGradientType(GradientDrawable.RECTANGLE);
        
        leftToRightA = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColorsA[index]);
        leftToRightA.setGradientType(GradientDrawable.RECTANGLE);
        
        rightToLeftB = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColorsB[index]);
        rightToLeftB.setGradientType(GradientDrawable.RECTANGLE);
        
        leftToRightB = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColorsB[index]);
        leftToRightB.setGradientType(GradientDrawable.RECTANGLE);

        leftToRightC = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColorsC[index]);
        leftToRightC.setGradientType(GradientDrawable.RECTANGLE);
        
        rightToLeftC = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColorsC[index]);
        rightToLeftC.setGradientType(GradientDrawable.RECTANGLE);
        
        topToBottomC = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColorsC[index]);
        topToBottomC.setGradientType(GradientDrawable.RECTANGLE);

        bottomToTopC = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColorsC[index]);
        bottomToTopC.setGradientType(GradientDrawable.RECTANGLE);
    }
    
}
