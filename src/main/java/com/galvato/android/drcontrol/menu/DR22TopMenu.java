/*
 * Builds the top page. In the OVERDUB display scene only the Reverb, System and Streaming rows
 * appear; in any other scene the two recording pages come first. In both cases a File Information
 * row follows. Its only value is the Streaming on/off text, taken from the flag given at
 * construction.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRDisplayStatusCommand;

public class DR22TopMenu extends BranchMenu {
    private static final BranchMenu.Menu[] TopMenu = { //
            BranchMenu.Menu.RecSetting,
            BranchMenu.Menu.RecAutoFunction,
            BranchMenu.Menu.Reverb,
            BranchMenu.Menu.System,
            BranchMenu.Menu.Streaming,
    };

    /* Items shown while overdubbing */
    private static final BranchMenu.Menu[] TopMenu22Dub = { //
            BranchMenu.Menu.Reverb,
            BranchMenu.Menu.System,
            BranchMenu.Menu.Streaming,
    };

    /**
     * Set before any rows are added, because the Streaming row reads its value from this flag
     * during construction.
     */
    private boolean mStreaming;
    private static final BranchMenu.IndependentItem[] IndependentItems = { //
        BranchMenu.IndependentItem.FileInformation,
    };


    public DR22TopMenu(Resources res, boolean streaming, DRDisplayStatusCommand.DisplayScene displayScene) {
        // Top has no previous page, so null is passed.
        super(Menu.Top, null, res);

        mStreaming = streaming;

        if (displayScene == DRDisplayStatusCommand.DisplayScene.OVERDUB) {
            for (BranchMenu.Menu itemMenu : TopMenu22Dub) {
                addTransitionItem(itemMenu);
            }
        } else {
            for (BranchMenu.Menu itemMenu : TopMenu) {
                addTransitionItem(itemMenu);
            }
        }
        // Standalone rows are appended after the transition rows, so they sit at the bottom.
        for (BranchMenu.IndependentItem independentItem : IndependentItems) {
            addIndependentItem(independentItem);
        }
    }

    /**
     * Override to provide the value name of items.
     */
    @Override
    public String getValue(BranchMenu.Menu self) {
        if (self == BranchMenu.Menu.Streaming) {
            return mStreaming ? kStreamingOnString : kStreamingOffString;
        }
        return null;
    }

}
