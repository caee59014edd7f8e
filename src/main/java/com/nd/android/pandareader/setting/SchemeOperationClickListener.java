package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

/**
 * Carries out the option picked in the scheme operation dialog for the scheme at position. Option
 * 0 copies that saved scheme's name, back type, font style or theme index, colours, font size,
 * spacings and three font paths into font.settingContent. It then shows a waiting view and starts
 * a SchemeReloadThread. Any other option shows the waiting view and starts
 * SchemeDeleteReloadThread for the position. In both cases the dialog is dismissed right after the
 * thread starts.
 */
final class SchemeOperationClickListener implements DialogInterface.OnClickListener {

    final FontSchemeItemClickListener parent;
    /**
     * Index into both font.schemes and font.schemeDirs, so the two arrays must line up entry for
     * entry.
     */
    private final int position;

    SchemeOperationClickListener(FontSchemeItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen entry in scheme_operation: 0 applies the scheme, and
        // every other index deletes it.
        if (which == 0) {
            int backType = parent.font.schemes[position].getBackType();
            parent.font.settingContent.setSchemeName(parent.font.schemeDirs[position].getName());

            parent.font.settingContent.setBackType(backType);

            // Back type 1 copies only the font style name, and other types copy only the theme
            // index. The field not copied keeps its earlier value in settingContent.
            if (backType == 1) {
                parent.font.settingContent.setFontStyleName(parent.font.schemes[position]
                        .getFontStyleName());
            } else {
                parent.font.settingContent.setThemeIndex(parent.font.schemes[position]
                        .getThemeIndex());
            }

            parent.font.settingContent.setTextColor(parent.font.schemes[position].getTextColor(),
                    0);
            parent.font.settingContent.setBackgroundColor(
                    parent.font.schemes[position].getBackgroundColor(), true);

            parent.font.settingContent.setFontSize(parent.font.schemes[position].getFontSize());
            parent.font.settingContent.setLineSpacing(parent.font.schemes[position]
                    .getLineSpacing());
            parent.font.settingContent.setParagraphSpacing(parent.font.schemes[position]
                    .getParagraphSpacing());

            parent.font.settingContent.setTitleFontPath(parent.font.schemes[position]
                    .getTitleFontPath());
            parent.font.settingContent.setBodyFontPath(parent.font.schemes[position]
                    .getBodyFontPath());
            parent.font.settingContent.setNumberFontPath(parent.font.schemes[position]
                    .getNumberFontPath());

            // The waiting view is shown before the thread starts, so it is already up while the
            // reload runs.
            parent.font.showWaiting(0);
            SchemeReloadThread thread = new SchemeReloadThread(this);
            thread.start();

            parent.font.dialog.dismiss();
        } else {
            parent.font.showWaiting(0);
            SchemeDeleteReloadThread thread = new SchemeDeleteReloadThread(this, position);
            thread.start();

            parent.font.dialog.dismiss();

        }
    }

}
