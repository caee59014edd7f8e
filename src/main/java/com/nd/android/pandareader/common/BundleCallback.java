/*
 * A callback run with a Bundle that returns any result object.
 */
package com.nd.android.pandareader.common;

import android.os.Bundle;

public interface BundleCallback {

	Object call(Bundle bundle);

}
