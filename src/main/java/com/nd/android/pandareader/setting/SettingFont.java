/*
 * Lists the saved reading schemes. On each resume, loadSchemes reads every subfolder of
 * SettingScheme and parses its scheme.ini into a ReadSettingScheme. bindList then sets the adapter
 * on a plain ListView and makes that list the content view. The ini lines are read in a fixed
 * order and each value is taken after a prefix of fixed length, so the file layout and this parser
 * must change together. Item clicks, the two buttons and the handler are separate classes built
 * with this activity.
 */
package com.nd.android.pandareader.setting;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.view.ColorPickerView;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class SettingFont extends BaseActivity {

	private ListView listView = null;
	int schemeCount = 0;
	File[] schemeDirs = null;
	ReadSettingScheme[] schemes = null;
	private ReaderSettings settings = null;
	private SchemeListAdapter adapter = null;

	AlertDialog dialog;

	private AdapterView.OnItemClickListener itemClickListener = new FontSchemeItemClickListener(this);

	private View.OnClickListener saveListener = new SchemeLoadClickListener(this);

	private View.OnClickListener resetListener = new SchemeDeleteClickListener(this);

	Handler handler = new RefreshHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		settings = ReaderSettings.getInstance();
	}

	/**
	 * If no scheme parsed, the adapter is left at its earlier value, null on the first run, and
	 * the list shows nothing.
	 */
	final void bindList() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		setContentView(listView);
	}

	final void loadSchemes() {
		String path = StorageUtils.resolvePath("/SettingScheme/");
		File f = new File(path);
		// listFiles returns null when the folder is missing, giving a count of 0 and an empty
		// array.
		schemeDirs = f.listFiles();

		if (schemeDirs != null) {
			schemeCount = schemeDirs.length;
		} else {
			schemeCount = 0;
		}
		// Each entry starts as a default ReadSettingScheme, so a folder whose file fails to parse
		// stays in the array with default or partly filled values.
		schemes = new ReadSettingScheme[schemeCount];
		for (int i = 0; i < schemeCount; i++) {
			schemes[i] = new ReadSettingScheme();
			String file = schemeDirs[i].getAbsolutePath();
			file = file + "/scheme.ini";
			BufferedReader raf = null;
			try {
				File configFile = new File(file);
				raf = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"));
				String str = "";
				// Each value is the rest of the line after a fixed-length prefix, here 15
				// characters, so a line of 15 prefix characters followed by 1 gives back type 1. A
				// missing line makes readLine return null, and the resulting exception ends this
				// scheme's parse.
				str = raf.readLine().substring(15);
				schemes[i].setBackType(Integer.parseInt(str));
				// Back type 1 stores a style name on the next line; any other type stores a theme
				// index.
				if (schemes[i].getBackType() == 1) {
					str = raf.readLine().substring(20);
					schemes[i].setFontStyleName(str);
				} else {
					str = raf.readLine().substring(16);
					schemes[i].setThemeIndex(Integer.parseInt(str));
				}

				str = raf.readLine().substring(10);
				schemes[i].setTextColor(Integer.parseInt(str));
				str = raf.readLine().substring(9);
				schemes[i].setBackgroundColor(Integer.parseInt(str));

				str = raf.readLine().substring(11);
				schemes[i].setFontSize(Integer.parseInt(str));
				str = raf.readLine().substring(9);
				schemes[i].setLineSpacing(Integer.parseInt(str));
				str = raf.readLine().substring(9);
				schemes[i].setParagraphSpacing(Integer.parseInt(str));

				str = raf.readLine().substring(9);
				// For the three font paths, the literal text null is stored as a Java null.
				if (!str.equals("null")) {
					schemes[i].setTitleFontPath(str);

				} else {
					schemes[i].setTitleFontPath(null);
				}
				str = raf.readLine().substring(14);
				if (!str.equals("null")) {
					schemes[i].setBodyFontPath(str);

				} else {

					schemes[i].setBodyFontPath(null);
				}
				str = raf.readLine().substring(11);
				if (!str.equals("null")) {
					schemes[i].setNumberFontPath(str);
				} else {

					schemes[i].setNumberFontPath(null);
				}
				str = raf.readLine().substring(11);
				schemes[i].setUpdateTime(Long.parseLong(str));
				try {
					// Optional line: at end of file readLine returns null and the default scheme
					// name stays unset, and any error here is ignored.
					str = raf.readLine();
					if (str != null) {
						str = str.substring(14);
						schemes[i].setDefaultSchemeName(str);
					}
				} catch (Exception e) {
				}

				String point1X = raf.readLine();
				// A missing, empty or "null" line gives ColorPickerView.UNSET_VALUE, which is then
				// passed to Float.parseFloat like any other value.
				point1X = (TextUtils.isEmpty(point1X) || "null".equalsIgnoreCase(point1X)) ? ColorPickerView.UNSET_VALUE
						: point1X.substring(7);
				String point1Y = raf.readLine();
				point1Y = (TextUtils.isEmpty(point1Y) || "null".equalsIgnoreCase(point1Y)) ? ColorPickerView.UNSET_VALUE
						: point1Y.substring(7);
				String point2X = raf.readLine();
				point2X = (TextUtils.isEmpty(point2X) || "null".equalsIgnoreCase(point2X)) ? ColorPickerView.UNSET_VALUE
						: point2X.substring(13);
				String point2Y = raf.readLine();
				point2Y = (TextUtils.isEmpty(point2Y) || "null".equalsIgnoreCase(point2Y)) ? ColorPickerView.UNSET_VALUE
						: point2Y.substring(13);
				// The first touch point uses values read after a 7-character prefix and the second
				// uses values read after a 13-character prefix.
				schemes[i].setTouchPoints(new PointF[] { new PointF(Float.parseFloat(point1X), Float.parseFloat(point1Y)),
						new PointF(Float.parseFloat(point2X), Float.parseFloat(point2Y)) });

				String shaderX = raf.readLine();
				shaderX = (TextUtils.isEmpty(shaderX) || "null".equalsIgnoreCase(shaderX)) ? ColorPickerView.UNSET_VALUE
						: shaderX.substring(12);
				String shaderY = raf.readLine();
				shaderY = (TextUtils.isEmpty(shaderY) || "null".equalsIgnoreCase(shaderY)) ? ColorPickerView.UNSET_VALUE
						: shaderY.substring(18);
				// The two shadow offsets are read after prefixes of different lengths, 12 and 18
				// characters.
				schemes[i].setShadowOffsets(new float[] { Float.parseFloat(shaderX), Float.parseFloat(shaderY) });

				// A new adapter is made after each scheme that parses to the end, so the one bound
				// is the last made.
				adapter = new SchemeListAdapter(this);
			} catch (Exception e) {
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (Exception e) {
					}
				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the list match the folder's current contents before it
		// is bound.
		loadSchemes();
		bindList();
	}

	@Override
	public void onSkinChanged(boolean immediately) {
		if (listView != null) {
			// The list is built in code without a layout, so its background is taken from the skin
			// here.
			listView.setBackgroundColor(SkinDrawables.getColor("list_background"));
		}
		super.onSkinChanged(immediately);
	}
}
