/*
 * Selects which frame edge or shadow strip drawBoxPart stretches a bitmap into.
 */
package com.nd.android.pandareader.common;

public enum BoxSide {left, top, right, bottom, shadow_middle, shadow_lefe}
