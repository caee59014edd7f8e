/*
 * Declares an Activity subclass with no members or behaviour of its own.
 */
package com.nd.android.pandareader.browser.compressfile;

import android.app.Activity;

public class CompressFileLoader extends Activity
{
}
