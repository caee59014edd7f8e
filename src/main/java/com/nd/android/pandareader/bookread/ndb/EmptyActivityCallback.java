/*
 * Slide callback whose hidden and shown events do nothing; it only keeps a reference to the owning
 * activity.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareader.common.ViewSlideCallback;

final class EmptyActivityCallback implements ViewSlideCallback {

  final ComicActivity activity;

  EmptyActivityCallback(ComicActivity owner) {
    activity = owner;
  }

  @Override
  public final void onHidden() {}

  @Override
  public final void onShown() {}

}
