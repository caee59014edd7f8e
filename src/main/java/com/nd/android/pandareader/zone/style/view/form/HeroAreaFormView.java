/*
 * Builds the single-user hero banner of a detail hero form. onBind accepts only a FormEntity with
 * style DETAIL_HERO and a non-empty item list, then scans the items for the first StyleForm10
 * whose hero area type is HERO. That item becomes a FrameLayout holding a left part and a
 * right-bottom rightInfo text. The left part is a StyleHeroView with avatar, account, stats and
 * level when an account or stat text exists, and a login prompt with a link otherwise. The frame
 * goes into a padded vertical LinearLayout that is handed to setContent; if no item qualifies the
 * layout is still set but empty, and if the entity fails the checks setContent receives null.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.zone.style.view.HeroHintLevel;
import com.nd.android.pandareader.zone.style.view.StyleHeroView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

import java.util.ArrayList;

public class HeroAreaFormView extends HeroAreaBaseFormView{

    public HeroAreaFormView(Context context) {
        super(context);
    }
    
    public HeroAreaFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Reports HERO as the style key, the same hero area type that onBind accepts for its items.
     */
    @Override
    public final Enum<?> getFormStyle(){
        return NdDataConst.HeroAreaType.HERO;
    }
    
    /**
     * Runs the FormView binding first, then builds a fresh view tree on every call; content stays
     * null unless the entity passes the checks below, and that null is still passed to setContent.
     */
    @Override
    protected final <E> void onBind(E data, Bundle extra) {
        super.onBind(data, extra);
        
        View content = null;
        
        if (data != null && data instanceof FormEntity) {
            FormEntity formEnt = (FormEntity) data;
            if (formEnt != null && formEnt.style == NdDataConst.FormStyle.DETAIL_HERO &&
                    formEnt.dataItemList != null && !formEnt.dataItemList.isEmpty()) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                // Padding is 13dp horizontally and 15dp vertically, converted to pixels and
                // rounded to nearest by adding 0.5 before truncation; at density 1.5, 13dp gives
                // 19.5 + 0.5 = 20px and 15dp gives 22.5 + 0.5 = 23px.
                int hpadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5f);
                int vpadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5f);
                layout.setPadding(hpadding, vpadding, hpadding, vpadding);
                
                ArrayList<FormEntity.StyleForm> dataList = formEnt.dataItemList;
                int dataCount = dataList.size();
                
                // Walks the items in order and stops at the first one that yields a view, so at
                // most one hero row is shown even if several items qualify; null items and items
                // that are not StyleForm10 are skipped.
                for (int i = 0; i < dataCount; i ++) {
                    if (i >= dataCount) {
                        break;
                    }
                    
                    FormEntity.StyleForm sf = dataList.get(i);
                    if(sf == null || !(sf instanceof FormEntity.StyleForm10)){
                        continue;
                    }
                    
                    FormEntity.StyleForm10 sf10 = (FormEntity.StyleForm10) sf;
                    View v = null;
                    // Only items of hero area type HERO produce a view; any other type leaves v
                    // null and the loop moves on to the next item.
                    if (sf10 != null && sf10.heroAreaType == NdDataConst.HeroAreaType.HERO) {
                        FrameLayout fl = new FrameLayout(getContext());
                        
                        // 显示用户头像资料
                        // 若无头像资料，显示登录按钮，
                        DisplayMetrics dm2 = getResources().getDisplayMetrics();
                        // The profile branch needs only one of userAccount or statInfo to be
                        // non-empty; when both are empty the login link is shown instead.
                        if (!TextUtils.isEmpty(sf10.userAccount)
                                || !TextUtils.isEmpty(sf10.statInfo)) {
                            // The hint level is fixed to NONE and the numeric settings to 0,
                            // unlike the star-based hint in HeroAreaMoreInfoFormView; the avatar
                            // click listener is attached only when userNameHref has text.
                            StyleHeroView view = new StyleHeroView(getContext());
                            view.setDrawablePullover(drawablePuller);
                            view.setStyle(HeroHintLevel.NONE);
                            view.setHint(0);
                            view.setAvatarUrl(sf10.img);
                            if (!TextUtils.isEmpty(sf10.userNameHref)) {
                                view.setOnAvatarClickListener(new HeroUserClickListener(this, sf10));
                            }
                            view.setUserAccount(sf10.userAccount);
                            view.setFormatHello(0);
                            view.setStatInfo(sf10.statInfo);
                            view.setLevel(sf10.heroLevelImg, 0);
                            // Registered through addHolder with the same value that the other hero
                            // views in these forms pass.
                            addHolder(view, 128);

                            FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            // Left-aligned and vertically centred, leaving the right-bottom corner
                            // to the rightInfo text added after this branch.
                            flp2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            fl.addView(view, flp2);
                        }
                        else {
                            // The format_login string is filled with an anchor pair whose href is
                            // ndaction:login, and the result goes to SpanUtils.setLinkedText
                            // together with HeroAreaLoginClickListener so that clicks on the link
                            // reach this form.
                            String strRecommended = getResources().getString(R.string.format_login,
                                    "<a href='ndaction:login'>", "</a>");
                            TextView tv = new TextView(getContext());
                            tv.setTextSize(16);
                            tv.setTextColor(getResources().getColor(R.color.uniform_light_gray));
                            SpanUtils.setLinkedText(getContext(), tv, strRecommended, new HeroAreaLoginClickListener(this));
                            
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            fl.addView(tv, lp);
                        }
                        
                        // Added in both branches after the left child, rendered from the rightInfo
                        // HTML at 12sp and pinned to the right-bottom corner of the frame.
                        TextView tv = new TextView(getContext());
                        tv.setTextSize(12);
                        tv.setTextColor(getResources().getColor(R.color.uniform_light_gray));
                        SpanUtils.setHtmlText(getContext(), tv, sf10.rightInfo);
                        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        fl.addView(tv, flp);
                        
                        v = fl;
                    }
                    
                    if(v != null){
                        layout.addView(v);
                        break;
                    }
                }
                
                content = layout;
            }
        }
        
        // Content fills the parent width and wraps its height; these params are used even when
        // content is null.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        setContent(content, flp);
    }
    
    @Override
    public final <E> void onShow(E data, Bundle extra) {
        super.onShow(data, extra);
    }
}
