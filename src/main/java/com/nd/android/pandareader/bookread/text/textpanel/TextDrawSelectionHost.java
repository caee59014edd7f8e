/*
 * Adapts the panel to the selection interface by plain delegation: each call reads a field or
 * calls a method of the one TextDraw it wraps. The host keeps no state of its own, so every answer
 * reflects the panel's values at the moment of the call.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import com.nd.android.pandareader.favorite.model.ReadRecord;

/**
 * The text panel as seen by its selection magnifier: page geometry and text metrics come from the
 * panel's fields; a touched note becomes the panel's current note (the panel's long press opens it
 * with 110), and a given-up selection closes its popup through the tool handler (108).
 */
final class TextDrawSelectionHost implements SelectionHost {
	final TextDraw draw;

	TextDrawSelectionHost(TextDraw draw) {
		this.draw = draw;
	}

	@Override
	public final PageList<TextPage> getPages() {
		return draw.pages;
	}

	@Override
	public final int getCharHeight() {
		// Character height is taken to be the text size, so getCharHeight and getTextSize always
		// agree.
		return draw.textSize;
	}

	@Override
	public final int getTextSize() {
		return draw.textSize;
	}

	@Override
	public final PageLocation getPageLocation(float offset, boolean flag) {
		return draw.getPageAt(offset, flag);
	}

	@Override
	public final int getPadding() {
		// Padding reuses the line spacing, so it always equals getLineSpacing.
		return draw.lineSpacing;
	}

	@Override
	public final int getLineSpacing() {
		return draw.lineSpacing;
	}

	@Override
	public final float getHeaderHeight() {
		return TextDraw.headerHeight;
	}

	@Override
	public final LineDecor getLineDecor(float offset) {
		return draw.findLineDecor(offset);
	}

	@Override
	public final Paint getPaint() {
		return draw.paint;
	}

	@Override
	public final int getTextWidth() {
		return draw.pageWidth;
	}

	@Override
	public final int getContentHeight() {
		return draw.pageHeight;
	}

	@Override
	public final int getTopOffset() {
		return draw.getPaddingTop();
	}

	@Override
	public final void refresh() {
		draw.postInvalidate();
	}

	@Override
	public final float getLineHeight() {
		// One line's height is the text size plus the line spacing; for example, a textSize of 30
		// with a lineSpacing of 10 gives 40.
		return draw.textSize + draw.lineSpacing;
	}

	@Override
	public final View getView() {
		return draw;
	}

	@Override
	public final Context getContext() {
		return draw.getContext();
	}

	@Override
	public final void setInterceptEnabled(boolean enabled) {
		ViewParent parent = draw.getParent();
		if (parent != null) {
			// The flag is inverted: disabling interception stops the parent from taking over the
			// gesture. With no parent, the call does nothing.
			parent.requestDisallowInterceptTouchEvent(!enabled);
		}
	}

	@Override
	public final void removeTask(Runnable task) {
		draw.removeTask(task);
	}

	@Override
	public final void invalidateContent() {
		draw.invalidate();
	}

	@Override
	public final int getPageCount() {
		// Pages can be null before the first layout, and that case counts as zero pages.
		return draw.pages == null ? 0 : draw.pages.size();
	}

	@Override
	public final boolean isBusy() {
		// The host reports busy while the panel is not idle or while RelayoutThread holds the
		// relayout flag.
		return !draw.isIdle() || draw.relayouting;
	}

	@Override
	public final int getCharSpacing() {
		return draw.leftIndent;
	}

	@Override
	public final float getPageYOffset() {
		return draw.scrollY;
	}

	@Override
	public final float getPageTop(int index) {
		return draw.getHeightBefore(index);
	}

	@Override
	public final int getViewHeight() {
		return draw.getHeight();
	}

	@Override
	public final boolean isLandscape() {
		return draw.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public final long getReadMarkParagraphId() {
		return draw.getCurrentParagraphOffset();
	}

	@Override
	public final boolean isScrollBased() {
		// Page mode 0 counts as scroll-based reading.
		return draw.setting.getPageMode() == 0;
	}

	@Override
	public final void setLongClick(boolean longClick) {
		draw.touchMoved = longClick;
	}

	@Override
	public final void onNoteClicked(ReadRecord note) {
		draw.setCurNoteBean(note);
	}

	@Override
	public final void onSelectionCleared() {
		// Without a tool handler, clearing the selection sends nothing.
		if (draw.toolHandler != null) {
			draw.toolHandler.sendEmptyMessage(108);
		}
	}
}
