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
import com.galvato.android.drcontrol.command.DRMenuCommand.MenuChannel;
import com.galvato.android.drcontrol.download.DRFileInfo;
import com.galvato.android.drcontrol.status.DRInputOptionStatus;
import com.galvato.android.drcontrol.stub.RecorderStandIn;
import com.galvato.android.drcontrol.view.InputDR22View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/** The rules behind the mended slips: input option replies, sizes, GPS text and browse entries. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {
    @Test
    public void inputOptionRepliesAreStoredPerChannel() {
        DRInputOptionStatus status = new DRInputOptionStatus();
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
        assertEquals("1.5KBytes", A.getPrettySizeMByte(1536));
        assertEquals("2.5MBytes", A.getPrettySizeMByte(5L * 512 * 1024));
    }

    @Test
    public void gpsCoordinatesUseAPointWhateverTheLocale() throws Exception {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            DRGPSBulkCommand command = new DRGPSBulkCommand(35.12345, -139.5);
            String payload = new String(command.mDataSend, StandardCharsets.US_ASCII);
            assertEquals("  35.12345-139.50000          ", payload);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void browseEntriesEndOnAnEvenOffsetOfTheName() throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (String name : new String[] { "a\u4e0db", "c.wav" }) {
            payload.write(new byte[] { 0, 1, 0x52, 0x21, 0, 0, 0, 0, 0, 100 });
            payload.write(name.getBytes("UTF-16LE"));
            payload.write(DRFileInfo.getCodeEntryEnd());
        }
        byte[] head = RecorderStandIn.packet(0x40, 0x21, 0x10, 0, 0, 0, 0, 2, 0, 0, 0, payload.size());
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputDR22View view = new InputDR22View(activity);
        Button levelControl = view.findViewById(R.id.buttonDR22Lvctrl);
        Button lowCut = view.findViewById(R.id.buttonDR22LCF);
        DRInputOptionStatus status = new DRInputOptionStatus();
        status.set(DRCommand.parse(RecorderStandIn.packet(0x30, 0x21, 0x0A, 0x03, 0, 0, 0, 1)));    // Level Limiter, Ch1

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
}
