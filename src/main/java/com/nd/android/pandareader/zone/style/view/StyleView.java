/*
 * Builds one panel of a styled list: a vertical shell holding a top spacer, a tab bar, a content
 * frame with one FormView per form entity, a load-more footer and a thin divider line. bindData
 * drives it. It tears down the previous forms, builds new ones through the inherited
 * styleViewBuilder, shows only the selected tab's form, then fills the tab bar and its right-hand
 * labels and decides whether the bar is shown. The selected tab lives in the inherited bundle
 * under "item_tabindex", which form creation, getCurrentEntity and tab setup all read. Touch
 * dispatch works out which child is under the finger and passes it to the StyleListView as the
 * pressed view.
 */
package com.nd.android.pandareader.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.common.view.TabReselectListener;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.style.ExtendedPagination;
import com.nd.android.pandareader.zone.style.FormGroup;
import com.nd.android.pandareader.zone.style.FormRequestManager;
import com.nd.android.pandareader.zone.style.PaginationListener;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

import java.util.ArrayList;

public class StyleView extends SuperStyleView {
    /**
     * Host list for this view: dispatchSetPressed hands it the pressed child, and getStyleLayout
     * reads its parent.
     */
    private StyleListView styleListView;

    /**
     * True from ACTION_DOWN; cleared on ACTION_UP when the finger lifts over a different child
     * than the one first pressed.
     */
    protected boolean pressedInside;

    /**
     * Pagination state of the current data; bindData drops it so a new data set starts with no
     * pagination.
     */
    ExtendedPagination pageState;

    /**
     * Copied into each form's extended bundle as "view_page_support_damping" when forms are built.
     */
    private boolean viewPageDamping;

    private View shellView;

    /**
     * Strip inside the shell above the top bar; bindData shows it only for the item at
     * "item_position" 0.
     */
    private View topSpacer;
    View topBar;
    FrameLayout contentLayout;
    View footerView;
    TextView loadMoreButton;
    View loadMoreBar;

    /**
     * Passed to setupTabGroup as the listener for clicks on the tab that is already selected.
     */
    private TabReselectListener clickAgainListener = new NoOpTabSelectListener(this);

    /**
     * Handed to every FormView built by bindData; bindData later removes it from the old forms
     * when data is rebound.
     */
    private ExtendedStyleObserver layoutMoreListener;

    FormGroup styleData;
    /**
     * Slot i matches formList index i; a slot stays null when that entity is null or the builder
     * returns no view.
     */
    private FormView[] forms;

    /**
     * bindData sets this to false before building; tab and label setup, and refreshTopLabels, run
     * only while it is false.
     */
    boolean tabsReady;

    /**
     * Pending requests are cancelled on every bindData and onReset so old results do not reach new
     * forms.
     */
    FormRequestManager styleManager = FormRequestManager.newInstance();

    /**
     * 2-pixel divider line at the bottom of the shell, controlled by the setDriverVisibility
     * overloads.
     */
    private View driverView;

    /**
     * Starts at the single-line bar height; buildTabItems switches it to the taller dimension for
     * two-line captions. It is used as the bar height, as the tab height, and as the y offset in
     * findViewAt.
     */
    private int topBarHeight = (int)getResources().getDimension(R.dimen.syt_top_bar_height);
    /**
     * Recomputed by buildTabItems together with topBarHeight, then applied to the tab group in
     * setupTabGroup.
     */
    private int tabTextSize = 18;

    //标签横线上/下部分高度
    private int topPadding;
    /**
     * Added to topPadding when sizing topSpacer in bindData.
     */
    private int topPaddingWrap;

	/**
	 * Child under the finger at ACTION_DOWN; set back to null when the pressed state is released.
	 */
	private View pressedView;

	/**
	 * While true, the first PYH_CONTENT form gets full screen height; the flag then turns false
	 * and stays false across later bindData calls until setNewStyle(true).
	 */
	private boolean newStyle = true;

    public StyleView(Context context) {
        this(context, null);
    }

    /**
     * Children are added in a fixed top-to-bottom order, which findViewAt relies on: the top bar
     * sits directly above contentLayout.
     */
    public StyleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout shellView = new LinearLayout(context);
        shellView.setOrientation(LinearLayout.VERTICAL);
        this.shellView = shellView;

        this.topSpacer = new FrameLayout(getContext());
        shellView.addView(topSpacer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(10.0F)));
        // Hidden by default; bindData shows and sizes it only for the first item.
        topSpacer.setVisibility(GONE);

        topBar = View.inflate(getContext(), R.layout.style_panel_top_bar, null);
        shellView.addView(topBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout contentLayout = new FrameLayout(context);
		this.contentLayout = contentLayout;
        shellView.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerView = View.inflate(getContext(), R.layout.style_footer, null);
        loadMoreButton = (TextView) footerView.findViewById(R.id.btn_load_more);
		loadMoreBar = footerView.findViewById(R.id.bar_load_more);
        shellView.addView(footerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        driverView = new FrameLayout(context);
        driverView.setBackgroundResource(R.drawable.line_rank_style_repeat);
        shellView.addView(driverView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2));

        // The shell is the only child this frame adds here, so setShellViewVisibility hides or
        // shows the whole panel.
        addView(shellView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setStyleListView(StyleListView styleListView) {
        this.styleListView = styleListView;
    }

	public final StyleListView getStyleListView() {
        return styleListView;
    }

    public void setOnStyleLayoutMoreListener(ExtendedStyleObserver listener) {
        this.layoutMoreListener = listener;
    }

    public void setViewPageDampingSupport(boolean support) {
        this.viewPageDamping = support;
    }

    public final int getFormCount() {
        // Zero before the first bind and after onReset has dropped the forms.
        return forms == null ? 0 : forms.length;
    }

	public final boolean isNewStyle() {
		return this.newStyle;
	}

	public void setNewStyle(boolean newStyle) {
		this.newStyle = newStyle;
	}

	public final FormView getForm(int index) {
        // Returns null when no forms are built or the index is past the end, and also for an empty
        // slot.
        return forms != null && index < forms.length ? forms[index] : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The masked action is used so pointer bits in the action value do not hide the DOWN, UP
        // and CANCEL cases.
        final int action = event.getAction();
        int actionMasked;

		actionMasked = action & MotionEvent.ACTION_MASK;

        // The child under the touch point is resolved before normal dispatch so press tracking can
        // be done per child.
        View pressed = findViewAt((int) event.getX(), (int) event.getY());

        switch (actionMasked) {
			case MotionEvent.ACTION_DOWN: {
				this.pressedInside = true;
				// A different child still pressed from an earlier gesture is released first, so
				// only one child shows as pressed.
				if (this.pressedView != null && this.pressedView != pressed
						&& this.pressedView.isPressed()) {
					this.pressedView.setPressed(false);
				}
				this.pressedView = pressed;
				// Pressing this view makes the framework call dispatchSetPressed, which marks
				// pressedView and passes it to the StyleListView.
				this.setPressed(true);
				break;
			}

			case MotionEvent.ACTION_UP:
				// For example, pressing child A and lifting over child B clears pressedInside,
				// which marks the gesture as having left the first child.
				if (this.pressedView != pressed) {
					this.pressedInside = false;
				}
				break;

			default:
				break;
		}

        // Normal dispatch runs only after the bookkeeping above, so children get the event with
        // pressedView already set.
        boolean handled = super.dispatchTouchEvent(event);

        // On UP or CANCEL the tracked child is released whatever the children returned, so no item
        // stays highlighted.
        switch (actionMasked) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (this.pressedView != null) {
					this.pressedView.setPressed(false);
				}
				break;

			default:
				break;
		}

        return handled;
    }

    @Override
    protected final View findViewAt(int x, int y) {
        // The top bar is checked first; when it has no hit, the point is mapped into the content
        // frame.
        View child = super.findTouchedChild(topBar, x, y);
        if (child == null) {
            if (topBar != null && topBar.getVisibility() != GONE) {
                // Shifts y so it is relative to contentLayout. For example, a touch at y=120 with
                // a 48-pixel bar reaches the form as y=72.
                y -= topBarHeight;
            }

            FrameLayout layoutView = contentLayout;
            child = null;

            if (layoutView != null) {
                int count = layoutView.getChildCount();
                // Only one form is visible at a time, so the first visible child is the one the
                // touch can land on.
                for (int i = 0; i < count; i++) {
                    final View view = layoutView.getChildAt(i);
                    if (view.getVisibility() == VISIBLE) {
                        child = view;
                        break;
                    }
                }
            }

            if (child != null) {
                // A FormView resolves the hit down to its own item; any other visible child is
                // returned as is.
                if (child instanceof FormView) {
                    child = ((FormView) child).findViewAt(x, y);
                }
            }
        }

        return child;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
		if (this.pressedView != null) {
			this.pressedView.setPressed(pressed);
			if (!pressed) {
				this.pressedView = null;
			}
		}

		if (this.styleListView != null) {
			this.styleListView.setMotionView(this.pressedView);
		}
    }

    public final boolean isFirstStyleView() {
        // Read from the inherited value store; every bindData call with data clears it at its end.
        return getBooleanValue("is_styleview_frist", false);
    }

    public final boolean isTopBarVisible() {
        return topBar != null && topBar.getVisibility() == VISIBLE;
    }

    public final int getTopBarHeight() {
        return topBarHeight;
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        // The skin is re-applied to the tab group and right label instead of using the filter;
        // only the forms receive the filter itself.
        if (topBar != null) {
            SkinManager.getInstance().applyTabGroupSkin(topBar.findViewById(R.id.top_tab_group));
            SkinManager.getInstance().applyLabelSkin(topBar.findViewById(R.id.top_label_right), false);
        }

        FormView[] forms = this.forms;
        if (forms != null && forms.length > 0) {
            for (FormView form : forms) {
                if (form != null) {
                    form.setColorFilter(filter);
                }
            }
        }
    }

    public void setShellViewVisibility(int visibility) {
        if (shellView != null) {
            shellView.setVisibility(visibility);
        }
    }

    /**
     * Order matters: old forms are detached and recycled, pagination and requests are dropped, and
     * the footer and tab selection are reset. Only then are new forms built and the top bar and
     * spacer set up. Null data leaves the old forms in place and only hides the shell.
     */
    public final void bindData(FormGroup data) {
        if (data != null) {
            this.styleData = data;

            if (contentLayout != null) {
                // The in-layout variant removes children without asking for a new layout; the
                // content is rebuilt right after.
                contentLayout.removeAllViewsInLayout();
            }

            if (this.forms != null) {
                // Old forms lose their callbacks before recycling, so a recycled view cannot
                // report back to this panel.
                for (FormView form : this.forms) {
                    if (form != null) {
                        form.setOnStyleViewMoreListener(null);
                        form.setOnStyleLayoutMoreListener(null);
                    }
                }
            }
            if (this.styleViewBuilder != null) {
            	this.styleViewBuilder.recycleViews(this.forms);
            }

            tabsReady = false;

            // A TOP_IMG form whose tab action is named "readajax" is limited to 4 records and
            // marks this panel with "specify_type" 1.
            if (this.styleData != null && this.styleData.formList != null && !this.styleData.formList.isEmpty()) {
                for (FormEntity form : this.styleData.formList) {
                    if (form != null
                            && form.style == NdDataConst.FormStyle.TOP_IMG
                            && !TextUtils.isEmpty(form.tabButtonAction)) {
                        NdActionUrl mActionUrl = NdActionUrl.parse(form.tabButtonAction);
                        if (mActionUrl != null && "readajax".equalsIgnoreCase(mActionUrl.getActionName())) {
                            form.recordCount = 4;
                            this.putIntValue("specify_type", 1);
                            this.putIntValue("specify_type", 1);
                        }
                    }
                }
            }

            // Dropping pagination here means updateFooter gets null until new paging data arrives.
            if (pageState != null) {
                pageState = null;
            }

            if (styleManager != null) {
                styleManager.cancelAll();
            }

            if (footerView != null) {
                footerView.setVisibility(GONE);
            }

            if (topBar != null) {
                TabGroup tabGroup = (TabGroup) topBar.findViewById(R.id.top_tab_group);
                // Selection is cleared before the tabs are rebuilt below, so nothing is selected
                // from the old tab set.
                tabGroup.resetSelection();
            }

            FormGroup styleData = this.styleData;
            if (styleData != null && styleViewBuilder != null) {
                final ArrayList<FormEntity> forms = styleData.formList;
                if (forms != null && !forms.isEmpty()) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;

                    final int formCount = forms.size();
                    // Read once before the loop: getCurrentTabIndex may consume the "is_view_init"
                    // flag, and every form must see the same index.
                    final int curIndex = getCurrentTabIndex();
                    this.forms = new FormView[formCount];

                    for (int tabIndex = 0; tabIndex < formCount; tabIndex++) {
                        FormEntity form = forms.get(tabIndex);
                        if (form != null) {
                            FormView view = styleViewBuilder.obtainFormView(getContext(), form, form.style);
                            if (view != null) {
                                view.setStyleView(this);
                                view.setTabIndex(tabIndex);
                                view.setCurTabIndex(curIndex);
                                view.setHasNext(hasNext);
                                view.setModelCode(modelCode);
                                // A form counts as the only one only when the panel is marked
                                // onlyOne and it holds exactly one form.
                                view.setOnlyOne(onlyOne && formCount == 1);
                                // For example, a state key "K" gives tab 2 the key "K,
                                // tabIndex=2", so each tab keeps its own saved state.
                                view.setStateKey(getStateKey() + ", tabIndex=" + tabIndex);

                                view.setStyleViewBuilder(styleViewBuilder);
                                view.setDataPullover(dataPuller);
                                view.setDrawablePullover(drawablePuller);
                                view.setStyleDrawableObserver(styleDrawableObserver);
                                view.setOnStyleClickListener(styleClickListener);
                                view.setOnItemStateChangedListener(itemStateListener);

                                // Each form gets its own callback bound to this panel; the old
                                // ones were detached above before recycling.
                                view.setOnStyleViewMoreListener(new StyleViewCallback(this));
                                view.setOnStyleLayoutMoreListener(layoutMoreListener);
                                view.setArguments(arguments);
                                Bundle args;
                                // Per-tab state is kept in the item's bundle under "__STAB_" plus
                                // the index, such as "__STAB_1". It is created on first use so it
                                // survives later binds, and it is stamped with the tab and item
                                // positions.
                                if (bundle != null) {
                                    // per-tab state kept inside the item's bundle
                                    final String key = "__STAB_" + tabIndex;
                                    Object ob = bundle.getParcelable(key);
                                    if (ob != null && ob instanceof Parcelable) {
                                        args = (Bundle) ob;
                                    } else {
                                        args = null;
                                    }
                                    if (args == null) {
                                        args = new Bundle();
                                        bundle.putParcelable(key, args);
                                    }
                                    args.putInt("item_sub_position", tabIndex);
                                    args.putInt("item_sub_tab_index", bundle.getInt("item_sub_tab_index", 0));
                                    args.putInt("item_position", bundle.getInt("item_position", 0));
                                } else {
                                    args = null;
                                }
                                // Marks forms whose caption contains a carriage return, the
                                // two-part "title\rcount" caption that buildTabItems turns into a
                                // two-line tab.
                                args.putBoolean("search_filter", !TextUtils.isEmpty(form.caption) &&
                                        form.caption.contains("\r"));
                                view.attachBundle(args);
                                Bundle extended = new Bundle();
                                extended.putInt("item_list_index", tabIndex);
                                extended.putBoolean("view_page_support_damping", viewPageDamping);
                                view.setData(form, extended);

                				// With newStyle set, the first PYH_CONTENT form is sized to the
                				// current screen height and the flag is turned off, so later such
                				// forms get the shared wrap-content parameters.
                				if(newStyle && form.style == NdDataConst.FormStyle.PYH_CONTENT){
                					contentLayout.addView(view, new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT, ScreenSize.getCurrent().height));
                					newStyle = false;
                				}else{
                					contentLayout.addView(view, layoutParams);
                				}

                                // With several forms only the selected one is visible; a single
                                // form is always visible whatever curIndex holds.
                                if (formCount != 1 && tabIndex != curIndex) {
                                    view.setVisibility(GONE);
                                } else {
                                    view.setVisibility(VISIBLE);
                                }
                            }
                            // Stored even when the builder returned null, so slot positions always
                            // line up with formList.
                            this.forms[tabIndex] = view;
                        }
                    }
                }
            }

            FormGroup currentData = this.styleData;
            if (!tabsReady && topBar != null && currentData != null) {
                // buildTabItems may change topBarHeight and tabTextSize, so it runs before the bar
                // height and tab group are set below.
                final TabItem[] tabItems = buildTabItems();
                final FormEntity topFormEntity = getCurrentEntity();
                final int topLabelRight = setupTopLabelRight(topFormEntity);
                final int newTopLabelRight = setupNewLabelRight(topFormEntity);
                // Bit mask of right-hand labels: 0x02 for the plain label and 0x04 for the new
                // label; with both captions set it is 0x06.
                final int rightLabels = topLabelRight | newTopLabelRight;

                // 0x10 means there are tabs and 0x01 means there are labels; the bar is hidden
                // only when neither bit is set.
                int visibility = 0;
                if (tabItems != null && tabItems.length > 0) {
                    visibility |= 0x10;
                }
                if (rightLabels != 0) {
                    visibility |= 0x01;
                }

                TabGroup tabGroup = (TabGroup) topBar.findViewById(R.id.top_tab_group);
                final ViewGroup.LayoutParams topBarLayoutParams = topBar.getLayoutParams();
                if (topBarLayoutParams != null) {
                    // Forces the bar to the height buildTabItems just chose, which can differ from
                    // the previous bind.
                    topBarLayoutParams.height = topBarHeight;
                    topBar.setLayoutParams(topBarLayoutParams);
                }
                setupTabGroup(tabGroup, tabItems, getCurrentTabIndex(), tabChangeListener, clickAgainListener);
                // A null current entity is treated as left-aligned in both alignment passes.
                applyAlignment(tabGroup,
                        topFormEntity == null ? NdDataConst.AlignType.LEFT : topFormEntity.alignType);
                applyAlignmentWithLabel(tabGroup,
                        topFormEntity == null ? NdDataConst.AlignType.LEFT : topFormEntity.alignType, rightLabels);
                final boolean hidden = visibility == 0;
                topBar.setVisibility(hidden ? GONE : VISIBLE);

                if (contentLayout != null) {
                    ViewGroup.LayoutParams layoutParam = contentLayout.getLayoutParams();
                    if (layoutParam != null && layoutParam instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams curLayoutParam = (LinearLayout.LayoutParams) layoutParam;
                        // When the bar is shown, a -4dp top margin pulls the content up under it;
                        // with no bar the margin is zero.
                        curLayoutParam.topMargin = hidden ? 0 : AppUtils.dpToPixels(-4.0F);
                        contentLayout.setLayoutParams(curLayoutParam);
                    }
                }
            }

            View topBar = this.topBar;
            if (topSpacer != null) {
            	int visible = GONE;
            	// Only the item at position 0 gets the spacer. Its height is topPadding minus 3dp
            	// plus topPaddingWrap; for example 30 + 10 − 9 pixels (3dp at density 3) gives 31.
            	if (this.bundle != null && this.bundle.getInt("item_position", -1) == 0) {
            		ViewGroup.LayoutParams layoutParams = this.topSpacer.getLayoutParams();
                    int topSpacerHeightChange = this.topPadding - AppUtils.dpToPixels(3.0F) + this.topPaddingWrap;
                    if (layoutParams != null && layoutParams.height != topSpacerHeightChange) {
                        layoutParams.height = topSpacerHeightChange;
                    }
                    visible = VISIBLE;
				}
    			this.topSpacer.setVisibility(visible);
			}

            clearBooleanValue("is_styleview_frist");
        } else {
            setShellViewVisibility(GONE);
        }
    }

	@Override
	protected final boolean isLastIndex(int position, int count) {
		return position == count - 1;
	}

	@Override
    public final void onShown() {
        // The base class handles the panel first; then every built form is told it is shown.
        super.onShown();

        FormView[] forms = this.forms;
        if (forms != null && forms.length > 0) {
            for (FormView form : forms) {
                if (form != null) {
                    form.onShown();
                }
            }
        }
    }

    @Override
    public final void onHidden() {
        // Mirrors onShown: the base class runs first, then each built form.
        super.onHidden();

        FormView[] forms = this.forms;
        if (forms != null && forms.length > 0) {
            for (FormView form : forms) {
                if (form != null) {
                    form.onHidden();
                }
            }
        }
    }

    @Override
    public final void onReset() {
        // Requests are cancelled before the forms reset, so no reply arrives for a form being
        // reset.
        super.onReset();

        if (styleManager != null) {
            styleManager.cancelAll();
        }

        FormView[] forms = this.forms;
        if (forms != null && forms.length > 0) {
            for (FormView form : forms) {
                if (form != null) {
                    form.onReset();
                }
            }
            // Dropping the array makes getFormCount return 0 and getForm return null until the
            // next bindData.
            this.forms = null;
        }
    }

    static void setLoadMoreClickable(StyleView view, boolean clickable) {
        // Attaches loadMoreClickListener when clickable and removes the listener otherwise; the
        // button's text and visibility are left unchanged.
        if (view.loadMoreButton != null) {
            view.loadMoreButton.setOnClickListener(clickable ? view.loadMoreClickListener : null);
        }
    }

    // Shows the footer while further pages remain
    static void updateFooter(StyleView view, ExtendedPagination pagination) {
        // In "specify" mode the footer always shows with the read-more text. Otherwise it hides
        // once pageIndex × pageSize reaches recordNum: with pageSize 20 and 45 records, page 2
        // gives 40 and stays visible, while page 3 gives 60 and hides it. Null pagination hides
        // it.
        if (pagination != null) {
            if (pagination.isSpecify) {
                if (view.loadMoreButton != null) {
                    view.loadMoreButton.setText(R.string.style_read_more);
                }
                if (view.footerView != null) {
                    view.footerView.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.loadMoreButton != null) {
                    view.loadMoreButton.setText(R.string.style_load_more);
                }
                if (pagination.pageIndex * pagination.pageSize >= pagination.recordNum) {
                    if (view.footerView != null) {
                        view.footerView.setVisibility(View.GONE);
                    }
                } else if (view.footerView != null) {
                    view.footerView.setVisibility(View.VISIBLE);
                }
            }
        } else if (view.footerView != null) {
            view.footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Skips the base call when the value is unchanged, so repeated calls cause no extra work.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setTopPaddingViewWarp(int topPaddingWrap) {
        this.topPaddingWrap = topPaddingWrap;
    }

    static void refreshTopLabels(StyleView view) {
        // Rebuilds only the right-hand labels and alignment from the current entity, without
        // touching the tabs, and only while tabsReady is false.
        if (!view.tabsReady && view.topBar != null) {
            FormEntity topFormEntity = view.getCurrentEntity();
            int rightLabels = view.setupTopLabelRight(topFormEntity) | view.setupNewLabelRight(topFormEntity);
            TabGroup tabGroup = (TabGroup) view.topBar.findViewById(R.id.top_tab_group);
            view.applyAlignment(tabGroup,
                    topFormEntity == null ? NdDataConst.AlignType.LEFT : topFormEntity.alignType);
            view.applyAlignmentWithLabel(tabGroup,
                    topFormEntity == null ? NdDataConst.AlignType.LEFT : topFormEntity.alignType, rightLabels);
            // The search-filter guide appears only when the new label is shown, the arguments
            // carry "args_filter" and the context is an Activity. It is anchored on that label and
            // uses this item's position.
            if (rightLabels != 0 && NdDataConst.ShowRightLabel.is(rightLabels, 0x04) && view.arguments != null
                    && view.arguments.containsKey("args_filter")) {
                Context context = view.getContext();
                if (context != null && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    int position = view.getIntValue("item_position", 0);
                    StyleHelper.showGuideOverlay(activity, view.topBar.findViewById(R.id.top_new_label_right),
                            GuideScene.search_filter_entrance, position);
                }
            }
        }
    }

    /**
     * 构造出tab的label
     */
    private TabItem[] buildTabItems() {
        // Expects styleData and this.bundle to be set. Forms with a null entity or empty caption
        // get no tab. Each captioned form resets topBarHeight and tabTextSize, so the last one
        // decides the bar size.
        final ArrayList<FormEntity> formList = styleData.formList;
        if (formList != null && !formList.isEmpty()) {
            final int formCount = formList.size();
            ArrayList<TabItem> tabs = new ArrayList<TabItem>(formCount);

            final Bundle args = this.bundle;
            FormEntity form;
            boolean hasSetTabIndex = args.getBoolean("item_tabindex_query", false);
            for (int index = 0; index < formCount; index++) {
                form = styleData.formList.get(index);
                if (form == null || TextUtils.isEmpty(form.caption)) {
                    continue;
                }

                // A caption of the form "title\rcount" gets a two-line tab
                String[] takeCaption = TextUtils.split(form.caption, "\r");
                // Only a caption that splits into exactly two parts with a digits-only second part
                // is two-line: "Hot\r12" is, while "Hot" and "Hot\rnew" keep the single-line
                // height.
                if (takeCaption == null || takeCaption.length != 2
                        || TextUtils.isEmpty(takeCaption[1])
                        || !TextUtils.isDigitsOnly(takeCaption[1])) {

                    topBarHeight = (int)getResources().getDimension(R.dimen.syt_top_bar_height);
                    tabTextSize = 18;

                    tabs.add(new TabItem(form.caption));
                } else {
                    topBarHeight = (int)getResources().getDimension(R.dimen.syt_top_bar_height_2);
                    // Two text lines share the bar height minus 14dp of padding at top and bottom.
                    // For example, a 180-pixel bar at density 3 gives (180 − 84) / 6 = 16.
                    tabTextSize = (int)((topBarHeight - AppUtils.dpToPixels(14.0F) * 2) / (2.0F * getResources().getDisplayMetrics().scaledDensity));

                    CharSequence mTitle = form.caption.replace("\r", "\n");
                    // A count of "0" is neither highlighted nor used to pick a tab. The first
                    // nonzero count becomes "item_tabindex", and "item_tabindex_query" stops later
                    // tabs from overriding it.
                    if (!takeCaption[1].equals("0")) {
                        mTitle = SpanUtils.highlightNumbers(getContext(), mTitle);
                        if (!hasSetTabIndex) {
                            args.putInt("item_tabindex", index);
                            args.putBoolean("item_tabindex_query",true);
                            hasSetTabIndex = true;
                        }
                    }

                    tabs.add(new TabItem(mTitle));
                }
            }

            if (!tabs.isEmpty()) {
                TabItem[] items = new TabItem[formCount];
                return tabs.toArray(items);

            }
        }
        return null;
    }

    private int setupTopLabelRight(FormEntity topFormEntity) {
        // The text and click listener are set even for an empty caption; the 0x02 bit is returned
        // only when the caption has text. A null entity leaves the label untouched and returns 0.
        if (topFormEntity != null) {
            TextView topLabelRight = (TextView) topBar.findViewById(R.id.top_label_right);
            topLabelRight.setText(topFormEntity.tabButtonCaption);
            topLabelRight.setOnClickListener(new ActionClickListener(this));
            if (!TextUtils.isEmpty(topFormEntity.tabButtonCaption)) {
                return 0x02;
            }
        }
        return 0;
    }

    /**
     * 第三个按钮
     */
    private int setupNewLabelRight(FormEntity topFormEntity) {
        // Same pattern as setupTopLabelRight for the second right-hand label, reporting bit 0x04
        // when its caption has text.
        if (topFormEntity != null) {
            TextView topLabelRight = (TextView) topBar.findViewById(R.id.top_new_label_right);
            topLabelRight.setText(topFormEntity.newTabButtonCaption);
            topLabelRight.setOnClickListener(new NewTabClickListener(this));
            if (!TextUtils.isEmpty(topFormEntity.newTabButtonCaption)) {
                return 0x04;
            }
        }
        return 0;
    }


    private void applyAlignment(TabGroup topTabGroup, NdDataConst.AlignType alignType) {
        // LEFT or null: tabs wrap their content after a fixed left padding. CENTER: tabs fill the
        // width with no padding. RIGHT: the padding view takes all free width with weight 1,
        // pushing the tabs to the right edge.
        if (topTabGroup != null) {
            if (alignType == null || alignType == NdDataConst.AlignType.LEFT) {
                setGroupWidth(topTabGroup, ViewGroup.LayoutParams.WRAP_CONTENT);
                setPaddingLeft((int)getResources().getDimension(R.dimen.syt_padding_top_bar_left),0);
            } else if (alignType == NdDataConst.AlignType.CENTER) {
                setGroupWidth(topTabGroup, ViewGroup.LayoutParams.MATCH_PARENT);
                setPaddingLeft(0,0);
            } else if (alignType == NdDataConst.AlignType.RIGHT) {
                setGroupWidth(topTabGroup, ViewGroup.LayoutParams.WRAP_CONTENT);
                setPaddingLeft(ViewGroup.LayoutParams.MATCH_PARENT,1);
            }
        }
    }

    private void applyAlignmentWithLabel(TabGroup topTabGroup, NdDataConst.AlignType alignType, int visibility) {
        // The last argument is the label bit mask, not a View visibility; the new label, together
        // with its divider, is shown only when bit 0x04 is set.
        if (topTabGroup != null) {
            boolean showNewOption = visibility != 0x00 && NdDataConst.ShowRightLabel.is(visibility, 0x04);
            if (alignType == null || alignType == NdDataConst.AlignType.LEFT) {
                topBar.findViewById(R.id.top_label_right).setVisibility(View.VISIBLE);
                topBar.findViewById(R.id.space).setVisibility(View.VISIBLE);
                setGroupWeight(topTabGroup, 0);
            } else if (alignType == NdDataConst.AlignType.CENTER) {
                topBar.findViewById(R.id.top_label_right).setVisibility(View.GONE);
                // When centered and the new label is shown, the spacer goes away and the tab group
                // takes the leftover width with weight 1.
                topBar.findViewById(R.id.space).setVisibility(showNewOption ? View.GONE : View.VISIBLE);
                setGroupWeight(topTabGroup, showNewOption ? 1 : 0);
            } else if (alignType == NdDataConst.AlignType.RIGHT) {
                topBar.findViewById(R.id.top_label_right).setVisibility(View.GONE);
                topBar.findViewById(R.id.space).setVisibility(View.VISIBLE);
                setGroupWeight(topTabGroup, 0);
            }
            // The divider and new label follow the 0x04 bit in every branch, including an
            // alignment that matches none of the three cases.
            topBar.findViewById(R.id.divider).setVisibility(showNewOption ? View.VISIBLE : View.GONE);
            topBar.findViewById(R.id.top_new_label_right).setVisibility(showNewOption ? View.VISIBLE : View.GONE);
        }
    }

    private static void setGroupWidth(TabGroup topTabGroup, int width) {
        // Changes only LinearLayout parameters, in place and without requesting a layout; any
        // other parameter type is left alone.
        if (topTabGroup != null) {
            ViewGroup.LayoutParams params = topTabGroup.getLayoutParams();
            if (params != null && params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                layoutParams.width = width;
            }
        }
    }
    private static void setGroupWeight(TabGroup topTabGroup, int weight) {
        if (topTabGroup != null) {
            ViewGroup.LayoutParams params = topTabGroup.getLayoutParams();
            if (params != null && params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                layoutParams.weight = weight;
            }
        }
    }

	private void setPaddingLeft(int width,int weight) {
		// Sets the width and weight of the top bar's padding view, the view applyAlignment uses to
		// place the tabs; nothing happens if the view or LinearLayout parameters are missing.
		if (topBar != null) {
			View view = topBar.findViewById(R.id.tap_tab_padding_left);
			if (view != null) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams curLayoutParams = (LinearLayout.LayoutParams) layoutParams;
					curLayoutParams.width = width;
					curLayoutParams.weight = weight;
				}
			}
		}
	}

    public void setDriverVisibility(FormGroup data, Bundle argument) {
        // The line is hidden when data or argument is missing or the tab index is out of range. It
        // also hides when the selected form is an OPT_WIDGET_BUTTON whose mock type is
        // DETAIL_RPRCO, and shows in every other case.
        if (driverView != null) {

            boolean visible = false;
            if (data != null && data.formList != null && !data.formList.isEmpty()
                    && argument != null) {
                final int tabIndex = argument.getInt("item_tabindex", 0);
                if (data.formList.size() > tabIndex) {
                    FormEntity form = data.formList.get(tabIndex);
                    visible = !(form != null && form.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON
                            && StyleHelper.findMockType(form) == NdDataConst.MockType.DETAIL_RPRCO);
                }
            }
            driverView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setDriverVisibility(int visibility) {
        if (driverView != null) {
            driverView.setVisibility(visibility);
        }
    }

    public final void setupTabGroup(TabGroup tabGroup, TabItem[] tabItems, int topTabIndex,
            TabChangeListener tabChangeListener,
            TabReselectListener tabReselectListener) {
        // Nothing happens without a group or without tabs, so a panel with no captions keeps its
        // old tab setup.
        if (tabGroup != null && tabItems != null && tabItems.length > 0) {
            tabGroup.setTabs(tabItems);
            // Sound effects are turned off during setup so the programmatic selection makes no
            // click sound, then turned back on only if they were on before.
            boolean needSoundEffects = tabGroup.isSoundEffectsEnabled();
            if (needSoundEffects) {
                tabGroup.setSoundEffectsEnabled(false);
            }
            tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
            tabGroup.setTabTextSize(tabTextSize);
            tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
            tabGroup.setTabBackgroundResource(R.drawable.title_selector);

            tabGroup.setTabParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    topBarHeight,
                    1);
            int padding = AppUtils.dpToPixels(8.0F);
            tabGroup.setTabPadding(padding, -1, padding, -1);
            tabGroup.setOnTabChangeListener(tabChangeListener);
            tabGroup.setClickAgainListener(tabReselectListener);
            // A negative index, or one above tabItems.length, falls back to the first tab.
            topTabIndex = (topTabIndex > tabItems.length || topTabIndex < 0) ? 0 : topTabIndex;
            tabGroup.setSelectedTabIndex(topTabIndex, false);
            if (needSoundEffects) {
                tabGroup.setSoundEffectsEnabled(true);
            }
        }
    }

    final FormEntity getCurrentEntity() {
        FormEntity entity = null;
        // Returns null without data, with an empty list, or when the selected index is past the
        // end of the list.
        if (styleData != null) {
            int tabIndex = getCurrentTabIndex();
            ArrayList<FormEntity> formlist = styleData.formList;
            if (formlist != null) {
                int formlistCount = formlist.size();
                if (formlistCount > 0 && tabIndex < formlistCount) {
                    entity = formlist.get(tabIndex);
                }
            }
        }
        return entity;
    }

    private int getCurrentTabIndex() {
    	int tabIndex = 0;
        // Without a bundle the first tab is used. On the first call after "is_view_init" is set,
        // the first form whose name appears inside focusFormName wins. The result is then stored
        // and the flag cleared, so the lookup runs once. For example, "news,sports" with forms
        // [books, sports] gives index 1.
        if (this.bundle != null) {
        	tabIndex = this.bundle.getInt("item_tabindex", 0);
			if (this.bundle.getBoolean("is_view_init")
            && this.styleData != null) {
                FormGroup formGroup = this.styleData;
                if (formGroup.formList != null && !formGroup.formList.isEmpty()
                	&& !TextUtils.isEmpty(formGroup.focusFormName)) {
                	final int formCount = formGroup.formList.size();
                	for (int index = 0; index < formCount; index++) {
                		FormEntity formEntity = formGroup.formList.get(index);
                		if (formEntity != null && formGroup.focusFormName.contains(formEntity.formName)) {
                			tabIndex = index;
                			break;
                		}
                	}
                }

                this.bundle.putInt("item_tabindex", tabIndex);
                this.bundle.putBoolean("is_view_init", false);
            }
        }
        return tabIndex;
    }

    public final StyleLayout getStyleLayout() {
        // Returns the list's parent only when it is a StyleLayout, otherwise null.
        if (styleListView != null) {
            ViewParent parent = styleListView.getParent();
            if (parent != null && parent instanceof StyleLayout) {
                return (StyleLayout) parent;
            }
        }

        return null;
    }

    /**
     * Created with this panel so tab changes act on it; setupTabGroup passes it to the top tab
     * group during bindData.
     */
    private TabChangeListener tabChangeListener = new StyleTabChangeListener(this);

    /**
     * Attached to and removed from the load-more button by setLoadMoreClickable.
     */
    View.OnClickListener loadMoreClickListener = new StyleViewClickListener(this);

    PaginationListener styleListener = new StyleViewStateListener(this);

}
