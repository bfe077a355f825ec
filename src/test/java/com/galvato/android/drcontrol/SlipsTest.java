/*
 * Unit checks of packet parsing and helper rules, each building its input by hand. Byte arrays
 * from RecorderStandIn.packet go through DRCommand.parse into status objects, a view, a streaming
 * source or a command, and the results are asserted. No test connects to a recorder. One test
 * builds a plain Activity to host a view, and the last writes files under the TemporaryFolder
 * rule, using Session.wav for the WAV.
 */
package com.galvato.android.drcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.galvato.android.drcontrol.command.DRBrowseFileCommand;
import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRGPSBulkCommand;
import com.galvato.android.drcontrol.command.DRInputMenuCommand;
import com.galvato.android.drcontrol.command.DRKeyCommand;
import com.galvato.android.drcontrol.command.DRMenuCommand;
import com.galvato.android.drcontrol.command.DRMenuCommand.MenuChannel;
import com.galvato.android.drcontrol.command.DRReverbMenuCommand;
import com.galvato.android.drcontrol.command.DRStreamingDataBulkCommand;
import com.galvato.android.drcontrol.download.DRFileInfo;
import com.galvato.android.drcontrol.status.DRInputOptionStatus;
import com.galvato.android.drcontrol.status.DRRecSettingStatus;
import com.galvato.android.drcontrol.streaming.StreamingDataSource;
import com.galvato.android.drcontrol.stub.RecorderStandIn;
import com.galvato.android.drcontrol.view.InputDR22View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The rules behind the mended slips: input option replies, sizes, GPS text and browse entries. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void inputOptionRepliesAreStoredPerChannel() {
        DRInputOptionStatus status = new DRInputOptionStatus();
        // After type 0x30 and status 0x21 come data0 0x0A, the item in data1, a channel word and a
        // value word, the layout RecorderStandIn.input sends back. Channel word 1 is Ch2 and 0 is
        // Ch1.
        status.set(DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x0A, 0x00, 0, 1, 0, 1)));    // Link on, Ch2
        status.set(DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x0A, 0x02, 0, 0, 0, 3)));    // LCF 120Hz, Ch1
        status.set(DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x0A, 0x03, 0, 2, 0, 2)));    // Level Peak, Ch3
        status.set(DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x0A, 0x04, 0, 3, 0, 4)));    // MTR EXT 2, Ch4
        assertEquals(DRInputMenuCommand.Link.On, status.getLink(MenuChannel.Ch2));
        assertEquals(DRInputMenuCommand.LCF.On120Hz, status.getLCF(MenuChannel.Ch1));
        assertEquals(DRInputMenuCommand.Level.Peak, status.getLevel(MenuChannel.Ch3));
        assertEquals(DRInputMenuCommand.MTRInput.EXT2, status.getMTRInput(MenuChannel.Ch4));
    }

    @Test
    public void prettySizeShowsTheTenths() {
        // 1536 is 1.5 × 1024 and 5 × 512 × 1024 = 2,621,440 is 2.5 × 1024 × 1024, so both results
        // need 1024-based units and one decimal digit.
        assertEquals("1.5KBytes", CommonUtil.getPrettySizeMByte(1536));
        assertEquals("2.5MBytes", CommonUtil.getPrettySizeMByte(5L * 512 * 1024));
    }

    @Test
    public void gpsCoordinatesUseAPointWhateverTheLocale() throws Exception {
        // Germany uses a comma as its decimal separator. The old default is restored in finally so
        // that later tests run under it again.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            DRGPSBulkCommand command = new DRGPSBulkCommand(35.12345, -139.5);
            String payload = new String(command.mDataSend, StandardCharsets.US_ASCII);
            // Latitude and longitude each take ten characters with five decimals and a point,
            // followed by spaces.
            assertEquals("  35.12345-139.50000          ", payload);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void browseEntriesEndOnAnEvenOffsetOfTheName() throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // U+4E0D encodes in UTF-16LE as 0D 4E, so after the 00 of "a" this name holds the bytes 00
        // 0D at an odd offset. RecorderStandIn.browse ends each entry with 00 0D, so the end is
        // expected only at an even offset of the name.
        for (String name : new String[] { "a\u4e0db", "c.wav" }) {
            // A 10-byte entry head: index 1, a date word, a time word and size 100 as a big-endian
            // int, the layout RecorderStandIn.browse writes before the name.
            payload.write(new byte[] { 0, 1, 0x52, 0x21, 0, 0, 0, 0, 0, 100 });
            payload.write(name.getBytes("UTF-16LE"));
            payload.write(DRFileInfo.getCodeEntryEnd());
        }
        // The count of 2 sits in bytes 8–9. The payload length is only in byte 13, with byte 12
        // zero, which holds because both entries together stay under 256 bytes.
        byte[] head = RecorderStandIn.packet(0x40, 0x21, 0x10, 0, 0, 0, 0, 2, 0, 0, 0, payload.size());
        // The parse gets one array: the 14 header bytes followed by the payload.
        byte[] all = new byte[14 + payload.size()];
        System.arraycopy(head, 0, all, 0, 14);
        System.arraycopy(payload.toByteArray(), 0, all, 14, payload.size());
        List<DRFileInfo> entries = ((DRBrowseFileCommand) DRCommand.parse(all)).getFileEntry();
        assertEquals(2, entries.size());
        assertEquals("a\u4e0db", entries.get(0).getName());
        assertEquals("c.wav", entries.get(1).getName());
    }

    @Test
    public void dr22InputButtonsLockWhileRecordingAndLevelControlWhileAuto() {
        // A bare Activity only gives the view a context; no session or recorder is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputDR22View view = new InputDR22View(activity);
        Button levelControl = view.findViewById(R.id.buttonDR22Lvctrl);
        Button lowCut = view.findViewById(R.id.buttonDR22LCF);
        DRInputOptionStatus status = new DRInputOptionStatus();
        status.set(DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x0A, 0x03, 0, 0, 0, 1)));    // Level Limiter, Ch1

        // With Limiter set on Ch1, both buttons follow the first argument of enableButtons. With
        // Auto, set below, level control stays off even when that argument is true, while low cut
        // still follows it.
        view.enableButtons(false, status);
        assertFalse(levelControl.isEnabled());
        assertFalse(lowCut.isEnabled());
        view.enableButtons(true, status);
        assertTrue(levelControl.isEnabled());
        assertTrue(lowCut.isEnabled());

        status.set(DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x0A, 0x03, 0, 0, 0, 3)));    // Level Auto
        view.enableButtons(true, status);
        assertFalse(levelControl.isEnabled());
        assertTrue(lowCut.isEnabled());
    }

    @Test
    public void packetFieldsAreReadUnsignedAndFromTheirOwnBytes() {
        // Bytes 12–13 of 0x90 0x00 give 0x9000 = 36864. The top bit is set, so this value comes
        // out only when the bytes are read unsigned.
        byte[] bigList = RecorderStandIn.packet(0x40, 0x21, 0x10, 0, 0, 0, 0, 0, 0, 0, 0x90, 0x00);
        assertEquals(0x9000, DRCommand.getDataLength(bigList));
        // The value bytes 0x01 0xFF give 1 × 256 + 255 = 511, which needs 0xFF read as 255.
        DRMenuCommand autoSetting = (DRMenuCommand) DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x02, 0x05, 0x01, 0xFF));
        assertEquals(511, autoSetting.getMenuValue());
        // One reply with data1 0x02 and value byte 0x01 is expected to give different sources
        // through the DR-22 and DR-44 getters.
        DRReverbMenuCommand source = (DRReverbMenuCommand) DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x06, 0x02, 0, 0x01));
        assertEquals(DRReverbMenuCommand.ReverbSource22.REC, source.getReverbSource22());
        assertEquals(DRReverbMenuCommand.ReverbSource44.INT_MIC, source.getReverbSource44());
        assertTrue(new DRKeyCommand(DRKeyCommand.Key.Play).isValid());
    }

    @Test
    public void dr22DualFormatReplyIsHeardByObservers() {
        DRRecSettingStatus status = new DRRecSettingStatus();
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] heard = { 0 };
        status.addObserver((o, arg) -> heard[0]++);
        status.set(DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x01, 0x09, 0, 0x01)));
        // Exactly one notification is expected from one set.
        assertEquals(1, heard[0]);
    }

    @Test
    public void streamingDataIsReadAcrossPackets() {
        StreamingDataSource source = new StreamingDataSource();
        for (int first : new int[] { 1, 5 }) {
            // 14 header bytes plus 4 payload bytes. Byte 13 holds the length 4, and data0 0x20
            // with data2 0x10 matches the head RecorderStandIn.stream sends. The two packets carry
            // 1–4 and 5–8.
            byte[] p = Arrays.copyOf(RecorderStandIn.packet(0xF0, 0x21, 0x20, 0, 0x10, 0, 0, 0, 0, 0, 0, 4), 18);
            for (int i = 0; i < 4; i++) {
                p[14 + i] = (byte) (first + i);
            }
            source.add((DRStreamingDataBulkCommand) DRCommand.parse(p));
        }
        byte[] buffer = new byte[6];
        // The first read takes the four bytes of the first packet and two of the second. The next
        // read of up to 6 finds only 7 and 8 left.
        assertEquals(6, source.read(buffer, 0, 6));
        assertTrue(Arrays.equals(new byte[] { 1, 2, 3, 4, 5, 6 }, buffer));
        assertEquals(2, source.read(buffer, 0, 6));
        assertEquals(7, buffer[0]);
    }

    @Test
    public void localFileHeadersAreReadPastOddChunksAndLargeTags() throws Exception {
        // 0.1 s at 48 kHz in stereo: 4800 frames after a 44-byte header.
        File wav = Session.wav(tmp.getRoot(), "ODD.wav", 48000, 2, 0.1, 0.2);
        byte[] plain = Files.readAllBytes(wav.toPath());
        ByteArrayOutputStream odd = new ByteArrayOutputStream();
        // The LIST chunk goes right after the 12-byte RIFF/WAVE head and before fmt. Both readers
        // must step past its odd size and pad byte to reach fmt.
        odd.write(plain, 0, 12);
        odd.write(new byte[] { 'L', 'I', 'S', 'T', 3, 0, 0, 0, 'a', 'b', 'c', 0 });    // odd size, pad byte
        odd.write(plain, 12, plain.length - 12);
        Files.write(wav.toPath(), odd.toByteArray());
        RiffFormat riff = new RiffFormat(wav);
        assertTrue(riff.isValid());
        assertEquals(48000, riff.getSampleRate());
        assertEquals(48000, new AFileInfo(wav).mSamplingRate);

        File mp3 = new File(tmp.getRoot(), "COVER.mp3");
        // A 10-byte ID3 head, 20000 bytes of tag, then a frame header at offset 20010. The
        // syncsafe bytes 0x01 0x1C 0x20 give 16384 + 28 × 128 + 32 = 20000. 417 is one frame of
        // this kind, 144 × 128000 / 44100 rounded down.
        ByteBuffer b = ByteBuffer.allocate(10 + 20000 + 417).order(ByteOrder.BIG_ENDIAN);
        b.put(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 1, 0x1C, 0x20 });    // tag size 20000, syncsafe
        b.position(10 + 20000);
        b.put(new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x00 });    // MPEG-1 layer III, 128k, 44.1k
        Files.write(mp3.toPath(), b.array());
        AFileInfo info = new AFileInfo(mp3);
        assertEquals(44100, info.mSamplingRate);
        assertEquals(128, info.mDataRate);
    }
}
