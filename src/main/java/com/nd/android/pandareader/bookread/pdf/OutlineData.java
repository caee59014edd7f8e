/*
 * Holds one shared flat outline list and derives from it a tree and the rows to show. toTrim walks
 * the list in order with a stack of open ancestors and sets each item's parent, list index, child
 * flag and expansion. The list builders asOutlineItemList and getOutlineItems read those links to
 * pick visible entries. getOutlineItem, getOutlineindex and getOutlineTitle map a page index to an
 * entry by scanning in order, which assumes page indexes do not decrease along the list. toTrim
 * must run after items is filled and before these lookups.
 */
package com.nd.android.pandareader.bookread.pdf;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;

public class OutlineData {

	public int position;

	/**
	 * Created lazily by get(); clear() drops it, so the next get() starts over with items null.
	 */
	private static OutlineData singleton = null;

	/**
	 * Entries in document order; null slots are skipped by each scan here.
	 */
	public OutlineItem[] items;

	public static void clear() {
		singleton = null;
	}

	public static OutlineData get() {
		if (singleton == null) {
			singleton = new OutlineData();
		}

		return singleton;
	}

	public static void toTrim(){
		toTrim(get().items);
	}

	/**
	 * A null or empty list leaves everything untouched, not even logging.
	 */
	public static void toTrim(ArrayList<OutlineItem> items){
		if(items!=null && !items.isEmpty()){
			toTrim(items.toArray(new OutlineItem[items.size()]));
		}
	}

	public static void toTrim(OutlineItem[] items) {

		debug(items);

		// 收集父级大纲下所有子级大纲
		if (items != null && items.length > 0) {
			// Holds the chain from the current top-level entry down to the last item, with levels
			// strictly rising toward the top.
			Stack<OutlineItem> stack = new Stack<OutlineItem>();
			for (int i = 0; i < items.length; i++) {
				OutlineItem item = items[i];
				if (item == null) {
					continue;
				}

				// 大纲的默认父级大纲：空
				item.parentItem = null;

				// 大纲的索引（大纲列表中对应的顺序）
				item.outlineIndex = i;

				// 大纲的展开状态：折叠
				item.isExpanded = false;

				if (stack.isEmpty()) {
					// 第一项加入集合
					stack.push(item);
					continue;
				} else {
					// Deeper than the top entry, so the item is its child. With levels 0,1,1,0,
					// item 1 becomes a child of item 0 and is pushed.
					if (stack.peek().level < item.level) {
						// 下一级子项，增加到堆栈中
						// 设置堆栈顶级为父级节点
						item.parentItem = stack.peek();
						item.parentItem.hasSubItem = true;
						// 默认展开有子项的大纲
						item.parentItem.isExpanded = true;
						stack.push(item);
					} else {

						// 在堆栈中找到合适的父级节点
						while (!stack.isEmpty()) {
							if (stack.peek().level < item.level) {
								break;
							}
							stack.pop();
						}

						// 如果存在父级节点，则设置其为父级节点
						if (!stack.isEmpty()) {
							item.parentItem = stack.peek();
						}

						// 当前为同级元素
						stack.push(item);
					}
				}
			}
		}

		debug(items);
	}

	// 返回大纲的所有父级大纲（存在子项时包含其本身）
	public static HashSet<OutlineItem> getParentOutlineItems(OutlineItem item) {
		HashSet<OutlineItem> result = new HashSet<OutlineItem>();

		// A null item gives an empty set. A level-0 item is added even without children, because
		// the loop does not run.
		if (item != null) {
			if (item.hasSubItem) {
				// 存在子项时，加入其本身
				result.add(item);
			}

			// Walks up to a level-0 item. If a null parent breaks the chain first, the set is
			// returned without a root.
			while (item.level != 0) {
				if (item.parentItem == null) {
					return result;
				}

				result.add(item.parentItem);
				item = item.parentItem;
			}

			// 把第一级的大纲加入
			result.add(item);
		}
		return result;
	}

	// 根据大纲指定大纲列表
	public static void asOutlineItemList(ArrayList<OutlineItem> items,
			OutlineItem outlineItem) {
		// A null list is ignored. Otherwise its contents are replaced.
		if (items != null) {

			// 初始化列表
			items.clear();
			// 初始化 当前大纲的父级列表
			HashSet<OutlineItem> parentOutlineItems = getParentOutlineItems(outlineItem);
			Logger.error(outlineItem);
			debug(parentOutlineItems);

			OutlineData outlineData = get();

			// 开始转化
			OutlineItem[] outlineDataItems = outlineData.items;
			if (outlineDataItems != null) {
				for (OutlineItem item : outlineDataItems) {
					if (item != null) {
						item.isExpanded = false;

						// Keeps top-level items and the direct children of the given item's
						// ancestors, plus its own children when it has any, so only that branch is
						// opened.
						if ((parentOutlineItems != null && parentOutlineItems
								.contains(item.parentItem))
								|| item.level == 0) {
							items.add(item);

							// 如果有父项
							// 父级大纲展开与收缩由当前大纲列表是否包含当前大纲的父级大纲决定
							if (item.parentItem != null) {
								// Parents come earlier in the list, so this marks a parent
								// expanded exactly when it was kept in this pass; every item was
								// collapsed as it was reached.
								item.parentItem.isExpanded = items
										.contains(item.parentItem);
							}
						}
					}
				}
			}

			debug(items);
		}
	}

	// 根据大纲获得该大纲的所有子级大纲
	public static ArrayList<OutlineItem> getOutlineItems(OutlineItem parentItem) {
		// parentItem must not be null, because its level is read for every non-null entry.
		ArrayList<OutlineItem> items = new ArrayList<OutlineItem>();
		OutlineData outlineData = get();
		OutlineItem[] outlineDataItems = outlineData.items;
		if (outlineDataItems != null) {
			// Starts with parentItem and gains each expanded item that has children, so children
			// of open subentries are collected too.
			Stack<OutlineItem> stack = new Stack<OutlineItem>();
			stack.push(parentItem);
			for (OutlineItem item : outlineDataItems) {
				if (item != null && item.level > parentItem.level) {
					if (item.parentItem == parentItem) {
						items.add(item);
					} else {

						if (!stack.isEmpty()) {
							OutlineItem stackItemX = stack.peek();
							if (stackItemX != null
									&& item.parentItem == stackItemX) {
								items.add(item);
							} else {
								// 如果不是这一级的话，则检测堆栈中是否存在该节点
								// 在堆栈中找到合适的父级节点
								while (!stack.isEmpty()) {
									if (stack.peek().level < item.level) {
										break;
									}
									stack.pop();
								}

								if (!stack.isEmpty()
										&& item.parentItem == stack.peek()) {
									items.add(item);
								}
							}
						}
					}

					// 如果其自身展开且有子节点，放入堆栈中
					if (item.isExpanded && item.hasSubItem) {
						stack.push(item);
					}
				}
			}
		}

		return items;
	}

	// 根据页码查找所在的大纲
	public static OutlineItem getOutlineItem(int pageIndex) {
		// Gives the first entry whose page equals pageIndex, or else the last entry before it.
		// With pages 0,5,9: page 7 gives the entry at 5, page 9 the entry at 9, and page -1 gives
		// null because the first entry already lies past it.
		OutlineItem result = null;
		OutlineData outlineData = get();
		OutlineItem[] outlineDataItems = outlineData.items;
		if (outlineDataItems != null) {
			for (OutlineItem item : outlineDataItems) {
				if (item != null) {
					if (item.pageIndex >= pageIndex) {
						if (item.pageIndex == pageIndex) {
							result = item;
						}
						break;
					}
					result = item;
				}
			}
		}

		return result;
	}

	public static int getOutlineindex(int pageIndex) {
		// Defaults to pageIndex itself, which is returned when the list is null, has no non-null
		// entry, or starts past the page. Otherwise it follows getOutlineItem's rule but returns
		// the array index: with pages 0,5,9, page 7 gives 1 and page 20 gives 2.
		int result = pageIndex;
		OutlineData outlineData = get();
		OutlineItem[] outlineDataItems = outlineData.items;
		if (outlineDataItems != null) {
			if (outlineDataItems != null) {
				for (int i = 0; i < outlineDataItems.length; i++) {
					OutlineItem item = outlineDataItems[i];
					if (item != null) {
						if (item.pageIndex >= pageIndex) {
							if (item.pageIndex <= pageIndex) {
								result = i;
							}
							return result;
						}
						result = i;
					}
				}
			}
		}

		return result;
	}

	public static String getOutlineTitle(int pageIndex) {
		OutlineItem item = getOutlineItem(pageIndex);
		if (item == null) {
			return null;
		}
		return item.title;
	}

	/**
	 * Logs the call location and then each non-null item through its toString. Null or empty input
	 * logs the location only.
	 */
	public static void debug(OutlineItem[] items) {

		Logger.debugLocation();

		if (items != null && items.length > 0) {
			for (OutlineItem item : items) {
				if (item == null) {
					continue;
				}

				Logger.debug(item);
			}
		}

	}

	/**
	 * Same as the array form, for the sets and lists built above.
	 */
	public static void debug(Collection<OutlineItem> items) {

		Logger.debugLocation();

		if (items != null && items.size() > 0) {
			for (OutlineItem item : items) {
				if (item == null) {
					continue;
				}

				Logger.debug(item);
			}
		}

	}
}
