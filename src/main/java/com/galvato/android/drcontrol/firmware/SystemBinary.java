/*
 * Reads a system firmware image with a 32-byte header. The header stores the version and build
 * number as words at 0x08 and 0x0A, and the image length as a double word at 0x14, all decoded
 * through DRCommand. Each getter returns 0 if the header could not be read.
 */
package com.galvato.android.drcontrol.firmware;

import com.galvato.android.drcontrol.command.DRCommand;

import java.io.File;

public class SystemBinary extends FirmwareBinary {

    public static final String kURLDR22Firmware = "dr-22wl_system.bin";
    public static final String kURLDR44Firmware = "dr-44wl_system.bin";

    public static final int kHeaderSize = 0x20;

    public static final int kProductOffset = 0x00;
    public static final int kVersionOffset = 0x08;
    public static final int kBuildOffset = 0x0a;
    public static final int kChecksumOffset = 0x10;
    public static final int kSizeOffset = 0x14;
    public static final int kProductNameSize = 0x08;

    public SystemBinary(File file) {
        super(file);
    }

    @Override
    public int getLengthFromHeader() {

        if(!isHeaderValid()) {
            return 0;
        }

        // isAvailable compares this value with the file's byte length to decide whether the image
        // is usable.
        return DRCommand.getDoubleWordParam(mHeaderBuf, kSizeOffset);
    }

    @Override
    public int getVersion() {

        if(!isHeaderValid()) {
            return 0;
        }

        return DRCommand.getWordParam(mHeaderBuf, kVersionOffset);

    }

    @Override
    public int getBuildNumber() {
        if(!isHeaderValid()) {
            return 0;
        }

        return DRCommand.getWordParam(mHeaderBuf, kBuildOffset);
    }

    @Override
    public int getHeaderSize() { return kHeaderSize; }
}
