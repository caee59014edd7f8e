/*
 * Collects a dialog's title, message, icon, custom view, list and up to three buttons through
 * setters, then setupContent inflates the dialog layout into the window and shows, hides or
 * rearranges panels to match. setCustomTitle, setCustomView and setButton only store values that
 * setupContent reads, so they must come first; setTitle, setMessage, setIconId and setIcon also
 * update live views afterwards. Every button shares one click listener that sends the button's
 * stored Message, then a what=1 message, to dialogHandler. updateSkin resizes the parent panel
 * against the screen through sizeViewToFit and reapplies the skin when the skin name changes.
 */
package com.nd.android.pandareader.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.view.ILinearLayout;
import com.nd.android.pandareader.skin.AlertDialogViewConfig;
import com.nd.android.pandareader.skin.SkinChangeListener;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

/**
 * Builds and lays out the content of a custom alert dialog window.
 */
public final class AlertController {
    private final Context context;
    final DialogInterface dialogInterface;
    /**
     * updateSkin does nothing while this is null.
     */
    private final Window window;

    /**
     * Both stay null until setupContent finds them, so setTitle and setMessage only store the text
     * before then.
     */
    private TextView titleView;
    private TextView messageView;
    
    private View customTitleView;
    /**
     * Skin name last applied by updateSkin; it starts null, so the first updateSkin call that gets
     * a skin name sees a change and applies it.
     */
    private String currentSkin;

    private CharSequence title;
    private CharSequence message;

    private View customView;
    /**
     * The padding values below are applied only while this is true; setCustomView clears it, so
     * padding from an earlier setCustomViewWithPadding call is ignored.
     */
    private boolean hasCustomPadding = false;
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;

    /**
     * Set in setupContent to the first shown button, in the order positive, negative, neutral,
     * whose default flag is true; it gets its own background and white text.
     */
    private Button defaultButton;
    
    /**
     * The buttons and messages are package-visible so that ButtonClickListener can match the
     * clicked view and copy its message.
     */
    Button positiveButton;
	private CharSequence positiveButtonText;
    Message positiveButtonMessage;
    
    Button negativeButton;
	private CharSequence negativeButtonText;
    Message negativeButtonMessage;
    
    Button neutralButton;
	private CharSequence neutralButtonText;
    Message neutralButtonMessage;
    /**
     * Each flag starts true and is overwritten by setButton with its isDefault argument.
     */
    public boolean positiveButtonDefault = true;
    public boolean negativeButtonDefault = true;
    public boolean neutralButtonDefault = true;
    
    private ImageView iconView;
    /**
     * -1 means nothing set; 0 hides the icon and gives the title the icon's padding; a positive
     * value is shown as a resource. A set Drawable is used only when this is not positive.
     */
    private int iconId = -1;
    private Drawable icon;
    
    /**
     * When there is no message, setupContent puts listView where the message scroll view was, then
     * binds listAdapter and checks checkedItem if it is 0 or more.
     */
    ListView listView;
    ListAdapter listAdapter;
    int checkedItem = -1;
    private boolean forceCustomPanel;
    
    /**
     * Holds the message text; the key-event methods forward to it and return false while it is
     * null.
     */
    private ScrollView scrollView;

    /**
     * Created once in the constructor; setButton builds button messages from it, and every click
     * also sends it a what=1 message carrying the dialog interface.
     */
    Handler dialogHandler;

    /**
     * Depth-first search that returns true as soon as the view or any descendant reports it can
     * edit text; children are checked from last to first, and a non-group view that can't edit
     * gives false.
     */
    private static boolean containsTextEditor(final View view) {
        if (view.onCheckIsTextEditor()) return true;
        else if (view instanceof ViewGroup) {
        	final ViewGroup viewGroup = (ViewGroup) view;
            int childNum = viewGroup.getChildCount();
            while (childNum > 0) {
                childNum--;
                if (containsTextEditor(viewGroup.getChildAt(childNum)))
                    return true;
            }
        }
        return false;
    }

	View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	/**
	 * sizeViewToFit switches on this, so it must be set before that call; only AUTO changes the
	 * computed width.
	 */
	DialogLayoutMode layoutMode;

    public AlertController(final Context context, final DialogInterface dialogInterface,
            final Window window) {
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        dialogHandler = new DialogHandler(dialogInterface);
    }

    public final void setupContent() {
        // The no-title feature has to be requested before setContentView adds content to the
        // window.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // With no text editor in the custom view, FLAG_ALT_FOCUSABLE_IM keeps the window from
        // interacting with the input method.
        if (customView == null || !containsTextEditor(customView)) window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setContentView(R.layout.adg_alert_dialog);
        // Registered after setContentView because it looks up parentPanel in the layout just
        // inflated.
        addGlobalLayoutListener();

        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);

        messageView = (TextView) window.findViewById(R.id.message);
        if (messageView != null) {
        	if (message != null) {
	            messageView.setText(message);
        	} else {
        		messageView.setVisibility(View.GONE);
        		scrollView.removeView(messageView);

        		if (listView != null) {
        			contentPanel.removeView(window.findViewById(R.id.scrollView));
        			contentPanel.addView(listView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        			contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        		} else contentPanel.setVisibility(View.GONE);
        		
        	}
        }

        positiveButton = (Button) window.findViewById(R.id.button1);
        positiveButton.setBackgroundResource(R.drawable.adg_btn_selector);
        positiveButton.setTextColor(context.getResources().getColor(
				R.color.common_black));
        positiveButton.setOnClickListener(buttonClickListener);

        // Bitmask of shown buttons: 1 positive, 2 negative, 4 neutral. Only negative gives 2 and
        // it is centered below; positive plus neutral gives 5 and no button is centered.
        int buttonNumber = 0;
        
        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);
            if (positiveButtonDefault) defaultButton = positiveButton;
            buttonNumber |= 1;
        }

        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setBackgroundResource(R.drawable.adg_btn_selector);
        negativeButton.setTextColor(context.getResources().getColor(
				R.color.common_black));
        negativeButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);
            // Positive wins the default slot when its flag is set; negative and neutral only fill
            // it while it is still empty.
            if (defaultButton == null && negativeButtonDefault) defaultButton = negativeButton;
            buttonNumber |= 2;
        }

        neutralButton = (Button) window.findViewById(R.id.button3);
        neutralButton.setBackgroundResource(R.drawable.adg_btn_selector);
        neutralButton.setTextColor(context.getResources().getColor(
				R.color.common_black));
        neutralButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralButtonText);
            neutralButton.setVisibility(View.VISIBLE);
            if (defaultButton == null && neutralButtonDefault) defaultButton = neutralButton;
            buttonNumber |= 4;
        }
        
        // 配色
        if (defaultButton!=null) {
        	defaultButton.setBackgroundResource(R.drawable.adg_btn_default_selector);
			defaultButton.setTextColor(Color.WHITE);			
        }

        // Align buttons
        if (buttonNumber == 1) {
            centerSingleButton(positiveButton);
        } else if (buttonNumber == 2) {
            centerSingleButton(negativeButton);
        } else if (buttonNumber == 4) {
        	centerSingleButton(neutralButton);
        }
            

		// 判断是否显示按钮控件
        boolean hasButtons = buttonNumber != 0;

        // Show Title and setup DialogTitle
        boolean hasTitle = true;

		LinearLayout topPanel = (LinearLayout) window
				.findViewById(R.id.topPanel);

        // A custom title replaces the title template inside topPanel, and hasTitle stays true.
        if (customTitleView != null) { 
			// Add the custom title view directly to the topPanel layout
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
            topPanel.addView(customTitleView, lp);
            window.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else {
        	boolean hasTextTitle = !TextUtils.isEmpty(title);

        	iconView = (ImageView) window.findViewById(R.id.icon);
			if (hasTextTitle) {
				topPanel.setVisibility(View.VISIBLE);
				titleView = (TextView) window.findViewById(R.id.alertTitle);
				titleView.setText(title);
	        	// A positive icon id beats a Drawable; with neither and iconId -1, the icon view
	        	// keeps its layout visibility.
	        	if (iconId > 0) {
	        		iconView.setImageResource(iconId);
	        		iconView.setVisibility(View.VISIBLE);
	        	} else if (icon != null) {
	        		iconView.setImageDrawable(icon);
	        		iconView.setVisibility(View.VISIBLE);
	        	} else if (iconId == 0) {
	        		titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(),
	        				iconView.getPaddingRight(), iconView.getPaddingBottom());
	        		iconView.setVisibility(View.GONE);
	        	}
			} else {
				topPanel.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				hasTitle = false;
			}
        }

		/////////////////重新计算按钮面板的高度/////////////////////
		View buttonPanel = window.findViewById(R.id.buttonPanel);
		// Panel height is the normal button drawable's height plus twice dialog_btn_padding, e.g.
		// 40 + 2 × 8 = 56.
		int buttonPanelHeight = BitmapUtils.getResourceSize(R.drawable.adg_btn_normal).height
				+ (int) (2 * context.getResources().getDimension(R.dimen.dialog_btn_padding));
		buttonPanel.getLayoutParams().height = buttonPanelHeight;

		buttonPanel.requestFocus();

		// 如果对话框没有按钮则隐藏按钮面板
		if (!hasButtons)
			buttonPanel.setVisibility(View.GONE);

		////////////////////处理customView///////////////////
		FrameLayout customPanel = null;
        if (customView != null) {
        	customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
            FrameLayout customFrame = (FrameLayout) window.findViewById(R.id.custom);
            customFrame.addView(customView, new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            if (hasCustomPadding) customFrame.setPadding(customPaddingLeft, customPaddingTop,
                    customPaddingRight, customPaddingBottom);
            // With a list also present, weight 0 lets the list's panel, not the custom panel, take
            // the extra height.
            if (listView != null) {
            	// customPanel 的父view是LinearLayout.
            	((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
        } else window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        
		/////////////////有内容时显示按钮分隔线/////////////
		window.findViewById(R.id.buttonDivider).setVisibility(
				(message == null && customView == null && listView == null) ? View.GONE
						: View.VISIBLE);

		//////////////////// 如果listView存在，则另行处理/////////////////
		View[] children = new View[4];
		boolean[] expandedStates = new boolean[4]; 
		int count = 0;
        if (hasTitle) {
        	// topPanel本是LinearLayout
            children[count] = topPanel;
            expandedStates[count] = false;
            count++;
        }

		children[count] = contentPanel.getVisibility() == View.GONE ? null
				: contentPanel;
        expandedStates[count] = listView != null;
        count++;

        if (customPanel != null) {
            children[count] = customPanel;
            expandedStates[count] = forceCustomPanel;
            count++;
        }
        if (hasButtons) {
            children[count] = buttonPanel;
            expandedStates[count] = true;
        }

		if (listView != null && listAdapter != null) {
			// The adapter is set only when it differs, so an already bound list isn't reset; a
			// checkedItem of 0 or more is checked and scrolled to.
			if (listView.getAdapter() != listAdapter) listView.setAdapter(listAdapter);
			if (checkedItem >= 0) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}
	}

    public final void setTitle(final CharSequence title) {
        this.title = title;
        if (titleView != null) titleView.setText(title);
    }
    
    public final void setCustomTitle(final View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public final void setMessage(final CharSequence message) {
        this.message = message;
        if (messageView != null) messageView.setText(message);
    }
    
    public final TextView getMessageView() {
        return messageView;
    }

    public final void setCustomView(final View view) {
        customView = view;
        hasCustomPadding = false;
    }

    public final void setCustomViewWithPadding(final View view, final int paddingLeft,
            final int paddingTop, final int paddingRight, final int paddingBottom) {
        customView = view;
        hasCustomPadding = true;
        customPaddingLeft = paddingLeft;
        customPaddingTop = paddingTop;
        customPaddingRight = paddingRight;
        customPaddingBottom = paddingBottom;
    }

    /**
     * With a listener, msg is replaced by a dialogHandler message whose what is whichButton and
     * obj is the listener; without one the given msg is kept, and if it is null the click sends
     * only the what=1 message. Any other button constant throws IllegalArgumentException.
     */
    public final void setButton(final int whichButton, final CharSequence text,
			final DialogInterface.OnClickListener listener, Message msg, boolean isDefault) {
        if (listener != null) msg = dialogHandler.obtainMessage(whichButton, listener);
        switch (whichButton) {
            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonText = text;
                neutralButtonMessage = msg;
				neutralButtonDefault = isDefault;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                negativeButtonMessage = msg;
				negativeButtonDefault = isDefault;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                positiveButtonMessage = msg;
				positiveButtonDefault = isDefault;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }
    
    public final void setIconId(final int resId) {
        iconId = resId;
        if (iconView != null) {
        	// A positive id only sets the image and does not make a hidden icon visible; 0 hides
        	// it; a negative id leaves the view as it is.
        	if (resId > 0) iconView.setImageResource(iconId);
        	else if (resId == 0) iconView.setVisibility(View.GONE);
        }
    }

    public final void setIcon(final Drawable icon) {
        this.icon = icon;
        if (iconView != null && this.icon != null) iconView.setImageDrawable(icon);
    }

    public final void setForceCustomPanel() {
        forceCustomPanel = true;
    }

    /**
     * Both key methods are identical: false before setupContent, otherwise whether the scroll view
     * consumed the key.
     */
    public final boolean dispatchScrollKeyEvent(final KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public final boolean handleScrollKeyEvent(final KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public final void updateSkin() {
    	if (window != null) {
    		// Resizing comes first; a skin change then notifies skinListener with false before the
    		// skin is applied to parentPanel.
    		sizeViewToFit((ILinearLayout) window.findViewById(R.id.parentPanel), true);
    		// 检查主题
    		if (!SkinDrawables.getCurrentSkin().equals(currentSkin)) {
    			currentSkin = SkinDrawables.getCurrentSkin();
    			if(null != skinListener)
    				skinListener.onSkinChanged(false);
            	
            	SkinManager.getInstance().applySkin(AlertDialogViewConfig.class, window.findViewById(R.id.parentPanel));
    		}
    	}
    }
    
    /**
     * 根据情况将dialog的view调整至合适的大小
     */
	final boolean sizeViewToFit(View view, boolean reCalcSize) {
		if (view != null) {
			int height = view.getHeight();
			int width = view.getWidth();
			if (height <= 0) {
				return false;
			}

			// 获取当前屏幕尺寸、方向
			final ScreenSize screenSize = ScreenSize.getCurrent();
			int size = Math.min(screenSize.width, screenSize.height);
			
			// 计算对话框的适当尺寸
			int maxWidth = (int) (screenSize.width * 0.85f);
			final int maxHeight = (int) (screenSize.height * 0.78f);
			
			switch (layoutMode) {
			case AUTO:
				if (screenSize.landscape) {
					if (width > size)
						;
					else if (width > size / 2)
						size = width;
					else if (width <= size / 2)
						size = size / 2;
				} else {
					if (width > maxWidth)
						width = maxWidth;
					else if (width <= maxWidth / 2)
						width = maxWidth / 2;
					maxWidth = width;
				}
				break;
			default:
				break;
			}
			
			// 根据尺寸重新生成LayoutParams
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Landscape uses size, portrait uses maxWidth; outside AUTO these are the smaller
			// screen side and 85% of the screen width.
			params.width = screenSize.landscape ? size : maxWidth;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			// 处理超过最大高度的view
			if (height > maxHeight) {
				params.height = maxHeight;
				height = maxHeight;
			}
			// The custom panel gets what is left of height after the top and button panels, e.g.
			// 1497 − 150 − 200 = 1147; a taller panel is pinned to that, otherwise with reCalcSize
			// it goes back to wrap content and another layout listener is added.
			if (customView != null) {
				height -= window.findViewById(R.id.topPanel).getHeight();
				height -= window.findViewById(R.id.buttonPanel).getHeight();
				View customPanel = window.findViewById(R.id.customPanel);
				ViewGroup.LayoutParams customLayoutParams = customPanel.getLayoutParams();
				if (customPanel.getHeight() > height) {
					customLayoutParams.height = height;
				} else if (reCalcSize) {
					customLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					addGlobalLayoutListener();
				}
			}
			
			// 设置控件参数
			view.setLayoutParams(params);
			view.requestLayout();
			return true;
		}
		return false;
	}
	
	/**
	 * Each call adds a new LayoutListener; the layout's parentPanel must be an ILinearLayout for
	 * the cast to hold.
	 */
	private void addGlobalLayoutListener() {
		final ILinearLayout parentPanel = (ILinearLayout) window.findViewById(R.id.parentPanel);
		ViewTreeObserver surfaceObserver = parentPanel.getViewTreeObserver();
		surfaceObserver.addOnGlobalLayoutListener(new LayoutListener(this, parentPanel));
	}
    
    /**
     * The cast needs LinearLayout params on the button; both spacers are shown so the single
     * button sits centered between them.
     */
    private void centerSingleButton(final Button button) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        button.setLayoutParams(params);
        View leftSpacer = window.findViewById(R.id.leftSpacer);
        leftSpacer.setVisibility(View.VISIBLE);
        View rightSpacer = window.findViewById(R.id.rightSpacer);
        rightSpacer.setVisibility(View.VISIBLE);
    }

	// 换肤监听器
	SkinChangeListener skinListener;
}
