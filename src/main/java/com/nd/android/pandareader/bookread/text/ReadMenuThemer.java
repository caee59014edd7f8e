/*
 * Re-colours the reading screen's menus to match the reader's current theme mode and skin. It
 * covers the top bar, the search panel, the bottom menu, the page-jump panel, the listening panel
 * and the recommendation panel. The constructor looks up the shared views once from the activity.
 * Each apply method first compares ReaderSettings' theme mode with the mode it last drew and does
 * nothing when they match, so calling them often costs little. applyMenuTheme can be forced and
 * ends by theming the listening panel; applyTextTheme also redraws when the skin key changes.
 * Resource ids are fetched from ResourceUtil by name plus a day/night flag, and SkinManager
 * applies its skins after the views have their resources.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ResourceUtil;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.skin.BookmarkContentPanel;
import com.nd.android.pandareader.skin.ListenControlPanel;
import com.nd.android.pandareader.skin.PercentSeekBarPanel;
import com.nd.android.pandareader.skin.PushChapterPanel;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

public final class ReadMenuThemer {
   /**
    * Skin key seen at the last applyTextTheme redraw. It starts null and is passed to
    * SkinManager.isSkinChanged to detect a skin switch.
    */
   private String pendingKey;
   /**
    * Each of the three apply methods keeps its own remembered mode, so a mode change redraws each
    * panel once when that panel's method is next called.
    */
   private int lastMenuThemeMode;
   private int lastTextThemeMode;
   private int lastRecommendThemeMode;
   private Activity activity;
   private View topBar;
   private ImageView backButton;
   private ImageView bookmarkButton;
   private ImageView contentButton;
   private TextView titleLabel;
   private View searchPanel;
   private EditText keywordText;
   private Button searchButton;
   private View mainMenu;
   private View menuDividerHorizontal;
   private ImageView rightButton;

   /**
    * The three remembered modes start at -1, so the first call of each apply method redraws unless
    * the settings report -1. Views are looked up once here, so the activity's content view must
    * already be set; a view that is not in the layout stays null. Of these fields, only hide()
    * checks for null.
    */
   public ReadMenuThemer(Activity activity) {
      this.lastMenuThemeMode = -1;
      this.lastTextThemeMode = -1;
      this.lastRecommendThemeMode = -1;
      this.activity = activity;
      this.topBar = this.activity.findViewById(R.id.topBar);
      this.backButton = (ImageView)this.activity.findViewById(R.id.top_back);
      this.bookmarkButton = (ImageView)this.activity.findViewById(R.id.txt_bookmark);
      this.contentButton = (ImageView)this.activity.findViewById(R.id.txt_content);
      this.titleLabel = (TextView)this.activity.findViewById(R.id.name_label);
      this.searchPanel = this.activity.findViewById(R.id.search_panel);
      this.keywordText = (EditText)this.activity.findViewById(R.id.keyword_text);
      this.searchButton = (Button)this.activity.findViewById(R.id.search_start_button);
      this.mainMenu = this.activity.findViewById(R.id.main_menu);
      this.menuDividerHorizontal = this.activity.findViewById(R.id.menu_divider_horizontal);
      this.rightButton = (ImageView)this.activity.findViewById(R.id.btn_right);
   }

   // Takes the top bar and the bottom menu off the screen while another panel shows.
   public final void hide() {
      if (this.topBar != null) {
         this.topBar.setVisibility(View.GONE);
      }
      if (this.mainMenu != null) {
         this.mainMenu.setVisibility(View.GONE);
      }
   }

   /**
    * Returns true when it redrew, which happens when the theme mode differs from the last one
    * drawn here or when force is set. The mode is recorded before drawing. Example: after a first
    * call at mode 1 with the mode unchanged, applyMenuTheme(false) returns false and draws
    * nothing, while applyMenuTheme(true) redraws and returns true.
    */
   public final boolean applyMenuTheme(boolean force) {
      boolean applied = false;
      boolean modeChanged = false;
      if(this.lastMenuThemeMode != ReaderSettings.getInstance().getThemeMode()) {
         this.lastMenuThemeMode = ReaderSettings.getInstance().getThemeMode();
         modeChanged = true;
      }

      if(modeChanged || force) {
         applied = true;
         // The day/night flag, not the mode number, picks the resources; the mode number only
         // drives the change check above.
         boolean dayMode = ReaderSettings.getInstance().isDayMode();
         int resId = ResourceUtil.getThemeResourceId("drawable", "menu_top_bg", R.drawable.topbar_bg, dayMode);
         this.topBar.setBackgroundResource(resId);
         // The new drawable is read after the image is replaced so it can be passed to the skin
         // manager afterwards.
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_top_back_selector", R.drawable.btn_topbar_back_selector, dayMode);
         this.backButton.setImageResource(resId);
         Drawable backDrawable = this.backButton.getDrawable();
         if(backDrawable != null) {
            SkinManager.getInstance().updateDrawable(backDrawable, false);
         }

         resId = ResourceUtil.getThemeResourceId("drawable", "menu_top_btn_bg_selector", 0, dayMode);
         this.bookmarkButton.setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_top_bookmark_selector", 0, dayMode);
         this.bookmarkButton.setImageResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_top_btn_bg_selector", 0, dayMode);
         this.contentButton.setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_top_content_selector", 0, dayMode);
         this.contentButton.setImageResource(resId);
         // The title gets a ColorStateList rather than one colour, so each view state can have its
         // own colour.
         ColorStateList titleColors = ApplicationInit.appContext.getResources().getColorStateList(ResourceUtil.getThemeResourceId("color", "menu_top_title", 0, dayMode));
         this.titleLabel.setTextColor(titleColors);
         SkinManager.getInstance().applySkin(BookmarkContentPanel.class, this.activity);
         // The search panel reuses the same top-bar background name and default as the top bar.
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_top_bg", R.drawable.topbar_bg, dayMode);
         this.searchPanel.setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "edit_bg", 0, dayMode);
         this.keywordText.setBackgroundResource(resId);
         // getThemeColor's result goes straight to setTextColor(int), so here resId holds a colour
         // value, not a resource id.
         resId = ResourceUtil.getThemeColor("search_text", dayMode);
         this.keywordText.setTextColor(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "btn_search_selector", R.drawable.btn_topbar_edge_selector, dayMode);
         this.searchButton.setBackgroundResource(resId);
         resId = ResourceUtil.getThemeColor("search_btn_text", dayMode);
         this.searchButton.setTextColor(resId);
         SkinManager.getInstance().applyButtonSkin(this.searchButton, false);
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_bottom_bg", 0, dayMode);
         this.mainMenu.setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_bottom_repeat_driver_horizontal", 0, dayMode);
         this.menuDividerHorizontal.setBackgroundResource(resId);
         // The item background is kept in its own variable because resId is reused for the item
         // text colour inside the loop.
         int itemBackground = ResourceUtil.getThemeResourceId("drawable", "menu_bottom_btn_bg_selector", 0, dayMode);
         resId = ResourceUtil.getThemeResourceId("color", "list_text_selector", R.color.list_text_selector, dayMode);

         // Menu items are found by the id names text_menu_item_1 to text_menu_item_10. A name with
         // no such id (identifier 0) is skipped, so the layout may define fewer items. A view
         // whose id exists must be present in this activity, since it is used without a null
         // check.
         for(int index = 1; index <= 10; ++index) {
            int identifier = ApplicationInit.appContext.getResources().getIdentifier("text_menu_item_" + index, "id", ApplicationInit.appContext.getPackageName());
            if(identifier != 0) {
               TextView itemView = (TextView)this.activity.findViewById(identifier);
               itemView.setBackgroundResource(itemBackground);
               // The same colour list resource is loaded again for each item.
               ColorStateList itemColors = ApplicationInit.appContext.getResources().getColorStateList(resId);
               itemView.setTextColor(itemColors);
            }
         }

         resId = ResourceUtil.getThemeResourceId("drawable", "menu_bottom_repeat_driver_vertical", 0, dayMode);

         // Vertical dividers follow the same pattern with menu_divider_vertical_1 to
         // menu_divider_vertical_8.
         for(int index = 1; index <= 8; ++index) {
            int identifier = ApplicationInit.appContext.getResources().getIdentifier("menu_divider_vertical_" + index, "id", ApplicationInit.appContext.getPackageName());
            if(identifier != 0) {
               View divider = this.activity.findViewById(identifier);
               divider.setBackgroundResource(resId);
            }
         }

         resId = ResourceUtil.getThemeResourceId("drawable", "slid_img_bg", 0, dayMode);
         this.rightButton.setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "slid_img_src_selector", 0, dayMode);
         this.rightButton.setImageResource(resId);
         SkinManager.getInstance().applyImageSkin(this.rightButton, false);
         // The listening panel is themed with the same day flag, so every redraw here also covers
         // that panel when it is present.
         this.applyListenTheme(dayMode);
      }

      return applied;
   }

   /**
    * Themes the recommendation and push-chapter panel only when the theme mode changed since this
    * method last drew. It has no force flag, and its remembered mode is separate from the menu's.
    * activity must be non-null, and every view looked up here is used without a null check.
    */
   public final void applyRecommendTheme() {
      if(this.activity != null && this.lastRecommendThemeMode != ReaderSettings.getInstance().getThemeMode()) {
         this.lastRecommendThemeMode = ReaderSettings.getInstance().getThemeMode();
         boolean dayMode = ReaderSettings.getInstance().isDayMode();
         int resId;
         // Unlike most colours in this class, these are fixed day/night pairs chosen directly by
         // the flag instead of being looked up through ResourceUtil.
         if(dayMode) {
            resId = R.color.common_background;
         } else {
            resId = R.color.dn_night_common_background;
         }

         this.activity.findViewById(R.id.panel_recommend_content).setBackgroundResource(resId);
         if(dayMode) {
            resId = R.color.uniform_black;
         } else {
            resId = R.color.uniform_light_gray;
         }

         // getColor turns the resource id into a colour value for setTextColor(int).
         int color = this.activity.getResources().getColor(resId);
         ((TextView)this.activity.findViewById(R.id.label_push_chapter)).setTextColor(color);
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_bottom_repeat_driver_horizontal", 0, dayMode);
         this.activity.findViewById(R.id.push_driver).setBackgroundResource(resId);
         // This view receives a Drawable from getThemeDrawable rather than a resource id.
         this.activity.findViewById(R.id.btn_push_chapter).setBackgroundDrawable(ResourceUtil.getThemeDrawable("checkbox_2_selector", R.drawable.checkbox_2_selector, dayMode));
         if(dayMode) {
            resId = R.drawable.title_center_separator;
         } else {
            resId = R.drawable.dn_night_title_center_separator;
         }

         this.activity.findViewById(R.id.tab_center_separator).setBackgroundResource(resId);
         Button recommendTab = (Button)this.activity.findViewById(R.id.btn_tab_recommend);
         Button unfinishTab = (Button)this.activity.findViewById(R.id.btn_tab_unfinish);
         // Both tabs share one background id and, below, one ColorStateList.
         resId = ResourceUtil.getThemeResourceId("drawable", "title_selector", R.drawable.title_selector, dayMode);
         recommendTab.setBackgroundResource(resId);
         unfinishTab.setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "title_unsel", R.drawable.title_unsel, dayMode);
         this.activity.findViewById(R.id.panel_tab_fill).setBackgroundResource(resId);
         if(dayMode) {
            resId = R.color.uniform_light_gray_black_selector;
         } else {
            resId = R.color.uniform_light_gray_white;
         }

         ColorStateList tabColors = ApplicationInit.appContext.getResources().getColorStateList(resId);
         recommendTab.setTextColor(tabColors);
         unfinishTab.setTextColor(tabColors);
         SkinManager.getInstance().applySkin(PushChapterPanel.class, this.activity);
      }

   }

   /**
    * Redraws the page-jump panel when either the theme mode or the skin has changed since its last
    * redraw. Both checks run before the decision, so both remembered values are updated even when
    * only one of them changed.
    */
   public final void applyTextTheme() {
      if(this.activity != null) {
         boolean modeChanged;
         if(this.lastTextThemeMode != ReaderSettings.getInstance().getThemeMode()) {
            this.lastTextThemeMode = ReaderSettings.getInstance().getThemeMode();
            modeChanged = true;
         } else {
            modeChanged = false;
         }

         boolean skinChanged;
         // After a change, pendingKey takes the current skin key, so the same skin does not
         // trigger another redraw.
         if(SkinManager.isSkinChanged(this.pendingKey)) {
            this.pendingKey = SkinDrawables.getCurrentSkin();
            skinChanged = true;
         } else {
            skinChanged = false;
         }

         if(modeChanged || skinChanged) {
            boolean dayMode = ReaderSettings.getInstance().isDayMode();
            int resId = ResourceUtil.getThemeResourceId("drawable", "btn_sub_selector", R.drawable.btn_sub_selector, dayMode);
            ((TextView)this.activity.findViewById(R.id.button_backwark)).setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            SkinManager.getInstance().applyIconSkin(this.contentButton, 64, false);
            resId = ResourceUtil.getThemeResourceId("drawable", "btn_add_selector", R.drawable.btn_add_selector, dayMode);
            TextView forwardButton = (TextView)this.activity.findViewById(R.id.button_forware);
            forwardButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            // The seek bar's day/night styling is handled by the ResourceUtil helper instead of
            // being set here.
            ResourceUtil.applySeekBarStyle((SeekBar)this.activity.findViewById(R.id.seek), dayMode);
            TextView percentView = (TextView)this.activity.findViewById(R.id.tv_percent);
            resId = ResourceUtil.getThemeResourceId("drawable", "tv_percent_bg", 0, dayMode);
            percentView.setBackgroundResource(resId);
            // Again a colour value, passed straight to setTextColor(int).
            resId = ResourceUtil.getThemeColor("tv_percent_text", dayMode);
            percentView.setTextColor(resId);
            resId = ResourceUtil.getThemeResourceId("drawable", "text_buttom_bg", 0, dayMode);
            this.activity.findViewById(R.id.jump_panel).setBackgroundResource(resId);
            SkinManager.getInstance().applySkin(PercentSeekBarPanel.class, this.activity);
         }
      }

   }

   /**
    * Runs only when the listening panel is in the current layout and does nothing otherwise, so
    * applyMenuTheme can call it whether or not that panel exists. When the panel is present, both
    * seek bars, the four radio buttons and TextViewPercent must be present too, since they are
    * used without null checks.
    */
   public final void applyListenTheme(boolean dayMode) {
      if(this.activity.findViewById(R.id.LinearLayoutListener) != null) {
         int resId = ResourceUtil.getThemeResourceId("drawable", "text_buttom_bg", 0, dayMode);
         this.activity.findViewById(R.id.LinearLayoutListener).setBackgroundResource(resId);
         ResourceUtil.applySeekBarStyle((SeekBar)this.activity.findViewById(R.id.listen_progress_seekBar), dayMode);
         ResourceUtil.applySeekBarStyle((SeekBar)this.activity.findViewById(R.id.listen_volume_seekBar), dayMode);
         resId = ResourceUtil.getThemeResourceId("drawable", "read_girl", R.drawable.read_girl, dayMode);
         this.activity.findViewById(R.id.RadioButtonGirl).setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "read_boy", R.drawable.read_boy, dayMode);
         this.activity.findViewById(R.id.RadioButtonBoy).setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "read_guandong", R.drawable.read_guandong, dayMode);
         this.activity.findViewById(R.id.RadioButtonGD).setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "read_shichuan", R.drawable.read_shichuan, dayMode);
         this.activity.findViewById(R.id.RadioButtonSC).setBackgroundResource(resId);
         resId = ResourceUtil.getThemeResourceId("drawable", "menu_bottom_repeat_driver_horizontal", 0, dayMode);

         // Separator lines line_1 to line_10 are themed. Unlike the menu loops, both a missing id
         // and a missing view are skipped here.
         for(int index = 1; index <= 10; ++index) {
            int identifier = ApplicationInit.appContext.getResources().getIdentifier("line_" + index, "id", ApplicationInit.appContext.getPackageName());
            if(identifier != 0) {
               View line = this.activity.findViewById(identifier);
               if(line != null) {
                  line.setBackgroundResource(resId);
               }
            }
         }

         // A colour value from getThemeColor, used directly as the text colour.
         resId = ResourceUtil.getThemeColor("play_percent", dayMode);
         ((TextView)this.activity.findViewById(R.id.TextViewPercent)).setTextColor(resId);
         SkinManager.getInstance().applySkin(ListenControlPanel.class, this.activity);
      }

   }
}
