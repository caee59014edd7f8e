/*
 * Abstract shared parent for the hero-area form views that follow; both constructors only forward
 * to FormView, and each subclass supplies its own getFormStyle and binding.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.android.pandareader.zone.style.view.FormView;

public abstract class HeroAreaBaseFormView extends FormView{

    public HeroAreaBaseFormView(Context context) {
        super(context);
    }
    
    public HeroAreaBaseFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
