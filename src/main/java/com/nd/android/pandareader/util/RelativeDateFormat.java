/*
 * Formats dates with relative wording in place of markers in a pattern. The constructor scans the
 * display pattern for unquoted "@" markers (elapsed time) or "#" runs (today, yesterday or before
 * yesterday), fixing one DateMode, and keeps a second SimpleDateFormat for that pattern. format
 * checks whether the date is close enough to now for that mode. If so, it formats with the marker
 * pattern and replaces each marker with a localized phrase; if not, it uses the superclass pattern
 * passed as modePattern. Parsing is not supported.
 */
package com.nd.android.pandareader.util;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RelativeDateFormat
  extends SimpleDateFormat
{
  private SimpleDateFormat fallbackFormat;
  /**
   * Group 1 is a run of quotes before the marker and group 2 is either "@" or one or more "#".
   */
  private Pattern pattern = Pattern.compile("('*)(@|#+)");
  private DateMode mode = DateMode.DEAFULT;
  
  public RelativeDateFormat(String dateFormat, String modePattern)
  {
    // The superclass uses modePattern, which format uses when the mode is DEAFULT or the date is
    // out of range for relative wording.
    super(modePattern);
    Matcher matcher = this.pattern.matcher(dateFormat);
    while (true)
    {
      if (!matcher.find()) {
        break;
      }
      // An even quote count, such as zero, means the marker is outside a quoted literal; with one
      // quote before it, the marker is quoted text and is skipped.
      if (matcher.group(1).length() % 2 == 0) {
        if ("@".equals(matcher.group(2)))
        {
          if (this.mode != DateMode.DAY)
          {
            this.mode = DateMode.TIME;
            continue;
          }
          throw new IllegalArgumentException("# and @ used in tow.");
        }
        else
        {
          if (this.mode != DateMode.TIME)
          {
            this.mode = DateMode.DAY;
            continue;
          }
          throw new IllegalArgumentException("# and @ used in tow.");
        }
      }
    }
    // Doubling each quote makes it a literal quote in the output. "@" and "#" are not pattern
    // letters, so they pass through formatting as is and can be found again in format.
    this.fallbackFormat = new SimpleDateFormat(dateFormat.replace("'", "''"));
  }
  
  @Override
  public final Object parseObject(String paramString, ParsePosition paramParsePosition)
  {
    // Only formatting is supported; any parse through this method throws.
    throw new UnsupportedOperationException("no executed");
  }

  /**
   * Replaces the "@" markers with the elapsed time and the other markers with
   * today / yesterday / before yesterday; dates out of range use the plain pattern.
   */
  @Override
  public final StringBuffer format(Date date, StringBuffer toAppendTo,
      FieldPosition pos) {
	  if (this.mode == DateMode.DEAFULT) {
	      return super.format(date, toAppendTo, pos);
	}
	long now = System.currentTimeMillis();
	long offset = 0;
	long last = 0;
	if (this.mode == DateMode.TIME){
      // Elapsed whole seconds. A future date, or one 86400 seconds or more in the past, falls back
      // to the superclass pattern.
      offset = (now - date.getTime()) / 1000L;
      if (offset < 0 || offset >= 24*60*60) {
        return super.format(date, toAppendTo, pos);
      }
    } 
	if (this.mode  == DateMode.DAY){
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(new Date(now));
      cal.set(Calendar.HOUR_OF_DAY, 23);
      cal.set(Calendar.MINUTE, 59);
      cal.set(Calendar.SECOND, 59);
      cal.set(Calendar.MILLISECOND, 999);
      // Counts whole days from the date up to the last millisecond of today. For example, 10:00
      // yesterday is about 38 hours before that point, giving 1, so it reads yesterday.
      last = cal.getTimeInMillis() - date.getTime();
      last /= (1000 * 60 * 60 * 24);
      // Only 0, 1 and 2 days get a day word; any other count uses the superclass pattern.
      if (last < 0 || last > 2) {
        return super.format(date, toAppendTo, pos);
      }
    }
	
    StringBuffer infixCopy = new StringBuffer();
    String formatted = this.fallbackFormat.format(date);
    Matcher matcher = this.pattern.matcher(formatted);
    if (matcher.find()) {
      String pattern = matcher.group(2);
      String prefix = "";
      do {
        if ("@".equals(pattern)) {
          // Zero seconds is shown as 1 second. For example, 90 seconds gives the minute text with
          // 1, and 7200 seconds gives the hour text with 2.
          if (offset < 60)
          {
            prefix = ApplicationInit.appContext.getString(
                R.string.date_format_second, new Object[] {
                  Long.toString(offset == 0 ? 1L : offset)
                });
          }
          else if (offset < 60 * 60)
          {
            prefix = ApplicationInit.appContext.getString(
                R.string.date_format_minute, new Object[] { Long
                    .toString(offset / 60)});
          }
          else if (offset < 60 * 60 * 24)
          {
            prefix = ApplicationInit.appContext.getString(
                R.string.date_format_hour, new Object[] { Long
                    .toString(offset / (60 * 60))});
          }
        } else if (last == 0) {
          // Today's word is used only for a marker of exactly two "#" characters; a marker of any
          // other length gets no word for today.
          if (pattern.length() == 2) {
            prefix = ApplicationInit.appContext
                .getString(R.string.date_format_today);
          } else {
            prefix = "";
          }
        } else if (last == 1) {
          prefix = ApplicationInit.appContext
              .getString(R.string.date_format_yesterday);
        } else {
          prefix = ApplicationInit.appContext
              .getString(R.string.date_format_before_yesterday);
        }
        // The whole match, with any quotes before the marker, is replaced by the phrase.
        matcher.appendReplacement(infixCopy, prefix);
      } while (matcher.find());
      matcher.appendTail(infixCopy);
    }
    toAppendTo.append(infixCopy.toString());
    return toAppendTo;
  }
}
