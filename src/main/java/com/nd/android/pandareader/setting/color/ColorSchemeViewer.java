/*
 * Previews one colour scheme passed in the intent under "scheme". The scheme's image path is
 * opened from the app assets and decoded into the background of the image view, and the sample
 * text is drawn in the scheme's text colour. The options menu comes from menu_use_colorscheme.
 */
package com.nd.android.pandareader.setting.color;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.Window;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.wscc.R;

import java.io.IOException;
import java.io.InputStream;

public class ColorSchemeViewer extends BaseActivity {

    private ColorSchemeData scheme = null;
    private ReaderSettings settings = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The intent must carry a ColorSchemeData under "scheme"; every later step dereferences
        // it.
        scheme = (ColorSchemeData) getIntent().getSerializableExtra("scheme");
        settings = ReaderSettings.getInstance();
        setContentView(R.layout.color_scheme_viewer_layout);
        InputStream is = null;
        try {
            is = this.getAssets().open(scheme.getImagePath());
        } catch (IOException e) {
            // the preview stays empty when the asset cannot be opened
        }
        // The path is passed as the drawable's source name; the stream is closed right after
        // decoding because the drawable no longer needs it.
        Drawable drawable = Drawable.createFromStream(is, scheme.getImagePath());
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // the preview is already decoded; nothing else to do
            }
        }
        findViewById(R.id.image_id).setBackgroundDrawable(drawable);
        findViewById(R.id.back).setOnClickListener(new ViewerBackListener(this));
        ((TextView) findViewById(R.id.color_text_id)).setTextColor(scheme.getTextColor());
    }



    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_use_colorscheme, menu);
        return true;
    }





}
