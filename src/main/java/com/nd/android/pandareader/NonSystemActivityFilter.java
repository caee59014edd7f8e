/*
 * Activity predicate that rejects eight activity categories and matches every other one. The
 * rejected categories are info browser, other, typeface, download panel, both synchro types,
 * bookshelf and bookshop.
 */
package com.nd.android.pandareader;

import com.nd.android.pandareader.common.ActivityPredicate;

final class NonSystemActivityFilter implements ActivityPredicate {


	NonSystemActivityFilter(Object assigned) {
		outer = assigned;
	}

	public final boolean matches(BaseActivity thisActivity) {
		ViewerCategory type = thisActivity.getActivityType();
		// The activity must be non-null, since getActivityType is called without a check. Because
		// equals is called on the constants, a null type counts as a match.
		return (!ViewerCategory.info_browser.equals(type)) && (!ViewerCategory.other.equals(type)) && (!ViewerCategory.typeface.equals(type))
				&& (!ViewerCategory.download_panel.equals(type))
				&& (!ViewerCategory.synchro_dialog.equals(type))
				&& (!ViewerCategory.synchro_shelf.equals(type))
				&& (!ViewerCategory.bookshelf.equals(type)) && (!ViewerCategory.bookshop.equals(type));
	}

	final Object outer;
}
