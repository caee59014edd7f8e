/*
 * Value object for resource references stored as strings. A tag is the three-character prefix
 * followed by type, value and an optional payload, joined by `~. An extended payload can hold a
 * second prefixed block carrying start page, offset and end page. The string constructor parses
 * this form, format and formatExtended build it, and getKind and typeCodeOf convert between type
 * codes and the three resource kinds.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.log.MiscUtils;
import com.nd.android.pandareaderlib.log.StringUtils;

/**
 * Resource tag, parsed from and formatted to a tag string.
 */
public final class ResourceTag {

	public ResourceTag(int type, int value, String payload) {
		this.type = type;
		this.value = value;
		this.payload = payload;
	}

	public ResourceTag(String tagString) {
		this.type = 0;

		// Parsing order: a bare number becomes an image tag whose value is that number. Text
		// without the prefix becomes an HTML tag holding the whole string. Only prefixed text is
		// split into fields, and empty input leaves type 0.
		if (!StringUtils.isEmpty(tagString)) {
			try {
				this.value = Long.parseLong(tagString);
				this.type = TYPE_IMAGE;
				return;
			} catch (NumberFormatException nfe) {
				// do nothing...
			}

			if (!tagString.startsWith(TAG_PREFIX)) {
				this.type = TYPE_HTML;
				this.payload = tagString;
			} else {
				// The limit of 3 keeps any further separators inside the payload. For example,
				// formatExtended(42, 3, 1024, 5, "caption") parses to type 201, value 42 and
				// payload "`~`3`~1024`~5`~caption".
				String[] strings = tagString.substring(3).split("`~", 3);
				if (strings == null || strings.length == 0) {
					// nothing to do;
				} else {
					this.type = MiscUtils.parseIntOr(strings[0], 0);
					// A type that cannot be parsed, or that parses to 0, stops parsing with value
					// and payload unset.
					if (this.type == 0)
						return;

					if (strings.length > 1) {
						this.value = MiscUtils.parseLongOr(strings[1], 0L);
					}

					if (strings.length > 2) {
						this.payload = strings[2];
						if (this.payload == null
								|| !this.payload.startsWith(TAG_PREFIX))
							return;

						// In the example, the nested block splits into 3, 1024, 5 and caption.
						// With fewer than four fields, the payload keeps the whole nested string
						// and the page fields stay -1.
						strings = this.payload.substring(3).split("`~", 4);
						if (strings.length >= 4) {
							this.startPage = MiscUtils.parseIntOr(strings[0], -1);
							this.offset = MiscUtils.parseLongOr(strings[1], -1L);
							this.endPage = MiscUtils.parseIntOr(strings[2], -1);
							this.payload = strings[3];
						}
					}
				}
			}
		}
	}

	public final int getType() {
		return type;
	}

	public final long getValue() {
		return value;
	}

	public final String getPayload() {
		return payload;
	}

	public final long getOffset() {
		return offset;
	}

	public final int getEndPage() {
		return endPage;
	}

	public final int getStartPage() {
		return startPage;
	}

	/**
	 * Maps both the short and the full type codes to the KIND_ numbers 1, 2 and 3. Any other type
	 * gives 0.
	 */
	public final int getKind() {
		int id = 0;
		switch (this.type) {
		case TYPE_SCID:
		case TYPE_FULL_SCID:
			id = 1;
			break;
		case TYPE_SCTYPE:
		case TYPE_FULL_SCTYPE:
			id = 2;
			break;
		case TYPE_GUID:
		case TYPE_FULL_GUID:
			id = 3;
			break;
		}
		return id;
	}

	public final boolean isValid() {
		switch (type) {
		case TYPE_SCID:
		case TYPE_SCTYPE:
		case TYPE_GUID:
		case TYPE_FULL_SCID:
		case TYPE_FULL_SCTYPE:
		case TYPE_FULL_GUID:
			return true;
		default:
			break;
		}
		
		return false;
	}
	
	public final boolean isExtended() {
		switch (type) {
		case TYPE_FULL_SCID:
		case TYPE_FULL_SCTYPE:
		case TYPE_FULL_GUID:
		case TYPE_FULL_UNK_TYPE_4:
			return true;
		default:
			break;
		}
		
		return false;
	}

	@Override
	public final String toString() {
		return format(this.type, this.value, this.payload);
	}

	/**
	 * A null payload is left out, so format(101, 7, null) gives the prefix followed by 101`~7.
	 */
	public static String format(int type, long value, String payload) {
		String tagString = TAG_PREFIX + type + "`~" + value;
		if (payload != null)
			tagString += "`~" + payload;
		return tagString;
	}

	public static String formatExtended(long value, int startPage, long offset,
			int endPage, String payload) {
		String ret = TAG_PREFIX + startPage + "`~" + offset + "`~" + endPage + "`~" + payload;

		return format(TYPE_FULL_SCID, value, ret);
	}

	/**
	 * Reverse of getKind, but it returns full type codes only. An unknown kind gives 0.
	 */
	public static int typeCodeOf(int kind) {
		int code = 0;

		switch (kind) {
		case KIND_GUID_RESOURCE:
			code = TYPE_FULL_GUID;
			break;
		case KIND_SCID_RESOURCE:
			code = TYPE_FULL_SCID;
			break;
		case KIND_SCTYPE_RESOURCE:
			code = TYPE_FULL_SCTYPE;
			break;
		}

		return code;
	}

	/** Opens a tag string (three characters, cut off by substring(3) when parsed); a plain file path has none. */
	private static final String TAG_PREFIX = "`~`";

	public static final int KIND_SCID_RESOURCE = 1;

	public static final int KIND_SCTYPE_RESOURCE = 2;

	public static final int KIND_GUID_RESOURCE = 3;

	public static final int TYPE_GUID = 103;

	public static final int TYPE_IMAGE = 203;

	public static final int TYPE_HTML = 1;

	public static final int TYPE_SCID = 101;

	public static final int TYPE_SCTYPE = 102;

	public static final int TYPE_FULL_SCID = 201;

	public static final int TYPE_FULL_SCTYPE = 202;

	public static final int TYPE_FULL_GUID = 203;
	
	public static final int TYPE_FULL_UNK_TYPE_4 = 204;

	private int type;

	private long value;

	private String payload;

	private long offset;

	private int startPage = -1;

	private int endPage = -1;
}
