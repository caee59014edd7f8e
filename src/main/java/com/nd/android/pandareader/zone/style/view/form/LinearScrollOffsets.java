/*
 * Works out the start and end offsets of one auto-scroll step in the direction set by animateType,
 * and advances the handler's pageIndex as a side effect. When pageIndex is 0 or has reached
 * itemCount, the sequence starts over and pageIndex becomes 1. If animateType matches none of the
 * four directions, both offsets stay 0 and pageIndex is left alone.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.netprotocol.NdDataConst.AnimateType;

final class LinearScrollOffsets {

    public int endOffset;
    public int startOffset;

    final LinearScrollHandler owner;

    public LinearScrollOffsets(LinearScrollHandler linearScrollHandler) {
        this.owner = linearScrollHandler;
        if (linearScrollHandler.view.animateType == AnimateType.TO_LEFT) {
            if (linearScrollHandler.pageIndex == 0
                    || linearScrollHandler.pageIndex == linearScrollHandler.view.itemCount) {
                this.startOffset = 0;
                this.endOffset = -linearScrollHandler.getItemWidth(0);
                // With widths 100, 120 and 80 and itemCount 3, successive steps give start 0 end
                // -100, then start -100 end -120, then start -220 end -80, and then wrap back to
                // start 0 end -100.
                linearScrollHandler.pageIndex = 1;
            } else {
                this.startOffset = -linearScrollHandler.sumWidths(linearScrollHandler.pageIndex);
                this.endOffset = -linearScrollHandler.getItemWidth(linearScrollHandler.pageIndex);
                linearScrollHandler.pageIndex = (linearScrollHandler.pageIndex + 1);
            }
        } else if (linearScrollHandler.view.animateType == AnimateType.TO_TOP) {
            // Here getItemWidth returns itemHeight for every index, so positions are multiples of
            // one height. With height 50 and itemCount 3, the steps run 0 to -50, -50 to -100,
            // -100 to -150, and then wrap.
            int itemHeight = linearScrollHandler.getItemWidth(linearScrollHandler.pageIndex);
            if (linearScrollHandler.pageIndex == 0
                    || linearScrollHandler.pageIndex == linearScrollHandler.view.itemCount) {
                this.startOffset = 0;
                this.endOffset = -itemHeight;
                linearScrollHandler.pageIndex = 1;
            } else {
                this.startOffset = (-itemHeight) * linearScrollHandler.pageIndex;
                this.endOffset = (-itemHeight) * (linearScrollHandler.pageIndex + 1);
                linearScrollHandler.pageIndex = (linearScrollHandler.pageIndex + 1);
            }
        } else if (linearScrollHandler.view.animateType == AnimateType.TO_RIGHT) {
            if (linearScrollHandler.pageIndex == 0
                    || linearScrollHandler.pageIndex == linearScrollHandler.view.itemCount) {
                // Mirrors TO_LEFT from the far end; sumWidths(itemCount) is non-zero only when
                // itemWidths holds more than itemCount entries.
                this.startOffset = -linearScrollHandler.sumWidths(linearScrollHandler.view.itemCount);
                this.endOffset = linearScrollHandler.getItemWidth(linearScrollHandler.view.itemCount - 1);
                linearScrollHandler.pageIndex = 1;
            } else {
                this.startOffset = -linearScrollHandler.sumWidths(linearScrollHandler.view.itemCount
                        - linearScrollHandler.pageIndex);
                // With widths 100, 120 and 80, pageIndex 1 gives start -220 end 120, and pageIndex
                // 2 gives start -100 end 100.
                this.endOffset = linearScrollHandler
                        .getItemWidth(((linearScrollHandler.view.itemCount - linearScrollHandler.pageIndex) - 1));
                linearScrollHandler.pageIndex = (linearScrollHandler.pageIndex + 1);
            }
        } else if (linearScrollHandler.view.animateType == AnimateType.TO_BOTTOM) {
            int itemHeight = linearScrollHandler.getItemWidth(linearScrollHandler.pageIndex);
            if (linearScrollHandler.pageIndex == 0
                    || linearScrollHandler.pageIndex == linearScrollHandler.view.itemCount) {
                // Mirrors TO_TOP from the bottom: with height 50 and itemCount 3, the steps run
                // -150 to -100, -100 to -50, -50 to 0, and then wrap.
                this.startOffset = (-itemHeight) * linearScrollHandler.view.itemCount;
                this.endOffset = (-itemHeight) * (linearScrollHandler.view.itemCount - 1);
                linearScrollHandler.pageIndex = 1;
            } else {
                this.startOffset = (-itemHeight)
                        * (linearScrollHandler.view.itemCount - linearScrollHandler.pageIndex);
                this.endOffset = (-itemHeight)
                        * (linearScrollHandler.view.itemCount - (linearScrollHandler.pageIndex + 1));
                linearScrollHandler.pageIndex = (linearScrollHandler.pageIndex + 1);
            }
        }
    }
}
