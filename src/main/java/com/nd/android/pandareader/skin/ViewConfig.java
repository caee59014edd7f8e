/*
 * Base for per-screen skin tables. Each subclass constructor passes a flag and rows of {view id,
 * visibility, mask}. buildItems turns those rows into a new list of ViewItem objects, and puts
 * three shared default rows first when the flag is set. A per-instance map can also tie a view id
 * to an array of View classes through setViewClasses and getViewClasses. getActivityConfigs
 * builds, on its first call, one static map from an activity's simple class name to the ViewConfig
 * subclass for that screen; it holds classes, not instances.
 */
package com.nd.android.pandareader.skin;

import android.view.View;

import com.nd.android.pandareader.AboutActivity;
import com.nd.android.pandareader.bookread.EyestrainActivity;
import com.nd.android.pandareader.bookread.ndb.ComicActivity;
import com.nd.android.pandareader.bookread.ndb.EffectActivity;
import com.nd.android.pandareader.bookread.ndb.MagazineActivity;
import com.nd.android.pandareader.bookread.text.CommentActivity;
import com.nd.android.pandareader.bookread.text.HastenActivity;
import com.nd.android.pandareader.bookread.text.NoteShareActivity;
import com.nd.android.pandareader.bookread.text.ReWardActivity;
import com.nd.android.pandareader.bookread.text.ReplyCommentActivity;
import com.nd.android.pandareader.bookread.text.SidebarActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TicketActivity;
import com.nd.android.pandareader.bookshelf.BookSelectActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.synchro.SynchroDialogActivity;
import com.nd.android.pandareader.bookshelf.synchro.SynchroShelfActivity;
import com.nd.android.pandareader.bookshelf.synopsis.SynopsisActivity;
import com.nd.android.pandareader.bookshelf.usergrade.SmsDetailActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserEditActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.download.NewDownloadPanel;
import com.nd.android.pandareader.favorite.BookMarkDetailActivity;
import com.nd.android.pandareader.favorite.FavoritesActivity;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.plugin.PlugInCenterActivity;
import com.nd.android.pandareader.plugin.PlugInDetailActivity;
import com.nd.android.pandareader.setting.ClearCacheActivity;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingFontType;
import com.nd.android.pandareader.setting.SettingOther;
import com.nd.android.pandareader.setting.SettingReadUIActivity;
import com.nd.android.pandareader.setting.SettingTypeSet;
import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.pandareader.setting.color.TypefaceActivity;
import com.nd.android.pandareader.setting.power.SavePowerActivity;
import com.nd.android.pandareader.shakeshare.SelectFileActivity;
import com.nd.android.pandareader.shakeshare.ShakeShareActivity;
import com.nd.android.pandareader.shakeshare.ShakeShareGroup;
import com.nd.android.pandareader.shakeshare.ShakeShareObtainedActivity;
import com.nd.android.pandareader.share.ShareActivity;
import com.nd.android.pandareader.share.ShareSetActivity;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.PyhChannelActivity;
import com.nd.android.pandareader.zone.PyhDetailActivity;
import com.nd.android.pandareader.zone.PyhEditActivity;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndbzone.CartoonOnlineActivity;
import com.nd.android.pandareader.zone.personal.MetaDetailActivity;
import com.nd.android.pandareader.zone.search.SearchFilterActivity;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.sessionmanage.UserRegisterActivity;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.wscc.R;
import com.nd.miniserver.FileTransferActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 界面的配置基类
 */
public class ViewConfig
{
    /**
     * Set once in the constructor; when true, defaultItems is non-null and buildItems emits its
     * rows ahead of items.
     */
    protected final boolean             useDefaults;

    // 每一项: {控件ID, 可见性, 掩码}
    protected final Object[][]          items;
    /**
     * Holds either the three shared rows (name_label as text, common_back and right_view as
     * buttons) or null; it is null exactly when useDefaults is false, which buildItems relies on.
     */
    protected final Object[][]          defaultItems;
    /**
     * Created lazily by the first setViewClasses call and null until then, so getViewClasses must
     * allow for a null map.
     */
    protected HashMap<Integer, Class<? extends View>[]> viewClasses;

    /**
     * items is stored as given, with no copy or check; a null table makes buildItems return null
     * even when defaults are on, while an empty table still yields the defaults.
     */
    protected ViewConfig(final boolean useDefaults, final Object[][] items)
    {
        super();

        this.useDefaults = useDefaults;
        this.items = items;

        // Each instance gets its own defaults array, so altering one config's defaults does not
        // reach another.
        if (this.useDefaults) {
            this.defaultItems = new Object[][] {
                    {R.id.name_label, 0, SkinManager.MASK_TEXT},
                    {R.id.common_back, 0, SkinManager.MASK_BUTTON},
                    {R.id.right_view, 0, SkinManager.MASK_BUTTON},
                    };
        }
        else {
            // A final field must be assigned on every path, so the null is set explicitly.
            this.defaultItems = null;
        }
    }

    /**
     * Returns a new list on each call: defaults first, then subclass rows in array order. Example:
     * AboutViewConfig has one row with defaults on, so the capacity is 1 + 3 = 4 and the list is
     * name_label, common_back, right_view, tv_version. BookMarkDetailViewConfig has an empty
     * table, so it gets only the three defaults.
     */
    protected final ArrayList<ViewItem> buildItems()
    {
        ArrayList<ViewItem> items = null;

        if (this.items != null) {
            // The capacity is only a sizing hint; rows skipped below leave the list shorter than
            // this.
            int size = this.items.length;
            if (this.useDefaults) {
                // defaultItems is non-null here because the constructor fills it whenever
                // useDefaults is true.
                size += this.defaultItems.length;
            }
            items = new ArrayList<ViewItem>(size);

            // These are reused across both loops; each kept row overwrites all three before they
            // are read.
            int id = 0;
            int visibility = 0;
            int mask = 0;

            if (this.useDefaults) {
                for (Object[] objects : this.defaultItems) {
                    // A row is skipped when the row itself, its id or its visibility is null;
                    // otherwise slots 0 to 2 are unboxed, so each must hold an Integer or the cast
                    // throws.
                    if (objects != null && objects[0] != null && objects[1] != null) {
                        id = (Integer)objects[0];
                        visibility = (Integer)objects[1];
                        mask = (Integer)objects[2];

                        // Each kept row becomes one ViewItem. Duplicate ids are not merged, so a
                        // subclass row that repeats a default id adds a second item.
                        items.add(new ViewItem(id, visibility, mask));
                    }
                }
            }

            // Subclass rows follow the defaults, so when both name the same id the subclass item
            // comes later in the list.
            for (Object[] objects : this.items) {
                if (objects != null && objects[0] != null && objects[1] != null) {
                    id = (Integer)objects[0];
                    visibility = (Integer)objects[1];
                    mask = (Integer)objects[2];

                    items.add(new ViewItem(id, visibility, mask));
                }
            }
        }

        return items;
    }

    /**
     * Returns null both when no classes were ever set and when this id has no entry; the int id is
     * boxed for the lookup.
     */
    protected final Class<? extends View>[] getViewClasses(final int id)
    {
        return this.viewClasses != null ? this.viewClasses.get(id) : null;
    }

    /**
     * With varargs, a call with no classes passes an empty array, which is stored; only an
     * explicit null array is ignored. A later call for the same id replaces the earlier array.
     */
    protected final void setViewClasses(final int id, final Class<? extends View>... classes)
    {
        // The map is created even when classes is null, so from then on getViewClasses looks up
        // ids rather than returning early.
        if (this.viewClasses == null) {
            this.viewClasses = new HashMap<Integer, Class<? extends View>[]>();
        }
        if (classes != null) {
            // The array reference is stored as passed, so later changes by the caller to that
            // array show through getViewClasses.
            this.viewClasses.put(id, classes);
        }
    }

    /**
     * Shared by all callers of getActivityConfigs, which fills it once; null until the first call.
     */
    private static HashMap<String, Class<? extends ViewConfig>> activityConfigs;

    /**
     * Builds the registry on the first call and returns the same map afterwards, so changes a
     * caller makes to it are seen by later callers. Keys come from simpleNameOf, so a lookup needs
     * the activity's simple name, not its qualified name. Two activities with the same simple name
     * in different packages would share one key, and the later put would win.
     */
    public static HashMap<String, Class<? extends ViewConfig>> getActivityConfigs()
    {
        if (activityConfigs == null) {
            // Every value must be a ViewConfig subclass, which the map's generic type enforces at
            // compile time.
            activityConfigs = new HashMap<String, Class<? extends ViewConfig>>();

            // 首页
            activityConfigs.put(simpleNameOf(Pandareader.class), TabGroupPanel.class);
            // 书架
            activityConfigs.put(simpleNameOf(BookShelfActivity.class), BookShelfViewConfig.class);
            // 书架分卷
            activityConfigs.put(simpleNameOf(BookSelectActivity.class), BookSelectViewConfig.class);
            // 文件浏览器
            activityConfigs.put(simpleNameOf(FileBrowser.class), FileBrowserViewConfig.class);
            // 我的收藏
            activityConfigs.put(simpleNameOf(FavoritesActivity.class), FavoritesViewConfig.class);
            // 摇一摇分享
            activityConfigs.put(simpleNameOf(ShakeShareGroup.class), MainTabGroupPanel.class);
            // The screens inside the shake-share group each map to their own config, separate from
            // the group's MainTabGroupPanel entry.
            activityConfigs.put(simpleNameOf(ShakeShareActivity.class), ShakeShareViewConfig.class);
            activityConfigs.put(simpleNameOf(ShakeShareObtainedActivity.class), ShakeShareObtainedViewConfig.class);
            activityConfigs.put(simpleNameOf(SelectFileActivity.class), SelectCancelPanel.class);
            // 文件传输
            activityConfigs.put(simpleNameOf(FileTransferActivity.class), FileTransferViewConfig.class);
            // These four account screens each map to a distinct config class, so skinning one does
            // not touch the others.
            activityConfigs.put(simpleNameOf(UserGradeActivity.class), MetaAccountPanel.class);
            activityConfigs.put(simpleNameOf(UserLoginActivity.class), LoginPanel.class);
            activityConfigs.put(simpleNameOf(UserRegisterActivity.class), RegisterPanel.class);
            activityConfigs.put(simpleNameOf(MetaDetailActivity.class), MetaDetailViewConfig.class);
            // 内容
            activityConfigs.put(simpleNameOf(ContentActivity.class), ContentViewConfig.class);
            // 内容概要
            activityConfigs.put(simpleNameOf(SynopsisActivity.class), NamedOkPanel.class);
            // 同步界面
            activityConfigs.put(simpleNameOf(SynchroDialogActivity.class), SyncListDialog.class);
            // 护眼
            activityConfigs.put(simpleNameOf(EyestrainActivity.class), EyestrainViewConfig.class);
            // 收藏详情
            activityConfigs.put(simpleNameOf(BookMarkDetailActivity.class), BookMarkDetailViewConfig.class);
            // 下载面板
            activityConfigs.put(simpleNameOf(DownloadPanel.class), DownloadPanelViewConfig.class);
            // 下载(新)
            activityConfigs.put(simpleNameOf(NewDownloadPanel.class), DownloadProgressDialog.class);
            // 短信详情
            activityConfigs.put(simpleNameOf(SmsDetailActivity.class), SendButtonPanel.class);
            // SynchroShelfActivity and SynchroDialogActivity map to different configs, so the two
            // sync screens are skinned separately.
            activityConfigs.put(simpleNameOf(SynchroShelfActivity.class), AutoSyncPanel.class);
            // 关于
            activityConfigs.put(simpleNameOf(AboutActivity.class), AboutViewConfig.class);
            activityConfigs.put(simpleNameOf(ShowInfoBrowserActivity.class), ShopToolbarPanel.class);
            // 全局设置
            activityConfigs.put(simpleNameOf(Setting.class), SettingTabPanel.class);
            // 颜色设置
            activityConfigs.put(simpleNameOf(ColorSetting.class), ColorSettingViewConfig.class);
            // 其它全局设置
            activityConfigs.put(simpleNameOf(SettingOther.class), ReadingSettingsPanel.class);
            activityConfigs.put(simpleNameOf(TypefaceActivity.class), TypefaceRadioPanel.class);
            // 省电控制
            activityConfigs.put(simpleNameOf(SavePowerActivity.class), SavePowerCheckPanel.class);
            activityConfigs.put(simpleNameOf(SettingReadUIActivity.class), ReadCheckboxPanel.class);
            // 清除缓存
            activityConfigs.put(simpleNameOf(ClearCacheActivity.class), ClearCacheViewConfig.class);
            // 字体设置
            activityConfigs.put(simpleNameOf(SettingTypeSet.class), PaddingSettingsPanel.class);
            // 字体选择
            activityConfigs.put(simpleNameOf(SettingFontType.class), FontStylePanel.class);
            // 插件中心
            activityConfigs.put(simpleNameOf(PlugInCenterActivity.class), PlugInCenterViewConfig.class);
            // 插件详情
            activityConfigs.put(simpleNameOf(PlugInDetailActivity.class), UninstallProgressPanel.class);
            // BookShopActivity and BookStoreActivity both list top_table_group in their tables,
            // each with the tab mask.
            activityConfigs.put(simpleNameOf(BookShopActivity.class), BookShopViewConfig.class);
            // 书评
            activityConfigs.put(simpleNameOf(CommentActivity.class), CommentViewConfig.class);
            // 添加回复
            activityConfigs.put(simpleNameOf(ReplyCommentActivity.class), SendTitlePanel.class);
            activityConfigs.put(simpleNameOf(TicketActivity.class), RechargeTitlePanel.class);
            // 打赏
            activityConfigs.put(simpleNameOf(ReWardActivity.class), BalanceTitlePanel.class);
            // 阅读界面
            activityConfigs.put(simpleNameOf(TextViewerActivity.class), MainMenuPanel.class);
            // 动漫在线
            activityConfigs.put(simpleNameOf(CartoonOnlineActivity.class), CartoonOnlineViewConfig.class);
            // 动漫阅读
            activityConfigs.put(simpleNameOf(ComicActivity.class), ComicViewConfig.class);
            // 杂志
            activityConfigs.put(simpleNameOf(MagazineActivity.class), ToolJumpBarPanel.class);
            // 特效演示
            activityConfigs.put(simpleNameOf(EffectActivity.class), EffectViewConfig.class);
            // 账号绑定及分享设置
            activityConfigs.put(simpleNameOf(ShareSetActivity.class), ThirdPartyBindPanel.class);
            // 书城
            activityConfigs.put(simpleNameOf(BookStoreActivity.class), BookStoreViewConfig.class);
            // From here to the end, the rows carry no label comments; each screen is known only by
            // its activity name.
            activityConfigs.put(simpleNameOf(StyleActivity.class), StyleContentPanel.class);
            activityConfigs.put(simpleNameOf(SearchFilterActivity.class), ConfirmPanel.class);
            // HastenViewConfig is the table whose tv_send row uses the literal mask 10 rather than
            // a SkinManager constant.
            activityConfigs.put(simpleNameOf(HastenActivity.class), HastenViewConfig.class);
            activityConfigs.put(simpleNameOf(SidebarActivity.class), SearchTitlePanel.class);
            activityConfigs.put(simpleNameOf(PyhChannelActivity.class), TitleBarWithRightPanel.class);
            // PyhDetailViewConfig serves only the detail screen; PyhActivity, PyhChannelActivity
            // and PyhEditActivity each map to a different class.
            activityConfigs.put(simpleNameOf(PyhDetailActivity.class), PyhDetailViewConfig.class);
            activityConfigs.put(simpleNameOf(PyhActivity.class), StyleTitlePanel.class);
            activityConfigs.put(simpleNameOf(PyhEditActivity.class), TitleBarPanel.class);
            activityConfigs.put(simpleNameOf(NoteShareActivity.class), ShareDialog.class);
            activityConfigs.put(simpleNameOf(ShareActivity.class), TipsPanel.class);
            activityConfigs.put(simpleNameOf(UserEditActivity.class), NameLabelPanel.class);
        }

        // Looking up an activity that is not registered returns null from HashMap.get, so callers
        // must handle a missing config.
        return activityConfigs;
    }

    /**
     * Used to build the registry keys; a null class gives a null key instead of throwing.
     * getSimpleName drops the package and, for a nested class, the enclosing class name as well.
     */
    public static String simpleNameOf(final Class<?> clz)
    {
        return clz != null ? clz.getSimpleName() : null;
    }
}
