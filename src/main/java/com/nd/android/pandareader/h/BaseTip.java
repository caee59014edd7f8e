/*
 * Base for notice dialogs whose "show again" flag is stored in the private "tips"
 * SharedPreferences file under the key each subclass supplies. shouldShow reads that flag,
 * defaulting to true. showTip builds a dialog from the subclass's title, message and button texts,
 * plus a tappable check view. The positive button stores the inverse of the check view's selected
 * state, so ticking it hides the tip afterwards. Button presses and key events are reported
 * through the TipCallback passed to showTip.
 */
package com.nd.android.pandareader.h;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

abstract class BaseTip implements Tip {

    private CustomDialog dialog; 
    private Context context;

    public BaseTip(Context context) {
        this.context = context;
    }

    @Override
    final public void setShowTip(boolean isShown) {
        // Without a context or a non-empty key, nothing is written.
        if (context != null && !TextUtils.isEmpty(getKey())) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("tips", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(getKey(), isShown);
            // commit saves synchronously before returning.
            editor.commit();
        }
    }

    /**
     * Enabling a tip lets it show again: the stored "show again" state is set.
     */
    @Override
    final public void setEnabled(boolean enabled) {
        setShowTip(enabled);
    }

    @Override
    final public boolean shouldShow() {
        if (context == null || TextUtils.isEmpty(getKey())) {
            return false;
        }
        return context.getSharedPreferences("tips", 0).getBoolean(getKey(), true);
    }

    @Override
    final public void showTip(TipCallback callback) {
        // Without a title or message, no dialog appears and the callback is never invoked.
        if (context == null || TextUtils.isEmpty(getTitle()) || TextUtils.isEmpty(getMessage())) {
            return;
        }

        final View customView = View.inflate(context, R.layout.layout_tips, null);
        TextView tipText = (TextView) customView.findViewById(R.id.word);
        tipText.setText(getMessage());
        View checkImage = customView.findViewById(R.id.check);
        SkinManager.getInstance().applyCheckTheme(checkImage, false);
        checkImage.setOnClickListener(new CheckToggleListener(this));

        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(getTitle());
        builder.setView(customView);

        // Each button is added only when its text is non-empty.
        if (!TextUtils.isEmpty(getPositiveText())) {
            builder.setPositiveButton(getPositiveText(), new PositiveClickListener(this, checkImage, callback));
        }
        if (!TextUtils.isEmpty(getNegativeText())) {
            builder.setNegativeButton(getNegativeText(), new NegativeClickListener(this, callback));
        }

        builder.setOnKeyListener(new DismissKeyListener(this, callback));

        dialog = builder.create();
        dialog.show();
    }
}
