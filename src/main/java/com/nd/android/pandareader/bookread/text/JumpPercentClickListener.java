/*
 * Builds and shows the jump-by-percent dialog. The inflated input is stored in the activity's
 * percentInput, where the next and previous progress listeners also write preview values, and is
 * wired to the activity's text watcher and to JumpPercentEditorActionListener. Confirming goes
 * through the activity's shared dialogClickListener, and the dialog is kept in jumpDialog.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class JumpPercentClickListener
  implements View.OnClickListener
{
  final TextViewerActivity activity;

  JumpPercentClickListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    DialogBuilder localDialogBuilder = new DialogBuilder(this.activity);
    localDialogBuilder.setTitle(R.string.jump);
    View localView = LayoutInflater.from(this.activity).inflate(R.layout.jump_percent, null);
    this.activity.percentInput = ((EditText)localView.findViewById(R.id.input_percent));
    SkinManager.getInstance().applySkin(localView.findViewById(R.id.txt_percent), false);
    String str = this.activity.percentText.getText().toString();
    // Prefills the input with the current percent label minus its last character.
    this.activity.percentInput.setText(str.substring(0, -1 + str.length()));
    // Puts the cursor at the end so typing continues after the prefilled value.
    if ((this.activity.percentInput.getText() instanceof Spannable))
    {
      Spannable localSpannable = (Spannable)this.activity.percentInput.getText();
      Selection.setSelection(localSpannable, this.activity.percentInput.getText().toString().length());
    }
    this.activity.percentInput.addTextChangedListener(this.activity.percentTextWatcher);
    this.activity.percentInput.setOnEditorActionListener(new JumpPercentEditorActionListener(this));
    localDialogBuilder.setPositiveButton(R.string.common_btn_confirm, this.activity.dialogClickListener);
    localDialogBuilder.setNegativeButton(R.string.cancel, new JumpPercentCancelListener(this));
    localDialogBuilder.setView(localView);
    this.activity.jumpDialog = localDialogBuilder.create();
    this.activity.jumpDialog.show();
    // The keyboard is hidden 300 ms after the dialog is shown rather than immediately.
    AppUtils.hideSoftInputDelayed(this.activity.percentInput, 300L);
  }
}
