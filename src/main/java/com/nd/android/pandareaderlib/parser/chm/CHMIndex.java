/*
 * Parses a CHM table-of-contents HTML file into a tree of entries by scanning raw bytes for UL, LI
 * and OBJECT tags. Each object's param tags fill name, local and merge. parseFile builds the tree
 * from a path, readEntries reads a batch of flat entries from a seekable stream, and
 * findObjectOffsets records where each object tag starts. All readers move a shared stream forward
 * through scanUntil, which consumes input up to and including a marker, so the calls must follow
 * the document's tag order. flatten turns the tree into a list, and Parcelable support carries
 * only the three strings.
 */
package com.nd.android.pandareaderlib.parser.chm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.io.RandomAccessInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CHMIndex implements Parcelable {

    private static final byte[] TAG_UL_UPPER = "<UL".getBytes();
    private static final byte[] TAG_UL_LOWER = "<ul".getBytes();
    private static final byte[] TAG_OBJECT_UPPER = "<OBJECT".getBytes();
    private static final byte[] TAG_OBJECT_LOWER = "<object".getBytes();
    private static final byte[] END_OBJECT_UPPER = "</OBJECT".getBytes();
    private static final byte[] END_OBJECT_LOWER = "</object".getBytes();

    private static final byte[] TAG_OPEN = "<".getBytes();

    /**
     * Archive path, which parseParamTags makes start with '/' and strips of any '#' fragment.
     */
    String local;
    String name;
    private List<CHMIndex> children;
    private int depth;
    /**
     * A non-empty merge value keeps an entry out of flatten and readEntries.
     */
    String merge;

    public CHMIndex() {

    }

    /**
     * The name keeps the leading slash: "/a/b.htm" gives "/b.htm". With no slash, lastIndexOf
     * returns -1 and max(0, ...) keeps the whole string.
     */
    public CHMIndex(String local) {
        this.local = local;
        name = this.local.substring(Math.max(0, this.local.lastIndexOf('/')));
    }

    /**
     * Skips everything through the first <UL, then builds an unnamed root with no local path whose
     * children are the top-level items and nested lists.
     */
    public static CHMIndex parseFile(String path) throws IOException {

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                path));
        try {
        CHMIndex object = null;

        scanUntil(in, null, TAG_UL_LOWER, TAG_UL_UPPER);
        CHMIndex parent = new CHMIndex();

        while (in.available() > 0) {

            String tag = readTagName(in);
            if ("li".equals(tag)) {
                object = parseListItem(in);
                parent.addChild(object);
            } else if ("ul".equals(tag)) {
                CHMIndex sublist = parseSubList(in);
                parent.addChild(sublist);
            } else if ("object".equals(tag)) {
                // Object text past 1024 bytes is counted by scanUntil but not stored, so the
                // returned length is clamped to the buffer size.
                byte[] objstr = new byte[1024];
                int remind = scanUntil(in, objstr, END_OBJECT_LOWER,
                        END_OBJECT_UPPER);
                CHMIndex nitem = parseParamTags(new String(objstr, 0,
                        Math.min(remind, objstr.length), "ISO-8859-1"));
                if (object != null && nitem != null) {
                    object.merge = nitem.merge;
                }
                object = null;
            }
        }
        parent.resolveNames();
        return parent;
        } finally {
            in.close();
        }
    }

    /**
     * Seeks to offset and parses up to count objects in a row, each taken as the text up to the
     * next </object. It stops early when an object's text is empty, or when that length plus the
     * start offset and the marker length reaches the stream length.
     */
    public static ArrayList<CHMIndex> readEntries(final RandomAccessInputStream filein, final long offset, int count,
            String encoding) throws IOException {

        filein.seekTo(offset);
        ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
        long fleng = filein.length();

        // Assume the max object length to be 4K
        byte[] objstr = new byte[4096];
        while (count-- > 0) {
            int remind = scanUntil(filein, objstr, END_OBJECT_LOWER, END_OBJECT_UPPER);
            if ((remind == 0) || ((remind + offset + END_OBJECT_LOWER.length) >= fleng)) {
                break;
            }
            CHMIndex nitem = parseParamTags(new String(objstr, 0, Math.min(remind, objstr.length),
                    null == encoding ? "ISO-8859-1" : encoding));

            // Only add entries that have a local path and no 'merge' param
            if ((null != nitem) && (TextUtils.isEmpty(nitem.merge)) && !TextUtils.isEmpty(nitem.local)) {
                list.add(nitem);
            }
        }
        return list;
    }

    /**
     * Offsets are found by adding up consumed bytes. For "<ul><object" the first scan returns 0,
     * so offset is 3. The next scan returns 1 for the '>', so offset becomes 3+1+7 = 11, and 11-7
     * = 4 is stored, which is the index of "<object". The loop ends when scanUntil returns 0.
     */
    public static int[] findObjectOffsets(String path) throws IOException {
        int[] res = new int[10];
        File file = new File(path);
        int flen = (int) file.length();

        InputStream in = new BufferedInputStream(new FileInputStream(file),
                16384);
        int offset = 0;
        offset = scanUntil(in, null, TAG_UL_LOWER, TAG_UL_UPPER);
        offset += TAG_UL_LOWER.length;

        int remind = 0;
        int index = 0;
        while ((remind = scanUntil(in, null, TAG_OBJECT_LOWER,
                TAG_OBJECT_UPPER)) > 0) {
            offset += remind + TAG_OBJECT_LOWER.length;
            if (offset >= flen) {
                break;
            }
            if (index == res.length) {
                // Grows by doubling, but by no more than 500 extra slots per step.
                int[] nres = new int[Math.min(res.length * 2, res.length + 500)];
                System.arraycopy(res, 0, nres, 0, index);
                res = nres;
            }
            res[index++] = (offset - TAG_OBJECT_LOWER.length);
        }
        in.close();
        // Trims the array to the number of offsets found.
        if (index != res.length) {
            int[] nres = new int[index];
            System.arraycopy(res, 0, nres, 0, index);
            res = nres;
        }
        return res;
    }

    public final String getName() {
        return name;
    }

    public final String getLocal() {
        return local;
    }

    /**
     * Collects nodes in depth-first pre-order. collectLeaves also drops the children of every node
     * it visits, so the tree can be flattened only once.
     */
    public final ArrayList<CHMIndex> flatten() {
        ArrayList<CHMIndex> res = new ArrayList<CHMIndex>();
        collectLeaves(res);
        return res;
    }

    private void addChild(CHMIndex object) {
        if (object != null) {
            if (children == null) {
                children = new ArrayList<CHMIndex>();
            }
            children.add(object);
        }
    }

    /**
     * Parsing decodes names as ISO-8859-1, one char per byte. Getting those bytes back and
     * decoding them again with the given charset recovers multi-byte names. This acts on this node
     * only.
     */
    public final void decodeName(String encoding)
            throws UnsupportedEncodingException {

        if (name != null) {
            name = new String(name.getBytes("ISO-8859-1"), encoding);
        }
    }

    /**
     * Uses local as the display name for any node without a Name param, recursively.
     */
    private void resolveNames() {
        if (name == null && local != null) {
            name = local;
        }
        if (children != null) {
            for (CHMIndex c : children) {
                c.resolveNames();
            }
        }
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            if (i == depth - 1) {
                sb.append("\t");
            } else {
                sb.append("\t");
            }
        }
        String prefix = sb.toString();

        if (children != null) {
            sb.append("{\n");
            for (CHMIndex c : children) {
                sb.append(c.toString());
            }
            sb.append(prefix).append("}\n");
        } else {
            sb.append(name).append("=").append(local).append("\n");
        }
        return sb.toString();
    }

    private void collectLeaves(List<CHMIndex> result) {
        if (local != null && TextUtils.isEmpty(merge)) {
            result.add(this);
        }
        if (children != null) {
            for (CHMIndex c : children) {
                c.collectLeaves(result);
            }
        }
        // Clearing children here releases each subtree as it is walked.
        children = null;
    }

    /**
     * Skips to the next <object, then parses the text up to </object. An LI without an object
     * consumes the following tags up to the next object anywhere.
     */
    private static CHMIndex parseListItem(InputStream in) throws IOException {

        scanUntil(in, null, TAG_OBJECT_LOWER, TAG_OBJECT_UPPER);
        byte[] objstr = new byte[1024];
        int remind = scanUntil(in, objstr, END_OBJECT_LOWER, END_OBJECT_UPPER);
        return parseParamTags(new String(objstr, 0,
                Math.min(remind, objstr.length), "ISO-8859-1"));
    }

    /**
     * Finds each <param case-insensitively and pulls key="value" or key='value' pairs with a
     * regex. Keys are lowercased, so NAME= and name= both match. For example, value
     * "ms-its:a.chm::/b.htm#x" on a Local param gives local "/b.htm".
     */
    private static CHMIndex parseParamTags(String remind) {
        CHMIndex res = new CHMIndex();

        String lowcase = remind.toLowerCase();
        int pos = 0;
        int end = 0;
        while ((pos = lowcase.indexOf("<param", pos)) >= 0) {
            end = remind.indexOf('>', pos);
            if (end == -1) {
                end = remind.length();
            }
            String param = remind.substring(pos, end);
            Map<String, String> map = new HashMap<String, String>();
            Pattern p = Pattern.compile("\\s*(\\w+?)\\s*=\\s*['\"](.*?)['\"]");
            Matcher m = p.matcher(param);
            int off = 0;
            while (m.find(off)) {
                String key = m.group(1);
                map.put(key.toLowerCase(), m.group(2));
                // Resumes after the last value. hitEnd stops the loop once the matcher has reached
                // the end of the tag text.
                if (m.hitEnd()) {
                    break;
                }
                off = m.end(m.groupCount());
            }
            String content = map.get("name");
            String data = map.get("value");
            // An empty value leaves the fields as they were.
            if ("".equals(data)) {
                pos = end;
                continue;
            }
            if ("Name".equalsIgnoreCase(content)) {
                res.name = data;
            } else if ("Local".equalsIgnoreCase(content)) {
                if (data.toUpperCase().startsWith("MS-ITS:")) {
                    data = data.substring(data.indexOf("::") + 2);
                }
                // data is non-empty here, because empty values were skipped above.
                if (data.charAt(0) != '/') {
                    data = '/' + data;
                }
                if (data.indexOf('#') > 0) {
                    data = data.substring(0, data.indexOf('#'));
                }
                res.local = data;
            } else if ("Merge".equalsIgnoreCase(content)) {
                res.merge = data;
            }

            pos = end;
        }

        return res;
    }

    /**
     * Gathers items and nested lists recursively until the matching </ul> or the end of input. The
     * returned node has children only.
     */
    private static CHMIndex parseSubList(InputStream in) throws IOException {

        CHMIndex parent = new CHMIndex();

        while (in.available() > 0) {
            String tag = readTagName(in);
            if ("li".equalsIgnoreCase(tag)) {
                parent.addChild(parseListItem(in));
            } else if ("ul".equalsIgnoreCase(tag)) {
                parent.addChild(parseSubList(in));
            } else if ("/ul".equalsIgnoreCase(tag)) {
                break;
            }
        }

        return parent;
    }

    /**
     * Consumes input through the next '<', then reads letters and '/' into a lowercased name. The
     * first other byte, such as '>' or a space, is consumed and ends the name. Names longer than
     * 32 bytes are truncated.
     */
    private static String readTagName(InputStream in) throws IOException {

        scanUntil(in, null, TAG_OPEN, TAG_OPEN);

        int tagbody = 0;
        byte ch;
        byte[] lookup = new byte[32];
        while ((ch = (byte) in.read()) != -1) {
            if (ch == '/'
                    || (ch >= 97 && ch <= 122)
                    || (ch >= 65 && ch <= 90)) {
                if (tagbody < lookup.length) {
                    lookup[tagbody++] = ch;
                }
            } else {
                break;
            }
        }

        return new String(lookup, 0, tagbody, "ISO-8859-1").toLowerCase();
    }

    /**
     * Reads until a marker whose bytes each equal lower[i] or upper[i], so case can mix. The
     * marker is consumed but not stored. Returns the number of bytes before the marker, counting
     * those that did not fit in body, or all bytes read if the stream ends first.
     */
    private static int scanUntil(InputStream in, byte[] body, byte[] lower,
            byte[] upper) throws IOException {

        int match = 0;
        int offset = 0;
        boolean store = body != null;
        byte[] old = new byte[lower.length];
        int ch;
        while ((ch = in.read()) != -1) {
            if ((byte) ch != lower[match]
                    && (byte) ch != upper[match]) {
                // Store the half matches
                if (match != 0) {
                    // A partial match that breaks off is written back as ordinary text. Scanning
                    // "a<u>" for "<ul" stores 'a', holds "<u", copies it back at the '>', and
                    // returns 4 at end of stream.
                    if (store && offset < body.length) {
                        System.arraycopy(old, 0, body, offset,
                                Math.min(match, body.length - offset));
                    }
                    offset += match;
                }
                if (store && offset < body.length) {
                    body[offset] = (byte) ch;
                }
                offset++;
                match = 0;
            } else if (match == lower.length - 1) {
                break;
            } else {
                old[match++] = (byte) ch;
            }
        }
        return offset;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only name, local and merge, in the order CHMIndexCreator reads them. Children and
     * depth are not carried.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(local);
        dest.writeString(merge);
    }

    public static final Parcelable.Creator<CHMIndex> CREATOR = new CHMIndexCreator();

}
