/*
 * An Activity subclass with no members, so it keeps all default Activity behaviour.
 */
package com.nd.android.pandareader.payment.space;

import android.app.Activity;

public class PayDetailActivity extends Activity{
	
}
