/*
 * Holds a book's descriptive fields, filled through setters, and formats the stored year, month
 * and day as text.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * 元数据
 */
public final class Metadata {

    private String title;

    private String creator;

    private String publisher;

    private short year;

    private short month;

    private short day;

    private String description;

    private String note;

    private String comment;

    public final void setNote(final String note){
        this.note = note;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getCreator() {
        return creator;
    }

    public final void setCreator(final String creator) {
        this.creator = creator;
    }

    public final void setPublisher(final String publisher) {
        this.publisher = publisher;
    }

    public final void setYear(final short year) {
        this.year = year;
    }

    public final void setMonth(final short month) {
        this.month = month;
    }

    public final void setDay(final short day) {
        this.day = day;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public final String getComment() {
        return comment;
    }

    public final void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * 按照指定的日期格式，格式化日期文本<br>
     * 格式为空时直接拼接日期数字
     *
     * @param format 日期格式,如yyyy-MM-dd
     * @return 如果没有输入合法的时间，则返回空字符串
     */
    public final String formatDate(final String format) {
        // Without a format, parts are appended in order only while each is valid: a year from 1001
        // to 2999, then a month from 1 to 12, then a day from 1 to 31. Each part gets the same
        // two-character suffix. For example, year 2010 with month 13 yields only the year part,
        // and an invalid year yields an empty string.
        if (format == null) {
            StringBuilder builder = new StringBuilder();
            if (year > 1000 && year < 3000) {
                builder.append(year).append("\ufffd\ufffd");
                if (month > 0 && month <= 12) {
                    builder.append(month).append("\ufffd\ufffd");
                    if (day > 0 && day <= 31) {
                        builder.append(day).append("\ufffd\ufffd");
                    }
                }
            }
            return builder.toString();
        } else {
            // With a format, the calendar starts at the current date and only valid fields are
            // overwritten, so a missing field shows today's value instead of an empty result.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            if (year > 1000 && year < 3000) {
                c.set(Calendar.YEAR, (int) year);
            }
            if (month > 0 && month <= 12) {
                // Stored months are 1-based while Calendar.MONTH is 0-based, so month 3 is set as
                // 2.
                c.set(Calendar.MONTH, (int) (month - 1));
            }
            if (day > 0 && day <= 31) {
                c.set(Calendar.DATE, (int) day);
            }
            return DateFormat.format(format, c).toString();
        }
    }

}
