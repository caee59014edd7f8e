/*
 * Predicate that matches only non-null ShakeShareActivity instances, the same test as
 * ShakeShareActivityFilter; the stored group plays no part in the match.
 */
package com.nd.android.pandareader.shakeshare;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class ShakeShareGroupActivityFilter
  implements ActivityPredicate
{
  ShakeShareGroupActivityFilter(ShakeShareGroup group)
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
