/*
 * Renders a preview of two sample paragraphs using the reader's current font, colors, spacing and
 * background. loadSettings copies everything from ReaderSettings into the fields and paint, and it
 * must have run before onDraw, which reads settings directly; only the two-argument constructor
 * calls it. onDraw then either places each character itself, one unwrapped line per paragraph
 * (drawMode 0), or lets CharType wrap the text inside a page frame bounded by header and footer
 * heights from TextDraw. The setters change fields or the paint without invalidating, so their
 * effect shows on the next draw.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;


import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.text.BookBackground;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.color.TypefaceManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public class TextDemoPanel extends View {
    private int textSize = 20;
    
    private int vSpacing = 10;
    private int hSpacing = 0;
    private int leftMargin = 20;

    private boolean bold = false;
    private boolean underline = false;
    
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    /**
     * cursorX persists between draws; each paragraph in mode 0 ends by putting it back at
     * leftMargin, which is also where loadSettings starts it.
     */
    private float cursorX = 0;    // 光标的x坐标
    private float cursorY = 0;    // 光标的y坐标
    
    private Context context = null;
    
    private ReaderSettings settings;
    /**
     * In mode 0 each paragraph must hold at least one character, since its last character is read
     * at index length - 1.
     */
    private char[] firstLineChars = null;
    private char[] secondLineChars = null;
    
    private int backgroundColor = 0;
    /**
     * 0 draws both paragraphs each on one unwrapped line; other values wrap them with CharType
     * inside a page-like frame.
     */
    private int drawMode = 0; // 0 为文字绘制，其他值为排版后的绘制
    
    /**
     * Holds a reference to the settings' bitmap; onDraw tiles a copy and falls back to this bitmap
     * if copying throws.
     */
    private Bitmap backgroundBitmap = null;
    private boolean drawPadding = false;

    public void setDrawMode(int mode) {
        drawMode = mode;
    }
    
    public void setDrawPaddingEnable(boolean enable) {
        drawPadding = enable;
    }
    
    public TextDemoPanel(Context context) {
        super(context);
        
        this.context = context;
    }

    public TextDemoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        loadSettings();
    }
    
    /**
     * Replaces the resource sample text; a later loadSettings puts the resource strings back.
     */
    public void setParagraphData(String  paragraph1, String  paragraph2) {
        firstLineChars = paragraph1.toCharArray();
        secondLineChars = paragraph2.toCharArray();
    }
    
    public final void loadSettings() {
        settings = ReaderSettings.getInstance();
        if (settings.isResetNeeded())
            CharType.resetStatic();
        
        firstLineChars = this.getResources().getString(R.string.app_name).toCharArray();
        secondLineChars = this.getResources().getString(R.string.demo_line2).toCharArray();
        
        clearBackgroundBitmap();
        // Only a BitmapDrawable background supplies a bitmap; any other drawable leaves
        // backgroundBitmap null, so onDraw fills with backgroundColor instead.
        if ((settings.getBackground(context) != null) && (settings.getBackground(context) instanceof BitmapDrawable)) {
            backgroundBitmap = ((BitmapDrawable)settings.getBackground(context)).getBitmap();
        }
        backgroundColor = settings.getBackgroundColor();
        
        // 设置下划线
        if (settings.getUnderlineStyle() != null)
            underline = true;
        else
            underline = false;
        
        // 设置字体尺寸
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Pixel size is scaledDensity times (setting + 12), rounded by adding 0.5 and truncating:
        // scaledDensity 2 and setting 8 give 2 × 20 + 0.5 = 40.5, so 40.
        textSize = new Float(scale * (settings.getTextSize() + 12) + 0.5f).intValue();
        paint.setTextSize(textSize);
        
        // 设置字间距、行间距
        vSpacing = settings.getVSpacing();
        hSpacing = settings.getHSpacing();

        // 设置粗体、斜体
        if (settings.getBoldStyle() != null)
            paint.setFakeBoldText(true);
        else
            paint.setFakeBoldText(false);
        // Italic is faked with a horizontal skew of -0.3, the same value setItalic uses.
        if (settings.getItalicStyle() != null)
            paint.setTextSkewX(-0.3f);
        else
            paint.setTextSkewX(0);

        // 设置颜色
        paint.setColor(settings.getTextColor());

        cursorX = leftMargin;
    }
    
    /**
     * Takes raw pixels, unlike setTextsize, which scales a dip value by density.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int headHeight = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f); 
        int footHeight = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
        // Book format 0 hides the header. When it is shown, footHeight is taken off the bottom and
        // endY becomes h − footHeight − TextDraw.footerHeight − vSpacing, the lowest baseline at
        // which wrapped lines are still drawn. When it is hidden, nothing stops at endY.
        boolean hideHead = settings.getBookFormat() == 0;
        paint.setTypeface(TypefaceManager.loadTypeface(settings.getTypefaceName()));

        int w = this.getMeasuredWidth();
        int h = this.getMeasuredHeight();
        if (!hideHead) {
            h -= footHeight;
        }
        int endY = (int) (h - TextDraw.footerHeight);
        if (!hideHead) {
            endY -= vSpacing;
        }
        
        if (drawMode == 0) {
            // 绘制背景
            if ((settings.getPageMode() != 2) && (backgroundBitmap != null) && (!backgroundBitmap.isRecycled())) {
                // Page mode 2 skips the bitmap and uses the plain color. Tiling uses a copy of the
                // bitmap; if copying or drawing throws anything, Errors included, it is logged and
                // the original is tiled instead.
                try {
                    Bitmap bmp = backgroundBitmap.copy(backgroundBitmap.getConfig(), false);
                    BookBackground.getInstance().drawTiled(canvas, bmp, canvas.getWidth(), canvas.getHeight(), null);
                } catch (Throwable e) {
                	Logger.error(e);
                	BookBackground.getInstance().drawTiled(canvas, backgroundBitmap, canvas.getWidth(), canvas.getHeight(), null);
                }
            }
            else
                canvas.drawARGB(255, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));

            // 绘制文本
            cursorY = textSize + vSpacing / 2;
            for (int i = 0; i < firstLineChars.length - 1; i++) {
                canvas.drawText("" + firstLineChars[i], cursorX, cursorY, paint);
                // 判断词的尾部，决定进行断词计算还是单字符计算的依据。
                if ((((firstLineChars[i] >= 'a') && (firstLineChars[i] <= 'z')) || ((firstLineChars[i] >= 'A') && (firstLineChars[i] <= 'Z')) || ((firstLineChars[i] >= '0') && (firstLineChars[i] <= '9'))) &&
                        (((firstLineChars[i + 1] >= 'a') && (firstLineChars[i + 1] <= 'z')) || ((firstLineChars[i + 1] >= 'A') && (firstLineChars[i + 1] <= 'Z')) || ((firstLineChars[i + 1] >= '0') && (firstLineChars[i + 1] <= '9')))
                        )
                    cursorX += paint.measureText("" + firstLineChars[i]);
                else 
                    cursorX += paint.measureText("" + firstLineChars[i]) + hSpacing;
            }
            // 绘制段尾文字和换行
            canvas.drawText("" + firstLineChars[firstLineChars.length - 1], cursorX, cursorY, paint);
            // The underline runs from leftMargin to the right edge of the last character,
            // textSize/6 below the baseline.
            if (underline)
                canvas.drawLine(leftMargin, cursorY + textSize / 6, cursorX + paint.measureText("" + firstLineChars[firstLineChars.length - 1]), cursorY + textSize / 6, paint);
            
            // 第一段末尾换行
            cursorX = leftMargin;
            // The next paragraph's baseline is one full line lower: textSize + vSpacing.
            cursorY += textSize + vSpacing;
            
            for (int i = 0; i < secondLineChars.length - 1; i++) {
                canvas.drawText("" + secondLineChars[i], cursorX, cursorY, paint);
                // 判断词的尾部，决定进行断词计算还是单字符计算的依据。
                if ((((secondLineChars[i] >= 'a') && (secondLineChars[i] <= 'z')) || ((secondLineChars[i] >= 'A') && (secondLineChars[i] <= 'Z')) || ((secondLineChars[i] >= '0') && (secondLineChars[i] <= '9'))) &&
                        (((secondLineChars[i + 1] >= 'a') && (secondLineChars[i + 1] <= 'z')) || ((secondLineChars[i + 1] >= 'A') && (secondLineChars[i + 1] <= 'Z')) || ((secondLineChars[i + 1] >= '0') && (secondLineChars[i + 1] <= '9')))
                        )
                    cursorX += paint.measureText("" + secondLineChars[i]);
                else 
                    cursorX += paint.measureText("" + secondLineChars[i]) + hSpacing;
            }
            // 绘制段尾文字和换行
            canvas.drawText("" + secondLineChars[secondLineChars.length - 1], cursorX, cursorY, paint);
            if (underline)
                canvas.drawLine(leftMargin, cursorY + textSize / 6, cursorX + paint.measureText("" + secondLineChars[secondLineChars.length - 1]), cursorY + textSize / 6, paint);

            // 第二段末尾换行
            cursorX = leftMargin;
        } else {
            // paint2 only fills the plain background. paddingout stays zero unless drawPadding
            // replaces it with the book box padding, which then narrows the layout width and
            // shifts every character right by its left inset.
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect paddingout = new Rect(0, 0, 0, 0);                 
            if ((backgroundBitmap != null) && (!backgroundBitmap.isRecycled())) {
                try {
                    Bitmap bmp = backgroundBitmap.copy(backgroundBitmap.getConfig(), false);
                    BookBackground.getInstance().drawTiled(canvas, bmp, canvas.getWidth(), canvas.getHeight(), paint);
                } catch (Throwable e) {
                	Logger.error(e);
                	BookBackground.getInstance().drawTiled(canvas, backgroundBitmap, canvas.getWidth(), canvas.getHeight(), paint);
                }
            }
            else {
                paint2.setColor(backgroundColor);
                // Without a bitmap only the footer strip from h − TextDraw.footerHeight down to h
                // is filled, inset by TextDraw's side margins. paddingout is still zero at this
                // point because it is replaced only afterwards.
                canvas.drawRect(new Rect(paddingout.left + TextDraw.leftMargin, h - paddingout.bottom - TextDraw.footerHeight, w - paddingout.right - TextDraw.rightMargin, h), paint2);
            }

            if (drawPadding) {
                paddingout = PageCurlUtils.getBoxPadding();
                PageCurlUtils.drawBookBox(canvas, getMeasuredWidth(), getMeasuredHeight());
            }

            // 第一行开始的地方需要用该头部来计算字体的高度
            cursorY = TextDraw.headerHeight + (hideHead ? 0 : headHeight);
            int i;
            
            cursorY += textSize;

            // Every slot is set to -1 before the array goes to layoutHorizontal.
            int [] tempLFPosArray = new int[firstLineChars.length];
            for (i = 0; i < tempLFPosArray.length; i++) {
                tempLFPosArray[i] = -1;
            }

            CharType layout = new CharType(paint, w - (paddingout.left + paddingout.right), hSpacing);
            layout.reset();
            float[] positionArray = layout.layoutHorizontal(new StringBuffer(new String(firstLineChars)), tempLFPosArray, 0);
            for (i = 0; i < firstLineChars.length; i++) {
                if (i != 0) {
                    // An x no greater than the previous one marks a line CharType started, unless
                    // the previous entry is CharType.NO_OFFSET. The finished line gets its
                    // underline and the baseline drops one line before this character is drawn.
                    if ((positionArray[i] <= positionArray[i - 1]) && (positionArray[i - 1] != CharType.NO_OFFSET)) {
                        if (underline)
                            canvas.drawLine(TextDraw.leftMargin, cursorY + 3, positionArray[i - 1] + textSize, cursorY + 3, paint);
                        cursorY += textSize + vSpacing;

                        // With the head shown, this paragraph stops drawing once the baseline
                        // passes endY.
                        if (!hideHead && (cursorY > endY)) {
                            break;
                        }
                    }
                }
                if (underline && (i == (firstLineChars.length - 1))) {
                    canvas.drawLine(TextDraw.leftMargin, cursorY + 3, positionArray[i] + textSize, cursorY + 3, paint);
                }
                canvas.drawText("" + firstLineChars[i], positionArray[i] + paddingout.left, cursorY, paint);
            }

            int layoutStyle = settings.getLayoutStyle();
            if (layoutStyle == 0) {
                // Paragraph gap: layout style 0 adds two extra lines, style 1 adds one and any
                // other adds none, then one more line and the extra spacing follow. With textSize
                // 40 and vSpacing 10, style 0 moves the baseline 100 + 50 = 150 px plus the extra
                // spacing.
                cursorY += (textSize + vSpacing) << 1;
            }
            else if (layoutStyle == 1) {
                cursorY += textSize + vSpacing;
            }

            cursorY += (textSize + vSpacing);
            cursorY += settings.getExtraSpacing();

            tempLFPosArray = new int[secondLineChars.length];
            for (i = 0; i < tempLFPosArray.length; i++) {
                tempLFPosArray[i] = -1;
            }

            positionArray = layout.layoutHorizontal(new StringBuffer(new String(secondLineChars)), tempLFPosArray, 0);
            // The second paragraph is skipped entirely if the gap has already pushed the baseline
            // past endY while the head is shown.
            if ((cursorY <= endY) || hideHead) {
                for (i = 0; i < secondLineChars.length; i++) {
                    if (i != 0) {
                        if ((positionArray[i] <= positionArray[i - 1]) && (positionArray[i - 1] != CharType.NO_OFFSET)) {
                            if (underline)
                                canvas.drawLine(TextDraw.leftMargin, cursorY + 3, positionArray[i - 1] + textSize, cursorY + 3, paint);
                            cursorY += textSize + vSpacing;

                            if (!hideHead && (cursorY > endY)) {
                                break;
                            }
                        }
                    }
                    if (underline && (i == (secondLineChars.length - 1))) {
                        canvas.drawLine(TextDraw.leftMargin, cursorY + 3, positionArray[i] + textSize, cursorY + 3, paint);
                    }
                    canvas.drawText("" + secondLineChars[i], positionArray[i] + paddingout.left, cursorY, paint);
                }
            }
        }
    }
    
    @Override
    protected void onMeasure(int WidthMeasureSpec,int heightMeasureSpec){
        int widthMode = MeasureSpec.getMode(WidthMeasureSpec);  
        int widthSpec = MeasureSpec.getSize(WidthMeasureSpec);  
        int heightSpec = 0;  
        // The 500 px default survives only under UNSPECIFIED.
        int width = 500;  
        int height = 0;  

        // AT_MOST falls through into EXACTLY, so wrap_content also takes the full offered width.
        switch (widthMode) {  
          case MeasureSpec.AT_MOST :  
            //android:layout_width="wrap_content"  
          case MeasureSpec.EXACTLY:  
            //android:layout_width="fill_parent"  
            //或者具体值  
        	width = widthSpec;  
            break;  
        
          case MeasureSpec.UNSPECIFIED:  
            //view想要多大就多大，系统提供了AdapterView时会出现这种状况  
          default:  
            break;  
        }  

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);   
        heightSpec = MeasureSpec.getSize(heightMeasureSpec);  
        // Height defaults to 80 dp. AT_MOST and EXACTLY both replace it with the offered size, so
        // only UNSPECIFIED keeps 80 dp.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        
        switch (heightMode) {  
          case MeasureSpec.AT_MOST :  
            //android:layout_height="wrap_content"  
             
          case MeasureSpec.EXACTLY:  
              height = heightSpec;  
            //android:layout_height="fill_parent"  
            //或者具体值  
          case MeasureSpec.UNSPECIFIED:  
            //view想要多大就多大，系统提供了AdapterView时会出现这种状况  
          default:  
            break;  
        }  
        setMeasuredDimension(width, height);  
    }

    // 设置字的大小
    public void setTextsize(int size){
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Scales by density, not scaledDensity, and adds no 12: density 1.5 and size 20 give 30.5,
        // so 30.
        textSize = new Float(scale * (size) + 0.5f).intValue();
        paint.setTextSize(textSize);
    }
    
    // 设置字的颜色
    public void setColor(int color){
        paint.setColor(color);
    }
    
    // 设置换行间距
    public void setV_spacing(int spacing){
        vSpacing = spacing;
    }
    
    // 设置字间距
   public void setH_spacing(int spacing){
        hSpacing = spacing;
    }

   // 设置斜体
   public final void setItalic(boolean italic) {
       if (!italic)
           paint.setTextSkewX(0);
       else
           paint.setTextSkewX(-0.3f);
    }
   
   // 设置背景色
   public void setBackground(int backgroundColor) {
       this.backgroundColor = backgroundColor;
    }
   
   // 设置粗体
   public final void setBold(boolean bold) {
       // bold is only recorded; drawing depends on the paint's fake-bold flag set here.
       this.bold = bold;
       paint.setFakeBoldText(this.bold);
    }
   
   // 设置下划线
   public final void setUnderline(boolean underline) {
       // Read on the next draw; the view is not invalidated.
       this.underline = underline;
    }
   
   /**
    * Drops only this view's reference; the bitmap itself is not recycled here.
    */
   public final void clearBackgroundBitmap() {
       if (backgroundBitmap != null)
           backgroundBitmap = null;
   }
}
