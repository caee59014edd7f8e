/*
 * A screen for reading-UI options: hiding the state bar, showing the chapter name and showing read
 * details. onCreate sets the title and back button, then shows or hides the matching preview views
 * inside the container according to ReaderSettings. It also marks each checkbox, and every row,
 * checkbox and the back button report to one shared click listener. A static helper sets a view's
 * layout width.
 */
package com.nd.android.pandareader.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.wscc.R;

public class SettingReadUIActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_read_ui);
		((TextView)findViewById(R.id.name_label)).setText(R.string.read_ui_setting);
		findViewById(R.id.common_back).setBackgroundResource(R.drawable.btn_topbar_back_selector);
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		View content = findViewById(R.id.container);
		// The layout listener receives the container view it observes.
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ReadUiLayoutListener(this, content));

        // This flag is inverted compared with the other two: a hidden state bar becomes GONE.
        content.findViewById(R.id.state_bar).setVisibility(
                ReaderSettings.getInstance().isStateBarHidden() ? View.GONE : View.VISIBLE);

        content.findViewById(R.id.chapter_name).setVisibility(
                ReaderSettings.getInstance().isChapterNameVisible() ? View.VISIBLE : View.GONE);

        content.findViewById(R.id.read_detail).setVisibility(
                ReaderSettings.getInstance().isReadDetailVisible() ? View.VISIBLE : View.GONE);

		findViewById(R.id.screen_control).setOnClickListener(clickListener);
		findViewById(R.id.screen_checkbox).setOnClickListener(clickListener);
		// Selected means the state bar is hidden. For the chapter-name and read-detail checkboxes
		// below, selected means visible.
		findViewById(R.id.screen_checkbox).setSelected(ReaderSettings.getInstance().isStateBarHidden());

		findViewById(R.id.chapter_name_control).setOnClickListener(clickListener);
		findViewById(R.id.chapter_name_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.chapter_name_checkbox).setSelected(ReaderSettings.getInstance().isChapterNameVisible());

		findViewById(R.id.read_detail_control).setOnClickListener(clickListener);
		findViewById(R.id.read_detail_checkbox).setOnClickListener(clickListener);
		findViewById(R.id.read_detail_checkbox).setSelected(ReaderSettings.getInstance().isReadDetailVisible());
	}

	/**
	 * Does nothing if the view or its layout params are null. Setting the params back on the view
	 * makes it lay out again with the new width.
	 */
	static void setViewWidth(View view, int width) {
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = width;
				view.setLayoutParams(layoutParams);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	/**
	 * Created when the object is constructed, before onCreate attaches it to the rows and
	 * checkboxes.
	 */
	private View.OnClickListener clickListener = new ReadUiClickListener(this);
}
