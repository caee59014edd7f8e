package com.nd.android.pandareader.setting;

/**
 * 对选中的配色方案,修改全局配色数据,然后刷新预览框。
 */
final class SchemeLoadThread extends Thread {
    final SchemeItemClickListener2 listener;

    private final int index;

    SchemeLoadThread(SchemeItemClickListener2 l, int off) {
        listener = l;
        index = off;
    }

    @Override
	public final void run() {
        // Reads the selected scheme by index; schemes and schemeDirs must stay aligned position
        // for position.
        final int bgType = listener.settingFont.schemes[index].getBackgroundType(); // 获取背景类型
        listener.settingFont.settingContent.setSchemeName(listener.settingFont.schemeDirs[index]
                .getName()); // 修改方案名

        listener.settingFont.settingContent.setBackgroundType(bgType); // 修改方案类型
        // Type 1 means an image background, so only the image path is copied; any other type
        // copies the colour instead, and the unused one keeps its previous value.
        if (bgType == 1) { // 如果方案背景图片类型
            listener.settingFont.settingContent.setBackgroundImagePath(listener.settingFont.schemes[index]
                    .getBackgroundImagePath()); // 修改背景图片路径
        } else {
            listener.settingFont.settingContent.setBackgroundColor(listener.settingFont.schemes[index]
                    .getBackgroundColor()); // 设置颜色背景
        }
        // The trailing 0 and true arguments are passed through as they stand to settingContent.
        listener.settingFont.settingContent.setForegroundColor(listener.settingFont.schemes[index]
                .getForegroundColor(), 0); // 修改前景颜色
        listener.settingFont.settingContent.setFontColor(listener.settingFont.schemes[index]
                .getFontColor(), true); // 修改字体颜色
        listener.settingFont.settingContent.setMenuForegroundColor(listener.settingFont.schemes[index]
                .getMenuForegroundColor()); // 修改菜单前景色
        listener.settingFont.settingContent.setMenuBackgroundColor(listener.settingFont.schemes[index]
                .getMenuBackgroundColor()); // 修改菜单背景色
        listener.settingFont.settingContent.setMenuFontColor(listener.settingFont.schemes[index]
                .getMenuFontColor()); // 修改菜单字体颜色
        listener.settingFont.settingContent.setSelectBoxColor(listener.settingFont.schemes[index]
                .getSelectBoxColor()); // 修改选中框颜色
        listener.settingFont.settingContent.setSelectAreaColor(listener.settingFont.schemes[index]
                .getSelectAreaColor()); // 修改选中区域颜色
        listener.settingFont.settingContent.setSelectBoxVisibility(listener.settingFont.schemes[index]
                .getSelectBoxVisibility()); // 修改选择框可见性

        // Reloading after the settings are applied lets the list reflect the newly chosen scheme;
        // message 0 then hides the wait prompt and rebinds.
        listener.settingFont.loadSchemes();
        listener.settingFont.handler.sendEmptyMessage(0);
    }
}
