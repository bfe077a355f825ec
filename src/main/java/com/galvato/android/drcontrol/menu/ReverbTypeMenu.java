/*
 * Lists the reverb type presets under Reverb with one item per ReverbType constant, in declaration
 * order. Each item is titled from its string array at the byte index and sends a Preset-type
 * reverb command with that byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRReverbMenuCommand;
import com.galvato.android.drcontrol.status.DRReverbStatus;

/**
 * ヘッドホンリバーブのタイプのValue設定用
 * 
 */
public class ReverbTypeMenu extends ReverbSetValueMenu {
    public ReverbTypeMenu(final Resources resources,
            final DRReverbStatus reverbStatus) {
        super(Menu.ReverbType, resources);
        
        final String[] names = resources.getStringArray(
                MENU_TO_STRING_ID.get(Menu.ReverbType));
        
        for (final DRReverbMenuCommand.ReverbType reverbType : DRReverbMenuCommand.ReverbType.values()) {
            // Type values are sent under the Preset command type.
            addSetItem(names[reverbType.getByte()],
                    DRReverbMenuCommand.ReverbMenuType.Preset, reverbType.getByte());
        }
    }
}
