package com.nd.android.pandareader.common.view;

/**
 * Enumeration of tab placement.
 */
public enum TabPlacement { LEFT, TOP, RIGHT, BOTTOM }
