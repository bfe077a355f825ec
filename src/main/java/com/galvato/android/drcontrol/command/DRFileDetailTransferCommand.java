/*
 * Decodes a folder or file detail response from the DR into public fields. The payload is read as
 * four-byte fields at offsets 0 (format), 4 (sampling rate), 8 and 12 (file length). The field at
 * 8 is the bit rate for MP3 and the AD bit depth for WAV or BWF. The other of those two fields is
 * set to -1. The request constructor only sets the command type.
 */
package com.galvato.android.drcontrol.command;

import android.util.Log;

import com.galvato.android.drcontrol.ByteCode;

public class DRFileDetailTransferCommand extends DRFileCommand {

    public int mFileLength=0;
    public FileextensionFormat mFormat;
    public int mSamplingRate=0;
    public int mADbit=0;
    public int mBitRate=0;
    public enum FileextensionFormat implements ByteCode.ByteCodeEnum {
        unknown((byte) 0x00),
        mp3((byte) 0x01),
        wav((byte) 0x02),
        bwf((byte) 0x03);

        private byte value;

        private FileextensionFormat(int b)
        {
            this.value = (byte)b;
        }

        public byte getByte()
        {
            return value;
        }
        /**
         * Display label for the format; unknown gives "--".
         */
        public String getstring()
        {
            switch (this)
            {
                case mp3:
                    return "MP3";
                case wav:
                    return "WAV";
                case bwf:
                    return "BWF";
                default:
                    return "--";
            }
        }
    }
    /**
     * response(from DR)
     * @param receivePacket
     */
    public DRFileDetailTransferCommand(byte[] receivePacket) {
        super(receivePacket);
        // A data length of zero means there is no payload, so every field keeps its default and
        // mFormat stays null.
        int datalen =getWordParam(receivePacket,CommandOffset.data8);
        if(datalen == 0)
        {
            Log.d("datalen:",String.valueOf(datalen));
            return;
        }

        // Only the lowest byte of the first field is used as the format code.
        byte format = (byte)getDoubleWordParam(mData,0);
        mFormat = ByteCode.toEnum(FileextensionFormat.class,format);

        mSamplingRate =getDoubleWordParam(mData,4);
        mFileLength =getDoubleWordParam(mData,12);

        // An unrecognised format code becomes unknown, and both format-specific fields are set to
        // -1.
        if(mFormat == null){

            mFormat=FileextensionFormat.unknown;
            mADbit=-1;
            mBitRate=-1;
        }
        else {
            switch (mFormat)
            {
                case mp3:
                    mBitRate = getDoubleWordParam(mData, 8);

                    mADbit = -1;
                    break;
                case wav:
                case bwf:
                    mADbit = getDoubleWordParam(mData, 8);

                    mBitRate = -1;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * request
     */
    public DRFileDetailTransferCommand() {
        mPacket[CommandOffset.data0.getValue()] = FileType.FileDetailTransfer.getByte();
    }

}
