/*
 * Lists every file format value as an item under its parent menu. Each title is read from the file
 * format string array at the value's byte, and choosing it sends a FileFormat setting with that
 * byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;

public class RecFileFormatSetValueMenu extends RecSettingSetValueMenu {
    public RecFileFormatSetValueMenu(Resources r) {
        super(Menu.FileFormat, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.FileFormat);
        String[] arrayString = r.getStringArray(array_id);

        for (DRRecSettingMenuCommand.FileFormat fileFormat : DRRecSettingMenuCommand.FileFormat.values()) {
            addSetItem(arrayString[fileFormat.getByte()], DRRecSettingMenuCommand.RecSettingType.FileFormat, fileFormat.getByte());
        }
    }
}
