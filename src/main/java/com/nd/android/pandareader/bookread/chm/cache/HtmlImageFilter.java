/*
 * Accepts CHM entry names ending in one of the HTML or image suffixes listed in app resources;
 * other entries are skipped.
 */
package com.nd.android.pandareader.bookread.chm.cache;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.chm.ChmEntryFilter;
import com.nd.android.wscc.R;

final class HtmlImageFilter extends ChmEntryFilter {

	@Override
	public final boolean accept(String substring) {
		return (AppUtils.endsWithResourceSuffix(substring, R.array.fileEndingHTML) || AppUtils.endsWithResourceSuffix(substring, R.array.fileEndingImage));
	}

}
