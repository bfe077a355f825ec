/*
 * Holds the recorder's last known recording settings, one field per menu category, each starting
 * from a fixed default. set takes a DRRecSettingMenuCommand, copies the single value its category
 * names into the matching field and then notifies observers, while the getters read the fields
 * back. isEnableDualRecFormat uses the stored file format and sample rate to decide whether the
 * dual-recording format choice applies.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;

public class DRRecSettingStatus extends DRStatus {
    /**
     * These defaults hold until the first matching command arrives: 24-bit BWF, a 44.1k sample
     * rate, stereo rec type, MS source on channels 1 and 2, and every optional feature off.
     */
    private DRRecSettingMenuCommand.FileFormat mFileFormat = DRRecSettingMenuCommand.FileFormat.BWF_24bit;
    private DRRecSettingMenuCommand.SampleRate mSampleRate = DRRecSettingMenuCommand.SampleRate.Rate_44_1k;
    private DRRecSettingMenuCommand.PreRec mPreRec = DRRecSettingMenuCommand.PreRec.Off;
    private DRRecSettingMenuCommand.SelfTimer mSelfTimer = DRRecSettingMenuCommand.SelfTimer.Off;
    private DRRecSettingMenuCommand.DualRecMode mDualRecMode = DRRecSettingMenuCommand.DualRecMode.Off;
    private DRRecSettingMenuCommand.DualRecFormat mDualRecFormat = DRRecSettingMenuCommand.DualRecFormat.Off;
    private DRRecSettingMenuCommand.MSDecode mMSDecode = DRRecSettingMenuCommand.MSDecode.Off;
    private DRRecSettingMenuCommand.MSSource mMSSource = DRRecSettingMenuCommand.MSSource.Ch_1and2;
    private DRRecSettingMenuCommand.RecType mRecType = DRRecSettingMenuCommand.RecType.STEREO;
    private DRRecSettingMenuCommand.DR22DualRecFormat mDR22DualRecFormat = DRRecSettingMenuCommand.DR22DualRecFormat.Off;

    @Override
    public void set(DRCommand command) {
        // Commands of any other class are ignored, and observers are not notified.
        if (command instanceof DRRecSettingMenuCommand) {
            DRRecSettingMenuCommand cmd = (DRRecSettingMenuCommand) command;
            switch (cmd.getCategory()) {
                case FileFormat:
                    mFileFormat = cmd.getFileFormat();
                    break;
                case SampleRate:
                    mSampleRate = cmd.getSampleRate();
                    break;
                case PreRec:
                    mPreRec = cmd.getPreRec();
                    break;
                case SelfTimer:
                    mSelfTimer = cmd.getSelfTimer();
                    break;
                case DualRecMode:
                    mDualRecMode = cmd.getDualRecMode();
                    break;
                // The DualRecLevelFormat category is stored in mDualRecFormat and read back
                // through getDualRecFormat.
                case DualRecLevelFormat:
                    mDualRecFormat = cmd.getDualRecFormat();
                    break;
                case MSDecode:
                    mMSDecode = cmd.getMSDecode();
                    break;
                case MSSource:
                    mMSSource = cmd.getMSSource();
                    break;
                case RecType:
                    mRecType = cmd.getRecType();
                    break;
                case DR22DualRecFormat:
                    mDR22DualRecFormat = cmd.getDR22DualRecFormat();
                    break;
                // A category not listed returns before setChanged, so no field changes and
                // observers hear nothing.
                default:
                    return;
            }

            // java.util.Observable delivers notifyObservers only when the changed flag is set, so
            // setChanged must come first or observers would never be called.
            setChanged();
            notifyObservers();
        }
    }

    public StatusType getType() {
        return StatusType.RecSetting;
    }

    public DRRecSettingMenuCommand.FileFormat getFileFormat() {
        return mFileFormat;
    }

    public DRRecSettingMenuCommand.SampleRate getSampleRate() {
        return mSampleRate;
    }

    public DRRecSettingMenuCommand.PreRec getPreRec() {
        return mPreRec;
    }

    public DRRecSettingMenuCommand.SelfTimer getSelfTimer() {
        return mSelfTimer;
    }

    public DRRecSettingMenuCommand.DualRecMode getDualRecMode() {
        return mDualRecMode;
    }

    public DRRecSettingMenuCommand.DualRecFormat getDualRecFormat() {
        return mDualRecFormat;
    }

    public DRRecSettingMenuCommand.MSDecode getMSDecode() {
        return mMSDecode;
    }

    public DRRecSettingMenuCommand.MSSource getMSSource() {
        return mMSSource;
    }

    public DRRecSettingMenuCommand.RecType getRecType() {
        return mRecType;
    }

    public DRRecSettingMenuCommand.DR22DualRecFormat getDR22DualRecFormat() {
        return mDR22DualRecFormat;
    }

    /**
     * True only when the format is neither BWF value and the rate is not 96k. For example,
     * BWF_16bit at 44.1k gives false, a non-BWF format at 44.1k gives true, and that same format
     * at 96k gives false. With the defaults it returns false.
     */
    public boolean isEnableDualRecFormat() {
        return (mFileFormat != DRRecSettingMenuCommand.FileFormat.BWF_24bit
                && mFileFormat != DRRecSettingMenuCommand.FileFormat.BWF_16bit
                && mSampleRate != DRRecSettingMenuCommand.SampleRate.Rate_96k);
    }
}
