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
        
        // The first name maps to a request with bulk false and the second to bulk true, so the
        // resource array order must match.
        addSetItem(names[0], false);
        addSetItem(names[1], true);
    }
    
    /**
     * パラメータを追加
     * 
     * @param param 値を設定したいパラメータ名
     * @param bulk 送信するStreamingリクエストの値
     */
    public void addSetItem(final String param,
            final boolean bulk) {
        // Selecting the item sends a streaming request with the given bulk flag.
        final DRMenuItem menuItem = new DRMenuItem();
        menuItem.title = param;
        menuItem.arrow = false;
        menuItem.setSendCommand(
                new DRStreamingRequestBulkCommand(bulk));
        addMenuItem(menuItem);
    }
}
