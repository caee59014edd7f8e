/*
 * Empty activity; all behavior comes from BaseActivity.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.BaseActivity;

public class StyleDetailActivity extends BaseActivity {
}
