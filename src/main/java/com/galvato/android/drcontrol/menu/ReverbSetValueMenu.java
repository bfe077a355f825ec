/*
 * Base for the value lists under REVERB, where every instance has Reverb as its parent. addSetItem
 * appends a leaf item whose action is a DRReverbMenuCommand built from the given type and byte.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRReverbMenuCommand;
import com.galvato.android.drcontrol.view.DRMenuItem;

/**
 * REVERBの下の値の設定メニューのデータ構造を保持するクラス
 */
public class ReverbSetValueMenu extends BranchMenu {
    public ReverbSetValueMenu(final Menu menu,
            final Resources resources) {
        super(menu, Menu.Reverb, resources);
    }
    
    /**
     * パラメータを追加
     * 
     * @param param 値を設定したいパラメータ名
     * @param reverbMenuType 値を設定したいパラメータのタイプ
     * @param settingValue 値を設定したいパラメータの値
     */
    public void addSetItem(final String param,
            final DRReverbMenuCommand.ReverbMenuType reverbMenuType, final byte settingValue) {
        // With arrow false and nextMenu null, each item is a leaf with no submenu to open.
        final DRMenuItem menuItem = new DRMenuItem();
        menuItem.title = param;
        menuItem.arrow = false;
        menuItem.nextMenu = null;
        menuItem.setSendCommand(
                new DRReverbMenuCommand(reverbMenuType, settingValue));
        addMenuItem(menuItem);
    }
}
