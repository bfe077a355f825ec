/*
 * Builds the dual-recording mode list and drops the Format choice when the current file format and
 * sample rate rule it out. The status is read once at construction, so the list reflects the
 * settings at that moment. Titles come from the dual mode string array at each value's byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;

public class RecDualModeSetValueMenu extends RecSettingSetValueMenu {

    /**
     * Full choice set, used when the format check passes.
     */
    private DRRecSettingMenuCommand.DualRecMode[] PARAM_ALL = new DRRecSettingMenuCommand.DualRecMode[]{
            DRRecSettingMenuCommand.DualRecMode.Off,
            DRRecSettingMenuCommand.DualRecMode.Level,
            DRRecSettingMenuCommand.DualRecMode.Format
    };

    /**
     * Reduced set used otherwise, which leaves out Format.
     */
    private DRRecSettingMenuCommand.DualRecMode[] PARAM_NO_FORMAT = new DRRecSettingMenuCommand.DualRecMode[]{
            DRRecSettingMenuCommand.DualRecMode.Off,
            DRRecSettingMenuCommand.DualRecMode.Level
    };

    public RecDualModeSetValueMenu(Resources r, DRRecSettingStatus status) {
        super(Menu.DualRecMode, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.DualRecMode);
        String[] arrayString = r.getStringArray(array_id);
        DRRecSettingMenuCommand.DualRecMode[] list;

        // 除外する機能を指定するか判定する
        if(isEnableFormat(status.getFileFormat(), status.getSampleRate())) {
            list = PARAM_ALL;
        } else {
            list = PARAM_NO_FORMAT;
        }

        for (DRRecSettingMenuCommand.DualRecMode dualMode : list) {
            addSetItem(arrayString[dualMode.getByte()], DRRecSettingMenuCommand.RecSettingType.DualRecMode, dualMode.getByte());
        }
    }

    /**
     * Passes only for 16-bit BWF or 16-bit WAV at any rate other than 96k. For example, WAV_16bit
     * at 96k gives false, so the list stops at Off and Level.
     */
    private boolean isEnableFormat(DRRecSettingMenuCommand.FileFormat format, DRRecSettingMenuCommand.SampleRate rate) {
        if ((format == DRRecSettingMenuCommand.FileFormat.BWF_16bit || format == DRRecSettingMenuCommand.FileFormat.WAV_16bit) && rate != DRRecSettingMenuCommand.SampleRate.Rate_96k) {
            return true;
        }
        return false;
    }
}
