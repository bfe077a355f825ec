package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;

public class RecAutoMarkModeSetValueMenu extends RecAutoSettingSetValueMenu {
    public RecAutoMarkModeSetValueMenu(Resources r) {
        super(Menu.AutoMarkMode, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.AutoMarkMode);
        String[] arrayString = r.getStringArray(array_id);

        // Lists every auto-mark mode value as an item under the rec auto function menu. Titles
        // come from the auto-mark mode string array at each value's byte, and each item sends an
        // AutoMarkMode setting with that byte.
        for (DRRecAutoSettingMenuCommand.AutoMarkMode autoMarkMode : DRRecAutoSettingMenuCommand.AutoMarkMode.values()) {
            addSetItem(arrayString[autoMarkMode.getByte()], DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoMarkMode, autoMarkMode.getByte());
        }
    }
}
