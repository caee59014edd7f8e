package com.nd.android.pandareader.common.widget;
public class LayoutMetrics { }
