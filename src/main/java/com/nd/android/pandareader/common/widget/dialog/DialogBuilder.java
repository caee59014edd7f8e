/*
 * Collects dialog settings in fields and turns them into a CustomDialog only in create(), so
 * setters may be called in any order and a repeated setter overwrites the earlier value. setItems,
 * setSingleChoiceItems and setMultiChoiceItems share the items field and reset each other's mode
 * flags, so the last list setter decides the mode. create() copies each non-null setting onto the
 * dialog's AlertController, builds the list and its click handling, then applies the cancel, key
 * and dismiss settings. Each create() or show() call builds a fresh dialog from the same fields.
 */
package com.nd.android.pandareader.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.pandareader.skin.SkinChangeListener;
import com.nd.android.wscc.R;

/**
 * 创建CustomDialog，用法同AlertDialog.Builder
 */
public class DialogBuilder {
	private final Context context;
	private CharSequence title;
	private CharSequence message;
	private View view;
	private CharSequence positiveText;
	private DialogInterface.OnClickListener positiveListener;
	private CharSequence negativeText;
	private DialogInterface.OnClickListener negativeListener;
	private CharSequence neutralText;
	private DialogInterface.OnClickListener neutralListener;
	private CharSequence[] items;
	private DialogInterface.OnClickListener itemsListener;
	/**
	 * Starts at -1 and is passed on only when singleChoice is set.
	 */
	private int checkedItem = -1;
	private boolean singleChoice = false;
	private boolean cancelable = true;
	private DialogInterface.OnCancelListener onCancelListener;
	private SkinChangeListener skinListener;
	private DialogInterface.OnKeyListener onKeyListener;
	private DialogInterface.OnDismissListener onDismissListener;
	/**
	 * Non-null means multi-choice mode; clicks write into this same array, so the caller's array
	 * sees the changes.
	 */
	private boolean[] checkedItems;
	private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public DialogBuilder setTitle(int titleId) {
		return setTitle(context.getText(titleId));
	}

	public DialogBuilder setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	/** 默认标题"提示" */
	public DialogBuilder setDefaultTitle() {
		return setTitle(R.string.common_title_tip);
	}

	public DialogBuilder setMessage(int messageId) {
		return setMessage(context.getText(messageId));
	}

	public DialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public DialogBuilder setMessageId(int messageId) {
		return setMessage(messageId);
	}

	public DialogBuilder setText(int messageId) {
		return setMessage(messageId);
	}

	/** 在消息后另起一行附加说明 */
	public DialogBuilder setExtraMessage(CharSequence extra) {
		if (extra != null && extra.length() > 0) {
			// With no message yet, the extra becomes the whole message; otherwise it goes on a new
			// line, e.g. "Saved" plus "Retry later" gives "Saved\nRetry later". A later setMessage
			// call replaces the combined text.
			message = message == null ? extra.toString() : message + "\n" + extra;
		}
		return this;
	}

	public DialogBuilder setView(View view) {
		this.view = view;
		return this;
	}

	public DialogBuilder setContentView(View view) {
		return setView(view);
	}

	public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(context.getText(textId), listener);
	}

	public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(context.getText(textId), listener);
	}

	public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public DialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		return setNeutralButton(context.getText(textId), listener);
	}

	public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		neutralText = text;
		neutralListener = listener;
		return this;
	}

	public DialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
		return setItems(context.getResources().getTextArray(itemsId), listener);
	}

	public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		this.items = items;
		this.itemsListener = listener;
		// Turns off both choice modes; a multi-choice listener stays stored, but create() ignores
		// it while checkedItems is null.
		this.singleChoice = false;
		this.checkedItems = null;
		return this;
	}

	public DialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
		return setSingleChoiceItems(context.getResources().getTextArray(itemsId), checkedItem, listener);
	}

	public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		// Calls setItems first to clear the multi-choice state, then switches single choice on.
		setItems(items, listener);
		this.singleChoice = true;
		this.checkedItem = checkedItem;
		return this;
	}

	public DialogBuilder setSingleChoiceItemsFromArray(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
		return setSingleChoiceItems(itemsId, checkedItem, listener);
	}

	public DialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		return setMultiChoiceItems(context.getResources().getTextArray(itemsId), checkedItems, listener);
	}

	public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
		this.items = items;
		// The plain item listener is cleared, so row clicks reach only the multi-choice listener.
		this.itemsListener = null;
		this.singleChoice = false;
		this.checkedItems = checkedItems;
		this.multiChoiceListener = listener;
		return this;
	}

	/** The listener is told when the skin changes while the dialog shows. */
	public DialogBuilder setOnDismissListener(SkinChangeListener listener) {
		skinListener = listener;
		return this;
	}

	public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
		onDismissListener = listener;
		return this;
	}

	public DialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		onCancelListener = listener;
		return this;
	}

	public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
		onKeyListener = listener;
		return this;
	}

	public CustomDialog create() {
		// alert is package-visible, so the builder configures the controller directly rather than
		// through CustomDialog's setters.
		final CustomDialog dialog = new CustomDialog(context);
		AlertController alert = dialog.alert;
		if (title != null) {
			alert.setTitle(title);
		}
		if (message != null) {
			alert.setMessage(message);
		}
		if (view != null) {
			alert.setCustomView(view);
		}
		if (positiveText != null) {
			alert.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener, null, true);
		}
		if (negativeText != null) {
			// The last argument is true only for the first button present in positive, negative,
			// neutral order; e.g. with only negative and neutral set, negative gets true and
			// neutral gets false.
			alert.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener, null, positiveText == null);
		}
		if (neutralText != null) {
			alert.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener, null, positiveText == null && negativeText == null);
		}
		if (items != null) {
			ListView listView = new AlertController$RecycleListView(context);
			alert.listView = listView;
			final boolean multiChoice = checkedItems != null;
			// The row layout follows the mode: single choice first, then multiple choice,
			// otherwise a plain row.
			alert.listAdapter = new ArrayAdapter<CharSequence>(context, singleChoice
					? android.R.layout.simple_list_item_single_choice : multiChoice
					? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, items);
			if (singleChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// In single-choice mode the adapter is not attached here; the controller receives
				// the checked index instead.
				alert.checkedItem = checkedItem;
			} else if (multiChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				listView.setAdapter(alert.listAdapter);
				// The loop stops at the shorter of the two arrays, e.g. 3 flags for 5 items marks
				// only rows 0 to 2.
				for (int i = 0; i < checkedItems.length && i < items.length; i++) {
					listView.setItemChecked(i, checkedItems[i]);
				}
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Multi-choice reads the toggled state back from the ListView into
					// checkedItems and never dismisses.
					if (multiChoice) {
						checkedItems[position] = ((ListView) parent).isItemChecked(position);
						if (multiChoiceListener != null) {
							multiChoiceListener.onClick(dialog, position, checkedItems[position]);
						}
						return;
					}
					if (itemsListener != null) {
						itemsListener.onClick(dialog, position);
					}
					// Plain lists close after the listener runs; single-choice lists stay open.
					if (!singleChoice) {
						dialog.dismiss();
					}
				}
			});
		}
		if (skinListener != null) {
			dialog.setSkinChangeListener(skinListener);
		}
		// Always applied, so the default of true leaves the dialog cancelable.
		dialog.setCancelable(cancelable);
		if (onCancelListener != null) {
			dialog.setOnCancelListener(onCancelListener);
		}
		if (onKeyListener != null) {
			dialog.setOnKeyListener(onKeyListener);
		}
		if (onDismissListener != null) {
			dialog.setOnDismissListener(onDismissListener);
		}
		return dialog;
	}

	/**
	 * Each call creates and shows a new dialog; the builder keeps no reference to it.
	 */
	public CustomDialog show() {
		CustomDialog dialog = create();
		dialog.show();
		return dialog;
	}
}
