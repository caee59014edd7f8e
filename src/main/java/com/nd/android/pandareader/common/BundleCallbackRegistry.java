/*
 * A process-wide registry of BundleCallbacks, kept either on an anonymous stack or under an item
 * ID. registerCallback pushes onto the stack when the ID is null or empty and otherwise maps it.
 * runCallback dispatches the same way, running the newest stacked callback or the named one.
 * getInstance builds the single instance lazily with double-checked locking.
 */
package com.nd.android.pandareader.common;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Stack;

public class BundleCallbackRegistry {

	private static BundleCallbackRegistry instance;
	private Stack<BundleCallback> pendingCallbacks;
	private HashMap<String, BundleCallback> namedCallbacks;

	private BundleCallbackRegistry() {
		this.pendingCallbacks = new Stack<BundleCallback>();
		this.namedCallbacks = new HashMap<String, BundleCallback>();
	}

	public static BundleCallbackRegistry getInstance() {
		if (instance == null) {
			synchronized (BundleCallbackRegistry.class) {
				if (instance == null) {
					instance = new BundleCallbackRegistry();
				}
			}
		}
		return instance;
	}

	/**
	 * Calls the top callback and then removes that callback's last occurrence instead of popping.
	 * A different callback pushed during the call therefore stays on the stack. A null on top is
	 * left in place and yields null.
	 */
	public final Object popCallback(Bundle bundle) {
		if (pendingCallbacks.size() > 0) {
			BundleCallback callback = pendingCallbacks.peek();
			if (callback != null) {
				Object result = callback.call(bundle);
				int index = pendingCallbacks.lastIndexOf(callback);
				if (index >= 0) {
					pendingCallbacks.remove(index);
				}
				return result;
			}
		}
		return null;
	}
	
	public final Object runCallback(String itemID, Bundle bundle) {
		Object result = null;
		if (TextUtils.isEmpty(itemID)) {
			result = popCallback(bundle);
		} else {
			BundleCallback callback = namedCallbacks.get(itemID);
			if (callback != null) {
				result = callback.call(bundle);
				// A callback that returns false stays registered.
				if (result!=null && (result instanceof Boolean) && !(Boolean)result) {
					;
				}
				else {
					// Any other result, null included, removes the named callback after one run.
					namedCallbacks.remove(itemID);
				}
			}
		}
		return result;
	}

	public final void registerCallback(String itemID, BundleCallback callback) {
		if(TextUtils.isEmpty(itemID)){
			pendingCallbacks.push(callback);
		} else {
			namedCallbacks.put(itemID, callback);
		}
	}

	public final void unregisterCallback(String itemID) {
		if(TextUtils.isEmpty(itemID) || (namedCallbacks == null) || !namedCallbacks.containsKey(itemID)) {
			return;
		}
		this.namedCallbacks.remove(itemID);
	}

}
