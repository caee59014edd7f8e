/*
 * Holds the display properties of one styled range of text: a name, a Span position owned by this
 * style, bounds, a RecycleList of style data, a list of line spans, and string attributes, only
 * some of which have getters. Setters store the given references directly, so later changes to a
 * passed array or list show through.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import java.util.ArrayList;

/**
 * 文本样式
 */
public final class TextStyle {
    private String name;

    /**
     * Created once with this style as owner and changed in place by setPosition, so a Span taken
     * from getPosition sees later updates.
     */
    private Span position = new Span(this);

    /**
     * 边框
     */
    protected int[] bounds;

    /**
     * Starts as a new RecycleList and can be replaced whole through setStyle.
     */
    protected RecycleList style = new RecycleList();

    private String font;

    private String face;

    private String remark;

    private String hint;

    private String caption;

    private String icon;

    private String url;

    /**
     * 链接名
     */
    private String link;

    private String memo;

    private String summary;

    private String subject;

    protected ArrayList<Span> lines = new ArrayList<Span>();

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final Span getPosition() {
        return this.position;
    }

    /**
     * The second argument goes into end unchanged, so setPosition(10, 5) gives start 10 and end 5,
     * not 15.
     */
    public final void setPosition(int start, int len) {
        position.setStart(start);
        position.setEnd(len);
    }

    public final int[] getBounds() {
        return bounds;
    }

    public final void setBounds(final int[] bounds) {
        this.bounds = bounds;
    }

    public final RecycleList getStyle() {
        return style;
    }

    public final void setStyle(final RecycleList style) {
        this.style = style;
    }

    public final void setFont(final String font) {
        this.font = font;
    }

    public final void setFace(final String face) {
        this.face = face;
    }

    public final void setRemark(final String remark) {
        this.remark = remark;
    }

    public final void setHint(final String hint) {
        this.hint = hint;
    }

    public final String getCaption() {
        return caption;
    }

    public final void setCaption(final String caption) {
        this.caption = caption;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(final String icon) {
        this.icon = icon;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final void setLink(final String link) {
        this.link = link;
    }

    public final void setMemo(final String memo) {
        this.memo = memo;
    }

    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSubject(final String subject) {
        this.subject = subject;
    }

    /**
     * Returns the value stored by setFace.
     */
    public final String getFacePath() {
        return face;
    }

}
