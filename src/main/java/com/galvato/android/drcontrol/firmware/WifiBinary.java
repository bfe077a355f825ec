/*
 * Reads a Wi-Fi module firmware image with a 48-byte header: version and build words at 0x10 and
 * 0x12, and the total length as a double word at 0x18, all decoded through DRCommand. Each getter
 * returns 0 when the header was not read.
 */
package com.galvato.android.drcontrol.firmware;

import com.galvato.android.drcontrol.command.DRCommand;

import java.io.File;

public class WifiBinary extends FirmwareBinary{

    public static final int kHeaderSize = 0x30;

    public static final int kProductNameOffset = 0x00;
    public static final int kVersionOffset = 0x10;
    public static final int kBuildNumberOffset = 0x12;
    public static final int kLengthOffset = 0x18;
    public static final int kSuperSizeOffset = 0x1c;
    public static final int kMainSizeOffset = 0x20;
    public static final int kChecksumOffset = 0x24;
    public static final int kProductNameSize = 0x10;

    public WifiBinary(File file) {
        super(file);
    }

    @Override
    public int getLengthFromHeader() {

        if(!this.isHeaderValid()) {
            return 0;
        }

        // isAvailable requires this value to equal the file's byte length.
        return DRCommand.getDoubleWordParam(mHeaderBuf, kLengthOffset);
    }

    @Override
    public int getVersion() {

        if(!this.isHeaderValid()) {
            return 0;
        }

        return DRCommand.getWordParam(mHeaderBuf, kVersionOffset);
    }

    @Override
    public int getBuildNumber() {
        if(!this.isHeaderValid()) {
            return 0;
        }

        return DRCommand.getWordParam(mHeaderBuf, kBuildNumberOffset);
    }

    @Override
    public int getHeaderSize() { return kHeaderSize; }
}
