/*
 * Wraps the view's text into lines by measuring it against the view width, then on the first draw
 * replaces the text with those lines joined by newlines. When there are more lines than allowed,
 * it keeps only the allowed ones and cuts the last with an ellipsis. The limit comes from
 * setMaxLines, or from the view height when that value is 1.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

public class AutoTextView extends TextView {
	
	/**
	 * Set before the first rewrap so later draws, including the one caused by setText, just paint
	 * the stored result.
	 */
	private boolean ellipsized = false;
	/**
	 * A value of 1, the default, means the limit is taken from the view height instead.
	 */
	private int maxLines = 1;
	private String ellipsisText = "...";
	
	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!ellipsized) {
			ellipsized = true;
	        String textstr = super.getText().toString();
	        Paint textpaint = super.getPaint();
	        float width = super.getWidth();
	        int length = textstr.length();
	        
	        // Example: a 100 px tall view with 24 px lines allows 4 lines; a view shorter than one
	        // line gives 0, which empties any non-empty text.
	        int maxlines = super.getHeight() / super.getLineHeight();
	        if (maxLines != 1) {
	        	maxlines = maxLines;
	        }
	        super.setMaxLines(maxlines);
	        ArrayList<String> lineslist = new ArrayList<String>();
	        
	        int start = 0;
	        // the index use to measuerText  
	        int pos = 1;
	        // pos is the exclusive end of the candidate line, and the character at pos - 1 is the
	        // one being tried.
	        while (start < length) {
	        	String textString = textstr.substring(pos - 1, pos);
	        	// A newline ends the line without being kept, and start skips past it.
	        	if (textString.equals("\n")) {
	        		lineslist.add(textstr.substring(start, pos - 1));
	        		start = pos;
	        		pos = pos + 1;
	        		continue;
	        	}
	            // On overflow the line ends before that character, and start moves to it without
	            // advancing pos, so it is measured again as the next line's first character; the
	            // pos - 1 > start check lets one too-wide character form a line alone. Example: if
	            // three characters fit, "abcde" gives "abc" and "de".
	            if (textpaint.measureText(textstr, start, pos) > width && pos - 1 > start) {
	                lineslist.add(textstr.substring(start, pos - 1));
	                start = pos - 1;
	                continue;
	            } else {
	            	if (pos == length) {
	            		lineslist.add(textstr.substring(start, pos));
	            		break;
	            	}
	            }

	            pos = pos + 1;
	        }
	        
	        // ellipsize
	        StringBuffer sb = new StringBuffer();
	        if (lineslist.size() <= maxlines) {
	        	for (int i = 0; i < lineslist.size(); i++) {
	        		sb.append(i == 0 ? "" : "\n").append(lineslist.get(i));
	        	}
	        } else {
	        	for (int i = 0; i < maxlines; i++) {
	        		if (i == maxlines - 1) { // mark ellipsis
	        			String line = new String();
	        			boolean ellipsisAlreadyFit = textpaint.measureText(lineslist.get(i) + ellipsisText) <= width;
	        			if(ellipsisAlreadyFit) {
	        			    line = lineslist.get(i) + ellipsisText;
	        			} else {
	        			    // Grows the prefix one character at a time until prefix plus ellipsis
	        			    // overflows, then keeps one character fewer; if even one character
	        			    // overflows, the line becomes just the ellipsis.
	        			    for (int j=1; lineslist.get(i).length() > 0; j++) {
	        			        if (textpaint.measureText(lineslist.get(i).substring(0, j) + ellipsisText) > width) {
	        			            line = lineslist.get(i).substring(0, --j) + ellipsisText; 
	        			            break;
	        			        }
	        			    }
	        			}	        			
	        			lineslist.set(i, line);
	        		}
		        	sb.append(i == 0 ? "" : "\n").append(lineslist.get(i));
	        	}	        	
	        }
	        super.setText(sb.toString());
		}
		super.onDraw(canvas);
	}
}
