package com.nd.android.pandareader.share;

/**
 * The platforms that AuthDialog and AuthWebViewClient switch on to recognize callback URLs.
 */
public enum SharePlatform {
    sina, tencent, souhu
}
