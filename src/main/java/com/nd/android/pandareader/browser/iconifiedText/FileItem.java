package com.nd.android.pandareader.browser.iconifiedText;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.wscc.R;

import java.io.File;

public final class FileItem { 
	/** The icon that will be used. */
	private Drawable icon = null;

	private String name = null;
	private String path;
	private boolean checked = false;
	private int mark = -1;
	private boolean regularFile = false;
	
	/**
	 * @param icon The icon that will be used.
	 * @param name The name that will be shown.
	 * @param path The path of the file or directory.
	 */
	public FileItem(Drawable icon, String name, String path) {
		this.icon = icon;
		this.name = name;
		
		this.path = path;
	}
	
	/** Returns the icon that will be used. */
	public final Drawable getIcon() {
		return icon;
	}

	/** Returns the name of the item. */
	public final String getName() {
		return name;
	}

	/** Returns the name without its extension when the path is a regular file,
	 *  otherwise the plain name.
	 */
	public final String getDisplayName(){
		
		try{
			// regularFile is set only as a side effect of this call, so isRegularFile() stays
			// false until getDisplayName() has run.
			if(new File(path).isFile()){
				regularFile = true;
				
				int index = name.lastIndexOf('.');

				// A name without a dot gives index -1, substring throws, and the catch falls back
				// to the full name.
				return index == 0 ? name : name.substring(0, index); 			
			}
		}catch (Exception e) {
		}
		
		return name;
	}

	/** Returns the mark id. */
	public final int getMark(){
		return mark;
	}
	
	/** See 'getMark()'. */
	public final void setMark(int mark_id){
		mark = mark_id;
	}
	
	/** Returns the path of the item. **/
	public final String getPath(){
		return path;
	}

	/** Returns true if the check-marker icon should be shown. **/
	public final boolean getChecked() {
		return checked;
	}

	/** Set whether the check-marker icon should be shown or not. */
	public final void setChecked(boolean aChecked) {
		checked = aChecked;
	}

	/** Return description. */
	public final String getDescription(Context context){
		File f = new File(path);
		// Missing paths and a null context give an empty description.
		if(context == null || !f.exists()) return "";			
		if(f.isDirectory()){
			// listFiles() can return null for an unreadable directory, which gives
			// an empty description.
			File[] files = f.listFiles();
			if(files == null) return "";
			return files.length + context.getString(R.string.file_count);				
		}else{
			return SynchroManager.formatFileSize((float)f.length());
		}
	}
	
	/** Returns the type of the item, the lower-case extension of its name; a folder's is empty. */
	public final String getTypeLabel(Context context) {
		int index = name.lastIndexOf('.');
		return path != null && new File(path).isDirectory() || index == -1 ? "" : name.substring(index + 1).toLowerCase();
	}

	/** Returns whether getDisplayName() found the path to be a regular file. */
	public final boolean isRegularFile(){
		return regularFile;
	}
}
