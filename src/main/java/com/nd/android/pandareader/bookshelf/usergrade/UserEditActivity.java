package com.nd.android.pandareader.bookshelf.usergrade;

import com.nd.android.pandareader.BaseActivity;

/**
 * The account's own-details screen; the skin names it by its class (its name label row is
 * NameLabelPanel). No screen of this tree opens it yet.
 */
public class UserEditActivity extends BaseActivity {
}
