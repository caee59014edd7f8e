/*
 * Turns shake sound on when clicked and resets the options panel entry to the close-voice icon and
 * label, routing the entry's next click to group.closeVoiceListener.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

import com.nd.android.wscc.R;

final class CloseVoiceClickListener 
  implements View.OnClickListener
{
  CloseVoiceClickListener(ShakeShareGroup group)
  {
    this.group = group;
  }

  @Override
  public final void onClick(View view)
  {
    ShakeShareGroup.enableVoice();
    group.optionsPanel.updateOption(R.drawable.voice_close_selector, R.string.shakeshare_close_voice, group.closeVoiceListener);
  }
  
  final ShakeShareGroup group;
}
