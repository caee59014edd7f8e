/*
 * Shows a book detail form: onBind takes either a whole FormEntity, for which it builds a vertical
 * LinearLayout holding one inflated style_detail_web row per StyleForm8 item, or a single
 * StyleForm. createItemView fills each row with cover, collect toggle, title, rating, price icon,
 * linked extra-info text and share button, and writes flower and egg counts and flags into the
 * shared StyleLayout. The collectView, collectFlag and shareView fields are overwritten by every
 * row built, so they end up holding the last row's values. performCollect and shareBook are static
 * actions that take the form view as a parameter.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.CoverSize;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.IconView;
import com.nd.android.pandareader.zone.style.view.StyleBookCoverView;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm8;
import com.nd.netprotocol.NdDataConst.FormStyle;

/**
 * 详情页样式（DETAIL_WEB）
 */
public class StyleDetailWebFormView extends FormView {

    /**
     * Vertical container created anew on each FormEntity bind; findViewAt starts its touch search
     * here.
     */
    private LinearLayout contentLayout;
    TextView collectView;
    /**
     * 1 when the bound item is already collected, 0 otherwise; performCollect sends it as the
     * string "1" or "0".
     */
    int collectFlag;
    private ImageView shareView;

    public StyleDetailWebFormView(Context context) {
        super(context);
    }

    public StyleDetailWebFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getFormStyle() {
        return FormStyle.DETAIL_WEB;
    }

    @Override
    public final <E> void onBind(E data, Bundle options) {
        super.onBind(data, options);

        // Only the FormEntity branch assigns itemView; the other paths pass null to setContent
        // below.
        View itemView = null;
        if (data != null) {
            if (data instanceof FormEntity) {
                FormEntity entity = (FormEntity) data;
                // A new layout is made on every bind, so rows from an earlier binding are not
                // carried over.
                contentLayout = null;
                if (contentLayout == null) {
                    contentLayout = new LinearLayout(getContext());
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                }
                // Rows are built only when the entity's style is DETAIL_WEB and its item list is
                // non-empty; otherwise the empty container is still set as content.
                if (null != entity && entity.style == FormStyle.DETAIL_WEB && null != entity.dataItemList
                        && !entity.dataItemList.isEmpty()) {
                    View childView = null;
                    int elementCount = entity.dataItemList.size();
                    for (int index = 0; index < elementCount; index++) {
                        FormEntity.StyleForm iStyleForm = entity.dataItemList.get(index);
                        // Items that are not StyleForm8 are skipped; each row fills the width and
                        // wraps its height.
                        if (iStyleForm != null && iStyleForm instanceof StyleForm8) {
                            FormEntity.StyleForm8 styleForm8 = (FormEntity.StyleForm8) iStyleForm;
                            childView = createItemView(styleForm8);
                            if (contentLayout != null && childView != null) {
                                contentLayout.addView(childView, new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }
                }

                itemView = contentLayout;
            } else if (data instanceof StyleForm) {
                FormEntity.StyleForm iStyleForm = (FormEntity.StyleForm) data;
                options.getInt("data_index");
                options.getInt("data_size");
                if (iStyleForm != null) {
                    createItemView((StyleForm8) iStyleForm);
                }
            }
        }

        setContent(itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createItemView(final StyleForm8 styleForm) {
        View itemView = null;
        if (styleForm != null) {
            // Inflated with a null root, so the caller supplies the LayoutParams when adding the
            // row.
            itemView = View.inflate(getContext(), R.layout.style_detail_web, null);
            String coverUrl = styleForm.img;
            if (itemView != null) {
                StyleBookCoverView coverView = (StyleBookCoverView) itemView.findViewById(R.id.cover);
                // Large cover loaded from styleForm.img through drawablePuller, with the image
                // selector turned off.
                coverView.setCoverStyle(CoverSize.LARGE);
                coverView.setDrawablePullover(drawablePuller);
                coverView.setMainImageUrl(coverUrl);
                coverView.setIsNeedImageSelector(false);
            }

            boolean hasCollect = styleForm.hasCollect;
            String collectAction = styleForm.collectAction;
            if (itemView != null) {
                collectView = (TextView) itemView.findViewById(R.id.collect);
                Drawable collectDrawable = null;
                // Example: hasCollect true shows del_collect text with the book_uncollect icon and
                // sets collectFlag to 1; false shows add_collect with book_collect and sets 0.
                if (hasCollect) {
                    collectView.setText(R.string.del_collect);
                    collectDrawable = getResources().getDrawable(R.drawable.book_uncollect);
                    collectFlag = 1;
                } else {
                    collectView.setText(R.string.add_collect);
                    collectDrawable = getResources().getDrawable(R.drawable.book_collect);
                    collectFlag = 0;
                }
                // The icon goes on the left of the text, sized to its intrinsic bounds.
                collectView.setCompoundDrawablesWithIntrinsicBounds(collectDrawable, null, null, null);
                // The click listener gets this view and this row's collectAction.
                collectView.setOnClickListener(new WebUrlClickListener(StyleDetailWebFormView.this, collectAction));
                addHolder(collectView, 66);
            }

            String title = styleForm.title;
            String titleMessage = styleForm.titleMessage;
            if (itemView != null) {
                TextView titleView = (TextView) itemView.findViewById(R.id.title);
                // The title is set only when it is non-empty and the view exists; otherwise the
                // layout's default text stays.
                if (!TextUtils.isEmpty(title) && titleView != null) {
                    titleView.setText(title);
                    // The HTML title task runs only with a non-empty titleMessage and a
                    // drawablePuller; otherwise the plain title text stays.
                    if (!TextUtils.isEmpty(titleMessage) && drawablePuller != null) {
                        HtmlLoadTask htmlLoadTask = new HtmlLoadTask(StyleDetailWebFormView.this, titleMessage, title, titleView);
                        htmlLoadTask.execute();
                    }
                }
            }

            String star = styleForm.star;
            if (itemView != null) {
                RatingBar rating = (RatingBar) itemView.findViewById(R.id.star);
                // The star string is parsed as a float, e.g. "3.5" gives 3.5 stars; a non-numeric
                // value throws NumberFormatException.
                if (!TextUtils.isEmpty(star) && rating != null) {
                    rating.setRating(Float.parseFloat(star));
                }
            }

            String priceIcon = styleForm.priceIcon;
            // The price icon loads through drawablePuller, so without it the icon is left unset.
            if (itemView != null && drawablePuller != null) {
                IconView iconView = (IconView) itemView.findViewById(R.id.price);
                if (iconView != null) {
                    iconView.setDrawablePullover(drawablePuller);
                    // The price icon is drawn as a square 19 dp on each side.
                    iconView.setIconShape(AppUtils.get19DpPixels(), AppUtils.get19DpPixels());
                    iconView.setIcon(priceIcon);
                }
            }

            String bookOtherInfo = styleForm.bookOtherInfo;
            if (itemView != null) {
                TextView bookOtherView = (TextView) itemView.findViewById(R.id.bookOtherInfo);
                bookOtherView.setCursorVisible(false);
                if (!TextUtils.isEmpty(bookOtherInfo) && bookOtherView != null) {
                    Context context = getContext();
                    if (!TextUtils.isEmpty(bookOtherInfo)) {
                        String htmlLineBreak = "<br>";
                        // "<br>" is tried first and "<br/>" only if it is absent, so a single form
                        // is used as the separator; text holding both splits on "<br>" only.
                        boolean isContainHpmlLineBreak = bookOtherInfo.contains(htmlLineBreak);
                        if (!isContainHpmlLineBreak) {
                            htmlLineBreak = "<br/>";
                            isContainHpmlLineBreak = bookOtherInfo.contains(htmlLineBreak);
                        }
                        if (isContainHpmlLineBreak) {
                            StringBuilder sb = new StringBuilder();
                            boolean isStartWith = bookOtherInfo.startsWith(htmlLineBreak);
                            boolean isEndtWith = bookOtherInfo.endsWith(htmlLineBreak);
                            // split drops trailing empty strings, so a trailing break is added
                            // back from isEndtWith. Example: "<a>x</a><br>y<br>" becomes
                            // "<a>x</a>&nbsp;<br>y<br>".
                            String[] mResult = bookOtherInfo.split(htmlLineBreak);
                            if (mResult != null) {
                                sb.append(isStartWith ? htmlLineBreak : "");
                                for (int i = 0; i < mResult.length; i++) {
                                    String text = mResult[i];
                                    sb.append(text);
                                    if (text.endsWith("</a>")) {
                                        sb.append("&nbsp;");
                                    }
                                    // Breaks are put back only between segments; the trailing one
                                    // is restored separately below.
                                    if (i < mResult.length - 1) {
                                        sb.append(htmlLineBreak);
                                    }
                                }
                                sb.append(isEndtWith ? htmlLineBreak : "");
                            }
                            bookOtherInfo = sb.toString();
                        }
                    }
                    // The processed text is shown with clickable links, whose clicks go to a
                    // DetailWebUrlClickListener built with this view.
                    SpanUtils.setLinkedText(context, bookOtherView, bookOtherInfo, new DetailWebUrlClickListener(StyleDetailWebFormView.this));
                }
            }

            int flower = styleForm.flowerNum;
            int egg = styleForm.eggNum;
            // Counts and flags are stored in the shared StyleLayout under the data_num_* and
            // data_has_* keys.
            setNumValue("data_num_flower", flower);
            setNumValue("data_num_egg", egg);

            boolean hasFlager = styleForm.hasFlower;
            boolean hasEgg = styleForm.hasEgg;
            setFlagValue("data_has_flower", hasFlager);
            setFlagValue("data_has_egg", hasEgg);
            setNumValue("data_old_panda_restype", Integer.valueOf(styleForm.oldPandaResType));
            
            // The share button's listener receives the whole styleForm, which shareBook reads for
            // title, URL and image.
            shareView = (ImageView) itemView.findViewById(R.id.share);
            shareView.setOnClickListener(new WebFormClickListener(this, styleForm));
            addHolder(shareView, 16);
        }
        return itemView;
    }

    /**
     * Nothing happens when the form is shown.
     */
    @Override
    public final <E> void onShow(E data, Bundle options) {

    }

    /**
     * Each level subtracts the child's left and top to move into its coordinates, e.g. x 100 over
     * a child at left 20 becomes 80; the walk stops at a non-ViewGroup or when no child is hit.
     */
    @Override
    public final View findViewAt(int x, int y) {
        View view = findTouchedChild(contentLayout, x, y);
        while (view != null && view instanceof ViewGroup) {
            x -= view.getLeft();
            y -= view.getTop();
            view = findTouchedChild(view, x, y);
        }

        return view;
    }

    /**
     * Does nothing when no StyleLayout is attached; setFlagValue below follows the same rule for
     * booleans.
     */
    private void setNumValue(String key, int num) {
        StyleLayout styleLayout = getStyleLayout();
        if (styleLayout != null) {
            styleLayout.putIntValue(key, num);
        }
    }

    private void setFlagValue(String key, boolean flag) {
        StyleLayout styleLayout = getStyleLayout();
        if (styleLayout != null) {
            styleLayout.putBooleanValue(key, flag);
        }
    }

    /**
     * 执行收藏/取消收藏动作
     */
    static void performCollect(StyleDetailWebFormView formView, String collectAction) {
        // The context is cast to Activity, so the view must be hosted in an Activity; collectFlag
        // tells the action whether the item is currently collected.
        ActionRouter.readUserDo((Activity) formView.getContext(), collectAction,
                String.valueOf(formView.collectFlag), null, new DetailCollectActionListener(formView));
    }

    /**
     * 打开分享菜单分享当前书籍
     */
    static void shareBook(StyleDetailWebFormView formView, StyleForm8 styleForm) {
        // The share text is built from the share_content template with app name, title and share
        // URL; the ShareContent is put in the Bundle as a Serializable under "shareData" and
        // ShareMenuActivity is started.
        ShareContent shareData = new ShareContent();
        shareData.setLocalImage(false);
        shareData.setTitle(styleForm.title);
        shareData.setUrl(styleForm.shareBookUrl);
        String appName = formView.getContext().getResources().getString(R.string.app_name);
        shareData.setContent(formView.getContext().getResources().getString(R.string.share_content, appName,
                styleForm.title, styleForm.shareBookUrl));
        shareData.setImageUrl(styleForm.img);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareData", shareData);
        Intent intent = new Intent(formView.getContext(), ShareMenuActivity.class);
        intent.putExtras(bundle);
        formView.getContext().startActivity(intent);
    }
}
