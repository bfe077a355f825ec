/*
 * Builds the page of RecType choices, one row per RecType constant, each named by the entry at its
 * byte code in the RecType string array, with that code passed to addSetItem.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;

public class DR22RecTypeSetValueMenu extends RecSettingSetValueMenu {


    public DR22RecTypeSetValueMenu(Resources res) {
        super(BranchMenu.Menu.RecType, res);

        final String[] strings = res.getStringArray(MENU_TO_STRING_ID.get(BranchMenu.Menu.RecType));
        for (DRRecSettingMenuCommand.RecType item : DRRecSettingMenuCommand.RecType.values()) {
            addSetItem(strings[item.getByte()], DRRecSettingMenuCommand.RecSettingType.RecType, item.getByte());
        }

    }


}
