/*
 * Shows the colour schemes loaded from ColorSchemeRepository in a grid. The adapter, item-click
 * listener, result handler and close listener are each built around this activity. The bottom bar
 * and large progress indicator start invisible, and onSkinChanged reapplies the skin backgrounds
 * to the layout, bottom bar and return button.
 */
package com.nd.android.pandareader.setting.color;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.setting.ColorSchemeItem;
import com.nd.android.pandareader.setting.ColorSchemeRepository;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.wscc.R;

import java.util.List;

public class ColorSchemeDownloadActivity extends BaseActivity {

    /**
     * Filled in onCreate before the content view and the grid adapter are created.
     */
    List<ColorSchemeItem> schemes = null;
    private ReaderSettings settings = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        settings = ReaderSettings.getInstance();

        // Items are loaded synchronously on the calling thread during onCreate.
        schemes = ColorSchemeRepository.getInstance(this).loadSchemeItems();
        setContentView(R.layout.colorscheme_layout);
        GridView scheme_grid = (GridView) findViewById(R.id.colorscheme_grid);
        findViewById(R.id.colorscheme_layout).setBackgroundColor(SkinDrawables.getColor("list_background"));
        scheme_grid.setAdapter(new ColorSchemeAdapter(this));
        scheme_grid.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        scheme_grid.setOnItemClickListener(itemClickListener);
        findViewById(R.id.colorscheme_bottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.progress_large).setVisibility(View.INVISIBLE);

        findViewById(R.id.return_button).setOnClickListener(new DownloadCloseListener(this));
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSkinChanged(boolean isBind) {
        SkinDrawables.applyBackground(findViewById(R.id.colorscheme_layout), "list_background");
        SkinDrawables.applyBackground(findViewById(R.id.layout_bottom), "default_title");
        SkinDrawables.applyBackground(findViewById(R.id.return_button), "default_button_back_selector");
        super.onSkinChanged(isBind);
    }

    /**
     * Field initialisers run when the activity object is constructed, so this listener and the
     * handler below already exist when onCreate registers them.
     */
    AdapterView.OnItemClickListener itemClickListener = new SchemeItemClickListener(this);




    Handler handler = new DownloadResultHandler(this);
}
