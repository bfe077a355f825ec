/*
 * Holds the REC SETTING branch under Top. The constructor builds, for each setting, a map from
 * enum value to display name through makeSettingValueNameMap, then adds transition items whose set
 * depends on the device mode. getValue turns the current value in the stored DRRecSettingStatus
 * into its display name, calling the status getters on every call rather than caching the result.
 * Two entries depend on another setting and show the disabled string instead of a value.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRModeStatus;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;

import java.util.Map;

/**
 * REC SETTINGメニューのデータ構造を保持するクラス
 */
public class RecSettingMenu extends BranchMenu {
    /**
     * Stored from the constructor and read by getValue on every call.
     */
    private DRRecSettingStatus mRecSettingStatus;
    
    /*-------------------static-------------------*/
    /** 4CHの場合のメニュー項目 */
    private static final Menu[] MENU_ITEM_4CH = {
    				Menu.FileFormat, Menu.SampleRate, Menu.PreRec,
                    Menu.SelfTimer, Menu.DualRecMode, Menu.DualRecFormat,
                    Menu.MSDecode, Menu.MSDecodeSource,
    };
    
    /** 4CH以外の場合のメニュー項目 */
    private static final Menu[] MENU_ITEM_MTR = {
                    Menu.SelfTimer,
                    Menu.MSDecode, Menu.MSDecodeSource,
    };
    
    /*-------------------各パラメータのMAP-------------------*/
    /** FILE FORMATパラメータ */
    private final Map<DRRecSettingMenuCommand.FileFormat, String> FILE_FORMAT_VALUE_TO_NAME;
    /** SAMPLE RATEパラメータ */
    private final Map<DRRecSettingMenuCommand.SampleRate, String> SAMPLE_RATE_VALUE_TO_NAME;
    /** PRE REC TIME パラメータ */
    private final Map<DRRecSettingMenuCommand.PreRec, String> PRE_REC_VALUE_TO_NAME;
    /** SELF TIMERパラメータ */
    private final Map<DRRecSettingMenuCommand.SelfTimer, String> SELF_TIMER_VALUE_TO_NAME;
    /** DUAL REC MODEパラメータ */
    private final Map<DRRecSettingMenuCommand.DualRecMode, String> DUAL_REC_MODE_VALUE_TO_NAME;
    /** DUAL REC FORMATパラメータ */
    private final Map<DRRecSettingMenuCommand.DualRecFormat, String> DUAL_REC_FORMAT_VALUE_TO_NAME;
    /** M/S DECODE パラメータ */
    private final Map<DRRecSettingMenuCommand.MSDecode, String> MS_DECODE_VALUE_TO_NAME;
    /** M/S SOURCE パラメータ */
    private final Map<DRRecSettingMenuCommand.MSSource, String> MS_SOURCE_VALUE_TO_NAME;
    
    public RecSettingMenu(final Resources resources,
            final DRModeStatus modeStatus,
            final DRRecSettingStatus recSettingStatus) {
        
        // The parent of this branch is Top.
        super(Menu.RecSetting, Menu.Top, resources);
        mRecSettingStatus = recSettingStatus;

        // Each map is built once per menu instance from the enum class and from the menu whose
        // string resource supplies the names.
        FILE_FORMAT_VALUE_TO_NAME = makeSettingValueNameMap(
                DRRecSettingMenuCommand.FileFormat.class, Menu.FileFormat);
        SAMPLE_RATE_VALUE_TO_NAME = makeSettingValueNameMap(
                DRRecSettingMenuCommand.SampleRate.class, Menu.SampleRate);
        PRE_REC_VALUE_TO_NAME = makeSettingValueNameMap(
                DRRecSettingMenuCommand.PreRec.class, Menu.PreRec);
        SELF_TIMER_VALUE_TO_NAME = makeSettingValueNameMap(
                DRRecSettingMenuCommand.SelfTimer.class, Menu.SelfTimer);
        DUAL_REC_MODE_VALUE_TO_NAME = makeSettingValueNameMap(
                DRRecSettingMenuCommand.DualRecMode.class, Menu.DualRecMode);
        DUAL_REC_FORMAT_VALUE_TO_NAME = makeSettingValueNameMap(
                DRRecSettingMenuCommand.DualRecFormat.class, Menu.DualRecFormat);
        MS_DECODE_VALUE_TO_NAME = makeSettingValueNameMap(
                DRRecSettingMenuCommand.MSDecode.class, Menu.MSDecode);
        MS_SOURCE_VALUE_TO_NAME = makeSettingValueNameMap(
                DRRecSettingMenuCommand.MSSource.class, Menu.MSDecodeSource);
        
        // Only Mode4ch gets all eight items. Every other mode gets three: SelfTimer, MSDecode and
        // MSDecodeSource. The array order sets the order in which items are added.
        if (modeStatus.getMode() == DRModeMenuCommand.Mode.Mode4ch) {
	      	for (final Menu menu : MENU_ITEM_4CH) {
	          addTransitionItem(menu);
	        }
        } else {
        	for (final Menu menu : MENU_ITEM_MTR) {
                addTransitionItem(menu);
              }
        }
       
    }

    /**
     * メニューの値を取得 
     */
    @Override
    public String getValue(final Menu menu) {
        // Each case looks up the status value in the matching map; a value with no entry in the
        // map gives no name.
        switch (menu) {
        case FileFormat:
            return FILE_FORMAT_VALUE_TO_NAME.get(mRecSettingStatus.getFileFormat());
        case SampleRate:
            return SAMPLE_RATE_VALUE_TO_NAME.get(mRecSettingStatus.getSampleRate());
        case PreRec:
            return PRE_REC_VALUE_TO_NAME.get(mRecSettingStatus.getPreRec());
        case SelfTimer:
            return SELF_TIMER_VALUE_TO_NAME.get(mRecSettingStatus.getSelfTimer());
        case DualRecMode:
            return DUAL_REC_MODE_VALUE_TO_NAME.get(mRecSettingStatus.getDualRecMode());
        case DualRecFormat:
            // The format is shown only when DualRecMode is Format; for example, any other dual rec
            // mode shows getDisableItemString() instead.
            if (mRecSettingStatus.getDualRecMode() != DRRecSettingMenuCommand.DualRecMode.Format) {
                return getDisableItemString();
            } else {
                return DUAL_REC_FORMAT_VALUE_TO_NAME.get(mRecSettingStatus.getDualRecFormat());
            }
        case MSDecode:
            return MS_DECODE_VALUE_TO_NAME.get(mRecSettingStatus.getMSDecode());
        case MSDecodeSource:
            // The source is disabled only when decode is Off; every other MSDecode value shows the
            // source name.
            if (mRecSettingStatus.getMSDecode() == DRRecSettingMenuCommand.MSDecode.Off) {
                return getDisableItemString();
            } else {
                return MS_SOURCE_VALUE_TO_NAME.get(mRecSettingStatus.getMSSource());
            }
        default:
            break;    
        }
        // Any menu outside the eight cases above gets null.
        return null;
    }
}
