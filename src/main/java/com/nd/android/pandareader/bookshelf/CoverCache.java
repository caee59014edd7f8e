/*
 * Builds, stores and reads bookshelf cover bitmaps for single books and for folders. A book's
 * cover is decoded from its cover image, scaled to the default cover's size and written to a cover
 * file in a raw format by writeBitmap, and readBitmap reads that format back. Per-book choices
 * come from the database helper: an entry with count 2 picks one of six built-in covers by index,
 * and a built-in cover gets the title drawn on it when shown. A folder cover lays out up to four
 * child tiles in a 2×2 grid on a canvas the size of the default cover. It is saved under a name
 * made from the folder's hash, its name and a digest of its first children.
 */
package com.nd.android.pandareader.bookshelf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class CoverCache {
    /**
     * Created on the first getInstance call; writeBitmap and readBitmap lock on it, so it must be
     * set before either runs.
     */
    private static CoverCache instance = null;
    /**
     * Pixel buffer shared by writeBitmap and readBitmap; it is replaced by a larger one when
     * needed and never shrinks.
     */
    private ByteBuffer buf;
    /**
     * Byte array that carries pixels between buf and the streams; like buf it only grows.
     */
    private byte[] okBuf;
    /**
     * Listing of the covers directory, filled by loadCacheList; set back to null after a cover is
     * written so the next lookup rereads the directory.
     */
    private String[] cacheList;
    private CoversDbHelper db;
    private Drawable defaultCover;
    private Drawable folderCover;
    /**
     * coverWidth and coverHeight hold the folder tile size, the default pair the default cover's
     * size; 0 means not read yet, and each pair is filled together.
     */
    private int coverWidth, coverHeight, defaultCoverWidth, defaultCoverHeight;
    
    /**
     * The first call creates the instance and later calls return that same object.
     */
    public final static CoverCache getInstance() {
        if (instance == null) {
            instance = new CoverCache();
        }
        return instance;
    }
    
    /**
     * Opens the cover database on the application context; drawables, sizes and buffers start
     * empty and are filled on first use.
     */
    private CoverCache() {
        db = new CoversDbHelper(ApplicationInit.appContext);
        defaultCover = null;
        folderCover = null;
        defaultCoverWidth = 0;
        defaultCoverHeight = 0;
        buf = null;
        okBuf = null;
        cacheList = null;
    }
    
    /**
     * Makes the cover files of the first count books in the shelf folder, one shelf page's worth,
     * so the shelf's first page has its covers when it shows. Books that have a cover, or no picture to make one from, are skipped.
     */
    public static void preload(CoverCache cache, int count) {
        // listFiles gives null when the storage path is not a readable directory, and the preload
        // then ends.
        File[] files = new File(StorageUtils.getStorageDir()).listFiles();
        if (cache == null || files == null) {
            return;
        }
        int books = 0;
        // Only plain files count toward the limit, and a file without a cover source still uses a
        // slot; with count 3 and files [dir, a, b without source, c, d], covers are made for a and
        // c only.
        for (int i = 0; i < files.length && books < count; i++) {
            if (files[i].isFile()) {
                if (BookFileHelper.hasCoverSource(files[i].getAbsolutePath())) {
                    cache.generateCover(files[i].getAbsolutePath());
                }
                books++;
            }
        }
    }

    /**
     * Returns the built-in cover index 0..5 stored as the entry's title when the entry's count is
     * 2, so a title of "3" gives 3 and "7" gives -1; a null path, no entry or another count also
     * give -1, and a non-numeric title makes parseInt throw NumberFormatException.
     */
    public final int getCoverIndex(String bookFilePath) {
        if (null == bookFilePath) {
            return -1;
        }
        PageInfo pinfo = new PageInfo();
        if (!db.fillCoverEntry(bookFilePath, pinfo)) {
            return -1;
        }
        if (pinfo.count != 2) {
            return -1;
        }
        if (pinfo.count == 1) {
            return 0;
        } else if (pinfo.count == 2) {
            int index = Integer.parseInt(pinfo.title);
            if (index < 0 || index > 5) {
                return -1;
            }
            return index;
        }
        return -1;
    }
    
    /**
     * Uses the same entry as getCoverIndex; every case where that would give -1 returns the cached
     * default cover, while a valid index, 0 included, loads a fresh drawable from resources on
     * each call.
     */
    public final Drawable getCoverDrawable(String bookFilePath) {
        if (null == bookFilePath) return getDefaultCover();
        PageInfo pinfo = new PageInfo();
        if (!db.fillCoverEntry(bookFilePath, pinfo)) {
            return getDefaultCover();
        }
        if (pinfo.count != 2) {
            return getDefaultCover();
        }
        if (pinfo.count == 1) {
            return getDefaultCover();
        } else if (pinfo.count == 2) {
            int index = Integer.parseInt(pinfo.title);
            if (index < 0 || index > 5) {
                return getDefaultCover();
            }
            switch (index) {
            case 0:
                return ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover);
            case 1:
                return ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover1);
            case 2:
                return ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover2);
            case 3:
                return ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover3);
            case 4:
                return ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover4);
            case 5:
                return ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover5);
            default:
                return null;
            }
        }
        return getDefaultCover();
    }
    
    /**
     * Loaded once, so every caller gets the same drawable object.
     */
    private Drawable getDefaultCover() {
        if (null == defaultCover) {
            defaultCover = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover);
        }
        return defaultCover;
    }
    
    /**
     * True when there is no entry or its count is neither 1 nor 2; callers then use the book's own
     * cover file instead of a built-in one.
     */
    public final boolean isCoverUnset(String bookFilePath) {
        PageInfo pinfo = new PageInfo();
        if (!db.fillCoverEntry(bookFilePath, pinfo)) {
            return true;
        }
        if (pinfo.count != 2 && pinfo.count != 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Only checks that a file exists at the cover path BookFileHelper derives; its content is not
     * read.
     */
    public static boolean coverFileExists(String bookFilePath) {
        String coverPath = BookFileHelper.getCoverFilePath(bookFilePath);
        File coverFile = new File(coverPath);
        if (coverFile.exists()) {
            return true;
        }
        return false;
    }
    
    /**
     * Null when the file is missing, else whatever decodeCoverFile returns, which is null when the
     * raw data can't be read.
     */
    public final Bitmap loadCoverFile(String coverPath) {
        File coverFile = new File(coverPath);
        if (!coverFile.exists()) return null;
        if (coverFile.exists()) {
            return decodeCoverFile(coverFile);
        }
        return null;
    }
    
    /**
     * The second exists check catches the case where generateCover found no picture or couldn't
     * write it, which yields null.
     */
    public final Bitmap loadOrCreateCover(String bookFilePath) {
        String coverPath = BookFileHelper.getCoverFilePath(bookFilePath);
        File coverFile = new File(coverPath);
        if (!coverFile.exists()) {
            generateCover(bookFilePath);
        }
        if (coverFile.exists()) {
            return decodeCoverFile(coverFile);
        }
        return null;
    }
    
    //get the book cover scaled to the specified pixel size
    //then render the title on it when a default cover is used
    public final Bitmap getScaledCover(String bookFilePath, String title, int width, int height) {
        // The book's own cover is tried only when no built-in cover was chosen; when none is tried
        // or it can't be made, the built-in drawable's bitmap is used and a title is drawn on it.
        Bitmap src = null;
        boolean needGenerateTitle = false;
        if (null != bookFilePath && isCoverUnset(bookFilePath)) {
            src = loadOrCreateCover(bookFilePath);
        }
        if (null == src) {
            BitmapDrawable drawable = (BitmapDrawable) getCoverDrawable(bookFilePath);
            src = drawable != null ? drawable.getBitmap() : src;
            needGenerateTitle = true;
        }
        Bitmap scaledBitmap = null;
        // Scaling creates a new bitmap; at the requested size the built-in bitmap is copied as a
        // mutable RGB_565 bitmap so the title is not drawn onto the resource bitmap, while a
        // decoded own cover is returned as is.
        if (src.getWidth() != width  || src.getHeight() != height) {
            scaledBitmap = Bitmap.createScaledBitmap(src, width, height, true);
        } else {
            if (needGenerateTitle) {
                scaledBitmap = src.copy(Bitmap.Config.RGB_565, true);
            } else {
                scaledBitmap = src;
            }
        }
        // A title is drawn only on a built-in cover and only when there is a path or a non-empty
        // title; an empty title falls back to the book file's base name.
        if (needGenerateTitle && (null != bookFilePath || !TextUtils.isEmpty(title))) {
            Paint titlePaint = new Paint();
            titlePaint.setColor(Color.BLACK);
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(AppUtils.spToPixel(9.0F));
            Canvas canvas = new Canvas(scaledBitmap);
            if (TextUtils.isEmpty(title)) {
                drawWrappedText(canvas, 
                        BookEditPanel.getBaseName(new File(bookFilePath)), 
                        createCoverRect(scaledBitmap.getWidth(), scaledBitmap.getHeight()), 
                        titlePaint);
            } else {
                drawWrappedText(canvas, 
                        title, 
                        createCoverRect(scaledBitmap.getWidth(), scaledBitmap.getHeight()), 
                        titlePaint);
            }
        }
        return scaledBitmap;
    }
    
    /**
     * Returns true when a cover file already exists, or when a picture was decoded even if writing
     * it then fails; false when there is no cover image path or it doesn't decode. The picture is
     * scaled to exactly the default cover's width and height, so its aspect ratio is not kept.
     */
    public final boolean generateCover(String bookFilePath) {
        if (coverFileExists(bookFilePath)) {
            return true;
        }
        Bitmap cover = null;
        String coverPath = BookFileHelper.getCoverImagePath(bookFilePath);
        if (coverPath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inJustDecodeBounds = false;
            
            cover = BitmapFactory.decodeFile(coverPath, opts);
            if (cover == null) {
                Logger.error(" null error " + coverPath);
            } else {
                if (cover.getWidth() != getDefaultCoverWidth() || cover.getHeight() != getDefaultCoverHeight()) {
                    cover = Bitmap.createScaledBitmap(cover, getDefaultCoverWidth(), getDefaultCoverHeight(), true);
                }
            }
        }
        if (null != cover) {
            if (!TextUtils.isEmpty(bookFilePath)) {
                try {
                    String cachedPath = BookFileHelper.getCoverFilePath(bookFilePath);
                    FileOutputStream os = new FileOutputStream(new File(cachedPath));
                    DataOutputStream dos = new DataOutputStream(os);
                    writeBitmap(cover, dos);
                    dos.close();
                    // The decoded bitmap is recycled right after writing since only the file is
                    // kept.
                    if (!cover.isRecycled()) {
                        cover.recycle();
                    }
                    // Drops the cached directory listing so the next prefix lookup rereads it.
                    cacheList = null;
                } catch (IOException e) {
                    Logger.debug(e);
                }
            }
            return true;
        }
        return false;
    }
    
    //size of the default cover, read lazily
    private int getDefaultCoverHeight() {
        // Both sizes are filled together, so whichever getter runs first reads the default bitmap
        // once for both.
        if (0 == defaultCoverHeight) {
        	BitmapDrawable draw = (BitmapDrawable) getDefaultCover();
        	defaultCoverWidth = draw.getBitmap().getWidth();
        	defaultCoverHeight = draw.getBitmap().getHeight();
        }
        return defaultCoverHeight;
    }
    
    private int getFolderCoverWidth() {
        // The folder tile size comes from the folder cover drawable and is filled by either
        // getter.
        if (0 == coverWidth) {
        	BitmapDrawable draw = (BitmapDrawable) getFolderCover();
            coverWidth = draw.getBitmap().getWidth();
            coverHeight = draw.getBitmap().getHeight();
        }
        return coverWidth;
    }
    
    private int getFolderCoverHeight() {
        if (coverHeight == 0) {
        	BitmapDrawable draw = (BitmapDrawable) getFolderCover();
            coverWidth = draw.getBitmap().getWidth();
            coverHeight = draw.getBitmap().getHeight();
        }
        return coverHeight;
    }
    
    private Drawable getFolderCover() {
        if (null == folderCover) {
            folderCover = ApplicationInit.appContext.getResources().getDrawable(R.drawable.cover_background_min_folder);
        }
        return folderCover;
    }
    
    private int getDefaultCoverWidth() {
        if (0 == defaultCoverWidth) {
        	BitmapDrawable draw = (BitmapDrawable) getDefaultCover();
            defaultCoverWidth = draw.getBitmap().getWidth();
            defaultCoverHeight = draw.getBitmap().getHeight();
        }
        return defaultCoverWidth;
    }
    
    //generate covers for the first files of a folder
    private void cacheSubCovers(File folder, ArrayList<File> files) {
        // A null list is read from the folder; an empty list does nothing.
        if (null == files) {
            files = BookFileHelper.listFiles(folder);
        }
        if (files.size() == 0) return;
        // Only the first four entries, the ones shown in the folder grid, are looked at; covers
        // are made for files that have no built-in cover chosen but have a cover source.
        for (int i = 0; i < files.size() && i < 4; i++) {
            File tmp = files.get(i);
            if (!tmp.isFile() || !isCoverUnset(tmp.getAbsolutePath()) || !BookFileHelper.hasCoverSource(tmp.getAbsolutePath())) continue;
            generateCover(tmp.getAbsolutePath());
        }
    }
    
    /**
     * Returns the saved folder cover when the path exists, otherwise composes a new one, saves it
     * and returns it; an empty path gives null.
     */
    public final Bitmap getFolderCoverBitmap(File folder, ArrayList<File> files, boolean checkExists) {
        String cachePath = getCoverCachePath(folder, files, checkExists);
        if (TextUtils.isEmpty(cachePath)) return null;
        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            return decodeCoverFile(cacheFile);
        } else {
            if (null == files) {
                files = BookFileHelper.listFiles(folder);
            }
            // Child covers are made first and the path is then computed again without the
            // existence check, since the digest depends on which children now have cover files.
            cacheSubCovers(folder, files);
            cachePath = getCoverCachePath(folder, files, false);
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
            Bitmap folderBitmap = null;
            // The canvas matches the default cover's size so the folder cover lines up with book
            // covers on the shelf.
            folderBitmap = Bitmap.createBitmap(getDefaultCoverWidth(), 
                                               getDefaultCoverHeight(), 
                                               Bitmap.Config.ARGB_4444);
            final Canvas canvas = new Canvas(folderBitmap);           
            String title = "";
            int size = files.size();
            Paint textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(AppUtils.spToPixel(6.0F));
            // Up to four children go into slots 1 to 4 (getSlotX and getSlotY take 1-based
            // indexes): a folder child gets the folder tile and its name, and a book gets the
            // small book background with its cover drawn on top.
            for (int i = 0; i < size && i < 4; i++) {
                File tmp = files.get(i);
                title = BookEditPanel.getBaseName(tmp);
                Bitmap subCover = ((BitmapDrawable) getInstance().getFolderCover()).getBitmap();
                Rect titleRect = createCoverRect(subCover.getWidth(), subCover.getHeight());
                // The title area is computed for a tile at the origin and then shifted into slot
                // i+1.
                titleRect.left = titleRect.left + getSlotX(i + 1);
                titleRect.right = titleRect.right + getSlotX(i + 1);
                titleRect.top = titleRect.top + getSlotY(i + 1);
                titleRect.bottom = titleRect.bottom + getSlotY(i + 1);
                if (tmp.isDirectory()) {
                    canvas.drawBitmap(subCover, getSlotX(i + 1), getSlotY(i + 1), null);
                    drawWrappedText(canvas, title, titleRect, textPaint);
                } else {
                    canvas.drawBitmap(((BitmapDrawable) 
                            ApplicationInit.appContext.getResources().getDrawable(R.drawable.cover_background_min)).getBitmap(),
                            getSlotX(i + 1), getSlotY(i + 1), null);
                    Bitmap bookCover = null;
                    if (isCoverUnset(tmp.getAbsolutePath())) {
                        bookCover = loadOrCreateCover(tmp.getAbsolutePath());
                    }
                    boolean renderText = false;
                    if (null == bookCover) {
                        renderText = true;
                        bookCover = 
                            ((BitmapDrawable) getInstance().getCoverDrawable(tmp.getAbsolutePath())).getBitmap();
                    }
                    // Scales the cover into the tile inset by 3dp on each side; at 2 px per dp, a
                    // 100 px wide tile gives a target width of 100 - 12 = 88 px, placed 6 px right
                    // of the slot's left edge.
                    Matrix m = new Matrix();
                    m.postScale((float) (subCover.getWidth() - AppUtils.dpToPixels(6.0F)) / bookCover.getWidth(),
                        (float) (subCover.getHeight() - AppUtils.dpToPixels(6.0F)) / bookCover.getHeight());
                    m.postTranslate(getSlotX(i + 1) + AppUtils.dpToPixels(3.0F), getSlotY(i + 1) + AppUtils.dpToPixels(3.0F));
                    canvas.drawBitmap(bookCover, m, null);
                    // Only a built-in cover gets the title drawn over it, as in getScaledCover.
                    if (renderText) {
                        drawWrappedText(canvas, title, titleRect, textPaint);
                    }
                }
            }
            try {
                // The listing is dropped and the file found by the old prefix is deleted before
                // the new one is written, so a single composition stays under this folder's
                // prefix.
                cacheList = null;
                String cacheListPath = getCoverCachePath(folder, files, true);
                if (!TextUtils.isEmpty(cacheListPath)) {
                    new File(cacheListPath).delete();
                }
                if (!TextUtils.isEmpty(cachePath)) {
                    try {
                        FileOutputStream os = new FileOutputStream(new File(cachePath));
                        DataOutputStream dos = new DataOutputStream(os);
                        writeBitmap(folderBitmap, dos);
                        dos.close();
                    } catch (IOException e) {
                        Logger.debug(e);
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // The composed bitmap is returned even when saving it failed.
            return folderBitmap;
        }
    }
    
    /**
     * Draws at most two lines within rect's width, taking for each line the longest prefix
     * narrower than the width by trying shorter prefixes one at a time. On the last line, if text
     * is left over, the prefix loses one character, gains "..." and starts at the left edge. Other
     * lines are centered, and line i's baseline is rect.top plus i times (text size + 1dp).
     */
    public static void drawWrappedText(Canvas canvas, String text, Rect rect, Paint textPaint) {
        String buffer = text;
        int lineNumber = 2;
        int space = 0;
        for (int i = 0; i < lineNumber; i++) {
            int count = 0;
            for (int j = buffer.length(); j > 0; j--) {
                space = (int) textPaint.measureText(buffer, 0, j);
                if (space < rect.width()) {
                    count = j;
                    break;
                }
            }
            // When not even one character fits, or the text is used up, this line is skipped and
            // the next line tries the same text.
            if (count == 0) continue;
            int shiftTop = (int) (rect.top + (textPaint.getTextSize() + 
                    AppUtils.dpToPixels(1.0F)) * i);
            int offset = 0;
            String line = "";
            if (i == lineNumber - 1 && count < buffer.length() && count > 1) {
                line = buffer.substring(0, count - 1) + "...";
            } else if (count > 0) {
                offset = (rect.width() - space) / 2;
                line = buffer.substring(0, count);
            } else {
                break;
            }
            canvas.drawText(line, offset + rect.left, shiftTop, textPaint);
            buffer = buffer.substring(count);
        }
    }
    
    /*
    slot layout by index:
    1 2
    3 4
    */ 
    private int getSlotX(int index) {
        // Splits the leftover width into three equal gaps (left, middle, right); a default width
        // of 200 and a tile of 90 give (200 - 180) / 3 = 6, so odd slots start at x 6 and even
        // ones at 90 + 12 = 102.
        int xSpace = (getDefaultCoverWidth() - (getInstance().getFolderCoverWidth() * 2)) / 3;
        if (index % 2 == 1) {
            return xSpace;
        } else {
            return getInstance().getFolderCoverWidth() + xSpace * 2;
        }
    }
    
    private int getSlotY(int index) {
        // Same split vertically: slots 1 and 2 form the top row and slots 3 and 4 the bottom row.
        int ySpace = (getDefaultCoverHeight() - (getInstance().getFolderCoverHeight() * 2)) / 3;
        if (index > 2) {
            return getInstance().getFolderCoverHeight() + ySpace * 2;
        } else {
            return ySpace;
        }
    }
    
    /**
     * Title area: 64% of the width, centered and moved 1 px right, starting at 29% of the height;
     * for 100×140 this gives left 19, right 83 and top 40.
     */
    private static Rect createCoverRect(int width, int height) {
        Rect p = new Rect(0, 0, 0, 0);
        int w = (int) (width * 0.64);
        p.left = (width - w) / 2 + 1;
        p.right = p.left + w;
        p.top = (int) (height * 0.29);
        p.bottom = w;
        return p;
    }
    
    /**
     * Reads the covers directory listing only when none is held; if the path resolves to a file or
     * to nothing, cacheList stays null.
     */
    private void loadCacheList() {
        if (null == cacheList) {
            String covers = StorageUtils.resolvePath("/covers");
            if (covers != null) {
                File coversFile = new File(covers);
                if (coversFile.isFile()) return;
                if (!coversFile.exists()) return;                
                cacheList = coversFile.list();
            }
        }
    }
    
    /**
     * The prefix is the folder's hash code, then its name and an underscore, for example
     * "12345Novels_". With checkExists, a file with that prefix is looked up in the listing, and
     * the directory is read again once if the match is empty or gone. Otherwise the path is the
     * cache directory, "/_", the prefix and a digest of the first four children's paths. Each book
     * path is followed by its getCoverIndex value (-1 when none), except a book with its own cover
     * file and no built-in choice, so choosing another cover changes the name.
     */
    public final String getCoverCachePath(File folder, ArrayList<File> files, boolean checkExists) {
        String coverPath = "";
        String prefix = "";
        prefix += folder.hashCode();
        prefix += folder.getName() + "_";
        if (checkExists) {
            loadCacheList();
            coverPath = BookFileHelper.findFileWithPrefix(prefix, cacheList);
            if (TextUtils.isEmpty(coverPath) || !new File(coverPath).exists()) {
                cacheList = null;
                loadCacheList();
                coverPath = BookFileHelper.findFileWithPrefix(prefix, cacheList);
            }
            return coverPath;
        }
        if (null == files) {
            files = BookFileHelper.listFiles(folder);
        }
        if (null == files || files.size() == 0) return "";
        StringBuffer seq = new StringBuffer(2048);
        for (int i = 0; i < files.size() && i < 4; i++) {
            File tmp = files.get(i);
            seq.append(tmp.getAbsolutePath());
            if (tmp.isDirectory()) {
                seq.append("");
                continue;
            }
            if (isCoverUnset(tmp.getAbsolutePath()) && coverFileExists(tmp.getAbsolutePath())) {
            	seq.append("");
            	continue;
            }
            seq.append(getCoverIndex(tmp.getAbsolutePath()));
        }
        coverPath += BookFileHelper.getCoverCacheDir().getAbsolutePath();
        coverPath += "/_" + prefix;
        coverPath += BookFileHelper.digest(seq.toString()) + "";
        return coverPath;
    }
    
    /**
     * Errors while opening or reading the file are printed and leave the result null.
     */
    public final Bitmap decodeCoverFile(File file) {
        Bitmap cover = null;
        if (null != file && file.exists()) {
            DataInputStream bis;
            try {
                bis = new DataInputStream(new FileInputStream(file));
                cover = readBitmap(bis);
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cover;
    }
    
    /**
     * Writes three zero ints, a config id (0 RGB_565, 1 ARGB_4444, 2 ALPHA_8, 3 ARGB_8888, any
     * other config writes 0), row bytes, height, width and a byte count, then the pixel bytes.
     * readBitmap reads the fields in this order, so the two must change together. Locking on the
     * instance keeps reads and writes from using the shared buffers at the same time.
     */
    private void writeBitmap(Bitmap src, DataOutputStream os) throws IOException {
        synchronized (instance) {
            // three unused header fields
            os.writeInt(0);
            os.writeInt(0);
            os.writeInt(0);
            int cfgID = 0;
            Bitmap.Config config = src.getConfig();
            if (config == Bitmap.Config.RGB_565) {
                cfgID = 0;
            } else if (config == Bitmap.Config.ARGB_4444) {
                cfgID = 1;
            } else if (config == Bitmap.Config.ALPHA_8) {
                cfgID = 2;
            } else if (config == Bitmap.Config.ARGB_8888) {
                cfgID = 3;
            }
            os.writeInt(cfgID);                             // id of bitmap's config
            os.writeInt(src.getRowBytes());                 // byte size of the row;
            os.writeInt(src.getHeight());                   // height of the bitmap;
            os.writeInt(src.getWidth());                    // width of the bitmap;
            // For a 100×140 RGB_565 bitmap, 200 row bytes × 140 rows gives 28000.
            int size = src.getRowBytes() * src.getHeight(); // byte size of pixels;
            if (null == buf || size > buf.capacity()) {
                buf = ByteBuffer.allocate(size);            // grow the shared buffer when needed;
            }
            os.writeInt(buf.capacity());
            // Rewound before the copy because copyPixelsToBuffer writes from the buffer's current
            // position.
            buf.position(0);
            src.copyPixelsToBuffer(buf);
            if (null == okBuf || size > okBuf.length) {
                okBuf = new byte[size];
            }
            buf.position(0);
            buf.get(okBuf);
            os.write(okBuf, 0, okBuf.length);
            os.flush();
        }
    }
    
    /**
     * A byte count over 2097152 (2 MiB) is rejected with null before any allocation, and an
     * unknown config id falls back to RGB_565. The pixels are read into okBuf, copied into buf
     * from position 0 and passed to a new bitmap of the stored width, height and config.
     * Exceptions are logged, not thrown.
     */
    private Bitmap readBitmap(DataInputStream is) {
        Bitmap tmp = null;
        synchronized (instance) {
            try {
                // three unused header fields
                is.readInt();
                is.readInt();
                is.readInt();
                int cfgID = is.readInt();                   // id of bitmap's config
                Bitmap.Config cfg = Bitmap.Config.RGB_565;
                switch (cfgID) {
                case 0:
                    cfg = Bitmap.Config.RGB_565;
                    break;
                case 1:
                    cfg = Bitmap.Config.ARGB_4444;
                    break;
                case 2:
                    cfg = Bitmap.Config.ALPHA_8;
                    break;
                case 3:
                	cfg = Bitmap.Config.ARGB_8888;
                	break;
                }
                is.readInt();                               // size of the row;
                int bmpHeight = is.readInt();               // height of the bitmap;
                int bmpWidth = is.readInt();                // width of the bitmap;
                int size = is.readInt();                    // byte size of bitmap's pixels;
                if (size > 2097152) {
                    Logger.error("Cache file size error! + size " + 
                            size + " max size 2097152");
                    return tmp;
                }
                if (null == okBuf || size > okBuf.length) {
                    okBuf = new byte[size];
                }
                is.read(okBuf);
                if (null == buf || size > buf.capacity()) {
                    buf = ByteBuffer.allocate(size);        // grow the shared buffer when needed;
                }
                buf.position(0);
                buf.put(okBuf);
                buf.position(0);
                tmp = Bitmap.createBitmap(bmpWidth, bmpHeight, cfg);
                tmp.copyPixelsFromBuffer(buf);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return tmp;
    }
}
