/*
 * Defines the 14-byte packet layout shared by the recorder commands: header bytes 'D','R' at
 * offsets 0–1, a type byte at offset 2, a status flag byte at offset 3, and ten data bytes at
 * offsets 4–13, with multi-byte fields big-endian. The static parse method checks length and
 * header, reads the type byte and then the data0 subtype byte, and passes the whole array to the
 * matching subclass constructor. It returns null for short, unrecognised or unhandled packets.
 * getDataLength tells a reader how many payload bytes follow a File or Bulk packet. Protected
 * helpers let subclasses build a send header and read or write word and double-word fields.
 */
package com.galvato.android.drcontrol.command;

import android.util.Log;

import com.galvato.android.drcontrol.ByteCode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * DRシリーズレコーダーとの通信コマンドの抽象クラス
 *
 */
public abstract class DRCommand {

    /**
     * Sizes in bytes of a 16-bit word and a 32-bit double word; they set the ByteBuffer window
     * length in the get/set helpers.
     */
    public static final int kWordBytes = 2;
    public static final int kDoubleWordBytes = 4;


    /**
     * Concrete commands supply their category, a validity check and the bytes to transmit.
     */
    public abstract CommandType getType();
    public abstract boolean isValid();
    public abstract byte[] getPacket();


    /**
     * Packets must start with these two ASCII bytes: isValidCommandHeader compares against them
     * and makeSendCommandBase copies them in.
     */
    public static final byte[] kHeaderCode = new byte[]{ 'D', 'R' };
    /**
     * Fixed size of the command part; parse, getDataLength and cloneCommandPacket reject shorter
     * arrays, and makeSendCommandBase allocates exactly this many bytes.
     */
    public static final int kCommandLength = 14;

    /**
     * Byte order for all multi-byte fields, so the word bytes 0x01 0x02 read as 0x0102 = 258.
     */
    public static final ByteOrder kByteOrder = ByteOrder.BIG_ENDIAN;

    /**
     * Factory for received packets; short or unknown input gives null rather than an exception, so
     * callers must null-check the result.
     */
    public static DRCommand parse(byte[] data) {



        // Length is checked first so the later reads at offsets 2 and 4 stay inside the array.
        if ( data.length < kCommandLength)
        {
            return null;
        }

        if (!isValidCommandHeader(data))
        {
            return null;
        }

        if ( data[0] == 0)
        {
            Log.d("test2","test2");
        }

        // The type byte at offset 2 is mapped to a CommandType; a null result is treated as an
        // unknown type.
        CommandType type = ByteCode.toEnum(CommandType.class, data[DRCommand.CommandOffset.Type.getValue()]);
        if (type == null)
        {
            return null;
        }

        // Key packets and any type without a case fall through to the log line and return null.
        switch (type)
        {
            case Status:
                return parseDRStatusCommand(data);

            case Bulk:
                return parseDRBulkCommand(data);

            case Menu:
                return parseDRMenuCommand(data);

            case File:
                return parseDRFileCommand(data);

            case Key:
            default:
                break;
        }

        Log.d("Command", "No implemented factory");
        return null;
    }

    /**
     * The status subtype byte at data0 (offset 4) picks the subclass, which receives the full
     * array; an unrecognised subtype gives null.
     */
    private static DRCommand parseDRStatusCommand(byte[] data) {

        DRStatusCommand.StatusType type = ByteCode.toEnum(DRStatusCommand.StatusType.class, data[CommandOffset.data0.getValue()]);
        if (type == null)
        {
            return null;
        }
        switch (type)
        {
            case Display:
                return new DRDisplayStatusCommand(data);

            case Mecha:
                return new DRMechaStatusCommand(data);

            case Meter:
                return new DRMeterStatusCommand(data);

            case ButtonLED:
                return new DRFKeyStatusCommand(data);

            case Counter:
                return new DRCounterStatusCommand(data);

            case Mark:
                return new DRMarkStatusCommand(data);

            case Busy:
                return new DRBusyStatusCommand(data);

            default:
                break;
        }

        return null;
    }

    /**
     * Same dispatch for bulk packets: the data0 byte selects one of the listed bulk classes,
     * anything else gives null.
     */
    private static DRCommand parseDRBulkCommand(byte[] data) {

        DRBulkCommand.BulkType type = ByteCode.toEnum(DRBulkCommand.BulkType.class, data[CommandOffset.data0.getValue()]);
        if (type == null)
        {
            return null;
        }
        switch (type)
        {
            case System:
                return new DRSystemBulkCommand(data);

            case GPS:
                return new DRGPSBulkCommand(data);

            case Title:
                return new DRTitleBulkCommand(data);

            case ErrorPopup:
                return new DRErrorPopupBulkCommand(data);

            case CautionPopup:
                return new DRCautionPopupBulkCommand(data);

            case InputParameter:
                return new DRInputBulkCommand(data);

            case SystemBinary:
                return new DRSystemTransferStartBulkCommand(data);

            case SystemBinaryEnd:
                return new DRSystemTransferEndBulkCommand(data);

            case WifiBinary:
                return new DRWifiTransferStartBulkCommand(data);

            case WifiBinaryEnd:
                return new DRWifiTransferEndBulkCommand(data);

            case UpdateTrigger:
                return new DRUpdateStartBulkCommand(data);

            case StreamData:
                return new DRStreamingDataBulkCommand(data);

            case StreamSet:
                return new DRStreamingRequestBulkCommand(data);

            default:
                break;
        }

        return null;
    }

    /**
     * KeyAssign, IOAssign and Calibration are recognised subtypes but fall through to return null,
     * as do unknown bytes.
     */
    private static DRCommand parseDRMenuCommand(byte[] data) {

        DRMenuCommand.MenuType type = ByteCode.toEnum(DRMenuCommand.MenuType.class, data[CommandOffset.data0.getValue()]);
        if (type == null)
        {
            return null;
        }
        switch (type)
        {
            case RecMode:
                return new DRModeMenuCommand(data);

            case RecSetting:
                return new DRRecSettingMenuCommand(data);

            case RecAutoSetting:
                return new DRRecAutoSettingMenuCommand(data);

            case Wifi:
                return new DRWifiMenuCommand(data);

            case Reverb:
                return new DRReverbMenuCommand(data);

            case DateTime:
                return new DRDateTimeMenuCommand(data);

            case Input:
                return new DRInputMenuCommand(data);

            case IOTrim:
                return new DRIOTrimMenuCommand(data);

            case System:
                return new DRSystemMenuCommand(data);

            case KeyAssign:
            case IOAssign:
            case Calibration:

            default:
                break;
        }

        return null;
    }

    /**
     * File subtypes from Create through DeleteALlChunk are recognised but return null, so
     * DRDeleteFileCommand is only built through its own constructors and not here.
     */
    private static DRCommand parseDRFileCommand(byte[] data) {

        DRFileCommand.FileType type = ByteCode.toEnum(DRFileCommand.FileType.class, data[CommandOffset.data0.getValue()]);
        if (type == null)
        {
            return null;
        }
        switch (type)
        {
            case Browse:
                return new DRBrowseFileCommand(data);

            case BrowseListRenewal:
                return new DRBrowseRenewalFileCommand(data);

            case BrowsPath:
                return new DRBrowsePathCommand(data);

            case MoveFolder:
                return new DRMoveFolderFileCommand(data);

            case FileDetailTransfer:
                return new DRFileDetailTransferCommand(data);

            case TransferRequest:
                return new DRTransferRequestFileCommand(data);

            case TransferData:
                return new DRTransferDataFileCommand(data);

            case Exaf:
                return new DRExafFileCommand(data);

            case ProjectInfo:
                return new DRProjectInfoFileCommand(data);

            case Create:
            case CreateListRenaewal:
            case CreateBrowsePath:
            case RecOperation:
            case RecOperationListRenewal:
            case RecOperationBrowsePath:
            case CreateChunkSplit:
            case Delete:
            case DeleteChunk:
            case DeleteALlChunk:
                break;
        }

        return null;
    }






    // MARK: Header-Data Check

    private static boolean isValidCommandHeader(byte[] command) {
        // Guards arrays shorter than the two header bytes.
        if (command.length < kHeaderCode.length)
        {
            return false;
        }

        // Compares byte by byte; the first mismatch rejects the packet.
        for (int i =0; i < kHeaderCode.length; i++)
        {
            if (command[i] != kHeaderCode[i])
            {
                Log.d("test","test");
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the payload length declared by a packet, or 0 when the array is shorter than 14
     * bytes, the type is unknown, or the type is not File or Bulk.
     */
    public static int getDataLength(byte[] command)
    {
        if (command.length < kCommandLength)
        {
            return 0;
        }

        CommandType type = ByteCode.toEnum(CommandType.class, command[CommandOffset.Type.getValue()]);
        if (type == null) {
            return 0;
        }

        // Only File and Bulk packets carry a length, in data8–data9 (offsets 12–13); e.g. bytes
        // 0x01 0x00 give 256.
        if (type == CommandType.File ||
            type == CommandType.Bulk) {

            // The word is unsigned, so a stored value of 0x8000 or more gives 32768 to 65535.
            short dataLength = getWordParam(command, DRCommand.CommandOffset.data8);
            return dataLength & 0xFFFF;
        }

        return 0;
    }


    /**
     * Wire codes for the type byte at offset 2; 0xF0 is stored as the signed byte -16, which
     * equals the raw byte read from a packet.
     */
    public enum CommandType implements ByteCode.ByteCodeEnum {

        Key(0x10),
        Status(0x20),
        Menu(0x30),
        File(0x40),
        Bulk(0xF0),
        ;

        CommandType(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Bit masks for the status byte at offset 3; several can be set at once, e.g. 0x41 is
     * SendToDevice plus Set.
     */
    public enum CommandFlags implements ByteCode.ByteCodeEnum {

        Error(0x80),
        SendToDevice(0x40),
        ReceiveFromDevice(0x20),
        Reserved1(0x10),
        Reserved2(0x08),
        Reserved3(0x04),
        Sense(0x02),
        Set(0x01),
        ;

        CommandFlags(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }

        /**
         * Masks the status byte with this flag: for 0x41, Set (0x01) gives true and Sense (0x02)
         * gives false.
         */
        public boolean isSet(byte param) {

            return ((param & value) != 0);
        }

    }

    /**
     * Byte positions inside the 14-byte packet; data0 to data9 map to offsets 4 to 13.
     */
    public enum CommandOffset {
        Header0(0),
        Header1(1),
        Type(2),
        Status(3),
        data0(4),
        data1(5),
        data2(6),
        data3(7),
        data4(8),
        data5(9),
        data6(10),
        data7(11),
        data8(12),
        data9(13),
        ;

        CommandOffset(int v) { value = v; }
        private int value;
        public int getValue() { return value; }
    }

    /**
     * These read the status byte of the array passed in, not of any packet held by this object.
     */
    public boolean isError(byte[] buffer)
    {
        return CommandFlags.Error.isSet(buffer[CommandOffset.Status.getValue()]);
    }

    public boolean isSendPacket(byte[] buffer)
    {
        return CommandFlags.SendToDevice.isSet(buffer[CommandOffset.Status.getValue()]);
    }

    public boolean isRecvPacket(byte[] buffer)
    {
        return CommandFlags.ReceiveFromDevice.isSet(buffer[CommandOffset.Status.getValue()]);
    }

    /**
     * Returns the first index at or after start_index where pattern occurs in target, or -1; e.g.
     * pattern "DR" in "xxDR..." from 0 gives 2.
     */
    public static int search(byte[] target, byte[] pattern, int start_index) {

        // The loop bound stops i where the pattern would run past the end, so target[i + j] stays
        // in range.
        for (int i = start_index; i + pattern.length <= target.length; i++)
        {
            int j = 0;
            // Advances while bytes match; reaching the pattern length means a full match, a
            // mismatch moves on to the next start.
            while (target[i + j] == pattern[j])
            {
                j++;

                if (j == pattern.length)
                    return i;
            }
        }

        return -1;
    }

    public int mRetryTimer = 0;
    public int mRetryTimes = 0;
    public byte[] mDataSend;





    // MARK: Protected Common Functions
    protected byte[] cloneCommandPacket(byte[] command)
    {
        // Copies only the first 14 bytes into a new array, dropping any payload; arrays shorter
        // than that give null.
        if (command.length < kCommandLength)
        {
            return null;
        }

        byte[] packet = new byte[kCommandLength];
        System.arraycopy(command, 0, packet, 0, kCommandLength);
        return packet;
    }

    /**
     * Builds a fresh 14-byte send header with data bytes left at zero; e.g. a Menu set gives type
     * 0x30 and status 0x41, a Menu query gives status 0x42.
     */
    protected byte[] makeSendCommandBase(CommandType type, boolean setParam) {

        byte[] command = new byte[kCommandLength];

        // Header
        System.arraycopy(kHeaderCode, 0, command, 0, kHeaderCode.length);

        // Type
        command[CommandOffset.Type.getValue()] = type.getByte();

        // Status
        byte status = 0;
        if (setParam)  {
            status = (byte)(  CommandFlags.SendToDevice.getByte()
                            | CommandFlags.Set.getByte());
        }
        else {
            status = (byte)(  CommandFlags.SendToDevice.getByte()
                            | CommandFlags.Sense.getByte());
        }
        command[CommandOffset.Status.getValue()] = status;

        return command;
    }


    /**
     * Writes a big-endian int; offsets above 10 are rejected because four bytes from offset 10 end
     * at 13, the last packet byte. For example data2 (offset 6) fills bytes 6–9.
     */
    protected void setDoubleWordParam(byte[] command, CommandOffset offset, int param) {

        if (offset.getValue() > 10)
        {
            throw new IndexOutOfBoundsException("Illegal offset");
        }

        ByteBuffer buffer = ByteBuffer.wrap(command, offset.getValue(), kDoubleWordBytes);
        buffer.order(kByteOrder);
        buffer.putInt(param);
    }

    /**
     * Writes a big-endian short; offsets above 12 are rejected since two bytes from 12 end at 13.
     * For example 2024 at data2 stores 0x07 0xE8.
     */
    protected void setWordParam(byte[] command, CommandOffset offset, short param) {

        if (offset.getValue() > 12)
        {
            throw new IndexOutOfBoundsException("Illegal offset");
        }

        ByteBuffer buffer = ByteBuffer.wrap(command, offset.getValue(), kWordBytes);
        buffer.order(kByteOrder);
        buffer.putShort(param);
    }

    protected static short getWordParam(byte[] command, CommandOffset offset)
    {
        return getWordParam(command, offset.getValue());
    }

    /**
     * Reads a signed big-endian short, checked against the array's real length so longer arrays
     * with payload are accepted; callers mask with 0xFFFF for an unsigned value.
     */
    public static short getWordParam(byte[] command, int offset) {

        if (offset > command.length - kWordBytes)
        {
            throw new IndexOutOfBoundsException("Illegal offset");
        }

        ByteBuffer buffer = ByteBuffer.wrap(command, offset, kWordBytes);
        buffer.order(kByteOrder);
        return buffer.getShort();
    }

    protected int getDoubleWordParam(byte[] command, CommandOffset offset)
    {
        return getDoubleWordParam(command, offset.getValue());
    }

    /**
     * Reads a signed big-endian int, rejecting offsets that leave fewer than four bytes in the
     * array.
     */
    public static int getDoubleWordParam(byte[] command, int offset) {

        if (offset > command.length - kDoubleWordBytes)
        {
            throw new IndexOutOfBoundsException("Illegal offset");
        }

        ByteBuffer buffer = ByteBuffer.wrap(command, offset, kDoubleWordBytes);
        buffer.order(kByteOrder);
        return buffer.getInt();
    }

}
