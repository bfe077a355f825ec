/*
 * Builds the rec auto function branch under the top menu and supplies the current value text shown
 * beside each entry. The device mode fixes the entry set at construction. The 4ch mode gets track
 * increment and auto rec, any other mode gets auto punch, and both sets include the three
 * auto-mark entries. Value text is looked up from the status object kept at construction, so it
 * follows that object's fields at each getValue call.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.status.DRRecAutoSettingStatus;

import java.util.Map;

public class RecAutoSettingMenu extends BranchMenu {

    /**
     * Lookup tables from each setting value to its display name, each built for the menu whose
     * string array holds those names.
     */
    private final Map<DRRecAutoSettingMenuCommand.TrackIncrement, String> TRACK_INCREMENT_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.TrackIncrement.class, Menu.TrackInc);
    private final Map<DRRecAutoSettingMenuCommand.AutoRec, String> AUTO_REC_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.AutoRec.class, Menu.AutoRec);
    private final Map<DRRecAutoSettingMenuCommand.AutoPunch, String> AUTO_PUNCH_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.AutoPunch.class, Menu.AutoPunch);
    private final Map<DRRecAutoSettingMenuCommand.PeakMark, String> AUTO_PMARK_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.PeakMark.class, Menu.AutoPeakMark);
    private final Map<DRRecAutoSettingMenuCommand.AutoMarkMode, String> AUTO_MARK_MODE_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.AutoMarkMode.class, Menu.AutoMarkMode);
    private final Map<DRRecAutoSettingMenuCommand.AutoMarkLevelTime, String> AUTO_MARK_LEVEL_TIME_VALUE_TO_NAME = makeSettingValueNameMap(DRRecAutoSettingMenuCommand.AutoMarkLevelTime.class, Menu.AutoLevelTime);

    // For Rec Setting Status
    private DRRecAutoSettingStatus mRecAutoSettingStatus;

    /**
     * Entries for the 4ch mode; they are added in this order.
     */
    private static final Menu[] MENU_ITEM_4CH = {
            Menu.TrackInc, Menu.AutoRec, Menu.AutoMarkMode, Menu.AutoLevelTime, Menu.AutoPeakMark
    };
    /**
     * Entries for every mode other than 4ch, where auto punch takes the place of track increment
     * and auto rec.
     */
    private static final Menu[] MENU_ITEM_MTR = {
            Menu.AutoPunch, Menu.AutoMarkMode, Menu.AutoLevelTime, Menu.AutoPeakMark
    };

    public RecAutoSettingMenu(Resources r, DRModeStatus modeStatus, DRRecAutoSettingStatus recAutoSettingStatus) {
        super(Menu.RecAutoFunction, Menu.Top, r);

        // A reference is kept, so getValue reads whatever the status holds at the time of the
        // call.
        mRecAutoSettingStatus = recAutoSettingStatus;

        // modeによって内容を変える
        if (modeStatus.getMode() == DRModeMenuCommand.Mode.Mode4ch) {
            for (Menu menu : MENU_ITEM_4CH) {
                addTransitionItem(menu);
            }
        }
        else {
            for (Menu menu : MENU_ITEM_MTR) {
                addTransitionItem(menu);
            }
        }
    }

    /**
     * Returns the display text of the current value for one entry. It returns null for menus this
     * branch does not handle and for values a map has no name for.
     */
    @Override
    public String getValue(Menu menu) {
        String str = null;
        switch (menu) {
            case TrackInc:
                str = TRACK_INCREMENT_VALUE_TO_NAME.get(mRecAutoSettingStatus.getTrackIncrement());
                break;
            case AutoRec:
                str = AUTO_REC_VALUE_TO_NAME.get(mRecAutoSettingStatus.getAutoRec());
                break;
            case AutoMarkMode:
                str = AUTO_MARK_MODE_VALUE_TO_NAME.get(mRecAutoSettingStatus.getAutoMarkMode());
                break;
            case AutoLevelTime:
                // Level/time is shown as disabled while auto mark is off. For example, mode Off
                // with threshold Minus12db still shows the disabled text rather than the threshold
                // name.
                if (mRecAutoSettingStatus.getAutoMarkMode() == DRRecAutoSettingMenuCommand.AutoMarkMode.Off) {
                    str = getDisableItemString();
                }
                else {
                    str = AUTO_MARK_LEVEL_TIME_VALUE_TO_NAME.get(mRecAutoSettingStatus.getAutoMarkLevelTime());
                }
                break;
            case AutoPeakMark:
                str = AUTO_PMARK_VALUE_TO_NAME.get(mRecAutoSettingStatus.getPeakMark());
                break;
            case AutoPunch:
                str = AUTO_PUNCH_VALUE_TO_NAME.get(mRecAutoSettingStatus.getAutoPunch());
                break;
            default:
                break;
        }
        return str;
    }

}
