/*
 * Builds the page of dual-recording format choices, one row per DR22DualRecFormat constant, but
 * only when the current file format and sample rate allow dual recording; otherwise the page has
 * no rows. DR22RecSettingMenu also calls isEnableFormat to decide what its row shows.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;

public class DR22RecDualFormatSetValueMenu extends RecSettingSetValueMenu {

    public DR22RecDualFormatSetValueMenu(Resources res, final DRRecSettingStatus status) {
        super(BranchMenu.Menu.DR22DualRecFormat, res);
        // Each constant's byte code is used as its index into this array, so every code must lie
        // within the array's length.
        final String[] strings = res.getStringArray(MENU_TO_STRING_ID.get(BranchMenu.Menu.DualRecFormat));
        DRRecSettingMenuCommand.FileFormat format = status.getFileFormat();
        DRRecSettingMenuCommand.SampleRate rate = status.getSampleRate();
        if(isEnableFormat(format, rate)) {
        for (DRRecSettingMenuCommand.DR22DualRecFormat item : DRRecSettingMenuCommand.DR22DualRecFormat.values()) {
            addSetItem(strings[item.getByte()], DRRecSettingMenuCommand.RecSettingType.DR22DualRecFormat, item.getByte());
            }
        }
    }

    /**
     * For WAV_16bit with Rate_96k the rate test fails and the result is false. BWF_16bit with any
     * other rate gives true. A format that is not 16-bit gives false.
     */
    public static boolean isEnableFormat(DRRecSettingMenuCommand.FileFormat format, DRRecSettingMenuCommand.SampleRate rate) {
        boolean enable = false;

        // Dual recording needs a 16-bit format below 96 kHz.
        if ((format == DRRecSettingMenuCommand.FileFormat.BWF_16bit || format == DRRecSettingMenuCommand.FileFormat.WAV_16bit)
                && rate != DRRecSettingMenuCommand.SampleRate.Rate_96k) {
            enable = true;
            }
        return enable;
    }
}
