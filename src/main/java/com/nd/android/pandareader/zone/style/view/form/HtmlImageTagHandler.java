/*
 * Lays a clickable ImageUrlSpan over each image in HTML output and pairs images with links by
 * order. The constructor parses the same HTML once on its own to collect its URLSpans. The n-th
 * closing img tag seen by handleTag then takes the URL of the n-th link, and taps go through
 * HtmlImageClickListener to the form.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.nd.android.pandareader.zone.personal.ImageUrlSpan;

import org.xml.sax.XMLReader;

public final class HtmlImageTagHandler implements Html.TagHandler {

    /**
     * Counts the closing img tags seen so far and picks the link for the next image; it is never
     * reset, so one handler serves one parse.
     */
    private int imageIndex;
    private int imageStart;
    private int imageEnd;
    private URLSpan[] urlSpans;
    private Spanned htmlText;
    final StyleDetailWebFormView view;
    private final Context context;

    public HtmlImageTagHandler(StyleDetailWebFormView view, Context context, String t) {
        this.view = view;
        this.imageStart = 0;
        this.imageEnd = 0;
        this.context = context;
        this.htmlText = Html.fromHtml(t);
        this.urlSpans = htmlText.getSpans(0, htmlText.length(), URLSpan.class);
    }

    @Override
    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lower-casing lets IMG and img match alike.
        if (tag.toLowerCase().equals("img")) {
            if (opening) { /* <img> */
                this.imageStart = output.length();
            }/* </img> */
            else {
                this.imageEnd = output.length();

                ImageUrlSpan imgUrlSpan = null;
                // When there are fewer links than images, the later images get no span; with two
                // links and three images, only the first two become clickable.
                if (this.urlSpans != null && this.urlSpans.length > this.imageIndex) {
                    int start = this.htmlText.getSpanStart(this.urlSpans[this.imageIndex]);
                    int end = this.htmlText.getSpanEnd(this.urlSpans[this.imageIndex]);
                    imgUrlSpan = new ImageUrlSpan(this.context, this.urlSpans[this.imageIndex]
                            .getURL());
                    // The span records where its link sits in the separately parsed text, while it
                    // is laid over the image's range in the output.
                    imgUrlSpan.setPosition(start, end);
                    imgUrlSpan.setOnImgUrlClickListener(new HtmlImageClickListener(this));
                }
                if (imgUrlSpan != null) {
                    output.setSpan(imgUrlSpan, this.imageStart, this.imageEnd, 33);
                }
                this.imageIndex += 1;
            }
        }
    }
}
