/*
 * Member-less checked exception type, distinct from the other two only by its class.
 */
package com.nd.android.exception;

public final class TimeoutException extends Exception {
}
