/*
 * Copies the chosen scheme into the shared settingContent object: the name from the folder name,
 * the background type, then the image path or theme index, text and background colors, font size,
 * line and paragraph spacing, and the title, body and number font paths. Afterwards it reloads the
 * scheme list and posts message 0, so the font screen's handler hides the waiting indicator and
 * rebinds the list.
 */
package com.nd.android.pandareader.setting;

/**
 * 对选中的配色方案,修改全局配色数据,然后刷新预览框。
 */
final class SchemeLoadThread extends Thread {
    final SchemeLoadClickListener listener;

    private final int index;

    SchemeLoadThread(SchemeLoadClickListener clickListener, int position) {
        listener = clickListener;
        index = position;
    }

    @Override
	public final void run() {
        final int bgType = listener.settingFont.schemes[index].getBackType(); // 获取背景类型
        listener.settingFont.settingContent.setSchemeName(listener.settingFont.schemeDirs[index]
                .getName()); // 修改方案名

        listener.settingFont.settingContent.setBackType(bgType); // 修改方案类型
        // Type 1 stores the image path as the font style name; any other type stores the theme
        // index instead, and the field not used is left as it was.
        if (bgType == 1) { // 如果方案背景图片类型
            listener.settingFont.settingContent.setFontStyleName(listener.settingFont.schemes[index]
                    .getFontStyleName()); // 修改背景图片路径
        } else {
            listener.settingFont.settingContent.setThemeIndex(listener.settingFont.schemes[index]
                    .getThemeIndex()); // 设置颜色背景
        }
        listener.settingFont.settingContent.setTextColor(listener.settingFont.schemes[index]
                .getTextColor(), 0); // 修改前景颜色
        listener.settingFont.settingContent.setBackgroundColor(listener.settingFont.schemes[index]
                .getBackgroundColor(), true); // 修改字体颜色
        listener.settingFont.settingContent.setFontSize(listener.settingFont.schemes[index]
                .getFontSize()); // 修改菜单前景色
        listener.settingFont.settingContent.setLineSpacing(listener.settingFont.schemes[index]
                .getLineSpacing()); // 修改菜单背景色
        listener.settingFont.settingContent.setParagraphSpacing(listener.settingFont.schemes[index]
                .getParagraphSpacing()); // 修改菜单字体颜色
        listener.settingFont.settingContent.setTitleFontPath(listener.settingFont.schemes[index]
                .getTitleFontPath()); // 修改选中框颜色
        listener.settingFont.settingContent.setBodyFontPath(listener.settingFont.schemes[index]
                .getBodyFontPath()); // 修改选中区域颜色
        listener.settingFont.settingContent.setNumberFontPath(listener.settingFont.schemes[index]
                .getNumberFontPath()); // 修改选择框可见性

        // Reloading runs on this worker thread; the screen changes only when the handler processes
        // the message.
        listener.settingFont.loadSchemes();
        listener.settingFont.handler.sendEmptyMessage(0);
    }
}
