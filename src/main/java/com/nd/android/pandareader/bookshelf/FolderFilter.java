/*
 * Accepts existing directories unless their absolute path starts with a resolved entry of the
 * bookShelfFilter array, which is loaded once at construction. Files, null and missing paths are
 * always rejected.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

final class FolderFilter implements FileFilter
{
    private String[] fils;
    
    FolderFilter()
    {
        fils = ApplicationInit.appContext.getResources().getStringArray( R.array.bookShelfFilter );
    }
    
    @Override
    public final boolean accept( File f )
    {
        boolean res = f != null && f.exists() && f.isDirectory();
        if ( res ) // 剔除配置中排除的文件夹
        {
            for ( String fil : fils )
            {
                // 过滤包含改路径的Folder
                if ( f.getAbsolutePath().startsWith( StorageUtils.resolvePath( fil ) ) )
                {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }
}
