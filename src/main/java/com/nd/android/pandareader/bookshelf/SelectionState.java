package com.nd.android.pandareader.bookshelf;

/**
 * 定制选择界面中选择的标识
 * 
 */
public interface SelectionState {

	/**
	 * 是否全选
	 */
	boolean isAllSelected();

	/**
	 * 是否没有选择项
	 * 
	 */
	boolean isNoneSelected();

	/**
	 * 某项是否选中
	 * 
	 */
	boolean isSelected(int position);

	/**
	 * 切换选择
	 * 
	 */
	boolean toggleSelection(int position);

}
