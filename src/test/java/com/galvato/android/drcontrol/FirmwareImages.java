/*
 * Builds byte arrays of a chosen length in two header layouts. The bytes after the header follow a
 * fixed pattern, and the product text sits at offset 0. Version and build are big-endian shorts at
 * a layout-specific offset, and the total length is a big-endian int at another.
 */
package com.galvato.android.drcontrol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Small firmware images with valid headers, as the update reads them. */
public final class FirmwareImages {
    private FirmwareImages() {
    }

    /**
     * Absolute puts leave the position alone, so the fields can be written in any order; product
     * text longer than the array throws.
     */
    private static byte[] image(int headerSize, int versionOffset, int lengthOffset, String product, int version, int build, int length) {
        ByteBuffer b = ByteBuffer.allocate(length);
        for (int i = headerSize; i < length; i++) {
            // Only the low eight bits are kept: i = 40 gives 280, stored as 24.
            b.put(i, (byte) (i * 7));
        }
        b.put(0, product.getBytes(StandardCharsets.US_ASCII));
        // ByteBuffer is big-endian by default, so version 300 is written as 0x01 0x2C.
        b.putShort(versionOffset, (short) version).putShort(versionOffset + 2, (short) build).putInt(lengthOffset, length);
        return b.array();
    }

    public static byte[] system(int version, int build, int length) {
        // Header of 0x20 bytes, with version at 0x08, build at 0x0A and length at 0x14.
        return image(0x20, 0x08, 0x14, "DR-44WL ", version, build, length);
    }

    public static byte[] wifi(int version, int build, int length) {
        // Header of 0x30 bytes, with version at 0x10, build at 0x12 and length at 0x18.
        return image(0x30, 0x10, 0x18, "DR-44WL WIFI    ", version, build, length);
    }
}
