/*
 * Checked exception type with no members of its own, thrown and caught only by type.
 */
package com.nd.android.exception;

public final class NetworkException extends Exception 
{
}
