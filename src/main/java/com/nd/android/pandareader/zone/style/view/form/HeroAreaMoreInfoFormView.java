/*
 * Lays out the hero entries of a DETAIL_HERO form as a vertical grid of two-item rows that can
 * grow as more data is appended. onBind keeps one infoContainer across binds: a NONE bind discards
 * it, and other non-REMOVE binds first fill an empty second slot in the last row, then add new
 * rows after the existing ones. Each cell is a StyleHeroView from createHeroView, or an empty
 * LinearLayout when the item is missing or not of type HERO_MORE_INFO, and rows are separated by
 * 25dp divider layouts. pageState records the paging position when more records exist, and onShow
 * passes it to the view-level or the layout-level more-listener depending on hasNext.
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

import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.view.DataOperation;
import com.nd.android.pandareader.zone.style.view.HeroHintLevel;
import com.nd.android.pandareader.zone.style.view.StyleHeroView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.HeroAreaType;

import java.util.ArrayList;

public class HeroAreaMoreInfoFormView extends HeroAreaBaseFormView{
    /**
     * Created on the first bind whose recordCount exceeds the delivered items, carrying page 1,
     * the delivered count as page size, the total record count and a reference back to this view;
     * cleared by clearHolders.
     */
    private ExtendedPagination pageState;
    /**
     * The grid kept between binds; append binds add rows to it, and only a NONE bind or a fresh
     * instance starts a new one.
     */
    private LinearLayout infoContainer;

    public HeroAreaMoreInfoFormView(Context context) {
        super(context);
    }
    
    public HeroAreaMoreInfoFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final Enum<?> getFormStyle(){
        return HeroAreaType.HERO_MORE_INFO;
    }
    
    @Override
    public final void clearHolders() {
        super.clearHolders();
        pageState = null;
    }
    
    @Override
    protected final <E> void onBind(E data, Bundle extra) {
        super.onBind(data, extra);
        
        LinearLayout content = null;
        
        if (data != null && data instanceof FormEntity) {
            FormEntity formEnt = (FormEntity) data;
            // 首次绑定，重建内容View
            // 否则为添加数据，不必重建内容View
            if(pendingOp == DataOperation.NONE){
                infoContainer = null;
            }
            if (formEnt != null && formEnt.style == FormStyle.DETAIL_HERO &&
                    formEnt.dataItemList != null && !formEnt.dataItemList.isEmpty()) {
                
                ArrayList<FormEntity.StyleForm> dataList = formEnt.dataItemList;
                int dataCount = dataList.size();
                
                // 更多，扩展分页信息
                if (formEnt.recordCount > dataCount && pageState == null) {
                    pageState = new ExtendedPagination();
                    pageState.tabIndex = 0;
                    pageState.pageIndex = 1;
                    pageState.pageSize = dataCount;
                    pageState.recordNum = formEnt.recordCount;
                    pageState.listButtonAction = formEnt.listButtonAction;
                    pageState.formView = this;
                }
                
                DisplayMetrics dm = getResources().getDisplayMetrics();
                
                // 首次绑定或刷新数据，新建LinearLayout
                // 否则为加载数据，在原有LinearLayout底下添加子项
                if(infoContainer == null){
                    infoContainer = new LinearLayout(getContext());
                    infoContainer.setOrientation(LinearLayout.VERTICAL);
                    infoContainer.setGravity(Gravity.CENTER_VERTICAL);
                    int hpadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5f);
                    int vpadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5f);
                    infoContainer.setPadding(hpadding, vpadding, hpadding, vpadding);
                }

                // Shared params for every row, divider, cell and spacer built below: dividers are
                // 25dp tall, the two cells split a row by equal weight, and the spacer between
                // them is 13dp wide.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams llpDiv = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llpDiv.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm) + 0.5f);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                itemParams.weight = 1.0f;
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                spacerParams.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm) + 0.5f);
                // Rows needed to hold every item two per row, rounded up: 5 items give 3 rows and
                // 4 items give 2.
                int rowCount = (dataCount % 2 == 0) ? (dataCount / 2) : (dataCount / 2 + 1);
                // A REMOVE operation adds nothing to the grid; every other operation continues
                // filling it from the children that are already present.
                if (pendingOp != DataOperation.REMOVE) {
                    // count comes from countAppended for the container; the child at count - 1 is
                    // examined as a row whose empty slot may be filled, and the row loop below
                    // starts at (count + 1) >> 1.
                    int count = countAppended(infoContainer);
                    int index = count - 1;
                    if (infoContainer != null && index >= 0) {
                        View subCont = infoContainer.getChildAt(index);
                        if (subCont != null && subCont instanceof LinearLayout) {
                            LinearLayout subLayout = (LinearLayout) subCont;
                            // Rows built below always have three children in the order cell,
                            // spacer, cell; a second cell that is not a StyleHeroView is an empty
                            // filler and is swapped for a hero view built from the new data.
                            if (subLayout.getChildCount() == 3) {
                                View placeholder = subLayout.getChildAt(2);
                                if (placeholder != null && !(placeholder instanceof StyleHeroView)) {
                                    subLayout.removeViewInLayout(placeholder);
                                    LinearLayout.LayoutParams secondItemParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    secondItemParams.weight = 1.0f;
                                    FormEntity.StyleForm sf = dataList.get(index * 2 + 1);
                                    if (sf != null && sf instanceof FormEntity.StyleForm10) {
                                        if (createHeroView((FormEntity.StyleForm10) sf) != null) {
                                            subLayout.addView(createHeroView((FormEntity.StyleForm10) sf), secondItemParams);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // On append, a divider separates the existing last row from the first new row,
                    // because the last row of each bind gets no trailing divider.
                    if (pendingOp == DataOperation.APPEND) {
                        LinearLayout divider = new LinearLayout(getContext());
                        infoContainer.addView(divider, llpDiv);
                    }

                    // Row i holds items 2i and 2i + 1, and (count + 1) >> 1 halves count rounded
                    // up, so 3 gives a first row of 2 and 0 gives 0; with 5 items, row 2 gets item
                    // 4 plus an empty filler.
                    for (int i = (count + 1) >> 1; i < rowCount; i++) {
                        LinearLayout row = new LinearLayout(getContext());
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setGravity(Gravity.CENTER_VERTICAL);
                        infoContainer.addView(row, rowParams);

                        for (int j = 0; j < 2; j++) {
                            int itemIndex = i * 2 + j;

                            View itemView = null;
                            if (itemIndex < dataCount) {
                                FormEntity.StyleForm sf = dataList.get(itemIndex);
                                if (sf != null && sf instanceof FormEntity.StyleForm10) {
                                    itemView = createHeroView((FormEntity.StyleForm10) sf);
                                }
                            }
                            if (itemView == null) {
                                itemView = new LinearLayout(getContext());
                            }
                            row.addView(itemView, itemParams);
                            // The spacer goes only after the first cell, which keeps every row at
                            // exactly three children, the shape that the refill step above checks
                            // for.
                            if (j != 1) {
                                LinearLayout spacer = new LinearLayout(getContext());
                                row.addView(spacer, spacerParams);
                            }
                        }

                        // The last row gets no divider; a later append adds one before its own
                        // rows.
                        if (i != (rowCount - 1)) {
                            LinearLayout divider = new LinearLayout(getContext());
                            infoContainer.addView(divider, llpDiv);
                        }
                    }
                }
            }
            // After a NONE bind whose entity fails the item checks, this is null, because
            // infoContainer was cleared above.
            content = infoContainer;
        }
        
        // 首次绑定，重新布局内容View
        // 否则为添加数据，不必改变布局
        if (pendingOp == DataOperation.NONE) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            setContent(content, flp);
        }
    }
    
    @Override
    public final <E> void onShow(E data, Bundle extra) {
        super.onShow(data, extra);
        
        // Only after a NONE bind: hasNext sends pageState and a refreshing flag of true to the
        // view-level listener when there is a next page, and to the layout-level listener
        // otherwise.
        if(pendingOp == DataOperation.NONE){
            if (hasNext) {
                if (styleViewMoreListener != null) {
                    styleViewMoreListener.onStateChanged(pageState);
                    styleViewMoreListener.onRefreshing(true);
                }
            }
            else {
                if (styleLayoutMoreListener != null) {
                    styleLayoutMoreListener.onStateChanged(pageState);
                    styleLayoutMoreListener.onRefreshing(true);
                }
            }
        }
    }
    
    /**
     * Returns null unless the item's hero area type is HERO_MORE_INFO, and callers then use an
     * empty LinearLayout or skip the slot. heroStar sets both the hint style and the hint number,
     * and this view also registers the shared drawable observer, which the single hero banner does
     * not.
     */
    private View createHeroView(FormEntity.StyleForm10 sf10) {
        StyleHeroView view = null;

        if (sf10 != null && sf10.heroAreaType == HeroAreaType.HERO_MORE_INFO) {
            view = new StyleHeroView(getContext());
            view.setDrawableObserver(styleDrawableObserver);
            view.setDrawablePullover(drawablePuller);
            view.setStyle(HeroHintLevel.fromValue(sf10.heroStar));
            view.setHint(sf10.heroStar);
            view.setAvatarUrl(sf10.img);
            if (!TextUtils.isEmpty(sf10.userNameHref)) {
                view.setOnAvatarClickListener(new HeroUserClickListener(this, sf10));
            }
            view.setUserAccount(sf10.userAccount);
            view.setStatInfo(sf10.statInfo);
            view.setLevel(sf10.heroLevelImg, 0);
            addHolder(view, 128);
        }

        return view;
    }
}
