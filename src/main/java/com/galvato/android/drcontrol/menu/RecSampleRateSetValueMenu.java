/*
 * Builds the list of selectable sample rates for the REC SETTING submenu. Each entry takes its
 * title from a string-array resource and sends a DRRecSettingMenuCommand of type SampleRate
 * carrying the rate's byte. The constructor reads the current file format from the passed status
 * and drops the 96k entry unless isEnableSampleRate96k accepts that format.
 */
package com.galvato.android.drcontrol.menu;

import android.content.res.Resources;

import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;

/**
 * SET SAMPLE RATE メニューのデータ構造を保持するクラス
 * 
 */
public class RecSampleRateSetValueMenu extends RecSettingSetValueMenu {
    /**
     * All three rates in display order; used only when the current file format allows 96k.
     */
    private static final DRRecSettingMenuCommand.SampleRate[] PARAM_ALL = {
        DRRecSettingMenuCommand.SampleRate.Rate_44_1k, DRRecSettingMenuCommand.SampleRate.Rate_48k,
        DRRecSettingMenuCommand.SampleRate.Rate_96k,
    };
    
    private static final DRRecSettingMenuCommand.SampleRate[] PARAM_NO96k = {
        DRRecSettingMenuCommand.SampleRate.Rate_44_1k, DRRecSettingMenuCommand.SampleRate.Rate_48k,
    };
    
    public RecSampleRateSetValueMenu(final Resources resources,
            final DRRecSettingStatus recSettingStatus) {
        super(Menu.SampleRate, resources);
        
        final String[] names = resources.getStringArray(
                MENU_TO_STRING_ID.get(Menu.SampleRate));
        
        DRRecSettingMenuCommand.SampleRate[] param = PARAM_ALL;
        // For example, a file format other than the four BWF/WAV ones listed below gives the
        // two-entry list without Rate_96k.
        if (!isEnableSampleRate96k(recSettingStatus.getFileFormat())) {
            param = PARAM_NO96k;
        }
        for (final DRRecSettingMenuCommand.SampleRate sampleRate : param) {
            // The names array is indexed by each rate's byte value, so the resource array needs an
            // entry at every byte used, or construction throws ArrayIndexOutOfBoundsException.
            addSetItem(names[sampleRate.getByte()],
                    DRRecSettingMenuCommand.RecSettingType.SampleRate, sampleRate.getByte());
        }
    }

    /**
     * 96kHzを選択できるファイルフォーマットかどうか
     */
    private boolean isEnableSampleRate96k(DRRecSettingMenuCommand.FileFormat fileFormat) {
        // Only these four formats return true; any other value, including null, falls through to
        // false because the == comparisons on null are simply false.
        if (fileFormat == DRRecSettingMenuCommand.FileFormat.BWF_24bit
                || fileFormat == DRRecSettingMenuCommand.FileFormat.BWF_16bit
                || fileFormat == DRRecSettingMenuCommand.FileFormat.WAV_24bit
                || fileFormat == DRRecSettingMenuCommand.FileFormat.WAV_16bit) {
            return true;
        } else {
            return false;
        }
    }
}
