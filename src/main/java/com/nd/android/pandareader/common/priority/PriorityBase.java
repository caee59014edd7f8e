/*
 * Base for prioritized tasks, ordered by priority first and by sequence on ties, with the larger
 * value first in both cases.
 */
package com.nd.android.pandareader.common.priority;

/**
 * 待优先级的任务基类  
 */
public class PriorityBase implements Comparable {
	
	// the priority
	private int priority;
	
	// 同优先级时的次序
	private int sequence;

	public PriorityBase() {
		this(0, 0);
	}
	
	public PriorityBase(int priority, int sequence) {
		this.priority = priority;
		this.sequence = sequence;
	}

	public final int getPriority() {
		return priority;
	}

	/**
	 * 比较优先级
	 * 
	 * @return
	 * <p>1: newt比我优先级高
	 * <p>0: 优先级相同
	 * <p>-1: 我比newt优先级高 
	 */
	public final int compareWith(PriorityBase newt) {
		if (this == newt) {
			return 0;
		}
		if (newt == null) {
			return -1;
		}
		// Example: priority 5 against 3 returns -1, so this task sorts first in a
		// PriorityBlockingQueue, which takes the smallest element first.
		if (priority > newt.priority) {
			return -1;
		} else if (priority < newt.priority) {
			return 1;
		}
		// Tie example: (2, 7) against (2, 4) returns -1, so the larger sequence runs first.
		if (sequence > newt.sequence) {
			return -1;
		} else if (sequence < newt.sequence) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compareTo(Object o) {
		return compareWith((PriorityBase) o);
	}
}
