/*
 * Builds the auto-mark threshold list, whose items depend on the auto-mark mode held in the status
 * when the menu is built. Level mode offers four dB thresholds and time mode offers five interval
 * lengths. Both sets share one enum and one string array indexed by each value's byte, and every
 * item sends an AutoMarkLevelTime setting.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRRecAutoSettingStatus;

public class RecAutoMarkLevelTimeSetValueMenu extends RecAutoSettingSetValueMenu {
    /**
     * Interval choices offered in time mode, listed in display order.
     */
    private static final DRRecAutoSettingMenuCommand.AutoMarkLevelTime[] PARAM_TIME = {
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Time5Min,
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Time10Min,
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Time15Min,
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Time30Min,
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Time60Min
    };

    /**
     * Threshold choices offered in level mode, listed in display order.
     */
    private static final DRRecAutoSettingMenuCommand.AutoMarkLevelTime[] PARAM_LEVEL = {
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Minus6db,
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Minus12db,
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Minus24db,
            DRRecAutoSettingMenuCommand.AutoMarkLevelTime.Minus48db
    };

    public RecAutoMarkLevelTimeSetValueMenu(Resources r, DRRecAutoSettingStatus status) {
        super(Menu.AutoLevelTime, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.AutoLevelTime);
        String[] arrayString = r.getStringArray(array_id);

        // Stays empty for any other mode, such as Off, so the menu is then built with no items.
        DRRecAutoSettingMenuCommand.AutoMarkLevelTime[] list = {};
        DRRecAutoSettingMenuCommand.AutoMarkMode mode = status.getAutoMarkMode();
        if (mode == DRRecAutoSettingMenuCommand.AutoMarkMode.Level) {
            list = PARAM_LEVEL;
        }
        else if (status.getAutoMarkMode() == DRRecAutoSettingMenuCommand.AutoMarkMode.Time) {
            list = PARAM_TIME;
        }
        for (DRRecAutoSettingMenuCommand.AutoMarkLevelTime levelTime : list) {
            addSetItem(arrayString[levelTime.getByte()], DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoMarkLevelTime, levelTime.getByte());
        }
    }
}
