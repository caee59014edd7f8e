/*
 * Lists the three bookshelf item states and converts them to and from the integer codes stored in
 * the database flag column.
 */
package com.nd.android.pandareader.bookshelf;

public enum ShelfItemState {
  NONE,
  NEW,
  SLOP;

  /**
   * Stored codes are ordinals, so reordering the constants changes how saved rows read back.
   */
  public final String toCode() {
    return Integer.toString(ordinal());
  }

  /**
   * Null or non-numeric input throws NumberFormatException, and numbers outside 0 to 2 give NONE.
   */
  public static ShelfItemState parseState(final String code) {
    return fromCode(Integer.valueOf(code));
  }

  public static ShelfItemState fromCode(final int code) {
    ShelfItemState retState;
    
    switch (code) {
    case 0:
    default:
      retState = NONE;
      break;
    case 1:
      retState = NEW;
      break;
    case 2:
      retState = SLOP;
      break;
    }

    return retState;
  }

  public static ShelfItemState fromFlag(final boolean flag) {
    return flag ? NEW : NONE;
  }
}
