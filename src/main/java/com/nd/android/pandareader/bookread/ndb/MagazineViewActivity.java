/*
 * Abstract base activity for a magazine-style viewer. onCreate builds the display mode, config and
 * settings, and skins the top-bar buttons. It then wires a slide controller for the title layout
 * and a brightness regulator for the content panel, and attaches one shared listener to four menu
 * items. Subclasses supply the pause, content-change, menu, layer-view and bookmark-permission
 * hooks. Zoom controls are created on first request and hide themselves 5 s after the last show
 * through uiHandler. onResume matches the window's full-screen flags to the reader setting unless
 * the title bar is showing.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.nd.android.pandareader.SuperViewerActivity;
import com.nd.android.pandareader.bookread.ndb.settings.MagazineConfig;
import com.nd.android.pandareader.bookread.ndb.view.BaseLayerView;
import com.nd.android.pandareader.common.BrightnessPanelCallback;
import com.nd.android.pandareader.common.BrightnessRegulator;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.ViewSlideCallback;
import com.nd.android.pandareader.common.ViewSlideController;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.skin.BookmarkContentPanel;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public abstract class MagazineViewActivity extends SuperViewerActivity
{
  /**
   * Drives the content panel. It stays null if creation in onCreate throws, which is why every use
   * checks for null first.
   */
  private BrightnessRegulator contentController;
  protected Animation hideAnimation;
  /**
   * Created with 1 in onCreate. Its whole-mode flag is passed to the next instance as the
   * is_whole_mode extra by restartActivity.
   */
  public ModeToggle displayMode;
  public int currentState = 0;
  protected MagazineConfig contentLoader;
  protected Animation showAnimation;
  /**
   * When true, onPause skips onContentPaused. The content controller's pending hide is cancelled
   * either way.
   */
  public boolean isPauseSuppressed = false;
  
  protected ZoomControls zoomControls;
  /**
   * Created together with zoomControls in getZoomControls and posted on uiHandler by
   * scheduleZoomHide.
   */
  protected Runnable hideZoomRunnable;
  protected View titleLayout;
  protected View toolBar;
  /**
   * Slides the title layout in and out. If it was never assigned, enableBottomBar and
   * disableBottomBar do nothing.
   */
  private ViewSlideController bottomBarHelper;
  
  /**
   * One instance shared by the four text menu items registered at the end of onCreate.
   */
  protected View.OnClickListener menuItemClickListener = new ViewMenuClickListener(this);
  
  protected View.OnClickListener pageButtonListener = new NoOpClickListener(this);
  
  Handler uiHandler = new NoOpHandler(this);
  
  // 内容panel的回调
  protected BrightnessPanelCallback contentListener = new ViewEventListener(this);
  
  /**
   * Registered as the slide controller's callback in onCreate.
   */
  private ViewSlideCallback barListener = new MenuVisibilityListener(this);
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    BitmapPool.getInstance().trimPool();
    this.displayMode = new ModeToggle(1);
    this.contentLoader = new MagazineConfig(this);
    this.settingContent = ReaderSettings.getInstance();
    
    this.toolBar = this.findViewById(R.id.tool);
    this.hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
    this.showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
    
    titleLayout = findViewById(R.id.main_ezine_titleLayout);
    {
      ImageView view = (ImageView)findViewById(R.id.top_back);
      // Keeps the previous drawable so it can be handed back to SkinManager once the back button
      // has its selector image.
      Drawable drawable = view.getDrawable();
      view.setImageResource(R.drawable.btn_topbar_back_selector);
      if(drawable!=null)
        SkinManager.getInstance().releaseDrawable(drawable, false);
      
      ImageButton button = (ImageButton)findViewById(R.id.txt_content);
      button.setImageResource(R.drawable.dn_day_menu_top_content_selector);
      button.setBackgroundResource(R.drawable.dn_day_menu_top_btn_bg_selector);
      
      button = (ImageButton)findViewById(R.id.txt_bookmark);
      button.setImageResource(R.drawable.dn_day_menu_top_bookmark_selector);
      button.setBackgroundResource(R.drawable.dn_day_menu_top_btn_bg_selector);
    }
    
    // Helper setup is wrapped so that a failure is only logged and the activity still opens. Any
    // helper not yet assigned when the throw happens stays null.
    try
    {
      this.bottomBarHelper = ViewSlideController.create(this);
      this.bottomBarHelper.setCallback(this.barListener);
      this.bottomBarHelper.setViews(new View[]{titleLayout});
      
      contentController = BrightnessRegulator.create(this, (ViewGroup)this.findViewById(R.id.contentLayout1));
      contentController.setManualOverride();
      contentController.setPanelCallback(contentListener);
    }
    catch (Throwable localThrowable)
    {
      Logger.error(localThrowable);
    }
    
    this.findViewById(R.id.text_menu_item_1).setOnClickListener(this.menuItemClickListener);
    this.findViewById(R.id.text_menu_item_2).setOnClickListener(this.menuItemClickListener);
    this.findViewById(R.id.text_menu_item_3).setOnClickListener(this.menuItemClickListener);
    this.findViewById(R.id.text_menu_item_4).setOnClickListener(this.menuItemClickListener);
  }
  
  @Override
  protected Dialog onCreateDialog(int id)
  {
    return super.onCreateDialog(id);
  }
  
  /**
   * 暂停时调用此回调。在此之前的先决条件是<code>isPauseSuppressed</code>被设置为false
   */
  protected abstract void onContentPaused();
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Subclasses get onContentPaused only while pausing is not suppressed.
    if (!isPauseSuppressed)
      onContentPaused();
    if (contentController != null)
      contentController.cancelHide();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    if (contentController != null)
      contentController.release();
    if (this.bottomBarHelper != null)
    {
      ViewSlideController helper = this.bottomBarHelper;
    }
  }
  
  protected abstract void onToolbarContentChanged();
  
  protected abstract boolean handleMenuItem(int id);
  
  /**
   * Public entry point that only delegates to the subclass's onToolbarContentChanged.
   */
  final public void reloadContent()
  {
    onToolbarContentChanged();
  }
  
  protected void onResume()
  {
    super.onResume();
    
    // Window flags are left as they are while the title layout is visible. Otherwise the
    // full-screen bit follows the reader setting.
    if ((this.titleLayout != null) && (this.titleLayout.getVisibility() == View.VISIBLE))
      return;
    if (this.settingContent.isFullScreen())
    {
      WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
      // The no-limits window flag is added together with full screen and cleared together with
      // it.
      attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      this.getWindow().setAttributes(attrs);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    else
    {
      WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
      // Clears only the full-screen bit and keeps every other window flag.
      attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.getWindow().setAttributes(attrs);
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
  }
  
  public void onSkinChanged(boolean hasChanged)
  {
    // Re-skins the title layout before handing the change to the superclass.
    SkinManager.getInstance().applySkin(BookmarkContentPanel.class, titleLayout);
    super.onSkinChanged(hasChanged);
  }
  
  protected void enableBottomBar()
  {
    // Shows the title bar through the slide controller and passes whether the reader is in full
    // screen.
    if (this.bottomBarHelper != null)
      this.bottomBarHelper.show(this.settingContent.isFullScreen());
  }
  
  protected void disableBottomBar()
  {
    // Hides the title bar the same way and is a no-op when no controller exists.
    if (this.bottomBarHelper != null)
      this.bottomBarHelper.hide(this.settingContent.isFullScreen());
  }
  
  /**
   * Finishes this instance and starts the same class again with a copy of the original intent. The
   * copy adds is_whole_mode, which is 1 or 0 from displayMode.
   */
  protected final void restartActivity()
  {
    finish();
    Intent intent = new Intent(getIntent());
    intent.setClass(getBaseContext(), getClass());
    intent.putExtra("is_whole_mode", this.displayMode.isWholeMode() ? 1 : 0);
    startActivity(intent);
  }
  
  protected abstract BaseLayerView createLayerView();
  
  protected abstract boolean canDeleteItem();
  
  protected abstract boolean canAddItem();
  
  /**
   * 删除书签，并恢复书签按钮状态
   * 
   * @return 是否删除
   */
  protected final boolean removeBookmark()
  {
    // Both checks must pass, and canAddItem runs only when canDeleteItem returned true. On success
    // a toast confirms the deletion and the bookmark button reverts to its unselected image.
    if (canDeleteItem() && canAddItem())
    {
      ToastHelper.postResource(R.string.textBrowser_label_deleteSuccess, 0);
      showBookmarkUnselected();
      return true;
    }
    return false;
  }
  
  /**
   * Sets the selected bookmark image and then reapplies the skin to that button.
   * showBookmarkUnselected restores the top-bar selector the same way.
   */
  public final void showBookmarkSelected()
  {
    ((ImageButton)this.findViewById(R.id.txt_bookmark)).setImageResource(R.drawable.btn_txt_bookmark_select);
    
    SkinManager.getInstance().applyViewSkin(this.findViewById(R.id.txt_bookmark), false);
  }
  
  protected final void showBookmarkUnselected()
  {
    ((ImageButton)this.findViewById(R.id.txt_bookmark)).setImageResource(R.drawable.dn_day_menu_top_bookmark_selector);
    
    SkinManager.getInstance().applyViewSkin(this.findViewById(R.id.txt_bookmark), false);    
  }
  
  /**
   * 设置内容panel隐藏。
   * @return 是否已隐藏
   */
  public final boolean dismissContentPanel()
  {
    // Returns false both when no controller exists and when the panel is already hidden, so a true
    // result means a hide was actually requested.
    if ((this.contentController != null) && (this.contentController.isPanelShown()))
    {
      this.contentController.hide();
      return true;
    }
    return false;
  }
  
  /**
   * 设置内容panel显示。
   * @return 是否已显示
   */
  protected final boolean showContentPanel()
  {
    // Mirror of dismissContentPanel: true only when a hidden panel was asked to show.
    if ((this.contentController != null) && (!this.contentController.isPanelShown()))
    {
      this.contentController.show();
      return true;
    }
    return false;
  }
  
  protected abstract void onContentCleared();
  
  /**
   * Built on the first call, starting hidden, and reused after that. The zoom-in button gets the
   * auto-scroll start listener and the zoom-out button gets the stop listener.
   */
  protected final View getZoomControls()
  {
    if (zoomControls == null)
    {
      zoomControls = new ZoomControls(this);
      zoomControls.setVisibility(View.GONE);
      zoomControls.setZoomSpeed(0);
      
      hideZoomRunnable = new HideControlsRunnable(this);
      
      zoomControls.setOnZoomInClickListener(new AutoScrollStartClickListener(this));
      
      zoomControls.setOnZoomOutClickListener(new AutoScrollStopClickListener(this));      
    }
    return zoomControls;
  }

  protected final void showZoomControls()
  {    
    // Does nothing until getZoomControls has created the controls.
    if (zoomControls != null)
    {
      // Shows the controls only if they are gone, but every call restarts the hide countdown.
      if (zoomControls.getVisibility() == View.GONE)
      {
        zoomControls.show();
        zoomControls.requestFocus();
      }
      
      scheduleZoomHide();
    }
  }

  final void scheduleZoomHide()
  {
    // Removing the runnable first leaves at most one hide pending. The 5000 ms delay therefore
    // counts from the latest call, and an older post cannot hide the controls early.
    uiHandler.removeCallbacks(hideZoomRunnable);
    uiHandler.postDelayed(hideZoomRunnable, ZOOM_HIDE_TIMEOUT_MS);
  }
  
  /**
   * Delay in milliseconds before the zoom controls hide themselves.
   */
  private final static int ZOOM_HIDE_TIMEOUT_MS = 5000;
}
