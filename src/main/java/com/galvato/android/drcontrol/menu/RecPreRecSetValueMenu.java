/*
 * Lists every pre-rec value as an item under its parent menu. Titles come from the pre-rec string
 * array at each value's byte, and each item sends a PreRec setting with that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;

public class RecPreRecSetValueMenu extends RecSettingSetValueMenu {
    public RecPreRecSetValueMenu(Resources r) {
        super(Menu.PreRec, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.PreRec);
        String[] arrayString = r.getStringArray(array_id);

        for (DRRecSettingMenuCommand.PreRec preRec : DRRecSettingMenuCommand.PreRec.values()) {
            addSetItem(arrayString[preRec.getByte()], DRRecSettingMenuCommand.RecSettingType.PreRec, preRec.getByte());
        }
    }
}
