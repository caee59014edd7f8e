/*
 * Converts download action parameters into DownloadData: name, URL, mode, book id, type and a save
 * path whose extension is checked. It then checks the stored download state and whether the file
 * exists. From those it shows a toast, asks about an existing file, sends the data to the handler
 * as message 3100, opens a download panel, or binds the download service. createParams writes the
 * same keys buildDownloadData reads.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Parcelable;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineChecker;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.download.NewDownloadPanel;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.wscc.R;

import java.io.File;

/**
 * download://
 * 
 */
public class DownloadNdAction extends BaseNdAction {

	@Override
	protected int doActionWithView(WebView webView, NdActionUrl params, ActionHandler actionHandler) {
		super.doActionWithView(webView, params,actionHandler);
		startDownload(params,actionHandler);
		return 0;
	}

	@Override
	protected int doAction(NdActionUrl params, ActionHandler actionHandler, boolean openInNewWindow) {
		super.doAction(params,actionHandler,openInNewWindow);
		startDownload(params,actionHandler);
		return 0;
	}
	
	@Override
	public String getBaseUrl() {
		return "download";
	}
	
	/**
	 * Mode travels in the section offset field; buildDownloadData reads it back as the download
	 * mode.
	 */
	public static NdActionUrl createParams(String url, String bookName, final int type, String bookId, int mode){
		NdActionUrl params = new NdActionUrl("");
		params.setActionName("download");
		params.putParam("save_as_file_name",bookName);
		// Stored as a decimal string, so buildDownloadData takes its numeric branch.
		params.putParam("file_extension", Integer.toString(type));
		params.putParam("book_id", bookId);
		params.setUrl(url);
		params.setSectOffset(mode);
		return params;
	}
	public static DownloadData buildDownloadData(NdActionUrl params){
		DownloadData dd = new DownloadData();
		final String bookName = params.getParam("save_as_file_name");
		dd.setName(bookName);
		dd.setSourceUrl(params.getUrl());
		dd.setMode(params.getSectOffset());
		dd.setBookId(params.getParam("book_id"));
		String type = params.getParam("file_extension");
		// A numeric type sets the type directly and derives its label; otherwise the text is taken
		// as a label and converted. For example, "12" gives type 12 and the label typeToLabel(12).
		if(NumberParser.isNumeric(type)) {
			int downloadType = Integer.parseInt(type);
			dd.setDownloadType(downloadType);
			type = DownloadData.typeToLabel(downloadType);
		} else {
			dd.setDownloadType(DownloadData.labelToType(type));
		}
		dd.setTypeName(type);
		// The id is the type label, an underscore and the book name, so the same name under two
		// types gives two ids.
		dd.setId(type + "_" + bookName);
		
		// A stored path for this type and id wins; an empty result falls back to the default path.
		String temp = EzineDatabase.getDownloadPath(ApplicationInit.appContext, dd.getDownloadType(),dd.getId());
		if(TextUtils.isEmpty(temp)){
			temp=dd.getDefaultSavePath();
		}
		
		//没有actionName时做一下特殊处理（检查后缀）
		if(!TextUtils.isEmpty(params.getUrl())&&TextUtils.isEmpty(params.getActionName())){
			// Runs only when a URL is present and the action name is empty; params from
			// createParams set the name "download" and skip it.
			String subfix=NetworkClients.getFileExtension(params.getUrl(), dd.getDownloadType());
			if(!TextUtils.isEmpty(subfix)){
				boolean isAddSubfix=true;
				// A dot after the last separator means the file name already has an extension. In
				// "/a/b.c/book" the dot comes before the slash, so the suffix is appended.
				int dot = temp.lastIndexOf('.');
				int slash = temp.lastIndexOf(File.separator);
				if(dot>=0&&dot>=slash){//判断是否有扩展名
					if(dot>=0&&dot<temp.length()){//有扩展名了的处理方式
						if(!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(subfix)){
						    int tempdot = temp.lastIndexOf('.');
						    // A known existing extension blocks the suffix. An unknown one keeps
						    // it unless the path already ends with it, so "book.xyz" with suffix S
						    // becomes "book.xyzS".
						    if (tempdot == -1 || !isKnownExtension(temp.substring(tempdot))) {
						    } else {
						    	subfix="";
						    	isAddSubfix=false;
						    }
						    if( temp.toLowerCase().endsWith(subfix.toLowerCase())){
								isAddSubfix=false;
							}
						}else{
							isAddSubfix=false;
						}
					}else{
						isAddSubfix=false;
					}
				}
				
				//判断是否需要添加后缀名
				if(isAddSubfix){
					temp = temp + subfix;
				}
			}
		}
		dd.setFilePath(temp);
		return dd;
	}
	/**
	 * Compares the lowercased extension, including its dot, against the entries of the list_file
	 * array.
	 */
	private static boolean isKnownExtension(String ext) {
		boolean isExt = false;
		if (TextUtils.isEmpty(ext))
			return false;
		String strs[] = ApplicationInit.appContext.getResources().getStringArray(
				R.array.list_file);

		if (null == strs || strs.length <= 0) {
			return false;
		}
		int size = strs.length;
		// Starts at 1, so the array's first entry is never matched.
		for (int i= 1; i < size; i++) {
			if (ext.toLowerCase().equals(strs[i])) {
				isExt = true;
				break;
			}
		}
		return isExt;
	}
	
	private void startDownload(NdActionUrl params,ActionHandler actionHandler){
		final DownloadData dd = buildDownloadData(params);
		
		File downloadFile = new File(dd.getFilePath());
		
		// 下载状态判断
		EzineChecker.checkEzineReady(getActivity());
		int status = EzineDatabase.queryDownloadState(getActivity(), 
				dd.getDownloadType(), dd.getId(), dd.getFilePath());
		// States 0, 1 and 3 only show a toast and start nothing.
		if(status == 0 
				|| status == 1 
				|| status == 3
				) {
			ToastHelper.showShort(R.string.magazine_download_label);
			return;
		} else if(status == 2
				&& downloadFile.exists()
				&& dd.getMode() != 1){
			DialogBuilder ab = new DialogBuilder(getActivity());
			ab.setTitle(R.string.hite_humoral);
			ScrollView sv = new ScrollView(getActivity());
			TextView tv = new TextView(getActivity());
			tv.setTextColor(getActivity().getResources().getColor(R.color.common_black));
			tv.setTextSize(20);
			tv.setPadding(10, 10, 10, 10);
			tv.setText(R.string.download_fileexit_label);
			tv.setScrollContainer(true);
			sv.addView(tv);
			ab.setView(sv);
			ab.setPositiveButton(R.string.common_btn_confirm, new DownloadChoiceListener(DownloadNdAction.this,actionHandler,dd,params));
			ab.setNegativeButton(R.string.cancel, new DownloadCancelClickListener(DownloadNdAction.this,dd));
			ab.show();
			return ;
		} else if (downloadFile.exists() && dd.getMode() != 1) {
			DialogBuilder ab = new DialogBuilder(getActivity());
			ab.setTitle(R.string.hite_humoral);
			ScrollView sv = new ScrollView(getActivity());
			TextView tv = new TextView(getActivity());
			tv.setTextColor(getActivity().getResources().getColor(R.color.common_black));
			tv.setTextSize(20);
			tv.setPadding(10, 10, 10, 10);
			tv.setText(R.string.download_fileexit_label);
			tv.setScrollContainer(true);
			sv.addView(tv);
			ab.setView(sv);
			ab.setPositiveButton(R.string.common_btn_confirm, new DownloadOpenClickListener(DownloadNdAction.this,actionHandler,dd,params));
			ab.setNegativeButton(R.string.cancel, new DownloadDeleteClickListener(DownloadNdAction.this,dd));
			ab.show();
			return ;
		}

		// With a handler, the built data is sent as message 3100 and nothing else is started here.
		if (actionHandler != null) {
			Message m = new Message();
			m.what = 3100;
			m.obj = dd;
			actionHandler.sendMessage(m);
		} else {
			// Mode not 1, and a type that is non-numeric or not 12, 14 or 15, opens DownloadPanel.
			// Short-circuiting keeps parseInt away from non-numeric text.
			if(dd.getMode() != 1
					 && (!NumberParser.isNumeric(params.getParam("file_extension")) || 
					 (Integer.parseInt(params.getParam("file_extension"))!=12&&Integer.parseInt(params.getParam("file_extension"))!=14&&Integer.parseInt(params.getParam("file_extension"))!=15))){
				Intent intent = new Intent(getActivity(), DownloadPanel.class);
				// The cast selects the Parcelable overload of putExtra, so DownloadData must be
				// Parcelable.
				intent.putExtra("download_data", (Parcelable) dd);
				getActivity().startActivity(intent);
			}else {
				
				// Otherwise a text viewer opens NewDownloadPanel, and any other screen binds
				// DownloadManagerService on the application context with a retry callback.
				if(getActivity()!=null&&getActivity() instanceof TextViewerActivity){
					Intent intent = new Intent(getActivity(), NewDownloadPanel.class);
					intent.putExtra("download_data", (Parcelable) dd);
					getActivity().startActivity(intent);					
				}else{
					DownloadRetryCallback callback = new DownloadRetryCallback(this,dd);
					ServiceController.getInstance().bindService(getActivity().getApplicationContext(), DownloadManagerService.class, callback);
				}
			}
		}
	}
	



}
