/*
 * Lists headphone reverb levels 0 through 100 under Reverb. That makes 101 items, each titled with
 * its number and sending a Level reverb command.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRReverbMenuCommand;
import com.galvato.android.drcontrol.status.DRReverbStatus;

/**
 * ヘッドホンリバーブのレベルの設定用
 */
public class ReverbLevelMenu extends ReverbSetValueMenu {
    public ReverbLevelMenu(final Resources resources, final DRReverbStatus reverbStatus) {
        super(Menu.ReverbLevel, resources);
        
        // The byte cast loses nothing here because 100 is below the signed byte maximum of 127.
        for (int i = 0; i <= 100; i++) {
            addSetItem(String.valueOf(i),
                    DRReverbMenuCommand.ReverbMenuType.Level, (byte)i);
        }
    }
}
