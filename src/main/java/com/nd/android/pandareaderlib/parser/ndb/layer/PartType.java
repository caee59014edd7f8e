/*
 * Describes a book part: its kind, the file position of its root block, and a size that
 * ContainerNode reads as the part's start offset. Kinds outside the label table get the first
 * label.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

/**
 * 分部分类
 */
public final class PartType {

    /**
     * 分类
     */
    public short kind;

    /**
     * 根块的文件位置,未读取时为-1
     */
    public int pageIndex = -1;

    public int size;

    public PartType() {
    }

    public PartType(final int akind) {
        kind = (short) akind;
    }

    /**
     * 得到名称
     *
     * @return 名称
     */
    public final String getLabel() {
        return kind < 0 || kind >= LABELS.length ? LABELS[0] : LABELS[kind];
    }

    private static final String[] LABELS = new String[] { "", "封面", "封底", "目录" };
}
