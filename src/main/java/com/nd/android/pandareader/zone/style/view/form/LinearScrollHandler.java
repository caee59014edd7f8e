/*
 * Drives the auto-scroll of the linear scrolling form. Each message builds a LinearScrollOffsets,
 * which reads and advances pageIndex. Message 100 then moves the inner layout to the start offset
 * and starts the scroller toward the next item over oneScreenInterval seconds.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.netprotocol.NdDataConst.AnimateType;

final class LinearScrollHandler extends Handler {

    /**
     * Index of the next page; it starts at 0 and LinearScrollOffsets sets it back to 1 after the
     * last item.
     */
    int pageIndex;

    final StyleLinearScrollingFormView view;

    LinearScrollHandler(StyleLinearScrollingFormView style) {
        super();
        this.view = style;
    }

    @Override
    public final void handleMessage(Message msg) {
        int startY, endY;

        // Offsets are built, and pageIndex advanced, before msg.what is checked, so any message
        // sent to this handler moves the page count.
        final LinearScrollOffsets offsets = new LinearScrollOffsets(this);
        startY = offsets.startOffset;
        endY = offsets.endOffset;

        if (msg.what == 100 && this.view.scroller != null && this.view.innerLayout != null) {
            if (this.view.animateType == AnimateType.TO_LEFT
                    || this.view.animateType == AnimateType.TO_RIGHT) {
                this.view.innerLayout.scrollTo(-startY, 0);
                // For the horizontal types, endOffset is a distance rather than a position, so it
                // goes in as the scroll delta. For the vertical types both offsets are positions,
                // and the delta is their difference.
                this.view.scroller.startScroll(startY, 0, endY, 0,
                        this.view.oneScreenInterval * 1000);
            } else {
                this.view.innerLayout.scrollTo(0, -startY);
                this.view.scroller.startScroll(0, startY, 0, endY - startY,
                        this.view.oneScreenInterval * 1000);
            }
            this.view.postInvalidate();
        }
    }

    public final int getItemWidth(int index) {
        int w = 0;
        if (this.view.animateType == AnimateType.TO_LEFT
                || this.view.animateType == AnimateType.TO_RIGHT) {
            // Horizontal sizes come from itemWidths when the index is in range and otherwise from
            // the child's current width. For vertical types the size is itemHeight for any index,
            // and 0 is returned when nothing applies.
            if (this.view.itemWidths != null && index >= 0 && index < this.view.itemWidths.length) {
                w = this.view.itemWidths[index];
            } else if (this.view.innerLayout != null && index >= 0
                    && this.view.innerLayout.getChildCount() > index) {
                View child = this.view.innerLayout.getChildAt(index);
                if (child != null) {
                    w = child.getWidth();
                }
            }
        } else {
            w = this.view.itemHeight;
        }
        return w;
    }

    final int sumWidths(int count) {
        int sum = 0;
        // Returns 0 unless itemWidths has more than count entries; with widths 100, 120 and 80,
        // sumWidths(2) is 220 and sumWidths(3) is 0.
        if (this.view.itemWidths != null && this.view.itemWidths.length > count) {
            for (int i = 0; i < count; i++) {
                sum += this.view.itemWidths[i];
            }
        }
        return sum;
    }
}
