/*
 * Renders and shows the text magnifier. It refreshes the host and, only when magnifierPending is
 * set, rebuilds the zoomed image. The rebuild picks a bitmap and a place above or below the touch,
 * takes the parent view's drawing cache, crops a strip around the touched line and column, and
 * scales that strip to fit the magnifier. It then invalidates the magnifier view and shows its
 * popup at popupOffset, relative to the host view. Errors in the rebuild are logged at debug level
 * and the popup is still shown; any other throwable is logged as an error.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.view.View;

import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

final class HideMagnifierTask implements Runnable
{
  final SelectionMagnifier magnifier;

  HideMagnifierTask(SelectionMagnifier selectionMagnifier)
  {
    this.magnifier = selectionMagnifier;
  }

  public final void run() {
    try {
      this.magnifier.host.refresh();
      if (this.magnifier.magnifierPending) {
        // The flag is cleared before the rebuild, so a rebuild that fails is not tried again on
        // the next run.
        this.magnifier.magnifierPending = false;
        try {
          this.magnifier.magnifierBitmap = this.magnifier.getMagnifierDownDrawable().getBitmap();
          this.magnifier.magnifierView.setZoomBitmap(this.magnifier.magnifierBitmap);
          this.magnifier.magnifierBelow = true;
          float offset = this.magnifier.downY;
          int baseTop = (int)this.magnifier.getLineTopY(offset);
          baseTop += this.magnifier.getTopMargin();
          // The magnifier goes above the touch by default; e.g. downY 100 with a 150 px bitmap and
          // a 20 px gap gives -70, so it moves below the touch and uses the upward bitmap.
          int top = (int)(this.magnifier.downY - this.magnifier.magnifierBitmap.getHeight() - SelectionMagnifier.magnifierAboveOffset);
          if (top < 0) {
            top = (int)(this.magnifier.downY + SelectionMagnifier.magnifierBelowOffset);
            this.magnifier.magnifierBitmap = this.magnifier.getMagnifierUpDrawable().getBitmap();
            this.magnifier.magnifierView.setZoomBitmap(this.magnifier.magnifierBitmap);
            this.magnifier.magnifierBelow = false;
          }

          this.magnifier.magnifierView.setMagnifierDown(this.magnifier.magnifierBelow);
          // Centres the magnifier horizontally on the touch.
          this.magnifier.popupOffset.set((int)this.magnifier.downX - this.magnifier.magnifierBitmap.getWidth() / 2, top);
          View view = this.magnifier.host.getView();
          ((View)view.getParent()).setDrawingCacheEnabled(true);
          ((View)view.getParent()).buildDrawingCache(true);
          Bitmap bitmap = ((View)view.getParent()).getDrawingCache(true);
          // A null cache gets one retry after the 32-bit drawing cache is turned off.
          if (bitmap == null) {
            this.magnifier.disable32BitDrawingCache();
            ((View)view.getParent()).buildDrawingCache(true);
            bitmap = ((View)view.getParent()).getDrawingCache(true);
          }

          if (bitmap != null) {
            int charHeight = this.magnifier.host.getCharHeight();
            int padding = this.magnifier.host.getPadding();
            int lineSpacing = this.magnifier.host.getLineSpacing();

            if (baseTop < 0) {
              baseTop = 0;
            }

            baseTop -= padding / 2;
            int charSize = charHeight + padding * 2;
            
            // The character cell, charHeight plus padding on both sides, is scaled to fill the
            // magnifier height less 25 dp. width is how much source width fits in the magnifier
            // width less 10 dp at that scale.
            float scale = (float)(this.magnifier.magnifierBitmap.getHeight() - AppUtils.dipToPixel(25.0F)) / charSize;
            int width = (int)((this.magnifier.magnifierBitmap.getWidth() - AppUtils.dipToPixel(10.0F)) / scale);
            int charCount = width / (charHeight + lineSpacing);
            // Columns are counted in steps of charHeight + lineSpacing. The crop starts about half
            // a strip left of the touched column, and one column further left when dragDirection
            // is -1.
            int startCount = ((int)this.magnifier.downX - TextDraw.leftMargin) / (charHeight + lineSpacing);

            if (this.magnifier.dragDirection == -1) {
              startCount--;
            }

            int startOffset = startCount * (charHeight + lineSpacing) + TextDraw.leftMargin;
            int marginLeft = startOffset - (charHeight + lineSpacing) * ((charCount - 1) / 2);
            if (marginLeft < 0) {
              marginLeft = 0;
            }

            if (this.magnifier.settings.getBookFormat() == 1) {
              marginLeft += PageCurlUtils.getBoxPadding().left;
            }

            // The crop is pulled back so that it ends at the cached bitmap's right edge, and
            // likewise at its bottom edge.
            if (marginLeft + width > bitmap.getWidth()) {
              marginLeft = bitmap.getWidth() - width;
            }

            if (baseTop + charSize > bitmap.getHeight()) {
              baseTop = bitmap.getHeight() - charSize;
            }

            if (baseTop < 0) {
              baseTop = 0;
            }

            this.magnifier.contentBitmap = Bitmap.createBitmap(bitmap, marginLeft, baseTop, width, charSize);
            this.magnifier.scaleMatrix.reset();
            this.magnifier.scaleMatrix.postScale(scale, scale);
            this.magnifier.contentBitmap = Bitmap.createBitmap(this.magnifier.contentBitmap, 0, 0, width, charSize, this.magnifier.scaleMatrix, true);
            this.magnifier.magnifierView.setContentBitmap(this.magnifier.contentBitmap);
          }
        }
        catch (Exception e)
        {
          Logger.debug(e);
        }
      }
      this.magnifier.magnifierView.invalidate();
      this.magnifier.magnifierPopup.showAtLocation(this.magnifier.host.getView(), 0, this.magnifier.host.getView().getLeft() + this.magnifier.popupOffset.x, this.magnifier.host.getView().getTop() + this.magnifier.popupOffset.y);
    }
    catch (Throwable e)
    {
      Logger.error(e);
    }
  }
}
