/*
 * Lists every MS decode value as an item under its parent menu. Titles come from the MS decode
 * string array at each value's byte, and each item sends an MSDecode setting with that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;

public class RecMSDecodeSetValueMenu extends RecSettingSetValueMenu {

    public RecMSDecodeSetValueMenu(Resources r) {
        super(Menu.MSDecode, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.MSDecode);
        String[] arrayString = r.getStringArray(array_id);

        for (DRRecSettingMenuCommand.MSDecode msDecode : DRRecSettingMenuCommand.MSDecode.values()) {
            addSetItem(arrayString[msDecode.getByte()], DRRecSettingMenuCommand.RecSettingType.MSDecode, msDecode.getByte());
        }
    }
}
