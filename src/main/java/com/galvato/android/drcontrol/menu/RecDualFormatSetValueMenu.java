/*
 * Builds the dual-recording format list. It offers seven MP3 bit rates only while the dual rec
 * mode in the status is Format, and in any other mode the menu has no items. Titles come from the
 * dual-format string array at each value's byte, and each item is sent with the DualRecLevelFormat
 * type.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;

public class RecDualFormatSetValueMenu extends RecSettingSetValueMenu {

    /**
     * Bit rates from highest to lowest; this is also the display order.
     */
    private static final DRRecSettingMenuCommand.DualRecFormat[] FORMAT_ITEMS = {
            DRRecSettingMenuCommand.DualRecFormat.MP3_320k,
            DRRecSettingMenuCommand.DualRecFormat.MP3_256k,
            DRRecSettingMenuCommand.DualRecFormat.MP3_192k,
            DRRecSettingMenuCommand.DualRecFormat.MP3_128k,
            DRRecSettingMenuCommand.DualRecFormat.MP3_96k,
            DRRecSettingMenuCommand.DualRecFormat.MP3_64k,
            DRRecSettingMenuCommand.DualRecFormat.MP3_32k,
    };

    public RecDualFormatSetValueMenu(Resources r, DRRecSettingStatus status) {
        super(Menu.DualRecFormat, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.DualRecFormat);
        String[] arrayString = r.getStringArray(array_id);

        // 除外する機能を指定するか判定する
        if(isFormat(status.getDualRecMode())) {
            // format項目を追加する
            for (DRRecSettingMenuCommand.DualRecFormat format : FORMAT_ITEMS) {
                addSetItem(arrayString[format.getByte()], DRRecSettingMenuCommand.RecSettingType.DualRecLevelFormat, format.getByte());
            }
        }
    }

    /**
     * True only for Format, so Off and Level both leave the list empty.
     */
    private boolean isFormat(DRRecSettingMenuCommand.DualRecMode mode) {
        if (mode == DRRecSettingMenuCommand.DualRecMode.Format) {
            return true;
        }
        return false;
    }
}
