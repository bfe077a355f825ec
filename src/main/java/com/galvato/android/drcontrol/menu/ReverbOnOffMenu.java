/*
 * Lists the reverb on/off choices under Reverb with one item per ReverbOnOff constant. Each item
 * is named from its string array at the constant's byte index and sends an Effect-type reverb
 * command with that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRReverbMenuCommand;
import com.galvato.android.drcontrol.status.DRReverbStatus;

/**
 * ヘッドホンリバーブのON/OffのValue設定用
 * 
 */
public class ReverbOnOffMenu extends ReverbSetValueMenu {
    public ReverbOnOffMenu(final Resources resources,
            final DRReverbStatus reverbStatus) {
        super(Menu.ReverbOnOff, resources);
        
        final String[] names = resources.getStringArray(
                MENU_TO_STRING_ID.get(Menu.ReverbOnOff));
        
        for (final DRReverbMenuCommand.ReverbOnOff reverbOnOff : DRReverbMenuCommand.ReverbOnOff.values()) {
            // The on/off value is sent under the Effect command type, not a separate on/off type.
            addSetItem(names[reverbOnOff.getByte()],
                    DRReverbMenuCommand.ReverbMenuType.Effect, reverbOnOff.getByte());
        }
    }
}
