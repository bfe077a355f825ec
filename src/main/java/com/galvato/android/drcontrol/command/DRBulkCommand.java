/*
 * Base for bulk commands made of a fixed-length packet header followed by a data block. The
 * byte-array constructor splits a received buffer into mPacket and mData, while the no-argument
 * constructor builds an outgoing Bulk header with no data. Subclasses read header words and decode
 * text through getCharset.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

import java.nio.charset.Charset;

public abstract class DRBulkCommand extends DRCommand {
    // Bulk Type
    public enum BulkType implements ByteCode.ByteCodeEnum {
        System		        (0x00),

        StreamData	        (0x20),
        StreamSet	        (0x21),

        Counter		        (0x30),
        InputParameter      (0x31),

        Title		        (0x32),
        CautionPopup        (0x33),
        ErrorPopup	        (0x34),
        GPS			        (0x35),
        Rename		        (0x36),

        SystemBinary        (0x50),
        WifiBinary	        (0x51),
        SystemBinaryEnd     (0x53),
        WifiBinaryEnd       (0x54),
        UpdateTrigger		(0x57),
        ;

        private final byte value;
        private BulkType( int v ){
            this.value = (byte)v;
        }
        @Override
        public byte getByte() {
            return value;
        }
    };

    // Encode Type
    public static final short kEncodeTypeSJIS     = 0;
    public static final short kEncodeTypeUTF16LE  = 1;

    /**
     * Encode type 0 gives Shift_JIS, and any other value, not only 1, gives UTF-16LE.
     */
    public Charset getCharset( short encodeType ) {
        if (encodeType == kEncodeTypeSJIS) {
            return Charset.forName("Shift_JIS");
        }
        return Charset.forName("UTF-16LE");
    }

    protected final byte[]  mPacket;
    protected final byte[]  mData;

    /**
     * The data length reported in the buffer is limited to the range from 0 up to the bytes after
     * the header. For example, a header plus 10 data bytes with a reported length of 20 yields a
     * 10-byte mData, and a negative length yields an empty one.
     */
    DRBulkCommand( byte[] _data ){
        mPacket = new byte[kCommandLength];
        System.arraycopy( _data, 0, mPacket, 0, Math.min( _data.length, mPacket.length ));

        int dataLength = getDataLength( _data );
        int available  = Math.max( _data.length - mPacket.length, 0 );
        if (dataLength < 0) {
            dataLength = 0;
        } else if (dataLength > available) {
            dataLength = available;
        }
        mData   = new byte[ dataLength ];
        System.arraycopy( _data, mPacket.length, mData, 0, dataLength );

        mDataSend = null;
    }
    /**
     * Outgoing form: the header comes from makeSendCommandBase for the Bulk type, and mData stays
     * null.
     */
    DRBulkCommand(){
        mPacket = makeSendCommandBase(CommandType.Bulk, true);
        mData = null;
    }

    /**
     * コマンドの種類を取得します
     *
     * @return コマンドの種類
     */
    @Override
    public CommandType getType(){
        return CommandType.Bulk;
    }

    @Override
    public boolean isValid() {
        // Bulk commands report themselves as not valid.
        return false;
    }

    @Override
    public byte[] getPacket() {
        return mPacket;
    }

}
