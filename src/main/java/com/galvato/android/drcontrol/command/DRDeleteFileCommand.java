/*
 * File delete packet: the outgoing constructor puts the Delete subtype in data0, a chunk count
 * word in data2–data3 and a File or Project selector in data4, while received packets have their
 * mData payload checked by isChecksumValid.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

/**
 * ファイル削除コマンド
 */
public class DRDeleteFileCommand extends DRFileCommand {

    public DRDeleteFileCommand(byte[] command) { super(command); }

    public enum DELETE_TYPE implements ByteCode.ByteCodeEnum {
        File(0),
        Project(1),
        ;
        DELETE_TYPE(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    public byte[] getData() { return mData; }

    // Check Sum
    public boolean isChecksumValid() {

        // Sums mData as unsigned bytes modulo 65536, inverts the low 16 bits and compares with the
        // word at data6; e.g. bytes 0x01, 0xFF sum to 0x0100, whose inverse 0xFEFF must match.
        int sum = 0;
        for (byte b:mData) {
            sum = (sum + (b & 0xff)) & 0xffff;
        }

        long inv = (~sum) & 0xffff;

        return (inv == (getWordParam(mPacket, CommandOffset.data6) & 0xffff));

    }

    /**
     * The chunk count is cast to short, so values above 65535 keep only their low 16 bits; 70000
     * is sent as 4464.
     */
    public DRDeleteFileCommand(int chunkCount,DELETE_TYPE clear){
        super();
        mPacket[CommandOffset.data0.getValue()] = FileType.Delete.getByte();

        //Dummy Area data1 == Dummy
        mPacket[CommandOffset.data4.getValue()] = clear.getByte();
        //Dummy Area data5 == Dummy
        setWordParam(mPacket, CommandOffset.data2, (short) chunkCount );
    }

}
