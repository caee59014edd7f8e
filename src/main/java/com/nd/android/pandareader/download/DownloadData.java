/*
 * Holds one download's record (ids, name, source URL, local file path, sizes, state, percent, type
 * code and flags) and carries it between components as a Parcelable whose constructor and
 * writeToParcel must read and write the same fields in the same order. Static helpers convert
 * between numeric download types and localized label strings. They also build a save path from a
 * type's folder and a title. openDownloaded is the completion step: it switches on the type code
 * to install an APK, unpack a plugin or font archive, hand the record to a matching open activity,
 * or just show a toast.
 */
package com.nd.android.pandareader.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.plugin.PlugInDetailActivity;
import com.nd.android.pandareader.plugin.PlugInUtils;
import com.nd.android.pandareader.setting.color.TypefaceActivity;
import com.nd.android.pandareader.setting.color.TypefaceManager;
import com.nd.android.pandareader.tts.PlayerPrefs;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.PyhDetailActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;

/**
 * Because the class is a Binder, asBinder can return the record itself. Because it is Parcelable,
 * it can travel as an Intent extra, as DownloadDialogActivity reads it under code_download_data.
 */
public class DownloadData extends Binder implements Parcelable, IDownloadData
{
    // /////////////////////////
    // constant
    // /////////////////////////
	public static final String softwareLabel = ApplicationInit.appContext.getString(R.string.label_software);
	/**
	 * These label constants are read from resources once, when the class is first loaded.
	 * ApplicationInit.appContext must therefore be set before any code touches DownloadData,
	 * including unparceling through CREATOR.
	 */
	public static final String themeLabel = ApplicationInit.appContext.getString(R.string.label_theme);
	public static final String ringLabel = ApplicationInit.appContext.getString(R.string.label_ring);
	public static final String wallpaperLabel = ApplicationInit.appContext.getString(R.string.label_wallpaper);
	public static final String novelLabel = ApplicationInit.appContext.getString(R.string.label_novel);
	public static final String magazineLabel = ApplicationInit.appContext.getString(R.string.label_magazine);
	public static final String messageLabel = ApplicationInit.appContext.getString(R.string.label_message);
	public static final String bookLabel = ApplicationInit.appContext.getString(R.string.label_book);
	public static final String cartoonLabel = ApplicationInit.appContext.getString(R.string.label_cartoon);
	public static final String newsLabel = ApplicationInit.appContext.getString(R.string.label_news);
	public static final String typefaceLabel = ApplicationInit.appContext.getString(R.string.label_typeface);
	
	/**
	 * Starts at -1, as downloadState does, until a setter or the Parcel constructor replaces it.
	 */
	private int sessionId = -1;
	
	private String id = "";
	
	private String name = "";
	private String sourceUrl = "";
	private String errorMessage = "";
	private String totalSize = "";

	/**
	 * Must be non-empty for openDownloaded to do anything. In the plugin branch its extension
	 * (.apk or .zip, compared in lower case) picks the path taken.
	 */
	private String filePath = "";
	
	private int downloadState = -1;
	private String downloadedSize = "";
	
	/**
	 * A value of 1 makes openDownloaded start the APK installer for type 1 downloads.
	 */
	private int installFlag = 0;
	/**
	 * Unlike the other string fields this starts as null; Parcel.writeString and readString carry
	 * null through.
	 */
	private String bookId = null;
	private int percent;
	/**
	 * Numeric type code as produced by labelToType, for example 1 for the software label, 12
	 * typeface, 14 plugin and 15 third-party software. It selects the branch in openDownloaded and
	 * the folder in getDefaultSavePath.
	 */
	private int downloadType;
	/**
	 * Read only for type 13: a value of 1 makes openDownloaded show a toast instead of notifying
	 * the top activity.
	 */
	private int mode = 0;
	/**
	 * Compared against the install-immediately label in the type 1 branch of openDownloaded.
	 */
	private String typeName;

    /**
     * 构造函数
     */
    public DownloadData()
    {
    }
    
    /**
     * Fields are read in exactly the order writeToParcel writes them (sessionId, downloadType,
     * typeName, bookId, id, name and so on). Adding or reordering a field on one side without the
     * other shifts every later value.
     */
    public DownloadData(Parcel in)
    {
        // 反序列化
        sessionId = in.readInt();
        downloadType = in.readInt();
        typeName = in.readString();
        bookId = in.readString();
        id = in.readString();
        name = in.readString();
        totalSize = in.readString();
        sourceUrl = in.readString();
        errorMessage = in.readString();
        filePath = in.readString();
        downloadState = in.readInt();
        downloadedSize = in.readString();
        percent = in.readInt();
        installFlag = in.readInt();
        mode = in.readInt();
    }

    /**
     * Android looks up this static field by name when rebuilding a DownloadData from a Parcel,
     * such as the Intent extra read by DownloadDialogActivity.
     */
    public static final Parcelable.Creator<DownloadData> CREATOR = new DownloadDataCreator();

	/**
	 * 下载类型转换
	 * @param label 
	 * @return 0:其它
	 */
	public static int labelToType(String label) {
		// An empty or null label skips every check and returns this 0.
		int iType = 0;
		if (!TextUtils.isEmpty(label)) {
			// A numeric label is taken as the type directly, so "12" gives 12 without any label
			// lookup.
			if (NumberParser.isNumeric(label)) {
				iType = Integer.valueOf(label).intValue();
			} else {
				// Each branch fetches the localized string again and compares it exactly; for
				// example the book label gives 9 and the plugin label 14. No branch checks the
				// shake-share label that typeToLabel gives for 13.
				if (ApplicationInit.appContext.getString(R.string.label_novel).equals(label)) {
					iType = 5;
				} else if (ApplicationInit.appContext.getString(R.string.label_book).equals(label)) {
					iType = 9;
				} else if (ApplicationInit.appContext.getString(R.string.label_cartoon).equals(label)) {
					iType = 10;
				} else if (ApplicationInit.appContext.getString(R.string.label_magazine).equals(label)) {
					iType = 7;
				} else if (ApplicationInit.appContext.getString(R.string.label_software).equals(label)) {
					iType = 1;
				} else if (ApplicationInit.appContext.getString(R.string.label_ring).equals(label)) {
					iType = 3;
				} else if (ApplicationInit.appContext.getString(R.string.label_wallpaper).equals(label)) {
					iType = 4;
				} else if (ApplicationInit.appContext.getString(R.string.label_message).equals(label)) {
					iType = 8;
				} else if (ApplicationInit.appContext.getString(R.string.label_news).equals(label)) {
					iType = 11;
				} else if (ApplicationInit.appContext.getString(R.string.label_typeface).equals(label)) {
					iType = 12;
				} else if (ApplicationInit.appContext.getString(R.string.label_plugin).equals(label)) {
					iType = 14;
				} else if (ApplicationInit.appContext.getString(R.string.label_third_software).equals(label)) {
					iType = 15;
				}else{
					// Any text matching none of the labels above, including the "other" label from
					// typeToLabel's default, maps to 0.
					iType = 0;
				}
			}
		}
		return iType;
	}
	
	/**
	 * 下载类型对应标签
	 * @param itype
	 * @return 默认"其它"
	 */
	public static String typeToLabel(int itype) {
		String label;
		// Inverse of labelToType for types 1, 3 to 5, 7 to 12, 14 and 15, plus 13 for the
		// shake-share label. Codes 0, 2, 6 and any other unlisted code fall to the "other" label.
		switch (itype) {
		case 5:
			label = ApplicationInit.appContext.getString(R.string.label_novel);
			break;
		case 9:
			label = ApplicationInit.appContext.getString(R.string.label_book);
			break;
		case 10:
			label = ApplicationInit.appContext.getString(R.string.label_cartoon);
			break;
		case 7:
			label = ApplicationInit.appContext.getString(R.string.label_magazine);
			break;
		case 1:
			label = ApplicationInit.appContext.getString(R.string.label_software);
			break;
		case 3:
			label = ApplicationInit.appContext.getString(R.string.label_ring);
			break;
		case 4:
			label = ApplicationInit.appContext.getString(R.string.label_wallpaper);
			break;
		case 8:
			label = ApplicationInit.appContext.getString(R.string.label_message);
			break;
		case 11:
			label = ApplicationInit.appContext.getString(R.string.label_news);
			break;
		case 12:
			label = ApplicationInit.appContext.getString(R.string.label_typeface);
			break;
		case 13:
			label = ApplicationInit.appContext.getString(R.string.shakeshare_in_label);
			break;
		case 14:
			label = ApplicationInit.appContext.getString(R.string.label_plugin);
			break;
		case 15:
			label = ApplicationInit.appContext.getString(R.string.label_third_software);
			break;
		default:
			label = ApplicationInit.appContext.getString(R.string.label_other);
			break;
		}
		return label;
	}
	
	public static String getFolderName(int itype){
		// Type 0 gets the fixed folder "download" rather than the "other" label. Any other
		// unlisted code, such as 2, gets that "other" label as its folder name.
		return itype == 0?"download":typeToLabel(itype);
	}
	
	public static String buildSavePath(String strTitle, int itype)
	{
	    // Type 13 passes only a separator as the folder, so no per-type subfolder is added; for
	    // example, type 0 gives "download/".
	    String folder = itype == 13? File.separator: getFolderName(itype) + File.separator;
		// The folder is resolved through StorageUtils with 20971520 as its size argument, and the
		// title is appended to it. An empty or null title is replaced by the current time in
		// milliseconds.
		return new StringBuffer().append(StorageUtils.resolvePathWithSize(folder, 20971520L)).append(TextUtils.isEmpty(strTitle)?System.currentTimeMillis():strTitle).toString();
	}
	
	public final String getDefaultSavePath()
	{
		// Uses the current name and type, so set both before asking for the path.
		return buildSavePath(getName(), getDownloadType());
	}
	
	public final void openDownloaded() {
		//文件路径不为空时才处理
		if(!TextUtils.isEmpty(getFilePath()))
		{
			// Branches only on downloadType. Each case reads what it needs from this record and
			// from whichever activity is open.
			switch(getDownloadType())
			{
			case 1:      //软件
				ActivityStack.getInstance();
				// With a detail page on top, only its right image text is hidden. Any other top
				// activity is routed the link stored for this download's source URL, which
				// readFileContent gives as "" on failure.
				BaseActivity theActivity = ActivityStack.getTopActivity();
				if (theActivity != null) {
					if (theActivity instanceof PyhDetailActivity) {
						((PyhDetailActivity) theActivity).hideRightImgText();
					}
					else
					{
						ActionRouter.forActivity(theActivity).handleUrlWithFlag(readFileContent(theActivity, getSourceUrl()), true);
					}	
				}
				
				// Installs when installFlag is 1 or the type name equals the install-immediately
				// label, even if no activity was on top.
				if(getInstallFlag() == 1 || ApplicationInit.appContext.getString(R.string.label_install_immediately).equals(getTypeName()))
				{
					Intent intent = new Intent();
					// The installer is started from the application context, which is not an
					// activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://"+getFilePath()), "application/vnd.android.package-archive");
					ApplicationInit.appContext.startActivity(intent);
				}
				break;
			case 14:     //插件
				// Creates the plugin library directory first so the zip branch can copy into it.
				new File(PlugInUtils.pluginLibDir).mkdirs();		
				ActivityStack.getInstance();
				// An open plugin detail page accepted by the filter takes over. The extension
				// branches below run only when there is none.
				BaseActivity theActiviy = ActivityStack.findActivity(new PluginDetailActivityFilter(this));	
				if(theActiviy!=null && theActiviy instanceof PlugInDetailActivity)
				{			
					((PlugInDetailActivity)theActiviy).onDownloaded(this);
				}
				else if(getFilePath().toLowerCase().endsWith(".apk"))
				{
					// The APK is moved to the listen-plugin path, and installation uses that
					// location rather than the download path.
					File apk = new File(getFilePath());
					if(apk.exists() && apk.isFile())
					{
						File dst = new File(PlugInUtils.getListenPluginPath());
						apk.renameTo(dst);
						AppUtils.installApk(ApplicationInit.appContext, dst.getAbsolutePath());
					}
				}
				else if(getFilePath().toLowerCase().endsWith(".zip"))
				{
					ResultMessage rm = new ResultMessage(-90);  //解压缩失败,文件不存在等
					
					DownloadData downloadInfo = this;
					if(downloadInfo != null)
					{
						File zipFile = new File(downloadInfo.getFilePath());
						if(zipFile.exists())
						{
							ZipCompressFile zcFile = new ZipCompressFile(downloadInfo.getFilePath());
							
							// This is the zip's own directory with a trailing separator; for
							// example, /sdcard/dl/p.zip gives /sdcard/dl/. The first entry name
							// appended to it names the file copied afterwards.
							String unZipDir = downloadInfo.getFilePath().substring(0, downloadInfo.getFilePath().lastIndexOf(File.separator)) + File.separator;
							String unZipInfo = unZipDir;
							// Only the first entry is used, so the archive must contain at least
							// one. Its name also becomes the file name under pluginLibDir.
							String entryName = (String) zcFile.listEntries().get(0);
							unZipInfo += entryName;
							Logger.debug("unZipInfo: " + unZipInfo);
							String pluginTarget = PlugInUtils.pluginLibDir + entryName;
							
							rm = ZipCompressFile.extractZipFirstEntry(downloadInfo.getFilePath(), null, null);
							// Copying needs extraction code 0 and both paths to stay inside their
							// directories after canonicalisation, which turns away an entry name
							// like ../x. Any other outcome shows the failure toast.
							if(rm.getCode() == 0 && isInsideDir(unZipDir, unZipInfo) && isInsideDir(PlugInUtils.pluginLibDir, pluginTarget))
							{
								FileUtils.copyFile(unZipInfo, pluginTarget);
								ToastHelper.showFormatted(R.string.plugin_install_success, new Object[]{downloadInfo.getName()});
							}
							else
							{
								ToastHelper.showFormatted(R.string.plugin_install_fail, new Object[]{downloadInfo.getName()});
							}
						}
						else
						{
							ToastHelper.showFormatted(R.string.plugin_install_fail, new Object[]{downloadInfo.getName()});
						}
					}
				}
				break;
			case 15:     //第三方软件
				// Third-party software replaces the file at the player engine path and is then
				// installed from there. A missing file does nothing and shows no toast.
				File updateFile = new File(getFilePath());
				if(updateFile.exists() && updateFile.isFile())
				{
					File newFile = new File(PlayerPrefs.getEnginePath());
					updateFile.renameTo(newFile);
					AppUtils.installApk(ApplicationInit.appContext, newFile.getAbsolutePath());
				}
				break;
			case 12:       //字体
			{
				ActivityStack.getInstance();
				// theActivity is the variable declared under case 1. Its scope covers the whole
				// switch, so it is assigned here before use.
				theActivity = ActivityStack.findActivity(new TypefaceActivityFilter(this));
				// An open typeface page matched by the filter takes the record; otherwise the font
				// is unpacked here.
				if(theActivity!=null && theActivity instanceof TypefaceActivity){			
					((TypefaceActivity)theActivity).startDownload(this);
				}	else {
					ResultMessage result = null;
					File file = new File(getFilePath());
					if (file.exists()) {
						// Extracts the archive's first entry into the font directory under the
						// download's name. A missing file leaves result null.
						result = ZipCompressFile.extractZipFirstEntry(getFilePath(), TypefaceManager.FONT_DIR_PATH, getName());
					}
					
					String message = ApplicationInit.appContext.getString(R.string.download_fail);
					String title = null;
					if (result != null) {
						title = result.getTitle();
						if (result.getCode() == 0) {
							message = ApplicationInit.appContext.getString(R.string.hite_download_typeface, new Object[]{getName()});
						}
					}
					
					// A non-empty result title wins. Without one, code 0 shows the font-ready
					// text, and anything else, including a missing file, shows the download
					// failure text.
					ToastHelper.showShort(!TextUtils.isEmpty(title)? title : message);
				}
				break;
			}
			case 7:
			case 5:
			case 9:
			case 10:
			case 13:
				//摇一摇分享且标识为1时，不打开完成界面，只提示下载结束
				if(getDownloadType() == 13){
					// This break leaves the whole switch, so a shake-share download in mode 1
					// never reaches the top activity.
					if(getMode() == 1){
						ToastHelper.showFormatted(R.string.software_download_end, new Object[]{getName()});
						break;
					}
				}
				ActivityStack.getInstance();
				theActivity = ActivityStack.getTopActivity();
				// Only a top activity that exists and is not finishing is told the download
				// completed; otherwise nothing is shown.
				if (theActivity != null && !theActivity.isFinishing()) {
					theActivity.onDownloadComplete(this);
				}
				break;
			default:
				// Types 0, 2, 3, 4, 6, 8, 11 and any other code without a case only get the
				// end-of-download toast.
				ToastHelper.showFormatted(R.string.software_download_end, new Object[]{getName()});
			}
		}
	}
	
	/**
	 * 从下载记录库中查询对应的链接
	 * 
	 * @param type 查询用的键
	 * @return 查询结果，出错时返回空串
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		// Both paths are made canonical before comparing, and a separator is appended to the base
		// so /a/plugins does not accept /a/plugins2/x. The base directory itself also fails the
		// test, and an IOException is logged and counts as outside.
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}
	}
	
	/**
	 * Looks up the stored gift link for the given key in GiftDownloadStore. Any exception while
	 * opening or querying is logged, and "" is returned.
	 */
	private static String readFileContent(Activity activity,String type){
		String giftHref = "";
		try {
			GiftDownloadStore giftDownloadStore = new GiftDownloadStore(activity);
			giftDownloadStore.openDatabase();
			giftHref = giftDownloadStore.getGiftHref(type);
		} catch (Exception e) {
			Logger.error(e);         	
		}
		return giftHref;
	}
    
    /**
     * The accessors below only read or replace their matching field; none checks the value.
     */
    @Override
    public final int getInstallFlag() {
    	return installFlag;
    }

    @Override
    public final void setInstallFlag(int value) {
    	installFlag = value;
    }
    
    @Override
    public final int getPercent() {
    	return percent;
    }

    @Override
    public final void setPercent(int value) {
    	percent = value;
    }
    
    @Override
    public final String getDownloadedSize() {
		return downloadedSize;
	}

    @Override
    public final void setDownloadedSize(String value) {
    	downloadedSize = value;
    }
	
    @Override
    public final int getDownloadState() {
    	return downloadState;
    }
    
    @Override
    public final void setDownloadState(int value) {
    	downloadState = value;
    }
    
    @Override
    public final String getFilePath() {
    	return filePath;
    }
    
    @Override
    public final void setFilePath(String value) {
    	filePath = value;
    }
    
    @Override
    public final String getTotalSize() {
    	return totalSize;
    }    

    @Override
    public final void setTotalSize(String value) {
    	totalSize = value;
    }
    
    @Override
    public final int getDownloadType() {
    	return downloadType;
    }
    
    @Override
    public final void setDownloadType(int value) {
    	downloadType = value;
    }

    @Override
    public final String getTypeName() {
    	return typeName;
    }
    
    @Override
    public final void setTypeName(String value) {
    	typeName = value;
    }

    @Override
    public final String getId() {
    	return id;
    }
    
    @Override
    public final void setId(String value) {
    	id = value;
    }

    @Override
    public final String getName() {
    	return name;
    }
    
    @Override
    public final void setName(String value) {
    	name = value;
    }

    @Override
    public final String getSourceUrl() {
    	return sourceUrl;
    }
    
    @Override
    public final void setSourceUrl(String value) {
    	sourceUrl = value;
    }

    @Override
    public final String getErrorMessage() {
    	return errorMessage;
    }
    
    @Override
    public final void setErrorMessage(String value) {
    	errorMessage = value;
    }

    @Override
    public final int getSessionId() {
    	return sessionId;
    }
    
    @Override
    public final void setSessionId(int value) {
    	sessionId = value;
    }
    
    @Override
    public final String getBookId() {
    	return bookId;
    }

    @Override
    public final void setBookId(String value) {
    	bookId = value;
    }
    
    @Override
    public final int getMode() {
    	return mode;
    }
    
    @Override
    public final void setMode(int value) {
    	mode = value;
    }
    
    @Override
    public IBinder asBinder()
    {
    	// DownloadData is itself a Binder, so the record serves as its own IBinder.
    	return this;
    }
    
    @Override
    public int describeContents()
    {
    	// 0 declares that the parcel holds no file descriptors.
    	return 0;
    }
    
    /**
     * Writes the fields in the same order the Parcel constructor reads them; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
    	// 序列化
    	out.writeInt(sessionId);
        out.writeInt(downloadType);
        out.writeString(typeName);
        out.writeString(bookId);
        out.writeString(id);
        out.writeString(name);
        out.writeString(totalSize);
        out.writeString(sourceUrl);
        out.writeString(errorMessage);
        out.writeString(filePath);
        out.writeInt(downloadState);
        out.writeString(downloadedSize);
        out.writeInt(percent);
        out.writeInt(installFlag);
        out.writeInt(mode);
    }
}
