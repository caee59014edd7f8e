/*
 * Callback that takes a clicked FormView, its item style enum and its mock type, and returns a
 * boolean verdict.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.netprotocol.NdDataConst;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.netprotocol.NdDataConst.MockType;

public interface FormClickFilter
{
	public boolean accept (FormView source, Enum<?> styleItemStyle, NdDataConst.MockType type);
}
