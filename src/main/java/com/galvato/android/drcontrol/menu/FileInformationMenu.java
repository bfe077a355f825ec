/*
 * Builds the File Information page, which leads back to Top and holds a single
 * BasicFileInformation row without an arrow.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

public class FileInformationMenu extends BranchMenu {
    private static final Menu[] MENU_ITEM_FILIEINFOMATION = new Menu[] { //
            Menu.BasicFileInformation,
    };

    public FileInformationMenu(Resources res) {
        super(Menu.FileInformation, Menu.Top, res);

        for (Menu itemMenu : MENU_ITEM_FILIEINFOMATION) {
            addTransitionItem_forceNoArrow(itemMenu);
        }

    }
}
