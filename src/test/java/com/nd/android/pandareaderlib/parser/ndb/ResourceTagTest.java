/*
 * Tests ResourceTag parsing. A plain file path gets TYPE_HTML and keeps the whole string as its
 * payload. A string built by format parses back into its type, value and payload, with kind 2 for
 * type 202. One built by formatExtended parses to TYPE_FULL_SCID with its start page, offset, end
 * page and payload restored.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A tag string tells a file path from a store resource, and an extended tag keeps its reading place. */
public class ResourceTagTest {

	@Test
	public void plainPathsAndFormattedTagsParseApart() {
		ResourceTag path = new ResourceTag("/sdcard/books/quay.ndb");
		assertEquals(ResourceTag.TYPE_HTML, path.getType());
		assertEquals("/sdcard/books/quay.ndb", path.getPayload());

		ResourceTag store = new ResourceTag(ResourceTag.format(202, 77, "Harbour"));
		assertEquals(202, store.getType());
		assertEquals(77, store.getValue());
		assertEquals("Harbour", store.getPayload());
		assertEquals(2, store.getKind());

		ResourceTag extended = new ResourceTag(ResourceTag.formatExtended(5, 3, 1200L, 4, "Harbour"));
		assertEquals(ResourceTag.TYPE_FULL_SCID, extended.getType());
		assertEquals(3, extended.getStartPage());
		assertEquals(1200L, extended.getOffset());
		assertEquals(4, extended.getEndPage());
		assertEquals("Harbour", extended.getPayload());
	}
}
