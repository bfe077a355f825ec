/*
 * Lists every track increment value as an item under the rec auto function menu. Titles come from
 * the track increment string array at each value's byte, and each item sends a TrackIncrement
 * setting with that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;

public class RecAutoTrackIncrementSetValueMenu extends RecAutoSettingSetValueMenu {
    public RecAutoTrackIncrementSetValueMenu(Resources r) {
        super(Menu.TrackInc, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.TrackInc);
        String[] arrayString = r.getStringArray(array_id);

        for (DRRecAutoSettingMenuCommand.TrackIncrement trackIncrement : DRRecAutoSettingMenuCommand.TrackIncrement.values()) {
            addSetItem(arrayString[trackIncrement.getByte()], DRRecAutoSettingMenuCommand.RecAutoSettingType.TrackIncrement, trackIncrement.getByte());
        }
    }
}
