/*
 * Releases an object's references by reflection: it walks the runtime class and its superclasses,
 * sets each non-static, non-final, non-primitive declared field to null, and stops before the
 * Activity, ListActivity or TabActivity framework classes. A field that cannot be cleared is
 * logged and the loop moves on; at the end, garbage collection is requested.
 */
package com.nd.android.pandareaderlib.log;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public final class FieldReleaser {

	public static void clearFields(Object object) {
		if (object == null)
			return;
		Class clss = object.getClass();
		while (clss != null && clss != Activity.class && clss != ListActivity.class && clss != TabActivity.class) {
			Field[] fields = clss.getDeclaredFields();
			for (Field field: fields) {
				try {
				int modifier = field.getModifiers();
				if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier)) {
					continue;
				}
				Type type = field.getGenericType();
				
				// Primitive fields are skipped because Field.set with null on them throws.
				if (type == int.class || type == float.class || type == long.class || type == double.class || type == boolean.class
						|| type == byte.class || type == short.class || type == char.class) {
					continue;
				}
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				field.set(object, null);
				} catch (Exception ex) {
					Logger.error("property name="+field.getName());
					Logger.error(ex);
				}
			}
			
			clss = clss.getSuperclass();
		}
		System.gc();
	}

}
