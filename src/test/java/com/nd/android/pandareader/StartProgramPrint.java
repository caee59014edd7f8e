package com.nd.android.pandareader;
import android.view.*;import android.widget.TextView;
public class StartProgramPrint {
	public static void print(View view, String indent) {
		String id = "";
		if (view.getId() != View.NO_ID) {
			try { id = " #" + view.getResources().getResourceEntryName(view.getId()); } catch (RuntimeException e) { id = " #" + view.getId(); }
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
