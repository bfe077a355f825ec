/*
 * Builds the automatic-recording settings page, whose rows open TrackInc, AutoRec, AutoMarkMode,
 * AutoLevelTime and AutoPeakMark in that order and lead back to Top. The constructor first turns
 * each setting's enum into a name map, then stores the status, and only then adds rows. That order
 * is needed because each addTransitionItem call runs getValue, which reads both. getValue finds
 * the status's current enum value in the matching map.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRRecAutoSettingStatus;

import java.util.Map;

public class DR22RecAutoSettingMenu extends BranchMenu {

    /**
     * Row order on screen. Every entry needs a case in getValue, or its row shows no value.
     */
    private static final BranchMenu.Menu[] RecAutoSettingMenuDR22 = { //
            BranchMenu.Menu.TrackInc,
            BranchMenu.Menu.AutoRec,
            BranchMenu.Menu.AutoMarkMode,
            BranchMenu.Menu.AutoLevelTime,
            BranchMenu.Menu.AutoPeakMark,
    };

    private DRRecAutoSettingStatus mRecAutoSettingStatus;

    private final Map<DRRecAutoSettingMenuCommand.TrackIncrement, String> TRACK_INCREMENT_VALUE_TO_NAME;
    private final Map<DRRecAutoSettingMenuCommand.AutoRec, String>  AUTO_REC_VALUE_TO_NAME;
    private final Map<DRRecAutoSettingMenuCommand.AutoMarkMode, String>  AUTO_MARK_MODE_VALUE_TO_NAME;
    private final Map<DRRecAutoSettingMenuCommand.AutoMarkLevelTime, String> AUTO_MARK_LEVEL_TIME_VALUE_TO_NAME;
    private final Map<DRRecAutoSettingMenuCommand.PeakMark, String> AUTO_PMARK_VALUE_TO_NAME;

    public DR22RecAutoSettingMenu(Resources res, final DRRecAutoSettingStatus status) {
        super(Menu.RecAutoFunction, Menu.Top, res);
        // Each map pairs enum constants with that menu's string array by index; a length mismatch
        // leaves the map null.
        TRACK_INCREMENT_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.TrackIncrement.class, Menu.TrackInc);
        AUTO_REC_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.AutoRec.class, Menu.AutoRec);
        AUTO_MARK_MODE_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.AutoMarkMode.class, Menu.AutoMarkMode);
        AUTO_MARK_LEVEL_TIME_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.AutoMarkLevelTime.class, Menu.AutoLevelTime);
        AUTO_PMARK_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.PeakMark.class, Menu.AutoPeakMark);

        mRecAutoSettingStatus = status;

        for (BranchMenu.Menu itemMenu : RecAutoSettingMenuDR22) {
            addTransitionItem(itemMenu);
        }
    }

    /**
     * Override to provide the value name of items.
     */
    @Override
    public String getValue(BranchMenu.Menu self) {
        // Reads the status at call time. For TrackInc, for example, the value from
        // getTrackIncrement is the key into its name map. Menus without a case fall through to
        // null.
        switch (self) {
            case TrackInc:
                return TRACK_INCREMENT_VALUE_TO_NAME.get(mRecAutoSettingStatus.getTrackIncrement());
            case AutoRec:
                return AUTO_REC_VALUE_TO_NAME.get(mRecAutoSettingStatus.getAutoRec());
            case AutoPeakMark:
                return AUTO_PMARK_VALUE_TO_NAME.get(mRecAutoSettingStatus.getPeakMark());
            case AutoMarkMode:
                return AUTO_MARK_MODE_VALUE_TO_NAME.get(mRecAutoSettingStatus.getAutoMarkMode());
            case AutoLevelTime:
                return AUTO_MARK_LEVEL_TIME_VALUE_TO_NAME.get(mRecAutoSettingStatus.getAutoMarkLevelTime());
        }
        return null;
    }

}
