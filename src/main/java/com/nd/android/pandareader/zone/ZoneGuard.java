/*
 * Blocks only when the cost is zero or less and AppUtils.isPurchaseNoHint() returns false.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.util.AppUtils;

public final class ZoneGuard {
  public static boolean isBlocked(int onlineBookCost) {
      if (onlineBookCost > 0) {
          return false;
      }
      if (AppUtils.isPurchaseNoHint()) {
          return false;
      }
      return true;
  }
}
