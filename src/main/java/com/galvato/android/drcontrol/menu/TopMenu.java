/*
 * Builds the root menu, which has no parent, with six transition entries and one independent
 * file-information item, and supplies the text shown beside the Mode and Streaming entries. Mode
 * text comes from the shared mode status through a name map built from resources; streaming text
 * comes from the flag given at construction.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.status.DRModeStatus;

import java.util.Map;

public class TopMenu extends BranchMenu {
	public static final Menu[] TOP_MENU_ITEM = {
		Menu.Mode, Menu.RecSetting, Menu.RecAutoFunction, Menu.Reverb, Menu.System, Menu.Streaming,
	};

	public static final IndependentItem[] INDEPENDENT_ITEM = {
		IndependentItem.FileInformation,
	};
	
	/**
	 * Field initializers run after the superclass constructor, so this map is built once super has
	 * received the resources.
	 */
	private final Map<DRModeMenuCommand.Mode, String> MODE_VALUE_TO_NAME = makeSettingValueNameMap(DRModeMenuCommand.Mode.class, Menu.Mode);
	
    private DRModeStatus mModeStatus;
    private boolean mStreaming;
	
	public TopMenu(Resources res, DRModeStatus status, boolean streaming) {
		super(Menu.Top, null/*no parent*/, res);
		mModeStatus = status;
		mStreaming = streaming;
		
		/* add menu items */
		for (Menu menu : TOP_MENU_ITEM) {
			addTransitionItem(menu);
		}
				
		/* add independent items */
		for (IndependentItem item : INDEPENDENT_ITEM) {
			addIndependentItem(item);
		}
	}
    
    @Override
    public String getValue(Menu menu) {
		if (menu == Menu.Mode) {
			return MODE_VALUE_TO_NAME.get(mModeStatus.getMode());
		} else if (menu == Menu.Streaming) {
			// The flag is never changed after construction, so this text stays fixed until a new
			// TopMenu is built.
			return mStreaming ? kStreamingOnString : kStreamingOffString;
		}
		return null;
    }
}
