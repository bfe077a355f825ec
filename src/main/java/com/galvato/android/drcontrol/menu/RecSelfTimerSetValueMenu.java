/*
 * Builds the self-timer choice list with one item for every SelfTimer constant, in declaration
 * order. Each item is titled from the SelfTimer string array at the constant's byte index and
 * sends a SelfTimer rec-setting command with that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;

/**
 * SET SELF TIMER メニューのデータ構造を保持するクラス
 * 
 */
public class RecSelfTimerSetValueMenu extends RecSettingSetValueMenu {
    public RecSelfTimerSetValueMenu(final Resources resources) {
        super(Menu.SelfTimer, resources);
        
        final String[] names = resources.getStringArray(
                MENU_TO_STRING_ID.get(Menu.SelfTimer));
        
        // The resource array must hold a name at each constant's byte index; a missing one throws
        // at construction.
        for (final DRRecSettingMenuCommand.SelfTimer selfTimer : DRRecSettingMenuCommand.SelfTimer.values()) {
            addSetItem(names[selfTimer.getByte()],
                    DRRecSettingMenuCommand.RecSettingType.SelfTimer, selfTimer.getByte());
        }
    }
}
