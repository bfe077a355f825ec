/*
 * Lists every auto-punch value as an item under the rec auto function menu. Each title is read
 * from the auto-punch string array at the value's byte, and choosing the item sends an AutoPunch
 * setting with that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;

public class RecAutoAutoPunchSetValueMenu extends RecAutoSettingSetValueMenu {
    public RecAutoAutoPunchSetValueMenu(Resources r) {
        super(Menu.AutoPunch, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.AutoPunch);
        String[] arrayString = r.getStringArray(array_id);

        for (DRRecAutoSettingMenuCommand.AutoPunch autoPunch : DRRecAutoSettingMenuCommand.AutoPunch.values()) {
            addSetItem(arrayString[autoPunch.getByte()], DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoPunch, autoPunch.getByte());
        }
    }
}
