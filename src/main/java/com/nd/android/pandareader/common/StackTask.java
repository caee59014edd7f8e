/*
 * Base for ActivityStack operations. Each subclass supplies getActivity(). trimAndGet() first
 * brings the shared activities list and activityCount back within 0 to 16, then runs
 * getActivity().
 */
package com.nd.android.pandareader.common;

abstract class StackTask<T> {
  final ActivityStack stack;
  
  private StackTask(final ActivityStack stack) {
    this.stack = stack;
  }
  
  StackTask(final ActivityStack stack, final byte marker) {
    this(stack);
  }
  
  public abstract T getActivity();
  
  // Keeps at most 16 entries (dropping the oldest) before running the task.
  public final T trimAndGet() {
    if (stack.activityCount > 16) {
      // Removes activityCount-16 entries from index 0: with 20 recorded, the four oldest go and
      // the count becomes 16.
      for (int i = stack.activityCount - 16; i > 0; --i) {
        if (stack.activities != null) {
          stack.activities.remove(0);
        }
      }
      stack.activityCount = 16;
    }
    else if (stack.activityCount <= 0) {
      if (stack.activities != null && !stack.activities.isEmpty()) {
        stack.activities.clear();
      }
      stack.activityCount = 0;
    }
    return this.getActivity();
  }
}
