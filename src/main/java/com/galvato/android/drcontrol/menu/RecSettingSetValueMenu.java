/*
 * Base for the value lists under REC SETTING, where every instance has RecSetting as its parent.
 * addSetItem appends a leaf item that carries a DRRecSettingMenuCommand built from a setting type
 * and a byte value.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.view.DRMenuItem;

/**
 * REC SETTINGの下の値の設定メニューのデータ構造を保持するクラス
 * 
 */
public class RecSettingSetValueMenu extends BranchMenu {
    public RecSettingSetValueMenu(final Menu menu,
            final Resources resources) {
        super(menu, Menu.RecSetting, resources);
    }
    
    /**
     * パラメータを追加
     * 
     * @param param 値を設定したいパラメータ名
     * @param recSettingType 値を設定したいパラメータのタイプ
     * @param settingValue 値を設定したいパラメータの値
     */
    public void addSetItem(final String param,
            final DRRecSettingMenuCommand.RecSettingType recSettingType, final byte settingValue) {
        // With arrow false and nextMenu null, the item is a leaf; its only action is the attached
        // command.
        final DRMenuItem menuItem = new DRMenuItem();
        menuItem.title = param;
        menuItem.arrow = false;
        menuItem.nextMenu = null;
        menuItem.setSendCommand(
                new DRRecSettingMenuCommand(recSettingType, settingValue));
        addMenuItem(menuItem);
    }
}
