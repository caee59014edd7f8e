/*
 * Callbacks through which the edit panel hands a chosen cover (index -1 for the original) and a
 * requested rename to its owner, which decides whether the rename succeeds.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import java.io.File;

public interface EditCallback {
    /**
     * <br>功能简述:封面设置后的回调函数
     */
    public void onCoverSelected( File file, int coverIndex );

    /**
     * <br>功能简述:重命名后的回调函数
     * <br>注意:成功返回true，失败返回false
     */
    public boolean onNameEdited( View handItem, String newName );

    public void onFileChanged( File newFile );
}
