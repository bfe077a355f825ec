/*
 * Display status packet: data0 holds the Display subtype, data1 names the indicator being
 * reported, and data2 holds that indicator's state. The public constructor builds a request naming
 * one indicator; the package-private one wraps bytes from DRCommand.parse. Every state getter
 * decodes the same data2 byte with a different enum, so the caller first reads getDisplayType and
 * then picks the matching getter. A mismatched getter decodes the byte against the wrong table,
 * e.g. a Battery value 0x04 (USB) read through getDisplaySpeed gives SpeedCross.
 */
package com.galvato.android.drcontrol.command;

import com.galvato.android.drcontrol.ByteCode;

/**
 * 表示関連のステータス通知コマンドクラス
 *
 */
public class DRDisplayStatusCommand extends DRStatusCommand {


    /**
     * Package-private, so only code in this package, such as the parse factory, wraps received
     * bytes this way.
     */
    DRDisplayStatusCommand(byte[] command) {
        super(command);
    }


    /**
     * Codes stored in data1 that name the reported indicator, 0x00 to 0x0F; each has its own
     * getter below, though Dual pairs with getDisplayDualRec.
     */
    public enum DisplayType implements ByteCode.ByteCodeEnum {
        Speed(0x00),
        Key(0x01),
        Reverb(0x02),
        Speaker(0x03),
        Phantom(0x04),
        Battery(0x05),
        IOLoop(0x06),
        Scene(0x07),
        AutoPunch(0x08),
        LCF(0x09),
        LMT(0x0A),
        Peak(0x0B),
        PreRec(0x0C),
        Dual(0x0D),
        AutoRec(0x0E),
        Mic(0x0F),
        ;
        DisplayType(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * States for the Speed indicator in data2; 0 means nothing is shown and 1–4 pick which speed
     * mark appears.
     */
    public enum DisplaySpeed implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        SpeedPlus(0x01),
        SPeedMinus(0x02),
        Speed(0x03),
        SpeedCross(0x04),
        ;
        DisplaySpeed(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Key indicator states, laid out like the speed ones: 0 for none, 1–4 for the marks.
     */
    public enum DisplayKey implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        KeyPlus(0x01),
        KeyMinus(0x02),
        Key(0x03),
        KeyCross(0x04),
        ;
        DisplayKey(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Reverb states; 1 and 2 select the black or white mark.
     */
    public enum DisplayReverb implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        ReverbBlack(0x01),
        ReverbWhite(0x02),
        ReverbReserved(0x03),
        ;
        DisplayReverb(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Output indicator: 0 none, 1 speaker, 2 headphone.
     */
    public enum DisplaySpeaker implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        Speaker(0x01),
        Headphone(0x02),
        ;
        DisplaySpeaker(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Phantom power indicator: 1 for 48V, 2 for 24V.
     */
    public enum DisplayPhantom implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        Phantom48V(0x01),
        Phantom24V(0x02),
        ;
        DisplayPhantom(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Battery codes run 0–3 for the level and 4 for USB; a byte above 4 matches no constant here.
     */
    public enum DisplayBattery implements ByteCode.ByteCodeEnum {
        Level0(0x00),
        Level1(0x01),
        Level2(0x02),
        Level3(0x03),
        USB(0x04),
        ;
        DisplayBattery(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Only two states, so any data2 byte other than 0 or 1 has no constant here.
     */
    public enum DisplayIOLoop implements ByteCode.ByteCodeEnum {
        OFF(0x00),
        ON(0x01),
        ;
        DisplayIOLoop(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Unlike the other tables, 0 here names the EASY scene rather than no display, so a zero byte
     * still reports a scene.
     */
    public enum DisplayScene implements ByteCode.ByteCodeEnum {
        EASY(0x00),
        LOUD(0x01),
        MUSIC(0x02),
        INSTRUMENT(0x03),
        INTERVIEW(0x04),
        MANUAL(0x05),
        OVERDUB(0x06),
        PLAYFUNCTION(0x07),
        ;
        DisplayScene(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * AutoPunch indicator: 1 shows AutoPunch, 2 shows Master.
     */
    public enum DisplayAutoPunch implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        AutoPunch(0x01),
        Master(0x02),
        ;
        DisplayAutoPunch(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * The LCF, LMT, PreRec, DualRec, AutoRec and Mic tables that follow are simple on/off pairs: 0
     * hides the mark, 1 shows it.
     */
    public enum DisplayLCF implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        LCF(0x01),
        ;
        DisplayLCF(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    public enum DisplayLMT implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        LMT(0x01),
        ;
        DisplayLMT(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    /**
     * Peak has three states: 1 shows Peak, 2 shows Auto.
     */
    public enum DisplayPeak implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        Peak(0x01),
        Auto(0x02),
        ;
        DisplayPeak(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }


    public enum DisplayPreRec implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        Pre(0x01),
        ;
        DisplayPreRec(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    public enum DisplayDualRec implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        Dual(0x01),
        ;
        DisplayDualRec(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    public enum DisplayAutoRec implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        Auto(0x01),
        ;
        DisplayAutoRec(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    public enum DisplayMic implements ByteCode.ByteCodeEnum {
        NoDisplay(0x00),
        MIC(0x01),
        ;
        DisplayMic(int v) { value = (byte)v; }
        private byte value;
        public byte getByte() { return value; }
    }

    // Constructor
    public DRDisplayStatusCommand(DisplayType type) {
        super();
        mPacket[CommandOffset.data0.getValue()] = StatusType.Display.getByte();

        mPacket[CommandOffset.data1.getValue()] = type.getByte();
    }


    // 表示対象を取得
    public DisplayType getDisplayType() {
        // Reads data1; check this result before choosing which data2 getter to call.
        return  ByteCode.toEnum(DisplayType.class, mPacket[CommandOffset.data1.getValue()]);
    }

    // Speed関連表示取得
    public DisplaySpeed getDisplaySpeed() {
        // All getters from here on read the data2 byte (offset 6) and differ only in the enum used
        // to decode it.
        return ByteCode.toEnum( DisplaySpeed.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // Key関連表示取得
    public DisplayKey getDisplayKey() {
        return ByteCode.toEnum( DisplayKey.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // Reverb関連表示取得
    public DisplayReverb getDisplayReverb() {
        return ByteCode.toEnum( DisplayReverb.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // Speaker関連表示取得
    public DisplaySpeaker getDisplaySpeaker() {
        return ByteCode.toEnum( DisplaySpeaker.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // Phantom関連表示取得
    public DisplayPhantom getDisplayPhantom() {
        return ByteCode.toEnum( DisplayPhantom.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // battery関連表示取得
    public DisplayBattery getDisplayBattery() {
        // For a Battery report, data2 = 0x02 decodes to Level2 and 0x04 to USB.
        return ByteCode.toEnum( DisplayBattery.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // IOLoop関連表示取得
    public DisplayIOLoop getDisplayIOLoop() {
        return ByteCode.toEnum( DisplayIOLoop.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // AutoPunch関連表示取得
    public DisplayAutoPunch getDisplayAutoPunch() {
        return ByteCode.toEnum( DisplayAutoPunch.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // LCF関連表示取得
    public DisplayLCF getDisplayLCF() {
        return ByteCode.toEnum( DisplayLCF.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // LMT関連表示取得
    public DisplayLMT getDisplayLMT() {
        return ByteCode.toEnum( DisplayLMT.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // Peak関連表示取得
    public DisplayPeak getDisplayPeak() {
        return ByteCode.toEnum( DisplayPeak.class, mPacket[CommandOffset.data2.getValue()] );
    }

    // AutoRec
    public DisplayAutoRec getDisplayAutoRec() {
        return ByteCode.toEnum( DisplayAutoRec.class, mPacket[CommandOffset.data2.getValue()] );
    }

    // DualRec関連表示取得
    public DisplayDualRec getDisplayDualRec() {
        return ByteCode.toEnum( DisplayDualRec.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // PreRec関連表示取得
    public DisplayPreRec getDisplayPreRec() {
        return ByteCode.toEnum( DisplayPreRec.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // Scene関連表示取得
    public DisplayScene getDisplayScene() {
        // Only meaningful when getDisplayType returns Scene; a zero byte decodes to EASY.
        return ByteCode.toEnum( DisplayScene.class, mPacket[CommandOffset.data2.getValue()] );
    }
    // Mic関連表示取得
    public DisplayMic getDisplayMic() {
        return ByteCode.toEnum( DisplayMic.class, mPacket[CommandOffset.data2.getValue()] );
    }
}
