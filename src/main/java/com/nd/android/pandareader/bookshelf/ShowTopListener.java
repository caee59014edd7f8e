package com.nd.android.pandareader.bookshelf;

/**
 * What the shelf's pager and page scroll views ask of the shelf about its pull-down search bar.
 * Each method returns true when it has acted.
 */
public interface ShowTopListener {
	/**
	 * True while the search bar is in view, so a released drag leaves the page where it is.
	 */
	boolean checkLocation();

	/**
	 * Closes the search input and scrolls the current page back so its search bar is hidden.
	 */
	boolean resetCurrentPage();

	/**
	 * Called with the pager position that has been selected.
	 */
	boolean onPageSelected(int position);

	/**
	 * Scrolls the page at the pager position so its search bar shows.
	 */
	boolean scrollToSearch(int position);
}
