/*
 * Lists the reverb source choices under Reverb. The is22 flag chooses the menu identity,
 * ReverbSource22 or ReverbSource44, and also which enum and string array supply the items. Either
 * way, each item sends a Source-type reverb command with the constant's byte and takes its title
 * from the array at that byte index.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRReverbMenuCommand;
import com.galvato.android.drcontrol.status.DRReverbStatus;

/**
 * ヘッドホンリバーブのソースのValue設定用
 * 
 */
public class ReverbSourceMenu extends ReverbSetValueMenu {
    public ReverbSourceMenu(final Resources resources,
            final DRReverbStatus reverbStatus,
            final boolean is22) {
        super((is22 ? Menu.ReverbSource22 : Menu.ReverbSource44), resources);
        if (is22) {
            final String[] names = resources.getStringArray(
                    MENU_TO_STRING_ID.get(Menu.ReverbSource22));
            // Both branches index names by byte, so each source string array must hold an entry at
            // every byte its enum uses; for example, with is22 false only the 44 array and enum
            // are read.
            for (final DRReverbMenuCommand.ReverbSource22 reverbSource : DRReverbMenuCommand.ReverbSource22.values()) {
                addSetItem(names[reverbSource.getByte()],
                        DRReverbMenuCommand.ReverbMenuType.Source, reverbSource.getByte());
            }
        } else {
            final String[] names = resources.getStringArray(
                    MENU_TO_STRING_ID.get(Menu.ReverbSource44));
            for (final DRReverbMenuCommand.ReverbSource44 reverbSource : DRReverbMenuCommand.ReverbSource44.values()) {
                addSetItem(names[reverbSource.getByte()],
                        DRReverbMenuCommand.ReverbMenuType.Source, reverbSource.getByte());
            }
        }
    }
}
