/*
 * Base for every status object: each subclass takes incoming commands through set and updates its
 * own fields, then as an Observable tells registered observers, and getType lets those observers
 * tell which kind of status called them.
 */
package com.galvato.android.drcontrol.status;

import com.galvato.android.drcontrol.command.DRCommand;

import java.util.Observable;

public abstract class DRStatus extends Observable {
    /**
     * Statusの種別を表す
     */
    public static enum StatusType {
        Mecha, Counter, Meter, Display, Fkey, Mark, Busy, Title, Input, IOTrim, Mode, RecSetting,
        RecAutoSetting, System, FileBrowse, FileDownload, Firmware, SystemUpdate, SetDateTimeComplete,
        Streaming, ErrorPopup, CautionPopup, BrowsePath, Reverb, FileDetail, Exaf, ProjectInfo, DRWifiMenu, ToUI
    }
    public abstract void set(DRCommand command);
    public abstract StatusType getType();
}
