/*
 * Lists the EXAF mode choices with one item per ExafMode constant. Each item is titled from its
 * string array at the constant's byte index and is added through addSetItem with the ExafMode
 * system type and that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRSystemMenuCommand;

/**
 * EXAF MODE メニューのデータ構造を保持するクラス
 * 
 */
public class SystemExafMenu extends SystemSetValueMenu {
    public SystemExafMenu(final Resources resources) {
        super(Menu.ExafMode, resources);
        
        final String[] names = resources.getStringArray(
                MENU_TO_STRING_ID.get(Menu.ExafMode));
        
        for (final DRSystemMenuCommand.ExafMode exafMode : DRSystemMenuCommand.ExafMode.values()) {
            addSetItem(names[exafMode.getByte()],
                    DRSystemMenuCommand.SystemType.ExafMode, exafMode.getByte());
        }
    }
}
