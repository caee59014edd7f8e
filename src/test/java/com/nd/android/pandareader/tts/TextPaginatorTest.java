package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How spoken progress is mapped back to a paragraph and a character for the highlight. */
@RunWith(RobolectricTestRunner.class)
public class TextPaginatorTest {

	private static TextPaginator twoParagraphs() {
		TextPaginator paginator = new TextPaginator();
		paginator.reset();
		// The rest of the paragraph at char offset 100, from its character 10, then the next one.
		paginator.appendSegment(100L, "hello world. ", 10, 23);
		paginator.appendSegment(200L, "next para", 0, 9);
		return paginator;
	}

	@Test
	public void offsetsMapToTheirParagraphAndCharacter() {
		TextPaginator paginator = twoParagraphs();

		assertEquals(0, paginator.segmentIndexAt(5));
		assertEquals(1, paginator.segmentIndexAt(15));
		assertEquals(100L, paginator.getSegmentTime(paginator.segmentIndexAt(5)));
		assertEquals(200L, paginator.getSegmentTime(paginator.segmentIndexAt(15)));
		// In the first paragraph the segment's start is added; later ones count from their own start.
		assertEquals(15, paginator.adjustOffset(5));
		assertEquals(2, paginator.adjustOffset(15));
	}

	@Test
	public void percentCountsWordsForwardOnly() {
		TextPaginator paginator = twoParagraphs();

		// By character: 22 characters, half way is character 12.
		assertEquals(12, paginator.percentToOffset(50, true));
		// By word character (blanks and stops do not count): 18 of them.
		assertEquals(1, paginator.percentToOffset(0, false));
		assertEquals(10, paginator.percentToOffset(50, false));
		// The scan only goes forward: an earlier percent is not found, and the next call starts over.
		assertEquals(-1, paginator.percentToOffset(0, false));
		assertEquals(1, paginator.percentToOffset(0, false));
	}
}
