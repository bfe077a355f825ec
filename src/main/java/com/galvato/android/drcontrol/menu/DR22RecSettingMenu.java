/*
 * Builds the DR22 recording settings page, whose rows open FileFormat, SampleRate, RecType, PreRec
 * and DR22DualRecFormat and lead back to Top. The name maps are built and the status is stored
 * before rows are added, since addTransitionItem calls getValue, which reads both. The dual-format
 * row shows either the stored format or the disabled text, depending on isEnableFormat.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;

import java.util.Map;

public class DR22RecSettingMenu extends BranchMenu {
    /**
     * Row order on screen; each entry needs a case in getValue.
     */
    private static final BranchMenu.Menu[] RecSettingMenuDR22 = { //
            BranchMenu.Menu.FileFormat,
            BranchMenu.Menu.SampleRate,
            BranchMenu.Menu.RecType,
            BranchMenu.Menu.PreRec,
            BranchMenu.Menu.DR22DualRecFormat,
    };

    private DRRecSettingStatus mRecSettingStatus;

    private final Map<DRRecSettingMenuCommand.FileFormat, String> FILE_FORMAT_VALUE_TO_NAME;
    private final Map<DRRecSettingMenuCommand.SampleRate, String> SAMPLE_RATE_VALUE_TO_NAME;
    private final Map<DRRecSettingMenuCommand.PreRec, String> PRE_REC_VALUE_TO_NAME;

    private final Map<DRRecSettingMenuCommand.RecType, String> DR22_REC_TYPE_VALUE_TO_NAME;
    private final Map<DRRecSettingMenuCommand.DR22DualRecFormat, String> DR22_DUAL_REC_FORMAT_VALUE_TO_NAME;

    public DR22RecSettingMenu(Resources res, final DRRecSettingStatus status) {
        super(Menu.RecSetting, Menu.Top, res);

        // Each map pairs enum constants with the string array by index and is null when the
        // lengths differ.
        FILE_FORMAT_VALUE_TO_NAME = makeSettingValueNameMap(DRRecSettingMenuCommand.FileFormat.class, Menu.FileFormat);
        SAMPLE_RATE_VALUE_TO_NAME = makeSettingValueNameMap(DRRecSettingMenuCommand.SampleRate.class, Menu.SampleRate);
        PRE_REC_VALUE_TO_NAME = makeSettingValueNameMap(DRRecSettingMenuCommand.PreRec.class, Menu.PreRec);
        DR22_REC_TYPE_VALUE_TO_NAME = makeSettingValueNameMap(DRRecSettingMenuCommand.RecType.class, Menu.RecType);
        DR22_DUAL_REC_FORMAT_VALUE_TO_NAME = makeSettingValueNameMap(DRRecSettingMenuCommand.DR22DualRecFormat.class, Menu.DR22DualRecFormat);

        mRecSettingStatus = status;
        for (BranchMenu.Menu itemMenu : RecSettingMenuDR22) {
            addTransitionItem(itemMenu);
        }
    }

    @Override
    public String getValue(BranchMenu.Menu self) {
        // Looks up the status's current value for the requested row; menus without a case return
        // null.
        switch (self) {
            case FileFormat:
                return FILE_FORMAT_VALUE_TO_NAME.get(mRecSettingStatus.getFileFormat());
            case SampleRate:
                return SAMPLE_RATE_VALUE_TO_NAME.get(mRecSettingStatus.getSampleRate());
            case RecType:
                return DR22_REC_TYPE_VALUE_TO_NAME.get(mRecSettingStatus.getRecType());
            case PreRec:
                return PRE_REC_VALUE_TO_NAME.get(mRecSettingStatus.getPreRec());
            case DR22DualRecFormat:
                // The stored dual format is shown only when isEnableFormat allows it. With
                // Rate_96k, for example, the row shows the disabled text instead.
                if (DR22RecDualFormatSetValueMenu.isEnableFormat(mRecSettingStatus.getFileFormat(), mRecSettingStatus.getSampleRate()))
                    return DR22_DUAL_REC_FORMAT_VALUE_TO_NAME.get(mRecSettingStatus.getDR22DualRecFormat());
                else
                    return getDisableItemString();
        }
        return null;
    }


}
