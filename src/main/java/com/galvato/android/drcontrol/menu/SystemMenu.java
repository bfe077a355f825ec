/*
 * Builds the System branch of the menu tree, whose parent is the Top menu, and supplies the
 * setting text shown beside its entries. The constructor first fills value-to-name maps from
 * resources for the mark-skip and EXAF settings. It then adds arrowed transition items for those
 * two settings and arrowless items for date/time, firmware update, license and version. getValue
 * later reads live values from the shared system status object and turns them into text through
 * those maps.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.command.DRSystemMenuCommand;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.status.DRSystemStatus;

import java.util.Map;

public class SystemMenu extends BranchMenu {
    private DRSystemStatus mSystemStatus;
    /* for Menu */
    private static final Menu[] SystemMenu_2 = {
        Menu.MarkSkipMode, Menu.ExafMode,
    };
    
    /* No arrow */
    private static final Menu[] SystemMenu_NoArrow = {
        Menu.SetDateTime, Menu.FirmwareUpdate, Menu.License, Menu.Version
    };
        
    /* value to string */
    private final Map<DRSystemMenuCommand.MarkSkipMode, String> MARKSKIPMODE_VALUE_TO_NAME;
    
    private final Map<DRSystemMenuCommand.ExafMode, String> EXAFMODE_VALUE_TO_NAME;

    public SystemMenu(Resources res, DRSystemStatus status, DRModeStatus dr)
    {
        super(Menu.System, Menu.Top, res);
        mSystemStatus = status;
        
        /* Make Value -> Name map by resources */
        MARKSKIPMODE_VALUE_TO_NAME = makeSettingValueNameMap(DRSystemMenuCommand.MarkSkipMode.class, Menu.MarkSkipMode);
        EXAFMODE_VALUE_TO_NAME = makeSettingValueNameMap(DRSystemMenuCommand.ExafMode.class, Menu.ExafMode);
        
        /* add menu items */
        for (Menu menu : SystemMenu_2) {
        	
        	// The EXAF entry is left out when the mode status reports MTR mode; a null mode status
        	// keeps it, so both arrowed entries appear.
        	if ((menu == Menu.ExafMode ) && (dr != null) && (dr.getMode() == DRModeMenuCommand.Mode.ModeMTR)){
        		continue;
        	}
        	
            addTransitionItem(menu);
        }

        /* add items without arrow */
        for (Menu menu : SystemMenu_NoArrow) {
            addTransitionItem_forceNoArrow(menu);
        }
    }
    
    @Override
    public String getValue(Menu menu) {
        switch(menu) {
        case MarkSkipMode:
            // Map.get yields null if the status holds a value with no name in the map, so the
            // entry then shows no value.
            return MARKSKIPMODE_VALUE_TO_NAME.get(mSystemStatus.getMarkSkipMode());
        case ExafMode:
            return EXAFMODE_VALUE_TO_NAME.get(mSystemStatus.getExafMode());
        // Every other entry, including all the arrowless ones, has no value text.
        default:
            break;
        }
        return null;
    }
}
