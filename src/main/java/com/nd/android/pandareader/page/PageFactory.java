/*
 * Creates PageController subclasses by reflection on the main thread, attaches the owning activity
 * and runs onCreate, and can also add the page's content view to a container. Both methods log any
 * exception and return null when arguments are missing or the call is made off the UI thread.
 */
package com.nd.android.pandareader.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

public final class PageFactory {

	/**
	 * newInstance needs an accessible no-argument constructor, and null is returned if it fails;
	 * if onCreate throws, the half-created controller is still returned after the error is logged.
	 */
	public static PageController create(
			Class<? extends PageController> controllerClass, Activity activity,
			Bundle state) {
		PageController controller = null;

		try {
			// The non-short-circuit & evaluates every operand, so isMainThread runs even when
			// controllerClass is null; the outcome matches &&.
			if (controllerClass != null & AppUtils.isMainThread()
					& activity != null) {
				// ui线程且参数齐全
				controller = controllerClass.newInstance();

				if (controller != null) {
					// activity is assigned before onCreate so the hook can already use it.
					controller.activity = activity;
					controller.onCreate(state);
				}

			}

		} catch (Exception e) {

			Logger.error(e);
		}

		return controller;

	}

	public static PageController createWithView(
			Class<? extends PageController> controllerClass, Activity activity,
			Bundle state, ViewGroup container) {
		PageController controller = null;

		try {
			if (controllerClass != null & AppUtils.isMainThread()
					& activity != null & container != null) {
				// ui线程且参数齐全
				controller = controllerClass.newInstance();

				if (controller != null) {
					controller.activity = activity;
					controller.onCreate(state);

					// A page without a content view is still returned, but nothing is added to the
					// container.
					if (controller.getContentView() != null) {

						// The view fills the container in both directions.
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);// 默认充满
						container.addView(controller.getContentView(), params);
						// 添加到容器
					}

				}

			}

		} catch (Exception e) {

			Logger.error(e);
		}

		return controller;

	}

}
