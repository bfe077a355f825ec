/*
 * Holds the REVERB branch under Top. The constructor builds name maps for on/off, type and both
 * source variants, then chooses items by the is22 flag and, for the other model, by the current
 * reverb source: a source of 0 leaves out the level entry. getValue converts status values to
 * names on each call. Sources are stored as numbers and are turned into the right enum through
 * ByteCode.toEnum before the lookup, while the level is shown as its decimal number.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.ByteCode;
import com.galvato.android.drcontrol.command.DRReverbMenuCommand;
import com.galvato.android.drcontrol.status.DRReverbStatus;

import java.util.Map;

/**
 * REVERB メニューのデータ構造を保持するクラス
 */
public class ReverbMenu extends BranchMenu {
    private DRReverbStatus mReverbStatus;
    
    private boolean is22;
    
    /*-------------------static-------------------*/
    /** 22WLの場合のメニュー項目 */
    private static final Menu[] MENU_ITEM_22WL = {
    	Menu.ReverbOnOff, Menu.ReverbType, Menu.ReverbSource22,
    	Menu.ReverbLevel,
    };
    
    /** 44WLの場合のメニュー項目 */
    private static final Menu[] MENU_ITEM_44WL = {
    	Menu.ReverbOnOff, Menu.ReverbType, Menu.ReverbSource44,
    	Menu.ReverbLevel,
    };
    
    /** ソースが0の場合のメニュー項目（レベルのメニューなし） */
    private static final Menu[] MENU_ITEM_44WL_NOLEVEL = {
    	Menu.ReverbOnOff, Menu.ReverbType, Menu.ReverbSource44,
    };
    
    
    /*-------------------各パラメータのMAP-------------------*/
    /** REVERB ONOFF パラメータ */
    private final Map<DRReverbMenuCommand.ReverbOnOff, String> REVERBONOFF_VALUE_TO_NAME;
    /** REVERB TYPE パラメータ */
    private final Map<DRReverbMenuCommand.ReverbType, String> REVERBTYPE_VALUE_TO_NAME;
    /** REVERB SOURCE パラメータ */
    private final Map<DRReverbMenuCommand.ReverbSource22, String> REVERBSOURCE22_VALUE_TO_NAME;
    /** REVERB SOURCE パラメータ */
    private final Map<DRReverbMenuCommand.ReverbSource44, String> REVERBSOURCE44_VALUE_TO_NAME;
    
    
    public ReverbMenu(final Resources resources,
            final DRReverbStatus reverbStatus,
            boolean is22) {
        super(Menu.Reverb, Menu.Top, resources);
        mReverbStatus = reverbStatus;

        REVERBONOFF_VALUE_TO_NAME = makeSettingValueNameMap(
                DRReverbMenuCommand.ReverbOnOff.class, Menu.ReverbOnOff);
        REVERBTYPE_VALUE_TO_NAME = makeSettingValueNameMap(
                DRReverbMenuCommand.ReverbType.class, Menu.ReverbType);
        // Both source maps are built whatever is22 is, so getValue can answer for either source
        // menu.
        REVERBSOURCE22_VALUE_TO_NAME = makeSettingValueNameMap(
                DRReverbMenuCommand.ReverbSource22.class, Menu.ReverbSource22);
        REVERBSOURCE44_VALUE_TO_NAME = makeSettingValueNameMap(
                DRReverbMenuCommand.ReverbSource44.class, Menu.ReverbSource44);
        
        this.is22 = is22;
        Menu[] items;
        if (is22) {
        	items = MENU_ITEM_22WL;
        } else {
        	// For example, the 44 variant with source 0 gets three items and no ReverbLevel. The
        	// choice is made only here, so a later source change does not add or remove the level
        	// item unless the menu is built again.
        	if (reverbStatus.getReverbSource() == 0) {
        		items = MENU_ITEM_44WL_NOLEVEL;
        	} else {
        		items = MENU_ITEM_44WL;
        	}
        }
        for (final Menu menu : items) {
	          addTransitionItem(menu);
	    }
    }

    /**
     * メニューの値を取得 
     */
    @Override
    public String getValue(final Menu menu) {
        switch (menu) {
        case ReverbOnOff:
            return REVERBONOFF_VALUE_TO_NAME.get(mReverbStatus.getReverbOnOff());
        case ReverbType:
            return REVERBTYPE_VALUE_TO_NAME.get(mReverbStatus.getReverbType());
        case ReverbSource22:
            // The numeric source is narrowed to byte and converted to the 22 enum; the 44 case
            // below does the same with its own enum and map.
            return REVERBSOURCE22_VALUE_TO_NAME.get(ByteCode.toEnum(DRReverbMenuCommand.ReverbSource22.class, (byte) mReverbStatus.getReverbSource()));
        case ReverbSource44:
            return REVERBSOURCE44_VALUE_TO_NAME.get(ByteCode.toEnum(DRReverbMenuCommand.ReverbSource44.class, (byte) mReverbStatus.getReverbSource()));
        case ReverbLevel:
        	// The level is shown as a plain number, for example 35 becomes "35", which matches the
        	// titles in ReverbLevelMenu.
        	return String.valueOf(mReverbStatus.getReverbLevel());
            
        default:
            break;    
        }
        // Any menu outside the five cases above gets null.
        return null;
    }
}
