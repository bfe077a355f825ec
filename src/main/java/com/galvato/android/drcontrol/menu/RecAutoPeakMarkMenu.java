/*
 * Lists every peak mark value as an item under the rec auto function menu. Each title is read from
 * the peak mark string array at the value's byte, and choosing it sends a PeakMark setting with
 * that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;

public class RecAutoPeakMarkMenu extends RecAutoSettingSetValueMenu {
    public RecAutoPeakMarkMenu(Resources r) {
        super(Menu.AutoPeakMark, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.AutoPeakMark);
        String[] arrayString = r.getStringArray(array_id);

        for (DRRecAutoSettingMenuCommand.PeakMark peakMark : DRRecAutoSettingMenuCommand.PeakMark.values()) {
            addSetItem(arrayString[peakMark.getByte()], DRRecAutoSettingMenuCommand.RecAutoSettingType.PeakMark, peakMark.getByte());
        }
    }
}
