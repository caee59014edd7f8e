/*
 * Runnable base required by PriorityThreadPool's Runnable submit methods; since it has only the
 * implicit constructor, every instance has priority 0 and sequence 0.
 */
package com.nd.android.pandareader.common.priority;

public abstract class PriorityRunnable extends PriorityBase implements Runnable {
}
