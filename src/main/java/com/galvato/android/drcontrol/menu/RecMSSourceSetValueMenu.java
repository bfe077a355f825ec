/*
 * Builds the MS decode source list. It offers channels 1 and 2, channels 3 and 4, and Off only
 * while MS decode in the status is not Off, and leaves the menu empty when decode is off. Titles
 * come from the source string array at each value's byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;

public class RecMSSourceSetValueMenu extends RecSettingSetValueMenu {

    /**
     * Source choices in display order.
     */
    private static final DRRecSettingMenuCommand.MSSource[] SOURCE_ITEMS = {
            DRRecSettingMenuCommand.MSSource.Ch_1and2,
            DRRecSettingMenuCommand.MSSource.Ch_3and4,
            DRRecSettingMenuCommand.MSSource.Off
    };

    public RecMSSourceSetValueMenu(Resources r, DRRecSettingStatus status) {
        super(Menu.MSDecodeSource, r);
        int array_id = MENU_TO_STRING_ID.get(Menu.MSDecodeSource);
        String[] arrayString = r.getStringArray(array_id);

        // 除外する機能を指定するか判定する
        if(isEnableSource(status.getMSDecode())) {
            // source項目を追加する
            for (DRRecSettingMenuCommand.MSSource msSource : SOURCE_ITEMS) {
                addSetItem(arrayString[msSource.getByte()], DRRecSettingMenuCommand.RecSettingType.MSSource, msSource.getByte());
            }
        }
    }

    /**
     * Any decode value other than Off enables the source list, so a newly added decode value would
     * enable it too.
     */
    private boolean isEnableSource(DRRecSettingMenuCommand.MSDecode decode) {
        if (decode == DRRecSettingMenuCommand.MSDecode.Off) {
            return false;
        }
        return true;
    }
}
