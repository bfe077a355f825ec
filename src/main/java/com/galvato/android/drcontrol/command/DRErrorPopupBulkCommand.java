/*
 * Error popup bulk packet: data1 equal to 1 asks for the popup to be shown, and the message is the
 * mData payload decoded with the charset chosen by the word at data2–data3 through getCharset.
 */
package com.galvato.android.drcontrol.command;

import java.nio.charset.Charset;

/**
 * エラーポップアップ関連の通信コマンドクラス
 *
 */
public class DRErrorPopupBulkCommand extends DRBulkCommand {


    public static final int kRequestDisplay = 1;

    public DRErrorPopupBulkCommand(byte[] command) {
        super(command);
    }

    public DRErrorPopupBulkCommand() {
        super();
        mPacket[CommandOffset.data0.getValue()] = BulkType.ErrorPopup.getByte();
    }

    public String getMessage() {
        return new String(mData, getEncoding());
    }

    public Charset getEncoding() {

        short encodingId = getWordParam(mPacket, CommandOffset.data2);
        return getCharset(encodingId);
    }

    public boolean isRequestDisplay() {
        // Compares the raw data1 byte with 1, so any other value, including 0, means no display
        // request.
        return mPacket[CommandOffset.data1.getValue()] == kRequestDisplay;
    }

}
