/*
 * Lists every auto rec value as an item under the rec auto function menu. Each title is read from
 * the auto rec string array at the value's byte, and choosing it sends an AutoRec setting with
 * that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;

public class RecAutoAutoRecSetValueMenu extends RecAutoSettingSetValueMenu {
    public RecAutoAutoRecSetValueMenu(Resources r) {
        super(Menu.AutoRec, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.AutoRec);
        String[] arrayString = r.getStringArray(array_id);

        for (DRRecAutoSettingMenuCommand.AutoRec autoRec : DRRecAutoSettingMenuCommand.AutoRec.values()) {
            addSetItem(arrayString[autoRec.getByte()], DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoRec, autoRec.getByte());
        }
    }
}
