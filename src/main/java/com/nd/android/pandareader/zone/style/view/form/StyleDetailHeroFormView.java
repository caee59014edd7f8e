/*
 * Wraps a nested form view that the style view builder picks from the heroAreaType of the first
 * StyleForm10 item of a hero group. On bind it copies this view's flags, observers, puller, style
 * view, listeners and bundle into the nested view, then gives it the entity and uses it as
 * content. Show calls and later more-listener changes are forwarded to the current nested view.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.SimpleStyleObserver;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

public class StyleDetailHeroFormView extends FormView {
	
	private FormEntity entity;
	
	private FormView heroView;

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.DETAIL_HERO;
	}

	public StyleDetailHeroFormView(Context context) {
		super(context);
	}

	public StyleDetailHeroFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the nested view's listener in step after the nested view has been created.
	 */
	@Override
	public void setOnStyleViewMoreListener(SimpleStyleObserver listener) {
		super.setOnStyleViewMoreListener(listener);
		if (heroView != null) {
			heroView.setOnStyleViewMoreListener(listener);
		}
	}

	@Override
	public final <E> void onBind(E data, Bundle bundle) {
		super.onBind(data, bundle);
		// Any failed check leaves this null, so the old nested view is dropped and the content is
		// cleared.
		FormView newHeroView = null;
		if (data != null && data instanceof FormEntity) {
			entity = (FormEntity) data;
			if (entity != null && entity.style == NdDataConst.FormStyle.DETAIL_HERO) {
				// The builder is required, and only the first item decides which nested view is
				// created.
				if ((entity.dataItemList != null) && (!entity.dataItemList.isEmpty()) && styleViewBuilder != null) {
					 FormEntity.StyleForm form = entity.dataItemList.get(0);
					 if (form != null && form instanceof FormEntity.StyleForm10) {
						 FormEntity.StyleForm10 form10 = (FormEntity.StyleForm10)form;
						 newHeroView = styleViewBuilder.obtainFormView(getContext(), entity, form10.heroAreaType);
						 if (newHeroView != null) {
							 newHeroView.setHasNext(hasNext);
							 newHeroView.setModelCode(modelCode);
							 newHeroView.setOnlyOne(onlyOne);
							 // All settings are copied before setData, so the nested view binds
							 // with the same observers and listeners as this wrapper.
							 newHeroView.setStyleDrawableObserver(styleDrawableObserver);
							 newHeroView.setDrawablePullover(drawablePuller);
							 newHeroView.setStyleView(getStyleView());
							 newHeroView.setOnStyleLayoutMoreListener(styleLayoutMoreListener);
							 newHeroView.setOnStyleViewMoreListener(styleViewMoreListener);
							 newHeroView.attachBundle(bundle);
							 newHeroView.setOnStyleClickListener(styleClickListener);
							 // The whole entity is passed down, not just the StyleForm10 item.
							 newHeroView.setData(entity, bundle);
							 addHolder(newHeroView, 128);
						 }
					 }
				}
			}
		}
		heroView = newHeroView;
		setContent(heroView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public final <E> void onShow(E data, Bundle bundle) {
		// The nested view is shown with the same data and bundle this wrapper receives.
		super.onShow(data, bundle);
		if (heroView != null) {
			heroView.onShow(data, bundle);
		}
	}

	@Override
	public final void clearHolders() {
		super.clearHolders();
	}

	@Override
	public final void onReset() {
		super.onReset();
	}

}
