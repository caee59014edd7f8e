/*
 * Reads one part of the book file. A part starts at the offset given by its PartType size, and
 * readHeader checks for a '$' marker, reads a style value and a child count, then reads each child
 * layer through the inherited readLayer. The first RootBlock child becomes root, and its file
 * position is stored in the header as pageIndex. Every child other than root blocks and raw blocks
 * is also kept in siblings. getInternalJumps, getChildCount and renderImage work from root, and
 * release drops the references readHeader built.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.io.ByteUtils;
import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本容器节点<br>
 */
public final class ContainerNode extends Layer {

    /**
     * 分部类型
     */
    private PartType header;

    /**
     * 根
     */
    private RootBlock root;

    private boolean loadChildren = true;

    private List<Layer> siblings;

    private List<JumpEntry> jumps;

    private int styleId;

    /**
     * 创建分部根节点
     *
     * @param kind 分部类别
     */
    public ContainerNode(final int kind) {
        // A part built from a bare kind starts at file offset 0 with size 0, so readHeader expects
        // the '$' marker at the very start of the stream.
        header = new PartType();
        header.kind = (short) kind;
        header.size = 0;
        position = 0;
    }

    /**
     * 创建分部根节点
     *
     * @param htype 分部类型
     */
    public ContainerNode(final PartType htype) {
        header = htype;
        position = htype.size;
    }

    /**
     * Reads the header with decode key 0 and skipData true, so child bodies are skipped here and
     * loaded later on demand; the opened reader stays available through getStream.
     */
    public final boolean open(final String originPath) throws IOException {
        reader = LittleEndianFileReader.open(originPath);
        return readHeader(reader, 0, true);
    }

    /**
     * Layout at position: one marker byte, 8 skipped bytes, a 4-byte style value, 4 skipped bytes
     * and a 2-byte child count, so children start 19 bytes after position. A null reader or any
     * other marker returns false and leaves children and siblings untouched. A negative count
     * makes the ArrayList constructor throw.
     */
    @Override
    public final boolean readHeader(final LittleEndianFileReader littleReader, final int decodeKey,
            final boolean skipData) throws IOException {
        if (littleReader != null) {
            littleReader.seek(position);
            final char prefix = (char) littleReader.readRawByte();
            if (prefix == '$') {
                littleReader.skipBytes(8);
                styleId = ByteUtils.toColor(littleReader.readInt());
                littleReader.skipBytes(4);
                final short childrenCount = littleReader.readShort();
                List<Layer> childList = new ArrayList<Layer>(childrenCount);
                List<Layer> filterList = new ArrayList<Layer>(Math.max(childrenCount - 1, 1));

                for (int i = 0; i < childrenCount; i++) {
                    final Layer child = readLayer(littleReader, skipData, root, loadChildren);
                    if (child instanceof RootBlock) {
                        // Only the first RootBlock is kept; later ones stay in children but
                        // replace neither root nor pageIndex.
                        if (root == null) {
                            header.pageIndex = child.getPosition();
                            root = (RootBlock) child;
                        }
                    } else if (!(child instanceof RawBlock)) {
                        // 根块与原始数据块以外的子块
                        filterList.add(child);
                    }
                    // Every child, root and raw blocks included, gets its index in file order, so
                    // indexes match positions in children rather than in siblings.
                    child.setIndex(i);
                    childList.add(child);
                    Logger.verbose("[read]add child " + child.toString());
                }
                children = childList;
                siblings = filterList;
                Logger.verbose("[read]" + toString());
                return true;
            }
        }
        return false;
    }

    /**
     * 得到封面的图片对象<br>
     * 封面必须为容器的第一个子块
     *
     * @return 图片对象
     */
    public final ImageBlock getImage() {
        // Returns null when the header has not been read, when there are no children, or when the
        // first child is not an image.
        return children != null && children.size() > 0 && children.get(0) instanceof ImageBlock ? (ImageBlock) children
                .get(0) : null;
    }

    public final LittleEndianFileReader getStream() {
        return reader;
    }

    /**
     * 得到内部跳转块
     *
     * @return 内部跳转块
     */
    public final List<JumpEntry> getInternalJumps() {
        // The list is built once from root's parts of jump type 1. If root is still null at the
        // first call, an empty list is cached and stays until release clears jumps.
        if (jumps != null) {
            return jumps;
        }
        jumps = new ArrayList<JumpEntry>();
        if (root != null) {
            for (JumpEntry layer : root.getParts()) {
                if (layer.jumpType == 1) {
                    jumps.add(layer);
                }
            }
        }
        return jumps;
    }

    /**
     * 得到子块数
     *
     * @return 子块数
     */
    public final int getChildCount() {
        return root == null ? 0 : root.getParts().size();
    }

    @Override
    public final void skipBody(final LittleEndianFileReader littleReader) {
        throw new RuntimeException("unsupport skip action");
    }

    @Override
    public final void release() {
        // After this, header is null, so hasAttrib and toString must not be called on the released
        // node.
        super.release();
        root = null;
        header = null;
        siblings = null;
        root = null;
        jumps = null;
    }

    /**
     * 是否有指定的属性
     *
     * @param attrib 属性
     * @return 有
     */
    public final boolean hasAttrib(final short attrib) {
        return header.kind == attrib;
    }

    /**
     * 释放缓存数据
     */
    public final void releaseChildren() {
        Logger.verbose("[free2]");
        if (children != null) {
            // Only cached body data is dropped, through releaseData; the children list stays, so
            // isLoaded still reports true.
            for (Layer child : children) {
                if (child == root) {
                    continue; // 不可以释放根
                }
                child.releaseData();
            }
        }
    }

    /**
     * 得到子节点，与children字段的区别在于去除根块与原始数据块
     *
     * @return 子节点列表
     */
    public final List<Layer> getSiblings() {
        return siblings;
    }

    @Override
    public final boolean hasChildren() {
        return true;
    }

    /**
     * 渲染成图片
     *
     * @param aReader 文件读取流
     * @param limitW  最大宽度
     * @param limitH  最大高度
     * @return 图片对象
     * @throws IOException 读文件时发生问题
     */
    public final Drawable renderImage(final LittleEndianFileReader aReader, final int limitW, final int limitH)
            throws IOException {
        // The finally block restores the caller's stream offset on every path, including the early
        // null returns and exceptions.
        long saved = aReader.getPosition(); // 保存原来需要读取的位置
        ImageBlock image = null;
        RootBlock samplePart = null;
        Drawable drawable;
        try {
            // Sources are tried in order: the root already read, then the root at a known
            // pageIndex, then a scan of the part for a RootBlock and, failing that, for an
            // ImageBlock.
            if (root != null) {
                // 已经读取过根，直接使用根
                samplePart = root;
            } else if (header.pageIndex > 0) {
                // 已知根块位置，直接读取
                aReader.seek(header.pageIndex);
                samplePart = (RootBlock) Layer.readLayer(aReader, true);
            } else {
                // 定位到当前位置
                aReader.seek(position);
                final char t = (char) aReader.readRawByte();
                if (t == '$') {
                    // 8 + 8 skips the same 16 bytes readHeader passes over (8 skipped, 4 style, 4
                    // skipped). That leaves the child count, which bounds the search in
                    // readLayerOfType.
                    aReader.skipBytes(8 + 8);
                    samplePart = Layer.readLayerOfType(aReader, RootBlock.class, aReader.readShort());
                } else {
                    return null;
                }

                // With no root block among the children, the part is scanned again from its marker
                // for an image block, which is decoded to fit the limits and then released.
                if (samplePart == null) {
                    aReader.seek(position); // 恢复到初始位置
                    final char t2 = (char) aReader.readRawByte();
                    if (t2 == '$') {
                        aReader.skipBytes(8 + 8);
                        image = Layer.readLayerOfType(aReader, ImageBlock.class, aReader.readShort());
                    } else {
                        return null;
                    }
                    if (image != null) {
                        drawable = image.decodeScaled(limitW, limitH);
                        image.release();
                        return drawable;
                    }
                }
            }

            if (samplePart != null) {
                drawable = samplePart.getDrawable(aReader, limitW, limitH);
                samplePart.release();
                return drawable;
            }
        } finally {
            aReader.seek(saved); // 恢复原来的位置
        }
        return null;
    }

    /**
     * 得到分部类型
     *
     * @return 分部类型
     */
    public final PartType getHeader() {
        return header;
    }

    /**
     * 得到样式id
     */
    public final int getStyleId() {
        return styleId;
    }

    /**
     * 是否已经被读取过
     *
     * @return read
     */
    public final boolean isLoaded() {
        return children != null;
    }

    /**
     * 得到根
     */
    public final RootBlock getRoot() {
        return root;
    }

    /**
     * 是否有可见内容
     *
     * @return can visible
     */
    public final boolean hasVisibleContent() {
        // Only direct children are checked: a text or image block counts, and a group layer counts
        // when hasTextChild reports a text child.
        if (children != null) {
            for (Layer lh : children) {
                if (lh instanceof TextBlock) {
                    return true;
                }
                if (lh instanceof ImageBlock) {
                    return true;
                }
                if (lh instanceof GroupLayer && ((GroupLayer) lh).hasTextChild()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        String childExplain = "";
        if (children != null) {
            childExplain = ", children count: " + children.size();
        }
        return super.toString() + "(attrib=" + header.kind + ", position=" + position + childExplain + ")";
    }
}
