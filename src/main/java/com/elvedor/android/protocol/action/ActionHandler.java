/*
 * The contract that every protocol action implements: execute runs the action against an Activity,
 * together with an interruptibility flag.
 */
package com.elvedor.android.protocol.action;

import android.app.Activity;

public interface ActionHandler {
	public void execute(Activity activity, Boolean bInterruptable);
}
