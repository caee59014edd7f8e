/*
 * Decides which files a cache-clearing pass may delete; false keeps the file. Files tied to the
 * book being read are kept first: path and altPath themselves, plus, in the book's folder, a file
 * named NDE or one whose path starts with the book path with ".txt" turned into ".NDE". The
 * remaining rules depend on which entry of categories the category string ends with. Each of the
 * five entries has its own exclusions, and a category matching none of them keeps everything.
 */
package com.nd.android.pandareader.setting;

import android.text.TextUtils;

import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.bookshelf.BookFileHelper;

import java.io.File;
import java.io.FileFilter;

final class ClearFileFilter implements FileFilter {

    /**
     * Absolute path of the book being read; null or empty means no book is protected by it.
     */
    private final String path;
    /**
     * Second form of the book path. Doubled slashes are collapsed before every comparison.
     */
    private final String altPath;
    /**
     * Matched by suffix against categories[0] to categories[4] in order. Reaching the final else
     * reads all five entries, so categories needs at least five there.
     */
    private final String category;
    private final String[] categories;

    ClearFileFilter(String path, String altPath, String category, String[] categories) {
        this.path = path;
        this.altPath = altPath;
        this.category = category;
        this.categories = categories;
    }

    @Override
    public boolean accept(File pathname) {
        String subDir = null;

        // 跳过正在阅读的文件
        if (!TextUtils.isEmpty(path) && path.equals(pathname.getAbsolutePath())) {
            return false;
        }

        // For example, "/sdcard//book.txt" becomes "/sdcard/book.txt", which matches what
        // getAbsolutePath returns.
        if (!TextUtils.isEmpty(altPath)
                && altPath.replace("//", "/").equals(pathname.getAbsolutePath())) {
            return false;
        }

        // 跳过正在阅读的NDE目录
        if (pathname.exists() && pathname.isFile()) {
            if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(altPath)) {
                if (!TextUtils.isEmpty(path)) {
                    // The static cacheDir serves only as scratch for getParent and is reset to
                    // null straight away.
                    ClearCacheActivity.cacheDir = new File(path);
                    subDir = ClearCacheActivity.cacheDir.getParent();
                    ClearCacheActivity.cacheDir = null;
                } else if (!TextUtils.isEmpty(altPath)) {
                    ClearCacheActivity.cacheDir = new File(altPath.replace("//", "/"));
                    subDir = ClearCacheActivity.cacheDir.getParent();
                    ClearCacheActivity.cacheDir = null;
                }

                if (!TextUtils.isEmpty(subDir) && subDir.equals(pathname.getParent())) {
                    // replace swaps every ".txt" in the path. So "/sd/b/x.txt" gives the prefix
                    // "/sd/b/x.NDE", and a sibling "/sd/b/x.NDE1" is kept.
                    if (pathname.getName().equals("NDE")
                            || (!TextUtils.isEmpty(path) && pathname.getAbsolutePath().startsWith(path.replace(".txt", ".NDE")))
                            || (!TextUtils.isEmpty(altPath) && pathname.getAbsolutePath().startsWith(altPath.replace("//", "/").replace(".txt", ".NDE")))) {
                        return false;
                    }
                }
            }
        }

        // First category: everything is deletable except three named folders, .apk and .so files
        // (in any case, via toLowerCase) and two fixed files under download/adv.
        if (category.endsWith(categories[0])) {
            if (pathname.isDirectory()
                    && (pathname.getAbsolutePath().endsWith("/colorscheme")
                            || pathname.getAbsolutePath().endsWith("/magazineAd") || pathname
                            .getAbsolutePath().endsWith("/backup"))) {
                return false;
            }

            if (pathname.isFile() && pathname.getAbsolutePath().toLowerCase().endsWith(".apk")) {
                return false;
            }

            if (pathname.isFile() && pathname.getAbsolutePath().toLowerCase().endsWith(".so")) {
                return false;
            }

            if (pathname.isFile() && pathname.getAbsolutePath().endsWith("/download/adv/91xmks.adv")) {
                return false;
            }

            if (pathname.isFile()
                    && pathname.getAbsolutePath().endsWith("/download/adv/91xmks.adv.img")) {
                return false;
            }

            return true;
        } else if (category.endsWith(categories[1])) {
            // Second category: a file is kept when keptNames has an entry for either its
            // normalized name or its absolute path; it is deleted only when both lookups miss.
            String bookName = BookFileHelper.normalizeName(pathname.getName());
            if (ClearCacheActivity.keptNames.get(bookName) == null
                    && ClearCacheActivity.keptNames.get(pathname.getAbsolutePath()) == null) {
                return true;
            } else {
                return false;
            }
        } else if (category.endsWith(categories[2])) {
            // Third category: everything except files ending in "/default.jpg".
            if (pathname.getAbsolutePath().endsWith("/default.jpg")) {
                return false;
            }

            return true;
        } else if (category.endsWith(categories[3])) {
            // Fourth category: everything is deletable.
            return true;
        } else if (category.endsWith(categories[4])) {
            // Fifth category: nothing is deleted while ScanManager is set to scan and its NDB info
            // name equals category. Otherwise only .cfg files are kept.
            ScanManager mgr = ScanManager.getInstance();
            // 电子报，禁止删除以.cfg为结尾的文件
            if (mgr.isShouldScan() && (mgr.getNdbInfo() != null)
                    && !TextUtils.isEmpty(mgr.getNdbInfo().getName())
                    && mgr.getNdbInfo().getName().equals(category)) {
                return false;
            }
            if (pathname.getName().endsWith(".cfg")) {
                return false;
            }
            return true;
        } else {
            // A category matching none of the five deletes nothing.
            return false;
        }
    }

}
