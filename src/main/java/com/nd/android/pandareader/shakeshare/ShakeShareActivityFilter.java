/*
 * Predicate that accepts an activity only when it is a non-null ShakeShareActivity; the group
 * passed in plays no part in the test.
 */
package com.nd.android.pandareader.shakeshare;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class ShakeShareActivityFilter 
  implements ActivityPredicate
{
  ShakeShareActivityFilter(ShakeShareGroup group)
  {
    this.group = group;
  }

  @Override
  public final boolean matches(BaseActivity baseactivity)
  {
    return baseactivity != null && (baseactivity instanceof ShakeShareActivity);
  }
  
  final ShakeShareGroup group;
}
