/*
 * Paged colour-scheme browser. onCreate hides the grid, shows the large progress indicator and
 * starts a LoadThread on this activity, so loading runs on another thread. The page listeners,
 * selection listener, click listener and handler are all field-initialised with this activity, so
 * they exist before onCreate registers them. currentPage starts at 1, pageSchemes holds four
 * entries, and selectedPosition starts at -1.
 */
package com.nd.android.pandareader.setting.color;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.wscc.R;

public class ColorSchemeManager extends BaseActivity {

    ColorSchemeData[] schemes = null;
    int currentPage = 1;
    Context context = null;
    ReaderSettings settings = null;

    int selectedIndex = 0;
    int selectedPosition = -1;
    ColorSchemeData[] pageSchemes = new ColorSchemeData[4];

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView; the title layout itself is
        // installed in onResume.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        settings = ReaderSettings.getInstance();
        context = this.getBaseContext();
        setContentView(R.layout.colorscheme_layout);
        // The grid stays hidden and the progress indicator visible until loading finishes
        // elsewhere.
        findViewById(R.id.colorscheme_grid).setVisibility(View.GONE);
        findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
        findViewById(R.id.prev_page).setOnClickListener(prevPageListener);
        findViewById(R.id.next_page).setOnClickListener(nextPageListener);
        GridView scheme_grid = (GridView) findViewById(R.id.colorscheme_grid);
        scheme_grid.setOnItemSelectedListener(selectListener);
        new LoadThread(this).start();
    }

    public void onResume() {
        super.onResume();
        // Installs the custom title layout, sets its left text and zeroes the padding of the title
        // container's parent so the title spans the full width.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        ((TextView) findViewById(R.id.left_text)).setText(this.getString(R.string.colorscheme_label));
        View parent = (View) ((RelativeLayout) findViewById(R.id.custom_title)).getParent();
        parent.setPadding(0, 0, 0, 0);
    }

    public void onSkinChanged(boolean isBind) {
        super.onSkinChanged(isBind);
    }

    /**
     * Created at construction together with the other listeners and the handler below; each holds
     * this activity.
     */
    AdapterView.OnItemSelectedListener selectListener = new SpinnerSelectionListener(this);

    View.OnClickListener prevPageListener = new PrevPageListener(this);

    View.OnClickListener nextPageListener = new NextPageListener(this);

    Handler handler = new PageHandler(this);

    AdapterView.OnItemClickListener itemClickListener = new SchemeGridClickListener(this);


    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_colorscheme_manager, menu);
        return true;
    }




}
