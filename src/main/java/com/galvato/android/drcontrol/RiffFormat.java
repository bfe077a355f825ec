/*
 * Reads the header of a .WAV or .BWF file to find its sample rate and bits per sample. The
 * constructor parses the header at once. isValid is true only when the name passes isFileTypeWAV,
 * the file starts with RIFF and WAVE tags, and a 16-byte fmt chunk comes before the data chunk.
 * Any read error or mismatch leaves it false, and both getters then return 0.
 */
package com.galvato.android.drcontrol;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RiffFormat {
    public static final String kRiffTag = "RIFF";
    public static final String kWaveTag = "WAVE";
    public static final String kFormatTag = "fmt ";
    public static final String kDataTag = "data";
    public static final int kTagSize = 4;

    public static final String kWAVFileExt = "WAV";
    public static final String kBWFFileExt = "BWF";

    /**
     * Byte offsets into the 12-byte file header: the RIFF tag at 0, then a 4-byte size, then the
     * WAVE tag at 8.
     */
    public static final int kRiffTagOffset = 0;
    public static final int kWaveTagOffset = 8;
    public static final int kRiffHeaderSize = 12;

    /**
     * Every chunk starts with a 4-byte ASCII tag followed by a little-endian 4-byte body size.
     */
    public static final int kChunkHeaderSize = 8;
    public static final int kChunkHeaderTagOffset = 0;
    public static final int kChunkHeaderSizeOffset = 4;

    /**
     * Offsets within the fmt chunk body. Only a 16-byte body is accepted, and from it the sample
     * rate is read at offset 4 and the bits per sample at offset 14.
     */
    public static final int kFormatPCMSize = 16;
    public static final int kFormatBlockSize = 12;
    public static final int kFormatIDOffset = 0;
    public static final int kFormatChannelOffset = 2;
    public static final int kFormatSampleRateOffset = 4;
    public static final int kFormatTransferRateOffset = 8;
    public static final int kFormatBitNumOffset = 14;


    private File mFile;
    private int mSampleRate;
    private short mBitNum;
    private boolean valid;

    public RiffFormat(File file) {
        mFile = file;
        readHeader();
    }

    public boolean isValid() {
        return valid;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public short getBitNum() {
        return mBitNum;
    }

    private void readHeader() {
        valid = false;
        if (!isFileTypeWAV(mFile)) {
            return;
        }

        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            byte[] buff = new byte[kRiffHeaderSize];
            inputStream.read(buff);
            if (!kRiffTag.equals(new String(buff, kRiffTagOffset, kTagSize, "US-ASCII"))) {
                return;
            }
            if (!kWaveTag.equals(new String(buff, kWaveTagOffset, kTagSize, "US-ASCII"))) {
                return;
            }

            ByteBuffer chunkHeader;
            int size;
            buff = new byte[kChunkHeaderSize];
            chunkHeader = ByteBuffer.wrap(buff);
            chunkHeader.order(ByteOrder.LITTLE_ENDIAN);
        outer:
            while (inputStream.read(buff) >= buff.length) {
                size = chunkHeader.getInt(kChunkHeaderSizeOffset);
                String kHeaderTag = new String(buff, kChunkHeaderTagOffset, kTagSize, "US-ASCII");
                if (kFormatTag.equals(kHeaderTag)) {
                    // An fmt chunk of any other size marks the file invalid; it is not parsed.
                    if (size != kFormatPCMSize) {
                        return;
                    }
                    buff = new byte[kFormatPCMSize];
                    inputStream.read(buff);
                    ByteBuffer pcmFormat = ByteBuffer.wrap(buff);
                    pcmFormat.order(ByteOrder.LITTLE_ENDIAN);
                    // Both values are little-endian: for example, bytes 44 AC 00 00 at offset 4
                    // give 44100, and bytes 10 00 at offset 14 give 16.
                    mSampleRate = pcmFormat.getInt(kFormatSampleRateOffset);
                    Log.d("WAV Check", "Sample " + Integer.toString(mSampleRate));
                    mBitNum = pcmFormat.getShort(kFormatBitNumOffset);
                    Log.d("WAV Check", "Bits " + Short.toString(mBitNum));
                    valid = true;
                    break outer;
                } else if (kDataTag.equals(kHeaderTag)) {
                    break outer;
                } else {
                    // Skips chunks it does not parse, such as the extra metadata chunks in BWF
                    // files, with the pad byte that follows an odd-sized chunk.
                    inputStream.skip(size + (size & 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path once the stream is open, including the early returns for a wrong
            // tag or fmt size.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upper-cases the name and checks only its ending, so take.wav and TAKE.Bwf both pass.
     */
    public static boolean isFileTypeWAV(File inputHandle) {
        String fileName = inputHandle.getName().toUpperCase();
        return (fileName.endsWith(kWAVFileExt) || fileName.endsWith(kBWFFileExt));
    }
}
