/*
 * Shows a one-row ticker that cycles through StyleForm13 items, either as a horizontal strip
 * (TO_LEFT or TO_RIGHT) or as stacked rows. onBind reads sizes from resources, then buildLayout
 * makes an outer horizontal layout with a left icon and innerLayout holding itemCount + 1 item
 * views, the last being another copy of the first item. A Scroller drives innerLayout:
 * computeScroll applies its offset and, when a run ends, re-posts message 100 to scrollHandler
 * after scrollInterval seconds, as onShow does when there is more than one item. The handler and
 * listeners are built with a reference to this view and share its package-private state.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.IconView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm13;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdDataConst.AnimateType;
import com.nd.netprotocol.NdDataConst.FormStyle;

import java.util.ArrayList;

/**
 * 横屏或者竖屏滚动
 */
public class StyleLinearScrollingFormView extends FormView {

    LinearLayout innerLayout;
    View contentView;
    IconView iconView;
    private FormEntity entity;
    private int totalHeight;
    /**
     * One width per built child, the extra copy included; filled only in horizontal mode.
     */
    int[] itemWidths;
    int paddingLeft;
    private int paddingRight;
    int itemCount;
    int itemHeight;
    int screenWidth;
    private int totalWidth;
    Scroller scroller;
    private ArrayList<StyleForm> items;
    NdDataConst.AnimateType animateType;
    int reservedInt;
    /**
     * Both timers come from the first item; scrollInterval is in seconds and is multiplied by 1000
     * for the handler delay.
     */
    int oneScreenInterval;
    int scrollInterval;
    /**
     * Added to every horizontal item width.
     */
    private int thirdScreenWidth;
    /**
     * Created once per instance, so the message queue outlives rebinding.
     */
    Handler scrollHandler = new LinearScrollHandler(this);

    public StyleLinearScrollingFormView(Context context) {
        super(context);
    }

    public StyleLinearScrollingFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getFormStyle() {
        return FormStyle.LINEAR_SCROLLING;
    }

    @Override
    public final <E> void onBind(E data, Bundle options) {
        super.onBind(data, options);
        // A new Scroller on each bind; the LinearInterpolator gives constant speed.
        scroller = new Scroller(getContext(), new LinearInterpolator());
        itemHeight = (int) getResources().getDimension(R.dimen.syt_item_height);
        screenWidth = ScreenSize.getCurrent().width;
        // Integer division, e.g. a 1080 px screen gives 360.
        thirdScreenWidth = screenWidth / 3;
        paddingLeft = (int) getResources().getDimension(R.dimen.syt_padding_left);
        paddingRight = (int) getResources().getDimension(R.dimen.syt_padding_right);

        View itemView = null;
        if (data != null) {
            if (data instanceof FormEntity) {
                itemView = buildLayout((FormEntity) data);
            } else if (data instanceof StyleForm) {
                FormEntity.StyleForm iStyleForm = (FormEntity.StyleForm) data;
                options.getInt("data_index");
                if (iStyleForm != null) {
                    if (iStyleForm instanceof StyleForm13) {
                        final StyleForm13 styleForm = (StyleForm13) iStyleForm;
                        itemView = createItemView(styleForm);
                    }
                }
            }
        }
        contentView = itemView;
        // The content is always screenWidth by itemHeight; a wider or taller innerLayout is what
        // gets scrolled inside it.
        setContent(contentView, new FrameLayout.LayoutParams(screenWidth, itemHeight));
        if (contentView != null) {
            contentView.setBackgroundResource(R.drawable.bg_style_item_selector);
        }
    }

    @Override
    public final void clearHolders() {
        super.clearHolders();
    }

    @Override
    public final <E> void onShow(E data, Bundle options) {
        // Only more than one item scrolls; removing message 100 first stops repeated onShow calls
        // from queuing extra steps. Example: scrollInterval 3 gives a 3000 ms delay.
        if (itemCount > 1 && scrollHandler != null) {
            scrollHandler.removeMessages(100);
            scrollHandler.sendEmptyMessageDelayed(100, scrollInterval * 1000);
        }
    }

    private View buildLayout(FormEntity entity) {
        // Totals reset so a rebind does not add to the previous widths and heights.
        this.entity = entity;
        totalWidth = 0;
        totalHeight = 0;

        LinearLayout outerLayout = null;
        StyleForm13 styleForm = null;

        LinearLayout iconLayout = new LinearLayout(getContext());
        outerLayout = iconLayout;
        outerLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconView = new IconView(getContext());
        // The icon sits at the far left, indented by paddingLeft and vertically centred.
        iconView.setPadding(paddingLeft, 0, 0, 0);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        outerLayout.addView(iconView, iconLp);

        LinearLayout childLayout = null;
        innerLayout = childLayout;

        if (innerLayout == null) {
            innerLayout = new LinearLayout(getContext());
        }

        if (null != entity && entity.style == FormStyle.LINEAR_SCROLLING && null != entity.dataItemList
                && !entity.dataItemList.isEmpty()) {
            items = entity.dataItemList;
            itemCount = items.size();
            // One extra slot for the copy of the first item at the end.
            itemWidths = new int[itemCount + 1];

            for (int index = 0; index <= itemCount; index++) {
                View childView = null;
                // Example: with 3 items, indices 0, 1, 2, 3 map to positions 0, 1, 2, 0.
                int position = (index == itemCount ? 0 : index);
                FormEntity.StyleForm iStyleForm = items.get(position);
                if (iStyleForm != null && iStyleForm instanceof StyleForm13) {
                    styleForm = (FormEntity.StyleForm13) iStyleForm;
                    // Strips "<>" from the item's own left text, changing the shared object; the
                    // item at position 0 is handled twice with no further change.
                    if (!TextUtils.isEmpty(styleForm.left)) {
                        styleForm.left = styleForm.left.replace("<>", "");
                    }

                    // Timing, animate type and icon come from the first item only; since this runs
                    // before any layout, every item uses that mode.
                    if (index == 0) {
                        scrollInterval = styleForm.animateTimer;
                        oneScreenInterval = styleForm.animateOneScreenTimer;
                        animateType = styleForm.animateType;
                        setIconView(0);
                    }
                    childView = createItemView(styleForm);
                    if (null != childView) {
                        // Adds syt_item_padding_left to the item's existing left padding.
                        childView.setPadding(childView.getPaddingLeft()
                                        + (int) getResources().getDimension(R.dimen.syt_item_padding_left),
                                childView.getPaddingTop(), childView.getPaddingRight(), childView.getPaddingBottom());
                        // The form-level click is bound only for items without a rightHref.
                        if (TextUtils.isEmpty(styleForm.rightHref)) {
                            bindStyleClick(childView, entity.style, styleForm);
                        }
                        LinearLayout.LayoutParams lp = null;
                        if (animateType == AnimateType.TO_LEFT || animateType == AnimateType.TO_RIGHT) {
                            TextView tx = (TextView) ((ViewGroup) childView).getChildAt(0);
                            if (null != tx) {
                                tx.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                                tx.setSingleLine(false);
                                tx.setLines(1);
                                TextPaint tp = tx.getPaint();
                                CharSequence sequence = tx.getText();
                                // Width is the larger of text width and screen width plus a third
                                // of the screen, e.g. screen 1080 and text 800 gives 1440, text
                                // 1500 gives 1860.
                                int textWidth = (int) tp.measureText(sequence, 0, sequence.length());
                                itemWidths[index] = (textWidth > screenWidth ? textWidth : screenWidth) + thirdScreenWidth;
                                totalWidth += itemWidths[index];
                                tx.getLayoutParams().width = itemWidths[index];
                            }
                            lp = new LinearLayout.LayoutParams(itemWidths[index], itemHeight);
                        } else {
                            // In vertical mode each child adds one itemHeight to the column's
                            // height.
                            totalHeight += itemHeight;
                            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                        }
                        innerLayout.addView(childView, lp);
                    }
                }
            }
            if (animateType == NdDataConst.AnimateType.TO_LEFT || animateType == NdDataConst.AnimateType.TO_RIGHT) {
                // Horizontal: innerLayout gets exactly the summed widths. Vertical: it gets the
                // summed height and weight 1 to fill the width left by the icon.
                outerLayout.setPadding(0, 0, paddingRight, 0);
                innerLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams innerLayoutPar = new LinearLayout.LayoutParams(totalWidth, itemHeight);
                outerLayout.addView(innerLayout, innerLayoutPar);
            } else {
                innerLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams innerLayoutPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
                innerLayoutPar.weight = 1.0F;
                outerLayout.addView(innerLayout, innerLayoutPar);
            }

        }
        // Returned even when the entity fails the check, holding only the icon.
        return outerLayout;
    }

    /**
     * Registers a global layout listener only for horizontal modes and only once an icon exists.
     */
    public void setIconView() {
        if (iconView != null && (animateType == AnimateType.TO_LEFT || animateType == AnimateType.TO_RIGHT)) {
            ViewTreeObserver vto = iconView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new LinearLayoutWidthListener(StyleLinearScrollingFormView.this));
        }
    }

    /**
     * Ignores out-of-range indexes and does nothing without drawablePuller; the icon is 30 dp
     * square.
     */
    public void setIconView(int index) {
        if (index >= 0 && items != null && items.size() > index) {
            FormEntity.StyleForm iStyleForm = items.get(index);
            if (iStyleForm != null && iStyleForm instanceof StyleForm13) {
                StyleForm13 styleFor = (StyleForm13) iStyleForm;
                String iconUrl = styleFor.leftIcon;
                final IconView iv = iconView;
                if (null != iv && drawablePuller != null) {
                    iv.setDrawablePullover(drawablePuller);
                    int size = AppUtils.dpToPixels(30F);
                    iv.setIconShape(size, size);
                    iv.setIcon(iconUrl);
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The scroller's position is applied negated, e.g. currX 200 gives scrollTo(-200, 0);
        // postInvalidate keeps computeScroll running until the run ends.
        if (scroller != null && scroller.computeScrollOffset()) {
            if (innerLayout != null) {
                int recordX = scroller.getCurrX();
                int recordY = scroller.getCurrY();
                innerLayout.scrollTo(-recordX, -recordY);
                postInvalidate();
            }
            // When a run finishes, the next step is scheduled scrollInterval seconds later.
            if (scroller.isFinished()) {
                if (scrollHandler != null) {
                    scrollHandler.removeMessages(100);
                    scrollHandler.sendEmptyMessageDelayed(100, scrollInterval * 1000);
                }
            }
        }
    }

    private View createItemView(final StyleForm13 styleForm) {
        LinearLayout itemLayout = null;

        if (styleForm != null) {
            itemLayout = new LinearLayout(getContext());
            // Same dimension as the paddingRight field, read again locally.
            int paddingRight = (int) getResources().getDimension(R.dimen.syt_padding_right);
            itemLayout.setPadding(0, itemLayout.getPaddingTop(), paddingRight, itemLayout.getPaddingBottom());
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            TextView content = new TextView(getContext());
            if (!TextUtils.isEmpty(styleForm.left)) {
                // The left text is trimmed and rendered as HTML; empty text leaves the TextView
                // blank.
                content.setText(Html.fromHtml(styleForm.left.trim()));
            }
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setTextColor(getResources().getColorStateList(R.color.uniform_black_red_selector));
            content.setTextSize(16F);
            // Single line here; buildLayout later switches horizontal items to one line with an
            // explicit width.
            content.setSingleLine(true);
            itemLayout.addView(content);
            // Each item layout gets its own touch listener tied to this view.
            itemLayout.setOnTouchListener(new LinearScrollTouchListener(StyleLinearScrollingFormView.this));
        }
        return itemLayout;
    }

    @Override
    public final View findViewAt(int x, int y) {
        // Returns null until a FormEntity has been bound. When rowCol > 1 the search descends to a
        // leaf; otherwise it checks one level and falls back to contentView.
        View view = null;
        if (entity != null) {
            if (entity.rowCol > 1) {
                view = innerLayout;
                while (view != null && view instanceof ViewGroup) {
                    // Coordinates are moved into each child's space before searching its children.
                    x -= view.getLeft();
                    y -= view.getTop();
                    view = findTouchedChild(view, x, y);
                }
            } else {
                view = findTouchedChild(innerLayout, x, y);
                if (view == null) {
                    view = contentView;
                }
            }
        }
        return view;
    }

}
