/*
 * Handles taps on the completed-downloads list, which has two levels chosen by
 * manager.selectedType. At the category level (-1), the tapped row picks a database type code. It
 * loads the completed downloads of that code from EzineDatabase, shows them with an icon and
 * records the choice in selectedType and bookType. At the item level, row 0 returns to the folder
 * list and any other row opens the matching downloaded file by its extension. If the file is
 * missing, it shows a dialog instead. All state lives in fields of the shared
 * DownloadAchieveManager.
 */
package com.nd.android.pandareader.download;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class AchieveItemClickListener
    implements AdapterView.OnItemClickListener
{
    final DownloadAchieveManager manager;

    AchieveItemClickListener(DownloadAchieveManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // -1 marks the category list; any other value means the items of one category are shown.
        if (manager.selectedType != -1) {
        	if(position==0){
                // Row 0 of an item list is the way back, so resetting selectedType to -1 makes the
                // next tap read as a category choice.
                manager.listView.setAdapter(new FolderStatAdapter(manager,(byte) 0));
                manager.selectedType = -1;	
        	}else{
        		// Items start at row 1 because row 0 is the back row, e.g. a tap on position 3
        		// opens downloadItems.get(2).
        		DownloadData item = manager.downloadItems.get(position - 1);
            	String path = item.getFilePath();
            	File localFile = new File(path);
            	if (!localFile.exists()) {
            		// The tapped position is kept in sortOrder before any of the missing-file
            		// checks run.
            		manager.sortOrder = position;
            		// A type 12 item whose download path is gone may still be present as
            		// "<name>.ttf" in the font directory; in that case the tap does nothing and no
            		// dialog appears.
            		if ((item.getDownloadType() == 12) && (new File((new StringBuilder(String.valueOf(StorageUtils.resolvePath(manager.fontDirectory)))).append(item.getName()).append(".ttf").toString()).exists()))
            		{
                        return;//字体已存在
            		}
            		// The same check is repeated for an upper-case ".TTF" extension.
            		if ((item.getDownloadType() == 12) && (new File((new StringBuilder(String.valueOf(StorageUtils.resolvePath(manager.fontDirectory)))).append(item.getName()).append(".TTF").toString()).exists()))
            		{
            			return;//字体已存在
            		}
            		DownloadAchieveManager.showFileNotExistDialog(manager);
            		return;
            	}
            	// Categories 0 to 3 and 5 open by lower-cased extension: ".ndz" as a book, ".ndb"
            	// as a magazine, anything else through openFile. Category 4 (fonts) opens nothing.
            	switch (manager.selectedType) {
            	case 5:
                	if (localFile.getAbsolutePath().toLowerCase().endsWith(".ndz")) {
                		manager.openBook(localFile);

                	}else if (localFile.getAbsolutePath().toLowerCase().endsWith(".ndb")) {
                		manager.openMagazine(localFile);
                	}else
                	{
                		DownloadAchieveManager.openFile(manager,localFile);
                	}
            		break;
            	case 0:
            	case 1:
            	case 2:
            	case 3:
            		   if (localFile.getAbsolutePath().toLowerCase().endsWith(".ndz")) {
                           manager.openBook(localFile);
                       }else if ((localFile.getAbsolutePath().toLowerCase().endsWith(".ndb"))) {
                           manager.openMagazine(localFile);
                       }else{
                    	   DownloadAchieveManager.openFile(manager,localFile);
                       }
            		break;
            	case 4:
            		break;
            	}
           }
        } else {
            // selectedType stores the row, while bookType stores the database type code. Rows 0 to
            // 4 map to codes 5, 10, 7, 9 and 12, e.g. row 2 gives selectedType 2, bookType 7 and
            // the ndb icon. Any other row gives selectedType 5 and code 0.
            switch (position) {
            case 0:
                manager.selectedType = 0;
                manager.downloadItems = EzineDatabase.getCompletedDownloads(5, manager);
                manager.listView.setAdapter(new AchieveListAdapter(manager, manager.downloadItems, manager.getResources().getDrawable(R.drawable.ndz)));
                manager.bookType = 5;
            	break;
            case 1:
                manager.selectedType = 1;
                manager.downloadItems = EzineDatabase.getCompletedDownloads(10, manager);
                manager.listView.setAdapter(new AchieveListAdapter(manager, manager.downloadItems, manager.getResources().getDrawable(R.drawable.ndb)));
                manager.bookType = 10;
            	break;
            case 2:
                manager.selectedType = 2;
                manager.downloadItems = EzineDatabase.getCompletedDownloads(7, manager);
                manager.listView.setAdapter(new AchieveListAdapter(manager, manager.downloadItems, manager.getResources().getDrawable(R.drawable.ndb)));
                manager.bookType = 7;
            	break;
            case 3:
                manager.selectedType = 3;
                manager.downloadItems = EzineDatabase.getCompletedDownloads(9, manager);
                manager.listView.setAdapter(new AchieveListAdapter(manager, manager.downloadItems, manager.getResources().getDrawable(R.drawable.ndb)));
                manager.bookType = 9;
            	break;
            case 4: // 字体
                manager.selectedType = 4;
                manager.downloadItems = EzineDatabase.getCompletedDownloads(12, manager);
                manager.listView.setAdapter(new AchieveListAdapter(manager, manager.downloadItems, manager.getResources().getDrawable(R.drawable.font_focus)));
                manager.bookType = 12;
            	break;
            default:
                manager.selectedType = 5;
                manager.downloadItems = EzineDatabase.getCompletedDownloads(0, manager);
                manager.listView.setAdapter(new AchieveListAdapter(manager, manager.downloadItems, manager.getResources().getDrawable(R.drawable.home_download)));
                manager.bookType = 0;
            	break;
            }
        }
    }
}
