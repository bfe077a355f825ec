/*
 * Base class for the rec auto value lists, each placed under the rec auto function menu.
 * addSetItem adds a leaf item with no arrow and no next menu that sends the given setting type and
 * byte when chosen.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;
import com.galvato.android.drcontrol.view.DRMenuItem;

public class RecAutoSettingSetValueMenu extends BranchMenu {
    public RecAutoSettingSetValueMenu(Menu self, Resources r) {
        super(self, Menu.RecAutoFunction, r);
    }
    public void addSetItem(String str, DRRecAutoSettingMenuCommand.RecAutoSettingType type, byte value) {
        DRMenuItem item = new DRMenuItem();
        item.title = str;
        item.arrow = false;
        item.nextMenu = null;
        item.setSendCommand(new DRRecAutoSettingMenuCommand(type, value));
        addMenuItem(item);
    }
}
