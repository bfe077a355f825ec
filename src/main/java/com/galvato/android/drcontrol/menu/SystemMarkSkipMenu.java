/*
 * Lists the mark skip mode choices with one item per MarkSkipMode constant. Each item is titled
 * from its string array at the constant's byte index and is added through addSetItem with the
 * MarkSkipMode system type and that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRSystemMenuCommand;

/**
 * MARK SKIP MODE メニューのデータ構造を保持するクラス
 */
public class SystemMarkSkipMenu extends SystemSetValueMenu {

    public SystemMarkSkipMenu(final Resources resources) {
        super(Menu.MarkSkipMode, resources);

        final String[] names = resources.getStringArray(MENU_TO_STRING_ID
                .get(Menu.MarkSkipMode));

        // Items follow the enum's declaration order, while titles are picked by byte value, so the
        // two orders need not match.
        for (final DRSystemMenuCommand.MarkSkipMode markSkipModeType : DRSystemMenuCommand.MarkSkipMode.values()) {
            addSetItem(names[markSkipModeType.getByte()],
                    DRSystemMenuCommand.SystemType.MarkSkipMode, markSkipModeType.getByte());
        }
    }
}
