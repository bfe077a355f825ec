package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

/**
 * FILE COMMAND
 */
public abstract class DRFileCommand extends DRCommand {

    public static enum FileType implements ByteCode.ByteCodeEnum {
        /** * フォルダ内リスト作成実行 */
        Browse((byte)0x10),
        /** * リスト作成中断要求 */
        BrowseAbort((byte)0x11),
        /** * リスト要求 */
        BrowseListRenewal((byte)0x12),
        /** * HOME要求 */
        BrowseHome((byte)0x13),
        /** * ﾗﾝﾀﾞﾑPATH */
        BrowsPath((byte)0x14),

        /** * フォルダ移動 */
        MoveFolder((byte)0x20),
        /** * ファイルオープン */
        OpenFile((byte)0x21),
        /** * フォルダ/ファイル詳細要求 */
        FileDetailRequest((byte)0x22),
        /** * フォルダ/ファイル詳細転送 */
        FileDetailTransfer((byte)0x23),
        /** * FILE SIZE */
        FileSize((byte)0x24),
        /** * EXAF */
        Exaf((byte)0x25),
        /** * PROJECT/ACTPRJ INFO */
        ProjectInfo((byte)0x26),

        /** * 転送 要求 */
        TransferRequest((byte)0x30),
        /** * 転送 中断 */
        TransferAbort((byte)0x31),
        /** * 転送実行 */
        TransferData((byte)0x32),

        /** * 削除 */
        Delete((byte)0x40),
        DeleteChunk((byte)0x41),
        DeleteALlChunk((byte)0x42),

        Create((byte)0x50),
        CreateListRenaewal((byte)0x51),
        CreateBrowsePath((byte)0x52),
        CreateChunkSplit((byte)0x53),

        RecOperation((byte)0x60),
        RecOperationListRenewal((byte)0x61),
        RecOperationBrowsePath((byte)0x62);

        byte value;

        private FileType(int b)
        {
            this.value = (byte)b;
        }
        public byte getByte()
        {
            return value;
        }
    }


    /**
     * The fixed 14-byte command header. Any payload after it is kept apart in mData.
     */
    protected final byte[] mPacket;
    protected final byte[] mData;

    /**
     * response(from DR)
     * @param receivePacket
     */
    public DRFileCommand(byte[] receivePacket) {
        mPacket = new byte[kCommandLength];
        System.arraycopy(receivePacket, 0, mPacket, 0, mPacket.length);

        // The payload is the announced data length, limited to the bytes actually received after
        // the header. For example, a 20-byte packet announcing 10 bytes keeps 6.
        final int available = Math.max(0, receivePacket.length - mPacket.length);
        final int dataLength = Math.max(0, Math.min(getDataLength(receivePacket), available));
        mData = new byte[dataLength];
        System.arraycopy(receivePacket, mPacket.length, mData, 0, mData.length);
    }


    /**
     * request(to DR)
     */
    public DRFileCommand() {
        // Request objects never carry a payload, so mData is null and subclasses must not read it
        // on them.
        mPacket = makeSendCommandBase(CommandType.File, true);

        // Fileコマンドはdataが不要
        mData = null;
    }

    @Override
    public byte[] getPacket() {
        return mPacket;
    }

    @Override
    public CommandType getType() {
        return CommandType.File;
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
