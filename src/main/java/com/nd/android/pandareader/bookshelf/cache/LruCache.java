/*
 * Keeps key-value pairs in a LinkedHashMap, reading and removing them under the instance lock. It
 * counts lookup hits and misses so that toString can report a whole-number hit rate.
 */
package com.nd.android.pandareader.bookshelf.cache;

import java.util.LinkedHashMap;

public final class LruCache<K, V> {
  private int size;
  private long maxSize;
  private LinkedHashMap<K, V> map;
  private int hitCount;
  private int missCount;
  /**
   * Null keys are rejected before any locking; any lookup that returns null counts as a miss.
   */
  public final V get(K key) {
    if (key == null) {
      throw new NullPointerException("key == null");
    }

    V mapValue;
    synchronized (this) {
      mapValue = map.get(key);
      if (mapValue != null) {
        hitCount++;
      } else {
        missCount++;
      }
    }
    return mapValue;
  }
  public final V remove(K key) {

    if (key == null) {
      throw new NullPointerException("key == null");
    }

    V previous;
    synchronized (this) {
      previous = map.remove(key);
      if (previous != null) {
        size--;
      }
    }
    return previous;
  }
  @Override
  public final synchronized String toString() {
    int accesses = hitCount + missCount;
    // Integer division truncates, so 2 hits and 1 miss give 200 / 3 = 66; with no accesses the
    // rate is 0 and nothing is divided.
    int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
    return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
        maxSize, hitCount, missCount, hitPercent);
  }
}
