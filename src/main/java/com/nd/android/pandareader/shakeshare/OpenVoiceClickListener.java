/*
 * Turns shake sound off when clicked and sets the options panel entry to the open-voice icon and
 * label, routing the entry's next click to group.openVoiceListener.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

import com.nd.android.wscc.R;

final class OpenVoiceClickListener 
  implements View.OnClickListener
{
  OpenVoiceClickListener(ShakeShareGroup group)
  {
    this.group = group;
  }

  @Override
  public final void onClick(View view)
  {
    ShakeShareGroup.disableVoice();
    group.optionsPanel.updateOption(R.drawable.voice_open_selector, R.string.shakeshare_open_voice, group.openVoiceListener);
  }
  
  final ShakeShareGroup group;
}
