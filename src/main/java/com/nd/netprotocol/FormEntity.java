package com.nd.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one form of a server response: its caption, style, refresh settings and the list of data
 * items it displays.
 */
public class FormEntity extends Args implements Serializable {
    private static final long serialVersionUID = 1426347038396209203L;

    public int recordCount;
    public int rowCol;
    public int formNextUpdateTimeSpan;
    public int groupIndex;
    public int index;
    public String caption; // 表单标题描述
    public String subCaption; // 子标题描述
    public String tabButtonCaption; // 关联页签按钮上显示的文字
    public String tabButtonAction; // 页签按钮对应的actionUrl
    public String listButtonAction; // 列表button对应的actionUrl
    public String formNextUpdateInterfaceUrl; // 当form需要周期刷新时的数据接口
    public String formName; // form对象的名称
    public String newTabButtonCaption; // 新页签关联按钮显示的文字
    public String newTabButtonAction; // 新页签按钮对应的actionUrl
    public NdDataConst$FormStyle style; // 表单样式
    public NdDataConst$AlignType alignType;
    public ArrayList<FormEntity$StyleForm> dataItemList; // dataitem列表

    /**
     * Returns null for a null or empty list and for any index outside 0 to size-1, so callers
     * never see an out-of-range exception.
     */
    public FormEntity$StyleForm getStyleForm(int index) {
        if (dataItemList != null && !dataItemList.isEmpty() && 0 <= index && index < dataItemList.size()) {
            return dataItemList.get(index);
        }
        return null;
    }

    /**
     * Copies every header field onto dst and does nothing when dst is null; groupIndex and the
     * other header values overwrite whatever dst held.
     */
    public void cloneFieldsTo(FormEntity dst, boolean isCopyData) {
        if (dst != null) {
            dst.style = style;
            dst.caption = caption;
            dst.subCaption = subCaption;
            dst.groupIndex = groupIndex;
            dst.tabButtonCaption = tabButtonCaption;
            dst.tabButtonAction = tabButtonAction;
            dst.listButtonAction = listButtonAction;
            dst.recordCount = recordCount;
            dst.rowCol = rowCol;
            dst.alignType = alignType;
            dst.formNextUpdateTimeSpan = formNextUpdateTimeSpan;
            dst.formNextUpdateInterfaceUrl = formNextUpdateInterfaceUrl;
            dst.formName = formName;
            dst.newTabButtonCaption = newTabButtonCaption;
            dst.newTabButtonAction = newTabButtonAction;
            // The item list is shared by reference, not copied, so a change to the list through
            // either form shows in both; when false, dst keeps its own list.
            if (isCopyData) {
                dst.dataItemList = dataItemList;
            }
        }
    }

    /**
     * Two forms are equal when their toString output matches, so only the fields written there
     * take part; index is not written and so never affects equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (o instanceof FormEntity) {
            return ((FormEntity) o).toString().equals(this.toString());
        }

        return false;
    }

    /**
     * This text is also the equality key, so adding or removing a field here changes which forms
     * compare equal.
     */
    @Override
    public String toString() {
        StringBuilder dataBuilder = new StringBuilder();
        // A null style prints as -1, while alignType is read without a null check and must be set
        // before this runs.
        dataBuilder
                .append("style: ").append(null != style ? style.value : -1)
                .append(", caption: ").append(caption)
                .append(", subCaption: ").append(subCaption)
                .append(", groupIndex: ").append(groupIndex)
                .append(", tabButtonCaption: ").append(tabButtonCaption)
                .append(", tabButtonAction: ").append(tabButtonAction)
                .append(", listButtonAction: ").append(listButtonAction)
                .append(", recordCount: ").append(recordCount)
                .append(", rowCol: ").append(rowCol)
                .append(", alignType: ").append(alignType.ordinal())
                .append(", formNextUpdateTimeSpan: ").append(formNextUpdateTimeSpan)
                .append(", formNextUpdateInterfaceUrl: ").append(formNextUpdateInterfaceUrl)
                .append(", formName: ").append(formName)
                .append(", newTabButtonCaption: ").append(newTabButtonCaption)
                .append(", newTabButtonAction: ").append(newTabButtonAction)
                .append("\n");

        // Items are indented by four spaces, and a separator line goes between items only, never
        // after the last one; a null item adds no text but still gets its separator.
        if (null != dataItemList) {
            int len = dataItemList.size();
            FormEntity$StyleForm form = null;

            for (int i = 0; i < len; ++i) {
                form = dataItemList.get(i);
                if (null != form) {
                    dataBuilder.append("    ").append(form.toString());
                }
                if (i < len - 1) {
                    // 加入分割线
                    dataBuilder.append("    --------\n");
                }
            }
        }

        return dataBuilder.toString();
    }
}
