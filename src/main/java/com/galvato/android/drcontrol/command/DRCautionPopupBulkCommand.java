/*
 * Receive-only caution popup whose message is decoded with the charset chosen by the encode-type
 * word at data2.
 */
package com.galvato.android.drcontrol.command;

import java.nio.charset.Charset;

public class DRCautionPopupBulkCommand extends DRBulkCommand{
    // 送信しません。受信専用です。
    public DRCautionPopupBulkCommand( byte[] _data ){
        super(_data);
    }

    public  String getMessage(){
        return new String(mData, getEncoding());
    }

    public  Charset getEncoding(){
        // Encode type 0 means Shift_JIS; any other value means UTF-16LE.
        short encodeType = getWordParam( mPacket, CommandOffset.data2 );
        return( super.getCharset(encodeType) );
    }
}
