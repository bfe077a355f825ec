/*
 * Decodes one binary file-list entry from the device into a directory flag, index, timestamp, size
 * and name. The constructor reads fixed offsets: bytes 0–1 hold the directory bit and index, 2–3 a
 * date word, 4–5 a time word, and 6–9 the size. Every byte from offset 10 to the end is the
 * UTF-16LE name. Entries of 10 bytes or fewer leave every field at zero, false or null.
 * CODE_ENTRY_END gives callers the two-byte marker that ends an entry.
 */
package com.galvato.android.drcontrol.download;

import android.util.Log;

import com.galvato.android.drcontrol.AFileInfo;
import com.galvato.android.drcontrol.CommonUtil;
import com.galvato.android.drcontrol.command.DRCommand;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;

public class DRFileInfo {

    public static final int kOffsetIndex = 0;
    public static final int kOffsetDate = 2;
    public static final int kOffsetTime = 4;
    public static final int kOffsetSize = 6;
    public static final int kOffsetName = 10;

    public static final double kDisplayMinSizeMByte = 0.01;

    private final boolean mDirectory;
    private final int mIndex;
    private final Calendar mMakeTime;
    private final long mSize;
    private final String mName;

    /**
     * Handed out only as a copy through getCodeEntryEnd, so callers cannot alter the shared array.
     */
    private static final byte[] CODE_ENTRY_END = {
            (byte) 0x00, (byte) 0x0D
    };
    public static final int kCodeEntryEndLength = CODE_ENTRY_END.length;

    public static final Charset FILE_NAME_ENCODING = Charset.forName("UTF-16LE");
    private static final byte kDirectoryFlag = (byte) 0x80;

    public DRFileInfo(byte[] received) {

        // The record needs at least one name byte past offset 10. A shorter record takes the empty
        // values, which leaves mMakeTime null.
        if (received.length > kOffsetName) {

            mDirectory = initDirectoryInfoFromRecord(received);
            mIndex = initIndexFromRecord(received);
            mMakeTime = initDateFromRecord(received);
            mSize = initSizeFromRecord(received);
            mName = initNameFromRecord(received);

            Log.d("files: ", "dir:" + mDirectory + " idx:" + mIndex + " name:" + mName);

        } else {
            mDirectory = false;
            mIndex = 0;
            mMakeTime = null;
            mSize = 0;
            mName = null;
        }
    }

    private boolean initDirectoryInfoFromRecord(byte[] data) {

        // Clearing the low seven bits leaves only bit 7. For example, 0x83 gives 0x80 and a
        // directory, while 0x03 gives 0 and a file.
        byte flag = (byte) (data[kOffsetIndex] & ~0x7F);
        return (flag == kDirectoryFlag);
    }

    private int initIndexFromRecord(byte[] data) {

        // Bit 7 is the directory flag, so it is masked out before the two bytes are read as a
        // 15-bit index in DRCommand.kByteOrder.
        byte indexFirstByte = (byte) (data[kOffsetIndex] & 0x7F);
        byte indexSecondByte = data[kOffsetIndex+1];
        ByteBuffer fileIndexBuffer = ByteBuffer.wrap(new byte[]{ indexFirstByte, indexSecondByte});
        fileIndexBuffer.order(DRCommand.kByteOrder);

        return fileIndexBuffer.getShort();
    }

    private Calendar initDateFromRecord(byte[] data) {

        int dateRaw = (int) DRCommand.getWordParam(data, kOffsetDate);
        int timeRaw = (int) DRCommand.getWordParam(data, kOffsetTime);
        // getInstance starts from the current time, and set leaves milliseconds untouched, so two
        // decodes of the same record can differ in that field.
        Calendar date = Calendar.getInstance();

        // The fields follow FAT packing: the year is 1980 plus bits 9–15 of the date word, the day
        // is bits 0–4, the hour is bits 11–15 of the time word, and seconds are stored in
        // two-second steps. For example, a year field of 44 gives 2024, and a seconds field of 10
        // gives 20.
        date.set(
                1980 + ((dateRaw >> 9) & 0x007F),
                ((dateRaw & 0x01FE) >> 5) - 1,
                (dateRaw & 0x001F),
                (timeRaw >> 11) & 0x001F,
                (timeRaw & 0x07FE) >> 5,
                (timeRaw & 0x001F) * 2
        );

        return date;
    }

    private long initSizeFromRecord(byte[] data) {

        return DRCommand.getDoubleWordParam(data, kOffsetSize);
    }

    private String initNameFromRecord(byte[] data) {

        // Takes every byte after offset 10, so any trailing bytes in the record become part of the
        // name.
        return new String(Arrays.copyOfRange(data, kOffsetName, data.length), FILE_NAME_ENCODING);
    }

    public boolean isDirectory() {

        return mDirectory;
    }

    public Calendar getMakeTime() {

        return mMakeTime;
    }

    public int getIndex() {

        return mIndex;
    }

    public long getSize() {

        return mSize;
    }

    /**
     * Formats as year/MM/dd HH:mm:ss, adding 1 to the zero-based Calendar month. It needs a record
     * long enough to carry a timestamp, because mMakeTime is null otherwise.
     */
    public String getMakeTimeString() {

        Calendar makeTime = getMakeTime();
        return String.valueOf(makeTime.get(Calendar.YEAR)) + "/" +
                AFileInfo.get02d(makeTime.get(Calendar.MONTH) + 1) + "/" +
                AFileInfo.get02d(makeTime.get(Calendar.DAY_OF_MONTH)) + " " +
                AFileInfo.get02d(makeTime.get(Calendar.HOUR_OF_DAY)) + ":" +
                AFileInfo.get02d(makeTime.get(Calendar.MINUTE)) + ":" +
                AFileInfo.get02d(makeTime.get(Calendar.SECOND));

    }

    public String getName() {

        return mName;
    }

    /**
     * Joins the timestamp with the size as formatted by CommonUtil.getPrettySizeMByte.
     */
    public String getFileInfo() {

        return this.getMakeTimeString() + " " + CommonUtil.getPrettySizeMByte(this.getSize());
    }


    public static byte[] getCodeEntryEnd() {

        return CODE_ENTRY_END.clone();
    }


}
