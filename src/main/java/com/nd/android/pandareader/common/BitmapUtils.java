/*
 * Loads images referenced by book text and fits them onto reader pages, and also offers general
 * bitmap and drawable helpers. drawImage calls loadBitmap, scales the result into the page height
 * set earlier through setPageHeight and the usable page width, and hands the scaled image to the
 * page's drawer. loadBitmap gets the picture from the network or from disk, extracting it first
 * from an epub, chm, zip or rar book when the file is absent, with resolveBasePath choosing the
 * directory, and it falls back to a default image stream on any failure. One archive reader is
 * cached in static state across calls. The remaining methods convert, recycle and inspect
 * drawables and build a placeholder tile and rounded-corner bitmaps.
 */
package com.nd.android.pandareader.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.URLUtil;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.epub.EpubTocLoader;
import com.nd.android.pandareader.bookread.text.textpanel.ImageElement;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.text.textpanel.TextPage;
import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.setting.ReadSettingScheme;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class BitmapUtils {    
    /**
     * Reused by loadBitmap while images keep coming from the same archive; archiveFilePath records
     * which book it was opened for, and a different path replaces both.
     */
    private static CompressFile archiveReader = null;
    private static String archiveFilePath = null;
	/**
	 * Read once when the class loads; padding holds the line spacing as an int copied at that
	 * moment, so later spacing changes are not seen here.
	 */
	private static ReaderSettings settings = ReaderSettings.getInstance();
	private static int padding      = settings.getLineSpacing();           // 图像分隔的上下边间隔
    private static int screenDensity = ReaderSettings.getScreenDensity();	 // 屏幕显示密度
    
	//本版块的高度或长度, 在导入图片时, 防止该元素导入后大于页面的高度值
	private static int pageHeight ;
	/**
	 * Must be called before drawImage: pageHeight starts at 0 and is used both as the usable
	 * canvas height and as the bottom bound for scaling.
	 */
	public static void setPageHeight(int pageHeight){
		BitmapUtils.pageHeight = pageHeight;
	}
	/**
	 * 加载图片, 按页面可用区域缩放后加入当前页
	 * @param textPage 当前页
	 * @param element  当前的Element元素
	 * @param paint 当前的文字画笔
	 * @param curPageHeight 当前页已使用的高度
	 * @param curPageHeightCount 是否不论剩余空间都绘制图片
	 * @return 图片占用的高度
	 */  
    public static int drawImage(TextPage textPage , ImageElement element, Paint paint,
    		float curPageHeight, boolean curPageHeightCount) { 		    	
    	// The element's text is the image reference, its source the current file path and its tag
    	// the containing book file, matching loadBitmap's parameters.
    	Bitmap bitmap = loadBitmap(element.getText(), element.getSource(), element.getTag());
    	if (bitmap == null) {
    		Logger.error("drawBitmap() bitmap is Null ...");
    		return 0;
    	}
    	
    	
    	final float marginLeft = TextPage.getBaseOffset();
    	final float marginTop = textPage.getHeight() + TextDraw.bottomOffset;
    	float marginBottom = pageHeight;
		float marginRight = textPage.getWidth() - marginLeft;
		// With border style 1 the box padding on both sides narrows the width available for the
		// image.
		if(ReaderSettings.getInstance().getBorderStyle()==1){
			Rect boxRect = PageCurlUtils.getBoxPadding();
			marginRight -= (boxRect.left + boxRect.right);
		}
    			
    	float canvasHeight = pageHeight; 
        final int bitmapHeight                  = bitmap.getHeight(); // 图片的原始高度
        final int bitmapWidth                   = bitmap.getWidth();  // 图片的原始宽度
    	//图片过高时, 当前页已用高度不足一行以上则直接换页
    	if (bitmapHeight > canvasHeight - curPageHeight - 0.5) { // 图片过高 
    		// Too-tall case: if the image's original height exceeds the remaining height (0.5
    		// slack) and the page already holds about one line or more, the full canvas height is
    		// returned so the caller starts a new page. On a nearly empty page, or when forced, it
    		// falls through and is scaled down instead.
    		float linePadding = paint.getTextSize() + ReaderSettings.getInstance().getParagraphSpacing() + TextDraw.headerHeight + 0.01f;
    		if (!(curPageHeight < linePadding) && !curPageHeightCount) {     			
    			return (int) canvasHeight;
    		}
    	}

        int fontHeight = (int) paint.getTextSize(); // 取当前字体大小
        float fontSize = paint.getTextSize();       // 取当前字体大小_float

        // 按可显示区域等比缩小图片, 不放大
        float maxbitmapHeight = (int) (marginBottom - curPageHeight) - 5f - padding * 2;
        //这个-5，是为了宽度上不铺满，显示一段空白，看着比较舒服
        float maxbitmapWidth = marginRight - 5 - TextDraw.leftMargin - TextDraw.rightMargin;
        // 得到缩放比例          
        float scaleBySize = Math.min(1f, Math.min(maxbitmapHeight / bitmapHeight, maxbitmapWidth / bitmapWidth));

        //转成整数， 不要小数点后的部分
        int drawHeight = (int) (bitmapHeight * scaleBySize);
        // Scale is capped at 1, so images only shrink. Example: pageHeight 800, curPageHeight 200,
        // padding 10 gives a height limit of 600 - 5 - 20 = 575; a 1000x400 image with a width
        // limit of 475 gets min(1, 1.44, 0.475) = 0.475 and draws at 475x190.
        int drawWidth = (int) (bitmapWidth * scaleBySize);
        
        
        // 计算图片所占的行数
        int retLine = (int) ((drawHeight + fontHeight + padding - 1f) / (padding + fontHeight));
         
        // 按行数 * 行高得到的高度
        float linesHeight = (padding + fontHeight) * retLine;
        
        // 在页首时, 连同当前已用高度一起判断
        // 整行高度放得下时, 图片高度按行高对齐
        if ((curPageHeight < fontHeight + 0.1 ? linesHeight + curPageHeight : linesHeight) < pageHeight) {
			// retLine is drawHeight divided by the line height (padding + fontHeight), rounded up.
			// With drawHeight 190, fontHeight 30 and padding 10 it is (190+39)/40 = 5, so 200 is
			// reserved. The snap applies only when those whole lines fit under pageHeight,
			// counting curPageHeight as well when it is below one font height.
			drawHeight = (padding + fontHeight) * retLine;
		} 
    	
    	// 放得下或强制绘制时才绘制图像
		if (drawHeight + curPageHeight <= canvasHeight || curPageHeightCount) {
			Bitmap scaleBitmap = null;
			// 绘制图片，需要按比例进行缩放
			float left = (marginRight - drawWidth) / 2f;

			// 水平居中
			RectF bitmapRect = new RectF(left, curPageHeight, left + bitmapWidth * scaleBySize, curPageHeight + bitmapHeight * scaleBySize);
			// Left offset centres drawWidth in the usable width, but the rect uses the unrounded
			// scaled size; if that truncates to zero in either direction, nothing is added and the
			// reserved height is still returned.
			if ((int) bitmapRect.width() <= 0 || (int) bitmapRect.height() <= 0) return drawHeight;

			// The element carries its own position and a scaled copy matching the rect, then is
			// handed to the page drawer.
			element.setPosition(bitmapRect.left, bitmapRect.top);                       
			scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) bitmapRect.width(), (int) bitmapRect.height(), true);
			element.setBitmap(scaleBitmap);
			textPage.getDrawer().addImage(element);
		}
                            
        // Callers add this to the used page height: 0 means no bitmap was loaded, and canvasHeight
        // from the too-tall branch means move to a new page.
        return drawHeight;
    } 
    
    
	/**
	 * 获得图像的高度
	 * @param text  图片地址
	 * @param currentPath 当前文件路径
	 * @param epubFile 所在的书籍文件
	 * @return 图像的高度, 取不到图像时为0
	 */  
    public static int getImageHeight(String text, String currentPath, String epubFile) { 		    	
    	// Uses the same resolution and fallback path as drawImage, so the height is that of the
    	// unscaled loaded bitmap, or of the default image when loading fails.
    	Bitmap bitmap = loadBitmap(text, currentPath, epubFile);
    	if (bitmap == null) {
    		return 0;
    	}
    	    	
        return bitmap.getHeight();
    } 
    
    /**
     * Resolution order: network stream; a file under the resolved base path; extraction from the
     * book file when that file is missing; finally the default image when the stream cannot be
     * opened or decoded.
     */
    private static Bitmap loadBitmap(String url, String currentPath , String epubFile) {
    	BitmapDrawable newDrawable = null;  
    	
        InputStream inputStream = null;
        // An empty url leaves the stream null, which falls through to the default-image fallback
        // below.
        if (!TextUtils.isEmpty(url)) {
        	try {  

        		// Network URLs are streamed directly and skip all path and archive handling.
        		if (URLUtil.isNetworkUrl(url)) {// http开头
        			inputStream = NetworkClients.create(HttpMethod.get).openStream(url);   //下载文件管理
        		} else {
        			//得到该图片的路径
        			String basePath = resolveBasePath(currentPath, epubFile);
        			
        			String imageFilePath = null;
        			// 压缩包中待释放的图片名
        			String entryName = null;
        					
        			//如果不是完整的路径，则进行路径拼接
        			//完整路径如: XXXXXXX/download/001.jpg
        			if (!url.startsWith(basePath)) {
        				
        				// Relative references are joined to basePath; references already starting
        				// with basePath are used as they are.
        				String imageNameString = null;
        				
        				//压缩文件中的图片释放到temp目录，
        				//所以需要补上当前文件所在的子目录
        				if (TextUtils.isEmpty(epubFile) 
        						|| epubFile.endsWith(".epub") 
        						|| epubFile.endsWith(".chm")) {
        				} else {
        					// For zip or rar books basePath is the temp directory, so the current
        					// file's subdirectory under it is prepended to url. Example: root
        					// "/s/temp/", currentPath "/s/temp/book/ch1.htm", url "a.jpg" gives
        					// "book/a.jpg", which becomes both the archive entry name and the
        					// suffix appended to the temp path.
        					String tempDirPath              = resolveBasePath(currentPath, epubFile);
        					
        					int tempDirRootLen              = tempDirPath.length();
        					int currentPathDirlastIndex     = currentPath.lastIndexOf(File.separator);
        					
        					if (!tempDirPath.endsWith(File.separator)) {
        						// Skips the separator that follows the root when the temp path
        						// lacks a trailing one, so the substring starts at the
        						// subdirectory name.
        						tempDirRootLen += 1;
        					} 
        					
        					// Only when currentPath lies deeper than the temp root; otherwise url
        					// stays as given.
        					if (currentPathDirlastIndex + 1 > tempDirRootLen) {
        						imageNameString = currentPath.substring(tempDirRootLen, currentPathDirlastIndex + 1);
        						imageNameString = imageNameString + url; 
        						url = imageNameString;
        					}
        					entryName = url;
        				}


        				if (basePath.endsWith(File.separator)) {
        					imageFilePath = basePath + url;
        				} else {// basePath是目录
        					imageFilePath = basePath + File.separator + url;
        				}
        			} else {
        				imageFilePath = url;
        			}
        			Logger.debug(imageFilePath);

        			// If the file is not on disk yet, the book file type decides how it gets
        			// extracted; an empty book path skips extraction.
        			File fileInfo = new File(imageFilePath);
        			if (!fileInfo.exists()) { //如果文件不存在，则判定从压缩包或epub文件或CHM文件中取图片文件
        				if (!TextUtils.isEmpty(epubFile)) {
        					if (epubFile.endsWith(".epub")) { //epub文件
        						// When startExtract reports true, the file is polled up to 300
        						// times at 100 ms, about 30 seconds, until it appears; otherwise a
        						// direct extractFile call is tried.
        						if (EpubTocLoader.getInstance(epubFile).startExtract(imageFilePath)){
        							try{
        								int count = 0;
        								while (true) {
        									if (fileInfo.exists()) {
        										break;
        									}
        									if (count >= 300) {
        										break;
        									}
        									Thread.sleep(100);
        									count++;
        								}
        							}catch (Throwable e) {
        								Logger.error(e);
        							}
        						}else if (EpubTocLoader.getInstance(epubFile).extractFile(imageFilePath)) { //释放成功，则重新生成文件
        							fileInfo = new File(imageFilePath);
        						}

        					} else if (epubFile.endsWith(".chm")) { //CHM文件
        						//将CHM中的图片文件释放到缓存目录
        						try {
        							// Extracts every file whose suffix is in the image suffix
        							// array, not just the requested one; the exists() check below
        							// then sees the result.
        							ChmFile reader = ChmFile.open(epubFile);
        							String[] imageSuffix = ApplicationInit.appContext.getResources().getStringArray(R.array.fileEndingImage);
        							reader.extractFiles(imageSuffix);
        						} catch (Exception e) {
        							Logger.error(e);
        						}
        						
        					} else {
        						// Opens a new archive reader only when none exists or the book
        						// path changed.
        						if (archiveReader == null || !epubFile.equals(archiveFilePath)) {
        							archiveReader = CompressFileFactory.createCompressFile(epubFile);
        							archiveFilePath = epubFile;
        						}
        						// entryName is the relative path built above for zip and rar
        						// books.
        						archiveReader.extractEntry(entryName, false);
        					}
        				}
        			}
        			
        			//依然得不到图片
        			if (fileInfo.exists()) {
        				// Closed in the finally block after decoding.
        				inputStream = new FileInputStream(fileInfo);
        			} else {  // 如果图像不存在，采用默认图片，避免系统奔溃
        				inputStream = ReaderSettings.getInstance().getDefaultImageStream();
        			}
        		} 

        	} catch (Exception e) {
        		// Any exception from download, extraction or opening the file substitutes the
        		// default image stream.
        		inputStream = ReaderSettings.getInstance().getDefaultImageStream();
        		Logger.error(e);
        	}
        }
        	       	
        try {
        	// The finally block closes the stream whether or not decoding succeeded.
        	newDrawable = new BitmapDrawable(inputStream);
        } catch (Exception e) {
        	Logger.error(e);
        } finally {
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		} catch (Exception e2) {
        			Logger.verbose(e2);
        		}
        	}
        }
        
        // Second fallback for streams that yield no bitmap, such as corrupt image data.
        if (newDrawable == null || newDrawable.getBitmap() == null) { //出现错误，采用默认图片
        	try {
        		inputStream = settings.getDefaultImageStream();
        		newDrawable = new BitmapDrawable(inputStream);
        	} catch (Exception e) {
        		Logger.error(e);
        	} finally {
        		if (inputStream != null) {
        			try {
        				inputStream.close();
        			} catch (Exception e2) {
        				Logger.verbose(e2);
        			}
        		}
        	}
        }
        
        // Target density changes the drawable's reported size, not the pixels of the returned
        // bitmap.
        newDrawable.setTargetDensity(screenDensity);
        
        return newDrawable.getBitmap();       
    }  
    
	/**
	 * @param currentPath 可能是文件也可能是目录
	 * @param epubFile 所在的书籍文件
	 * @return 图片所在的基础目录
	 */
	public static String resolveBasePath(final String currentPath, final String epubFile) {
		// zip and rar books resolve to the temp directory; other archive suffixes keep currentPath
		// unchanged; epub, chm or no book gives the parent directory without a trailing separator,
		// e.g. "/a/b/c.htm" becomes "/a/b". An empty currentPath is returned as is.
		String result = currentPath;
		if(!TextUtils.isEmpty(currentPath)) {
			if (!TextUtils.isEmpty(epubFile) 
					&& !epubFile.endsWith(".epub") 
					&& !epubFile.endsWith(".chm")) {
				//如果是压缩文件
				if (epubFile.endsWith(".zip")) { 
					result = StorageUtils.resolvePath("temp/");
				} else if (epubFile.endsWith(".rar")) { //rar文件
					result = StorageUtils.resolvePath("temp/");
				}
			} else {//epub、chm或普通文件
				int currentPathDirlastIndex = result.lastIndexOf(File.separator);
				if (currentPathDirlastIndex >= 0) {
					result = result.substring(0, currentPathDirlastIndex); //得到上层目录
				}
			}
		}
		
		return result;
	}
	
	/** 获取资源图片的尺寸 */
	public static ScreenSize getResourceSize(int resId) {
	    // Resource id 0 yields a 0x0 size.
	    ScreenSize size = new ScreenSize(0, 0);
	    if (resId != 0) {
	        Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
	        size = new ScreenSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	    }
	    return size;
	}
	
	/**获取本地图片的真实尺寸*/
	public static ScreenSize getImageSize(String path) {
	    ScreenSize size = new ScreenSize(0, 0);
	    if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
	        // inJustDecodeBounds reads only the header dimensions without allocating pixels; a
	        // missing file or empty path keeps 0x0.
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(path, options);
	        size = new ScreenSize(options.outWidth, options.outHeight);
	    }
	    return size;
	}
	/** 转换Bitmap到Drawable */
	public static Drawable toDrawable(Bitmap bitmap) {
	    if (bitmap != null) {
	        return new BitmapDrawable(bitmap);
	    }
	    return null;
	}
	/** 转换Drawable到Bitmap */
	public static Bitmap toBitmap(Drawable drawable) {
	    Bitmap result = null;
	    if (drawable != null) {
	        // Drawables other than BitmapDrawable yield null.
	        if (drawable instanceof BitmapDrawable) {			
	            result = ((BitmapDrawable) drawable).getBitmap();
	        } 
	    }
	    
	    return result;
	}
	/** 
	 * @param drawable 如果2个状态都不存在，返回默认状态的图片
	 * @param stateOn 优先使用的状态
	 * @param stateOff 备用的状态
	 * */
	public static Bitmap stateToBitmap(StateListDrawable drawable, int[] stateOn, int[] stateOff) {
	    Drawable result = null;
	    if (drawable != null) {
	        // With both states given, stateOn is tried first and stateOff only if it selects
	        // nothing; with one given, only that one is tried.
	        if (stateOn != null && stateOff != null) {
	            drawable.setState(stateOn);
	            result = drawable.getCurrent();
	            if (result == null) {
	                drawable.setState(stateOff);
	                result = drawable.getCurrent();
	            }
	        } else if (stateOn != null && stateOff == null) {
	            drawable.setState(stateOn);
	            result = drawable.getCurrent();
	        } else if (stateOn == null && stateOff != null) {
	            drawable.setState(stateOff);
	            result = drawable.getCurrent();
	        }
	        
	        if (result == null) {
	            // The empty state set selects the default-state drawable as the last resort.
	            drawable.setState(new int[0]);
	            result = drawable.getCurrent();
	        }
	    }
	    
	    // Null whenever the selected drawable is not a BitmapDrawable.
	    return toBitmap(result);
	    
	}
	/** 清空所有callback */
	public static void clearCallbacks(Drawable drawable) {
	    if (drawable != null) {
	        // Recurses into every layer so each leaf drawable loses its callback; for a
	        // LayerDrawable only its children's callbacks are cleared.
	        if (drawable instanceof LayerDrawable) {
	            LayerDrawable layer = (LayerDrawable) drawable;
	            int count = layer.getNumberOfLayers();
	            for (int i = 0; i < count; i++) {
	                clearCallbacks(layer.getDrawable(i));
	            }
	        } else {
	            drawable.setCallback(null);
	        }
	    }
	}
	/** 根据资源Id回收Resource */
	public static void recycleResource(int resId) {
	    // Only positive ids are looked up.
	    if (resId > 0) {
	        Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
	        recycleDrawable(drawable);
	    }
	}
	/** 回收Drawable，并且把所有callback置null，注意StateListDrawable不会回收*/
	public static void recycleDrawable(Drawable drawable) {
	    if (drawable != null) {
	        if (drawable instanceof LayerDrawable) {
	            LayerDrawable layer = (LayerDrawable) drawable;
	            int count = layer.getNumberOfLayers();
	            for (int i = 0; i < count; i++) {
	                recycleDrawable(layer.getDrawable(i));
	            }
	        } else if (drawable instanceof StateListDrawable) {
	        	// For a StateListDrawable only the callback is cleared and its bitmaps stay alive.
	        	drawable.setCallback(null);
	            //不回收StateListDrawable
	        } else if (drawable instanceof BitmapDrawable) {
	            drawable.setCallback(null);
	            Bitmap bitmap = toBitmap(drawable);
	            // Guards against recycling the same bitmap twice.
	            if (bitmap != null && bitmap.isRecycled() == false) {
	                bitmap.recycle();
	            }
	        } else {
	            drawable.setCallback(null);
	        }
	    }
	}
	
	/** 回收Bitmap */
	public static void recycleBitmap(Bitmap bitmap) {
	    if (bitmap != null && bitmap.isRecycled() == false) {
	        bitmap.recycle();
	    }
	}
	
	/** 
	 * 转换Bitmap为当前屏幕像素变形过的Drawable
	 * @param bitmap
	 * */
	public static BitmapDrawable toDensityDrawable(Bitmap bitmap) {
	    BitmapDrawable drawable = null;
	    if (bitmap != null && bitmap.isRecycled() == false) {
	        drawable = new BitmapDrawable(bitmap);
	        // Scales the reported size to the reader's screen density.
	        drawable.setTargetDensity(ReaderSettings.getInstance().getScreenDensity());
	    }
	    return drawable;
	}
	/** 判断drawable是否已经被回收 */
	public static boolean isDrawableRecycled(Drawable drawable) {
	    Bitmap bitmap = toBitmap(drawable);
	    // A drawable without a bitmap counts as not recycled here, whereas isDrawableUnusable
	    // treats the same case as unusable.
	    return bitmap != null && bitmap.isRecycled();
	}
	/** 判断bitmap是否不可用（已经被回收了的返回true，null返回true） */
	public static boolean isBitmapRecycled(Bitmap bitmap) {
	    return bitmap == null || bitmap.isRecycled();
	}
	/** 判断drawable是否不可用（已经被回收了的返回true，null返回true） */
	public static boolean isDrawableUnusable(Drawable drawable) {
	    Bitmap bitmap = toBitmap(drawable);
	    return isBitmapRecycled(bitmap);
	}
	
	/** 创建封面图片 */
	public static Drawable createCoverDrawable(ReadSettingScheme book) { 
	    Drawable drawable = null;
	    if (book != null) {
	        int textColor = book.getTextColor();   // 文字前景色
	        int bgColor     = book.getBackgroundColor();  // 文本背景色
	        int bgKind      = book.getBackType();
	        // Back type 1 loads an asset image named by getFontStyleName as the background; any
	        // other type leaves it null so the placeholder paints bgColor.
	        if (bgKind == 1) {
	            String imgFile  = book.getFontStyleName(); // 背景图片
	            drawable = loadAssetDrawable(imgFile);
	        } 
	        drawable = createEditPlaceholder(textColor, bgColor, drawable);
	    }
	    return drawable;
	}
	
	/** 创建空白页占位符 */
	public static Drawable createEditPlaceholder(int textColor, int bgColor, Drawable background) { 
		// Square tile 65dp wide; all sizes below are converted from dp or sp with the current
		// display metrics.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, ApplicationInit.appContext.getResources().getDisplayMetrics());
		int height = width;	
		//先处理背景
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		// Starts fully transparent so an image background with transparent areas keeps them.
		bitmap.eraseColor(0x00000000);
		Canvas canvas = new Canvas(bitmap);
		// A recycled background falls back to the plain colour.
		if (background != null && isDrawableRecycled(background) == false) {
			background.setBounds(0, 0, width, height);
			background.draw(canvas);
		} else {
			canvas.drawColor(bgColor);
		}
		//画加号
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		linePaint.setColor(textColor);
		int lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, ApplicationInit.appContext.getResources().getDisplayMetrics());
		int lineLong = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, ApplicationInit.appContext.getResources().getDisplayMetrics());
		linePaint.setStrokeWidth(lineWidth);
		
		// 做加号的路线
		float x2 = width / 2f;
		// Plus sign centred horizontally at 35% of the height with 36dp arms and a 10dp stroke; at
		// density 1 the tile is 65 px and the vertical arm runs from 4.75 to 40.75.
		float y2 = height * 0.35f - lineLong / 2f;
		float x3 = x2;
		float y3 = height * 0.35f + lineLong / 2f;
		float x4 = width / 2f - lineLong / 2f;
		float y4 = height * 0.35f;
		float x5 = width / 2f + lineLong / 2f;
		float y5 = height * 0.35f;
				
		canvas.drawLine(x2, y2, x3, y3, linePaint);
		canvas.drawLine(x4, y4, x5, y5, linePaint);
		//文本编辑
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, ApplicationInit.appContext.getResources().getDisplayMetrics());		
		linePaint.setTextSize(textSize);
		String longClickString = ApplicationInit.appContext.getString(R.string.edit_long_click);
		float textWidth = linePaint.measureText(longClickString) / 2;
		// Text is centred horizontally by subtracting half its width; its baseline sits one text
		// size below 70% of the height.
		canvas.drawText(longClickString, width / 2f - textWidth, textSize + height * 0.7f, linePaint);
		
	    return BitmapUtils.toDrawable(bitmap);
	}
	
	/** 读取assets中指定路径的封面图片 */
    public static Drawable loadAssetDrawable(String path) {
        InputStream stream = null;
        Drawable drawable = null;
        if (!TextUtils.isEmpty(path)) {
	        try {
	            BitmapFactory.Options opts = new BitmapFactory.Options();
	            //宽和高的缩小到原来的一半
	            opts.inSampleSize = 2;
	            android.graphics.Rect r = new android.graphics.Rect();
	            stream = ApplicationInit.appContext.getAssets().open(path);
	            Bitmap pNewBitmap = BitmapFactory.decodeStream(stream, r, opts);
	            drawable = BitmapUtils.toDrawable(pNewBitmap);
	        } catch(Exception ex) {
	        	// Failure to open the asset gives the default cover; a null decode result is
	        	// replaced below as well.
	        	drawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.default_cover);
	        } finally {
	        	if (stream != null) {
	        		try {
	        			stream.close();
	        		} catch (Exception e2) {
	        			Logger.verbose(e2);
	        		}
	        	}
	        } 
        }
        if (drawable == null) {
        	drawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.default_cover);
        }
        return drawable;
    }
	/** 
	 * 返回四角为圆弧的Bitmap，默认圆弧半径7dp
	 * @param bitmap
	 * @return 圆角图片
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
	    // The 7dp radius is converted to pixels for the current screen.
	    int arcPixel = AppUtils.dpToPixels(7f);
	    return roundCorners(bitmap, arcPixel);
	}
	/**
	 * @param bitmap
	 * @param arcPixel 指定圆弧半径
	 * @return 圆角图片, 出错时为null
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int arcPixel) {
	    Bitmap output = null;
	    try {
    	    if (isBitmapRecycled(bitmap) == false) {
    	        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
    	                .getHeight(), Bitmap.Config.ARGB_8888);
    	        final int color = 0xff424242;
    	        final Paint paint = new Paint();
    	        paint.setAntiAlias(true);
    	        paint.setColor(color);
    	        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
    	                .getHeight());
    	        final RectF rectF = new RectF(rect);
    	        final float roundPx = arcPixel;
    	        final Canvas canvas = new Canvas(output);
    	
    	        // Clears the canvas, draws an opaque rounded rectangle as a mask, then SRC_IN
    	        // keeps the source pixels only inside that mask; ARGB_8888 keeps the transparent
    	        // corners.
    	        canvas.drawARGB(0, 0, 0, 0);
    	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    	
    	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	        canvas.drawBitmap(bitmap, rect, rect, paint);
    	
    	        canvas.save();
    	    }
	    } catch(Exception ex) {
	        // Exceptions are logged; the result is null if the output bitmap was never created, or
	        // possibly partly drawn if the failure came later.
	        Logger.error(ex);
	    }
	    
	    return output;
	}}
