/*
 * Another member-less checked exception; code tells it apart from the others purely by its class.
 */
package com.nd.android.exception;

public final class ParseException extends Exception 
{
}
