/*
 * Shows several hero entries of a DETAIL_HERO form in a PagerLayout whose height follows the row
 * count. onBind derives pageCount from the item count and the entity's rowCol. It creates the
 * pager with a HeroAreaMorePagerAdapter when none exists and restores a saved page index from the
 * StyleView. Layout params are set only when pendingOp is NONE. When the entity reports more
 * records than were delivered, a pagination record is kept in pageState until clearHolders drops
 * it, and onShow passes it to the more-listener. Page changes go to a HeroAreaPageChangeListener
 * that holds this view.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.view.OnIndexChangedListener;
import com.nd.android.pandareader.common.view.PagerLayout;
import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.view.DataOperation;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.HeroAreaType;

import java.util.ArrayList;

public class HeroAreaMoreFormView extends HeroAreaBaseFormView{
    /**
     * Paging record for loading more, created only while null and reset by clearHolders, so each
     * new holder cycle can build it again.
     */
    private ExtendedPagination pageState;
    /**
     * Half of the capped item count, rounded up; it sets the content height computed at the end of
     * onBind.
     */
    private int pageCount;
    /**
     * Kept across binds so that non-NONE operations reuse the existing pager and adapter; a NONE
     * bind sets it to null to force a rebuild.
     */
    private PagerLayout pagerLayout;
    /**
     * One listener instance for the lifetime of this view, attached to every pager that onBind
     * creates.
     */
    private OnIndexChangedListener pageChangeListener = new HeroAreaPageChangeListener(this);

    public HeroAreaMoreFormView(Context context) {
        super(context);
    }
    
    public HeroAreaMoreFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final Enum<?> getFormStyle(){
        return HeroAreaType.HERO_MORE;
    }
    
    @Override
    public final void clearHolders() {
        // Dropping pageState here lets the next bind that finds more records than items create a
        // fresh paging record.
        super.clearHolders();
        pageState = null;
    }
    
    @Override
    protected final <E> void onBind(E data, Bundle extra) {
        super.onBind(data, extra);
        
        View content = null;
        
        if(data != null && data instanceof FormEntity){
            FormEntity formEnt = (FormEntity) data;
            if(formEnt != null && formEnt.style == FormStyle.DETAIL_HERO &&
                    formEnt.dataItemList != null && !formEnt.dataItemList.isEmpty()){
                // 首次绑定或更改数据时，重建内容View
                // 否则为添加数据，不必重建内容View
                if(pendingOp == DataOperation.NONE){
                    pagerLayout = null;
                }

                ArrayList<FormEntity.StyleForm> dataList = formEnt.dataItemList;
                int dataCount = dataList.size();
                
                int rowCol;
                // rowCol falls back to 2 when the entity gives zero or a negative value.
                if (formEnt.rowCol > 0) {
                    rowCol = formEnt.rowCol;
                }
                else {
                    rowCol = 2;
                }
                
                // Items per page are capped at rowCol * 2, and pageCount is that number halved and
                // rounded up; with the default rowCol of 2, five items give pageRowCount 4 and
                // pageCount 2, while a single item gives pageCount 1.
                int pageRowCount = dataCount;
                int maxPageRowCount = rowCol * 2;
                if (pageRowCount > maxPageRowCount) {
                    pageRowCount = maxPageRowCount;
                }
                pageCount = pageRowCount / 2;
                if (pageRowCount % 2 != 0) {
                    pageCount ++;
                }
                
                // 更多，扩展分页信息
                if (formEnt.recordCount > dataCount && pageState == null) {
                    // Only created while none exists, so later binds keep the first record; unlike
                    // the info variant, no page index, size or record count is filled in here.
                    pageState = new ExtendedPagination();
                    pageState.tabIndex = 0;
                    pageState.isSpecify = true;
                    pageState.listButtonAction = formEnt.listButtonAction;
                }
                
                // A new pager is built only on the first bind or after a NONE bind cleared it;
                // otherwise the existing pager and its adapter are reused as they are.
                if (pagerLayout == null) {
                    pagerLayout = new PagerLayout(getContext());
                    // Damping defaults to on when the extras lack the key; extra must not be null
                    // here, because getBoolean is called on it directly.
                    pagerLayout.setDampingSupport(extra.getBoolean("view_page_support_damping", true));
                    pagerLayout.setOnPagerChangedListener(pageChangeListener);

                    HeroAreaMorePagerAdapter pa = new HeroAreaMorePagerAdapter(this, dataCount,
                            rowCol, dataList);
                    pagerLayout.setAdapter(pa);
                }
                
                StyleView styleView = getStyleView();
                if (styleView != null) {
                    // A non-zero item_page value stored on the owning StyleView reopens the pager
                    // at that page; 0 leaves the pager's current page unchanged.
                    int itemPage = styleView.getIntValue("item_page", 0);
                    if (itemPage != 0) {
                        pagerLayout.setCurrentItem(itemPage);
                    }
                }
                
                addHolder(pagerLayout, 128);
            }
            content = pagerLayout;
        }
        
        // 仅首次绑定或更改数据时，重新布局内容View
        // 否则为添加数据，不必改变布局
        if(pendingOp == DataOperation.NONE){
            DisplayMetrics dm = getResources().getDisplayMetrics();
    
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
    
            // Height is 85dp per row plus 25dp for each gap between rows, with 15dp more when
            // there is only one row: pageCount 2 gives 85 * 2 + 25 = 195dp, and pageCount 1 gives
            // 85 + 15 = 100dp, each term rounded to pixels separately.
            int heroHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, dm) + 0.5f);
            int heroHeight2Ln = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm) + 0.5f);
            int height = heroHeight * pageCount + heroHeight2Ln * (pageCount - 1);
            if (pageCount == 1) {
                height += (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5f);
            }
            flp.height = height;
            flp.gravity = Gravity.BOTTOM;
            flp.bottomMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm) + 0.5f);
    
            setContent(content, flp);
        }
    }
    
    @Override
    public final <E> void onShow(E data, Bundle extra) {
        super.onShow(data, extra);
        
        // Only after a NONE bind does the more-listener receive pageState, which is null when
        // every record was delivered, followed by a refreshing flag of true.
        if(pendingOp == DataOperation.NONE && styleViewMoreListener != null){
            styleViewMoreListener.onStateChanged(pageState);
            styleViewMoreListener.onRefreshing(true);
        }
    }
}
