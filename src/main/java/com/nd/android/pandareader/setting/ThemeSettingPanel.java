/*
 * Controls a theme settings page where two labels open a sliding grid of colour schemes for day or
 * night mode, and a demo text panel previews the current font settings. refresh() reads
 * ReaderSettings and decides whether the stored scheme folders must be rebuilt. It then either
 * runs SchemeLoadTask behind a wait dialog or posts message 0 directly, and ThemeHandler answers
 * by calling refreshSchemes and updateTitleAndAdapter. refreshSchemes fills the scheme, drawable
 * and per-mode arrays that the adapter and listeners read through package fields. The panel must
 * be built on the main thread, and switchThemePanel and its animation listeners keep panelOpen and
 * button clickability in step.
 */
package com.nd.android.pandareader.setting;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.text.textpanel.TextDemoPanel;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public class ThemeSettingPanel
{
    /**
     * The mode used by the demo panel and the per-mode lists. It is set from ReaderSettings in
     * refresh and by onThemeSelected.
     */
    boolean isDayMode = true;
    /**
     * The schemes read from storage. Null tells refreshSchemes to load them again.
     */
    ReadSettingScheme[] schemes = null;

    /**
     * The bundled default schemes, loaded once and reused for every reinstall.
     */
    private ReadSettingScheme[] defaultSchemes = null;

    private Button backButton = null;
    /**
     * True while the scheme grid panel is shown. The back key and onActivityResume check it.
     */
    private boolean panelOpen = false;
    /**
     * Set when a reload has been queued; onActivityResume only clears it.
     */
    private boolean reloadPending = false;

    private android.view.View.OnClickListener themeClickListener = new ThemeClickListener(this);

    Activity activity;

    GridView schemeGrid = null;
    /**
     * The number of stored schemes. The grid's last position is treated as the custom item, and
     * this count sizes every array built in refreshSchemes.
     */
    int schemeCount = 0;
    private File[] schemeFiles = null;
    /**
     * Holds the schemes in grid order and is rebuilt only after it has been cleared.
     */
    private ReadSettingScheme[] allSchemes = null;
    /**
     * The per-mode lists read by SchemeItemClickListener. With distinct day and night schemes,
     * each list holds schemeCount - 1 entries.
     */
    ReadSettingScheme[] daySchemes = null;
    ReadSettingScheme[] nightSchemes = null;
    /**
     * Preview images indexed like allSchemes. Only schemes with back type 1 get one; the other
     * slots stay null.
     */
    private Drawable[] drawables = null;
    Drawable[] dayDrawables = null;
    Drawable[] nightDrawables = null;

    SchemeAdapter schemeAdapter = null;

    private TextDemoPanel demoPanel;
    /**
     * Receives message 0 from refresh and from SchemeLoadTask, and rebuilds the grid on the main
     * thread.
     */
    Handler handler = new ThemeHandler(this);
    AdapterView.OnItemClickListener itemClickListener = new SchemeItemClickListener(this);
    AdapterView.OnItemLongClickListener itemLongClickListener = new SchemeItemLongClickListener(this);
    View.OnClickListener tagClickListener = new TagClickListener(this);
    android.view.View.OnLongClickListener tagLongClickListener = new TagLongClickListener(this);
    TextView daymodeValue;
    TextView nightmodeValue;

    public ThemeSettingPanel(Activity activity, TextDemoPanel textDemoPanel)
    {
        // This check runs before any view lookup, so a panel built off the main thread fails
        // immediately.
        if(!AppUtils.isMainThread())
        {
            throw new RuntimeException("it's not running in main thread!");
        }
        // Both arguments are required. If either is null, the constructor throws and attaches no
        // listeners.
        if(activity != null && textDemoPanel != null)
        {
            this.activity = activity;
            this.demoPanel = textDemoPanel;
            schemeGrid = (GridView)this.activity.findViewById(R.id.scheme);
            backButton = (Button)this.activity.findViewById(R.id.daynight_button_back);
            if(backButton != null)
            {
                backButton.setOnClickListener(new BackClickListener(this));
            }
            daymodeValue = (TextView)this.activity.findViewById(R.id.theme_daymode_value);
            nightmodeValue = (TextView)this.activity.findViewById(R.id.theme_nightmode_value);
            // Both labels share one listener, which tells them apart by view id in
            // onThemeSelected.
            this.activity.findViewById(R.id.label_theme_daymode).setOnClickListener(themeClickListener);
            this.activity.findViewById(R.id.label_theme_nightmode).setOnClickListener(themeClickListener);
            return;
        } else
        {
            throw new NullPointerException("activity or textDemoPanel is null!");
        }
    }

    /**
     * Writes the bundled defaults to storage and marks them installed. The flag is set only when
     * saving succeeds, so a failure retries on the next call.
     */
    final void restoreDefaultSchemes()
    {
        if(defaultSchemes == null)
        {
            defaultSchemes = SettingSchemeLoader.loadAllSchemes();
        }
        try
        {
            FileUtils.saveSchemes(defaultSchemes);
            ReaderSettings.getInstance().setDefaultSchemesInstalled(true);
            return;
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * Syncs the labels and previews with ReaderSettings, then chooses between a full reload
     * through SchemeLoadTask and a direct grid rebuild. A reload happens when the defaults are not
     * marked installed, when the scheme folder is missing, or when the colour picker state is
     * non-zero. The reload path returns before the custom-scheme install below.
     */
    public final void refresh()
    {
        isDayMode = ReaderSettings.getInstance().isDayMode();
        if(daymodeValue != null)
        {
            daymodeValue.setText(AppUtils.normalizeColorLabel(ReaderSettings.getInstance().getDayScheme()));
        }
        if(nightmodeValue != null)
        {
            nightmodeValue.setText(AppUtils.normalizeColorLabel(ReaderSettings.getInstance().getNightScheme()));
        }
        updateDemoPanel();
        updateFontColorPreview();
        boolean reload = false;
        // Without the installed flag, old scheme folders are deleted from both the external app
        // directory and the internal data path, so the defaults are written fresh.
        if(!ReaderSettings.getInstance().isDefaultSchemesInstalled())
        {
            String afile[] = {
                (new StringBuilder(String.valueOf(StorageUtils.externalDir))).append(StorageUtils.getAppDirName()).append("/").toString(), (new StringBuilder(String.valueOf(StorageUtils.internalDir))).append(StorageUtils.getDataPath()).append("/").toString()
            };
            for(int i = 0; i < afile.length; i++)
            {
                File file = new File((new StringBuilder(String.valueOf(afile[i]))).append("SettingScheme/").toString());
                if(file.exists())
                {
                    FileUtils.deleteRecursively(file);
                }
            }

            reload = true;
        }
        // A missing scheme folder at the resolved path also forces a reload.
        if(!(new File(StorageUtils.resolvePath("SettingScheme/"))).exists())
        {
            reload = true;
        }
        // A long press on the custom item leaves a non-zero state. It is reset here, and the
        // schemes are reloaded.
        if(ReaderSettings.getInstance().getColorPickerState() != 0)
        {
            ReaderSettings.getInstance().setColorPickerState(0);
            reload = true;
        } else
        if(ReaderSettings.getInstance().isSchemeChanged() && ReaderSettings.getInstance().getColorPickerState() == 0)
        {
            // When a saved scheme is pending and no picker round-trip is, the adapter is detached
            // and the cached arrays and bitmaps are dropped, so refreshSchemes rebuilds them from
            // storage.
            schemeGrid.setAdapter(null);
            schemes = null;
            allSchemes = null;
            recycleDrawables(drawables);
            drawables = null;
            nightDrawables = null;
            dayDrawables = null;
            ReaderSettings.getInstance().setSchemeChanged(false);
        }
        if(reload)
        {
            // On the reload path, the load runs behind a wait dialog and its task posts message 0
            // when it is done.
            reloadPending = true;
            Wait.startWaitThen(activity, new SchemeLoadTask(this));
            return;
        }
        // Custom schemes are written once. The marker is set only after saving succeeds, so a
        // failure is retried on the next refresh.
        if(!ReaderSettings.getInstance().isCustomSchemesInstalled())
        {
            try
            {
                FileUtils.saveSchemes(SettingSchemeLoader.loadCustomSchemes());
                ReaderSettings.getInstance().markCustomSchemesInstalled();
            }
            catch(Exception e)
            {
                Logger.error(e);
            }
        }
        // On the direct path, posting message 0 rebuilds the grid on the next pass of the handler.
        handler.sendEmptyMessage(0);
    }

    public final void applyListBackground()
    {
        if(schemeGrid != null)
        {
            schemeGrid.setBackgroundColor(SkinDrawables.getColor("list_background"));
        }
    }

    /**
     * Shows the current font colour as a solid swatch, if the view exists in this layout.
     */
    final void updateFontColorPreview()
    {
        ImageView imageview = (ImageView)activity.findViewById(R.id.font_color_value);
        if(imageview != null)
        {
            imageview.setImageDrawable(new ColorDrawable(ReaderSettings.getInstance().getFontColor()));
        }
    }

    /**
     * Copies the current mode's text settings into the demo panel, then reloads its settings and
     * redraws it.
     */
    final void updateDemoPanel()
    {
        if(demoPanel != null)
        {
            int i;
            int j;
            int k;
            if(isDayMode)
            {
                i = ReaderSettings.getInstance().getDayTextColor();
            } else
            {
                i = ReaderSettings.getInstance().getNightTextColor();
            }
            demoPanel.setColor(i);
            if(isDayMode)
            {
                j = ReaderSettings.getInstance().getDayTextSize();
            } else
            {
                j = ReaderSettings.getInstance().getNightTextSize();
            }
            // Negative sizes clamp to 0, and the panel size is offset by 12. For example, a stored
            // 3 gives 15 and a stored -2 gives 12.
            if(j < 0)
            {
                j = 0;
            }
            demoPanel.setTextsize(j + 12);
            if(isDayMode)
            {
                k = ReaderSettings.getInstance().getDayLineSpacing();
            } else
            {
                k = ReaderSettings.getInstance().getNightLineSpacing();
            }
            // A value of -1 means unset and falls back to line spacing 4; any other value is
            // passed through unchanged.
            if(k != -1)
            {
                demoPanel.setV_spacing(k);
            } else
            {
                demoPanel.setV_spacing(4);
            }
            int l;
            if(isDayMode)
            {
                l = ReaderSettings.getInstance().getDayCharSpacing();
            } else
            {
                l = ReaderSettings.getInstance().getNightCharSpacing();
            }
            // Unset character spacing (-1) falls back to 0.
            if(l != -1)
            {
                demoPanel.setH_spacing(l);
            } else
            {
                demoPanel.setH_spacing(0);
            }
            // The style values act as flags here: any non-null value turns the style on.
            if((isDayMode ? ReaderSettings.getInstance().getDayBoldStyle() : ReaderSettings.getInstance().getNightBoldStyle()) != null)
            {
                demoPanel.setBold(true);
            } else
            {
                demoPanel.setBold(false);
            }
            if((isDayMode ? ReaderSettings.getInstance().getDayItalicStyle() : ReaderSettings.getInstance().getNightItalicStyle()) != null)
            {
                demoPanel.setItalic(true);
            } else
            {
                demoPanel.setItalic(false);
            }
            if((isDayMode ? ReaderSettings.getInstance().getDayUnderlineStyle() : ReaderSettings.getInstance().getNightUnderlineStyle()) != null)
            {
                demoPanel.setUnderline(true);
            } else
            {
                demoPanel.setUnderline(false);
            }
            demoPanel.loadSettings();
            demoPanel.invalidate();
        }
    }

    /**
     * Lists the scheme folders under SettingScheme, using the external copy when it exists and the
     * internal one otherwise, and parses each folder into a scheme. Returns an empty array when
     * the listing yields null, and null when no path is chosen. The schemeFiles field keeps the
     * raw listing.
     */
    final ReadSettingScheme[] loadSchemes()
    {
        String s = null;
        StorageLocation storagelocation = StorageUtils.chooseStorage("/SettingScheme/", 0L);
        if(storagelocation.existsInExternal)
        {
            s = storagelocation.externalPath;
        } else
        {
            s = storagelocation.internalPath;
        }
        if(s != null)
        {
            // Entries with the custom label are filtered out, and the order of the array is
            // whatever listFiles returns.
            schemeFiles = new File(s).listFiles(new SchemeFileFilter(this));
            int i;
            ReadSettingScheme areadsettingscheme[];
            int j;
            if(schemeFiles == null)
            {
                i = 0;
            } else
            {
                i = schemeFiles.length;
            }
            areadsettingscheme = new ReadSettingScheme[i];
            for(j = 0; j < i; j++)
            {
                areadsettingscheme[j] = SettingSchemeLoader.loadSchemeFromDir(schemeFiles[j]);
            }

            return areadsettingscheme;
        }
        return null;
    }

    /**
     * Builds the grid data. It loads the schemes if needed, reinstalls the defaults when none
     * exist, loads preview drawables once, copies the schemes into allSchemes and creates a new
     * adapter. It then fills the per-mode lists according to whether the day and night schemes
     * differ.
     */
    final void refreshSchemes()
    {
        boolean flag;
        if(schemes == null)
        {
            schemes = loadSchemes();
        }
        // The count restarts at zero on every call so that it matches the current schemes array.
        schemeCount = 0;
        if(schemes != null)
        {
            ThemeSettingPanel themesettingpanel = this;
            themesettingpanel.schemeCount = themesettingpanel.schemeCount + schemes.length;
        }
        // An empty folder triggers one reinstall and reload. If that also yields nothing,
        // schemeCount stays 0 and no arrays are sized.
        if(schemeCount == 0)
        {
            restoreDefaultSchemes();
            schemes = loadSchemes();
            if(schemes != null)
            {
                schemeCount = schemeCount + schemes.length;
            }
        }
        // If drawables already exist, the preview images are loaded, and the loop below does not
        // load them again.
        if(drawables != null)
        {
            flag = true;
        } else
        {
            flag = false;
            if(schemeCount > 0)
            {
                // The per-mode arrays are one entry shorter; for example, 6 schemes give 5 entries
                // per mode.
                drawables = new Drawable[schemeCount];
                dayDrawables = new Drawable[schemeCount - 1];
                nightDrawables = new Drawable[schemeCount - 1];
            }
        }
        if(schemes != null)
        {
            for(int i = 0; i < schemeCount; i++)
            {
                // Only schemes with back type 1 get an asset drawable, which is loaded by the
                // scheme's font style name.
                if(!flag && schemes[i + 0].getBackType() == 1)
                {
                    drawables[i] = BitmapUtils.loadAssetDrawable(schemes[i + 0].getFontStyleName());
                }
            }

        }
        if(allSchemes == null)
        {
            allSchemes = new ReadSettingScheme[schemeCount];
            if(schemes != null)
            {
                for(int j = 0; j < schemeCount; j++)
                {
                    allSchemes[j] = schemes[j + 0];
                }

            }
        }
        schemeAdapter = null;
        // A new adapter is made on each call, but it only reaches the grid when
        // updateTitleAndAdapter installs it.
        schemeAdapter = new SchemeAdapter(this);
        if(!ReaderSettings.getInstance().getDayScheme().equals(ReaderSettings.getInstance().getNightScheme()))
        {
            boolean hasTwoSchemes;
            int dayCount;
            boolean otherIsCustom;
            int nightCount;
            if(schemeCount > 1)
            {
                hasTwoSchemes = true;
            } else
            {
                hasTwoSchemes = false;
            }
            assert hasTwoSchemes;
            // each mode's list leaves out the scheme used by the other mode
            daySchemes = null;
            dayDrawables = null;
            daySchemes = new ReadSettingScheme[Math.max(0, schemeCount - 1)];
            dayDrawables = new Drawable[Math.max(0, schemeCount - 1)];
            // When the night scheme is custom, the filter drops index 5 instead of matching on
            // image path.
            otherIsCustom = AppUtils.isCustomColorLabel(ReaderSettings.getInstance().getNightScheme());
            dayCount = 0;
            // The loop stops once schemeCount - 1 entries are filled. For example, with 6 schemes
            // and no name match, indices 0 to 4 are kept and index 5 is left out.
            for(int schemeIndex = 0; schemeIndex < schemeCount && dayCount < schemeCount - 1; schemeIndex++)
            {
                if(!otherIsCustom && !allSchemes[schemeIndex].getImagePath().equals(ReaderSettings.getInstance().getNightScheme()) || otherIsCustom && schemeIndex != 5)
                {
                    daySchemes[dayCount] = allSchemes[schemeIndex];
                    dayDrawables[dayCount] = drawables[schemeIndex];
                    dayCount++;
                }
            }

            nightSchemes = null;
            nightDrawables = null;
            nightSchemes = new ReadSettingScheme[Math.max(0, schemeCount - 1)];
            nightDrawables = new Drawable[Math.max(0, schemeCount - 1)];
            // The night list is built the same way, leaving out the day scheme or, when the day
            // scheme is custom, index 5.
            otherIsCustom = AppUtils.isCustomColorLabel(ReaderSettings.getInstance().getDayScheme());
            nightCount = 0;
            for(int schemeIndex = 0; schemeIndex < schemeCount && nightCount < schemeCount - 1; schemeIndex++)
            {
                if(!otherIsCustom && !allSchemes[schemeIndex].getImagePath().equals(ReaderSettings.getInstance().getDayScheme()) || otherIsCustom && schemeIndex != 5)
                {
                    nightSchemes[nightCount] = allSchemes[schemeIndex];
                    nightDrawables[nightCount] = drawables[schemeIndex];
                    nightCount++;
                }
            }

            return;
        }
        // When day and night share one scheme, only a single stored scheme is copied into both
        // lists; larger counts keep the per-mode arrays already held.
        if(schemeCount == 0)
        {
            flag = true;
        } else
        {
            flag = false;
            if(schemeCount == 1)
            {
                flag = true;
            }
        }
        assert flag;
        if(schemeCount == 1)
        {
            daySchemes = new ReadSettingScheme[schemeCount];
            daySchemes[0] = allSchemes[0];
            nightSchemes = new ReadSettingScheme[schemeCount];
            nightSchemes[0] = allSchemes[0];
        }
    }

    /**
     * Applies the skin backgrounds, titles the page with the current mode and installs the adapter
     * built by refreshSchemes. When the current scheme is custom, it selects the last grid item;
     * for example, 6 items select position 5.
     */
    final void updateTitleAndAdapter()
    {
        if(activity != null)
        {
            SkinDrawables.applyBackground(activity.findViewById(R.id.layout_middle), "daynight_bottom_background");
            SkinDrawables.applyBackground(activity.findViewById(R.id.layout_top), "daynight_top_background");
            SkinDrawables.applyBackground(activity.findViewById(R.id.layout_bottom), "default_top_bar");
            ((TextView)activity.findViewById(R.id.daynight_title_textview)).setText(isDayMode ? activity.getString(R.string.day_mode) : activity.getString(R.string.night_mode));
            schemeGrid.setAdapter(schemeAdapter);
            schemeAdapter.notifyDataSetChanged();
            if(AppUtils.isCustomColorLabel(ReaderSettings.getInstance().getCurrentScheme()))
            {
                schemeGrid.setSelection(-1 + schemeAdapter.getCount());
            }
        }
    }

    /**
     * Recycles every drawable and clears each slot even when recycling throws, then requests
     * garbage collection.
     */
    private static void recycleDrawables(Drawable adrawable[])
    {
        if(adrawable != null)
        {
            for(int i = 0; i < adrawable.length; i++)
            {
                try
                {
                    BitmapUtils.recycleDrawable(adrawable[i]);
                    adrawable[i] = null;
                }
                catch(Exception exception)
                {
                    adrawable[i] = null;
                }
            }

            System.gc();
        }
    }

    /** The last item of the grid stands for the user's custom colour scheme. */
    final boolean isCustomItem(int position)
    {
        return schemeCount == 1 && position == schemeCount || schemeCount > 1 && position == -1 + schemeCount;
    }

    /**
     * Detaches the adapter before recycling its bitmaps and drops every drawable array, so the
     * next refreshSchemes loads the previews again.
     */
    public final void releaseResources()
    {
        schemeGrid.setAdapter(null);
        recycleDrawables(drawables);
        drawables = null;
        nightDrawables = null;
        dayDrawables = null;
    }

    /**
     * Consumes the back key only while the scheme panel is open, closing it. Otherwise it returns
     * false so the caller handles the key.
     */
    public final boolean handleBackKey(int keyCode)
    {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK && panelOpen)
        {
            try
            {
                switchThemePanel(false);
            }
            catch(Throwable throwable)
            {
                Logger.error(throwable);
            }
            handled = true;
        }
        return handled;
    }

    public final void onActivityResume()
    {
        if(reloadPending)
        {
            reloadPending = false;
        }
        // If the panel is still open on resume and the picker state is 0, the panel is shut
        // without animation, the buttons are unlocked and the scheme lists are rebuilt.
        if(panelOpen && ReaderSettings.getInstance().getColorPickerState() == 0)
        {
            panelOpen = false;
            setButtonsClickable(true);
            if(activity != null)
            {
                activity.findViewById(R.id.theme_setting_origin_layout).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.theme_setting_new_layout).setVisibility(View.INVISIBLE);
            }
            refreshSchemes();
        }
    }

    /**
     * Opening sets panelOpen, rebinds the grid and slides the new layout in. Closing shows the
     * original layout and slides the new one out. ThemeSwitchInListener and ThemeSwitchOutListener
     * finish the visibility and clickability changes when the animations end.
     */
    void switchThemePanel(boolean open)
    {
        if(activity != null)
        {
            if(open)
            {
                panelOpen = true;
                // The adapter and title are set before the slide-in, so the panel appears already
                // filled for the chosen mode.
                updateTitleAndAdapter();
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.in_from_right);
                animation.setAnimationListener(new ThemeSwitchInListener(this));
                activity.findViewById(R.id.theme_setting_new_layout).startAnimation(animation);
                return;
            }
            panelOpen = false;
            // The original layout is made visible before the slide, so it shows underneath as the
            // panel leaves.
            activity.findViewById(R.id.theme_setting_origin_layout).setVisibility(View.VISIBLE);
            Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.out_to_right);
            outAnimation.setAnimationListener(new ThemeSwitchOutListener(this));
            activity.findViewById(R.id.theme_setting_new_layout).startAnimation(outAnimation);
        }
    }

    /**
     * Sets both the stored and the local mode from the clicked label, marks the settings as
     * changed and opens the scheme panel. Unknown ids do nothing.
     */
    void onThemeSelected(int viewId)
    {
        switch(viewId)
        {
        case R.id.label_theme_daymode:
            isDayMode = true;
            ReaderSettings.getInstance().setDayMode(true);
            ReaderSettings.getInstance().setSettingsChanged(true);
            try
            {
                switchThemePanel(true);
            }
            catch(Throwable throwable1)
            {
                Logger.error(throwable1);
            }
            break;
        case R.id.label_theme_nightmode:
            isDayMode = false;
            ReaderSettings.getInstance().setDayMode(false);
            ReaderSettings.getInstance().setSettingsChanged(true);
            try
            {
                switchThemePanel(true);
            }
            catch(Throwable throwable)
            {
                Logger.error(throwable);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Locks or unlocks both mode labels and the back button. The animation listeners call it so
     * that taps cannot start a second transition while one is running.
     */
    void setButtonsClickable(boolean clickable)
    {
        if(activity != null)
        {
            activity.findViewById(R.id.label_theme_daymode).setClickable(clickable);
            activity.findViewById(R.id.label_theme_nightmode).setClickable(clickable);
        }
        if(backButton != null)
        {
            backButton.setClickable(clickable);
        }
    }
}
