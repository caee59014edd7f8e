/*
 * A public final class with no members beyond the default constructor.
 */
package com.nd.android.pandareader;

public final class EmptyHolder {
}
