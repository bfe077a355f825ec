/*
 * Builds the mode selection list under the top menu, with one item for each mode value. Each
 * item's title is read from the mode string array at that value's byte, and choosing the item
 * sends a mode command for that value.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.ByteCode;
import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.view.DRMenuItem;

public class ModeSetValueMenu extends BranchMenu {

    public ModeSetValueMenu(Resources r, DRModeStatus status) {
        super(Menu.Mode, Menu.Top, r);
        int string_id = MENU_TO_STRING_ID.get(Menu.Mode);
        String[] arrayStr = r.getStringArray(string_id);
        for (DRModeMenuCommand.Mode mode : DRModeMenuCommand.Mode.values()) {
            // The mode's byte is also the index into the string array, so the array needs an entry
            // at every byte the modes use.
            addSetItem(arrayStr[mode.getByte()], mode.getByte());
        }
    }

    public void addSetItem(String str, byte value) {
        DRMenuItem item = new DRMenuItem();
        item.title = str;
        item.arrow = false;
        item.setSendCommand(new DRModeMenuCommand(ByteCode.toEnum(DRModeMenuCommand.Mode.class, value)));
        addMenuItem(item);
    }
}
