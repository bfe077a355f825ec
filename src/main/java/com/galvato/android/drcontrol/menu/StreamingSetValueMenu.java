package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRStreamingRequestBulkCommand;
import com.galvato.android.drcontrol.view.DRMenuItem;

/**
 * Streamingメニューのデータ構造を保持するクラス
 * 
 */
public class StreamingSetValueMenu extends BranchMenu {
    public StreamingSetValueMenu(final Resources resources) {
        // Unlike the value menus, this menu sits directly under the top menu.
        super(Menu.Streaming, Menu.Top, resources);
        
        final String[] names = resources.getStringArray(
                MENU_TO_STRING_ID.get(Menu.Streaming));
        
        // The first name maps to a request with start false and the second to start true, so the
        // resource array order must match.
        addSetItem(names[0], false);
        addSetItem(names[1], true);
    }
    
    /**
     * パラメータを追加
     * 
     * @param param 値を設定したいパラメータ名
     * @param start 送信するStreamingリクエストの値
     */
    public void addSetItem(final String param,
            final boolean start) {
        // Selecting the item sends a streaming request with the given start flag.
        final DRMenuItem menuItem = new DRMenuItem();
        menuItem.title = param;
        menuItem.arrow = false;
        menuItem.setSendCommand(
                new DRStreamingRequestBulkCommand(start));
        addMenuItem(menuItem);
    }
}
