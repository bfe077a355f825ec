/*
 * Holds the list of choices under a System setting; each item, when built, carries a system
 * command made of one setting type and one data byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRSystemMenuCommand;
import com.galvato.android.drcontrol.view.DRMenuItem;

public class SystemSetValueMenu extends BranchMenu {

    public SystemSetValueMenu(Menu menu, Resources res) {
        super(menu, Menu.System, res);
    }
    
    public void addSetItem(String title, DRSystemMenuCommand.SystemType type, byte data)
    {
        DRMenuItem menuItem = new DRMenuItem();
        menuItem.title = title;
        menuItem.arrow = false;
        menuItem.nextMenu = null;
        // With no arrow and no next menu, the item is a leaf whose stored command is what it acts
        // with.
        menuItem.setSendCommand(new DRSystemMenuCommand(type, data));
        addMenuItem(menuItem);
    
    }
   
}
