package com.galvato.android.drcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvato.android.drcontrol.command.DRMechaStatusCommand.MechaStatus;
import com.galvato.android.drcontrol.stub.RecorderStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** One test for each of the app's jobs, from the launcher against the recorder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File card;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        card = tmp.newFolder("card");
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        Host.idleFor(50);
    }

    private static boolean showing(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }


    /** Taps the rows of the open menu page whose titles are given, one page after the other. */
    private static void menu(Session s, String... titles) {
        for (String title : titles) {
            assertTrue(title, Host.idleUntil(() -> row(s, title) >= 0, 3000));
            ListView list = s.main.mFrameTabMenu.findViewById(R.id.listViewMenu);
            shadowOf(list).performItemClick(row(s, title));
            Host.idleFor(700);
        }
    }

    /** The row of the open menu page with this title, or -1. */
    private static int row(Session s, String title) {
        if (s.main.mFrameTabMenu == null || s.main.isAnimationTransition()) {
            return -1;
        }
        ListView list = s.main.mFrameTabMenu.findViewById(R.id.listViewMenu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("Title"))) {
                return i;
            }
        }
        return -1;
    }

    private static String rowValue(Session s, String title) {
        ListView list = s.main.mFrameTabMenu.findViewById(R.id.listViewMenu);
        return String.valueOf(((java.util.Map<?, ?>) list.getAdapter().getItem(row(s, title))).get("Value"));
    }

    private static void chooseInDialog(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        click(d.findViewById(new int[] { R.id.string6list_0, R.id.string6list_1, R.id.string6list_2,
                R.id.string6list_3, R.id.string6list_4, R.id.string6list_5 }[index]));
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void job01_launcherListsTheRecorderAndATapOpensItsScreen() throws Exception {
        RecorderStandIn recorder = new RecorderStandIn("DR-22WL_T1", card);
        recorder.start();
        try {
            DisconnectedActivity launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
            assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    Arrays.asList(shadowOf(launcher).getLastRequestedPermission().requestedPermissions));
            ListView list = launcher.findViewById(R.id.listViewIP);
            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("DR-22WL_T1", ((TextView) row.findViewById(R.id.textViewIPListDR)).getText().toString());
            assertEquals("Available", ((TextView) row.findViewById(R.id.textViewIPListNA)).getText().toString());
            shadowOf(list).performItemClick(0);
            Intent next = Host.nextStarted(launcher);
            assertEquals(MainDR22Activity.class.getName(), next.getComponent().getClassName());
            assertEquals("127.0.0.1", NetConnection.mAddress);
            assertEquals("DR-22WL_T1", NetConnection.mDRname);
        } finally {
            recorder.stop();
        }
    }

    @Test
    public void job02_mainScreenLoadsTheRecordersStateAndWarnsOfOldFirmware() throws Exception {
        Session.wav(card, "TAKE1.wav", 48000, 2, 2, 0.5);
        RecorderStandIn recorder = new RecorderStandIn("DR-44WL_T2", card);
        recorder.setFirmware(200, 1, 100, 1);
        recorder.start();
        // Session.start with a prepared stand-in
        try (Session s = Session.attach(recorder)) {
            assertFalse(showing(ProgressDialog.class));
            assertEquals("TAKE1.wav", s.text(R.id.textViewMusicTitle));
            assertEquals("WAV16 / 48k", s.text(R.id.textViewFormat));
            assertEquals(s.main.getString(R.string.home_message_firmware_201),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void job03_liveStatusFollowsPlaybackAndMarks() throws Exception {
        Session.wav(card, "TONE.wav", 44100, 2, 4, 0.5);
        try (Session s = Session.start("DR-44WL_T3", card)) {
            click(s.main.findViewById(R.id.imageButtonPlayPause));
            assertTrue(Host.idleUntil(() -> s.counter().equals("000:00:01"), 5000));
            assertEquals(MechaStatus.Play, s.main.msMechaStatus);
            assertEquals("-7dB", s.text(R.id.textViewVolume));
            click(s.main.findViewById(R.id.imageButtonMark));
            assertTrue(Host.idleUntil(() -> "MARK 1".equals(ShadowToast.getTextOfLatestToast()), 3000));
        }
    }

    @Test
    public void job04_transportKeysDriveTheRecorder() throws Exception {
        Session.wav(card, "A.wav", 44100, 2, 3, 0.2);
        Session.wav(card, "B.wav", 44100, 2, 3, 0.2);
        try (Session s = Session.start("DR-44WL_T4", card)) {
            click(s.main.findViewById(R.id.imageButtonNext));
            assertTrue(Host.idleUntil(() -> s.text(R.id.textViewMusicTitle).equals("B.wav"), 3000));
            click(s.main.findViewById(R.id.imageButtonPlayPause));
            assertTrue(Host.idleUntil(() -> s.main.msMechaStatus == MechaStatus.Play, 3000));
            click(s.main.findViewById(R.id.imageButtonStop));
            assertTrue(Host.idleUntil(() -> s.main.msMechaStatus == MechaStatus.Stop, 3000));
            assertTrue(s.main.findViewById(R.id.imageButtonNext).performLongClick());
            assertTrue(Host.idleUntil(() -> s.receivedCount(0x10, 0x00) >= 4, 3000));
            assertEquals(0x0C, s.lastReceived(0x10, 0x00)[5]);
        }
    }

    @Test
    public void job05_dr44InputLevelsAndSettings() throws Exception {
        try (Session s = Session.start("DR-44WL_T5", card)) {
            click(s.main.findViewById(R.id.imageButtonInput));
            Host.idleFor(600);
            com.galvato.android.drcontrol.view.VerticalSeekBar bar = s.main.findViewById(R.id.seekBarInputLevel1);
            assertEquals(90, bar.getMax());
            float y = bar.getHeight() * 2 / 3f;
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, y, 0));
            int level = bar.getProgress();
            assertTrue(level > 10 && level < 60);
            assertTrue(Host.idleUntil(() -> {
                byte[] p = s.lastReceived(0x30, 0x0B);
                return p != null && p[3] == 0x41 && p[6] == level;
            }, 3000));
            click(s.main.findViewById(R.id.imageButtonInput));
            Host.idleFor(600);

            click(s.main.findViewById(R.id.imageButtonMixerMenu));
            Host.idleFor(600);
            click(s.main.findViewById(R.id.input44_lowcut2));
            chooseInDialog(3);
            assertTrue(Host.idleUntil(() -> s.lastReceived(0x30, 0x0A) != null, 3000));
            byte[] sent = s.lastReceived(0x30, 0x0A);
            assertEquals(Arrays.asList(0x02, 0x01, 0x03), Arrays.asList((int) sent[5], (int) sent[7], (int) sent[9]));
            Host.idleFor(300);
            assertEquals("120Hz", ((TextView) s.main.findViewById(R.id.input44_lowcut2)).getText().toString());
        }
    }

    @Test
    public void job06_dr22InputLevelAndOptionsLockWhileRecording() throws Exception {
        try (Session s = Session.start("DR-22WL_T6", card)) {
            click(s.main.findViewById(R.id.imageButtonInput));
            Host.idleFor(600);
            android.widget.SeekBar level = s.main.findViewById(R.id.seekBarInputDR22Level);
            shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 40, true);
            assertTrue(Host.idleUntil(() -> {
                byte[] p = s.lastReceived(0x30, 0x0B);
                return p != null && p[3] == 0x41 && p[6] == 40;
            }, 3000));
            click(s.main.findViewById(R.id.buttonDR22LCF));
            chooseInDialog(2);
            assertTrue(Host.idleUntil(() -> ((TextView) s.main.findViewById(R.id.buttonDR22LCF)).getText().toString().equals("80Hz"), 3000));
            // recording (rec pause, then rec) locks the option buttons
            for (int i = 0; i < 2; i++) {
                s.main.mMonitor.sendCommand(new com.galvato.android.drcontrol.command.DRKeyCommand(
                        com.galvato.android.drcontrol.command.DRKeyCommand.Key.Record), true);
                Host.idleFor(300);
            }
            assertTrue(Host.idleUntil(() -> !s.main.findViewById(R.id.buttonDR22LCF).isEnabled(), 3000));
            assertFalse(s.main.findViewById(R.id.buttonDR22Lvctrl).isEnabled());
        }
    }

    @Test
    public void job07_menuSetsAValueAndShowsTheRecordersReply() throws Exception {
        try (Session s = Session.start("DR-44WL_T7", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "Rec Settings", "Format", "WAV 16bit");
            assertTrue(Host.idleUntil(() -> row(s, "Format") >= 0 && rowValue(s, "Format").equals("WAV 16bit"), 3000));
            byte[] sent = s.lastReceived(0x30, 0x01);
            assertEquals(3, sent[7]);
        }
    }

    @Test
    public void job08_fileInformationShowsFormatAndExaf() throws Exception {
        Session.wav(card, "XRI.wav", 48000, 2, 1, 0.3, "T=XRI \r\nXRI VER=1.00\r\nMAKER=MAKER\r\nMODEL=DR-44WL\r\n"
                + "LATITUDE=35.12345\r\nLONGITUDE=139.54321\r\nSOURCE=1:INT MIC,2:INT MIC\r\nLOW CUT=1:80,2:80\r\n");
        try (Session s = Session.start("DR-44WL_T8", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "File Information");
            assertTrue(Host.idleUntil(() -> s.main.mFileinfo.mOthersInfo.length() > 0, 3000));
            assertTrue(s.main.mFileinfo.mOthersInfo, s.main.mFileinfo.mOthersInfo.contains("BWF"));
            assertTrue(s.main.mFileinfo.mOthersInfo, s.main.mFileinfo.mOthersInfo.contains("48"));
            assertEquals("SOURCE: INT MIC\nLOW CUT: 80Hz", s.main.mFileinfo.mTr1);
            assertTrue(s.main.mFileinfo.mOthersExaf, s.main.mFileinfo.mOthersExaf.contains("LATITUDE: 35.12345"));
        }
    }

    @Test
    public void job09_dateTimeLicenseAndVersion() throws Exception {
        try (Session s = Session.start("DR-22WL_T9", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "System", "Set Date/Time");
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            assertTrue(Host.idleUntil(() -> latestAlert().equals(s.main.getString(R.string.datetime_complete)), 3000));
            byte[] sent = s.lastReceived(0x30, 0x07);
            assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), ((sent[6] & 0xff) << 8) | (sent[7] & 0xff));
            menu(s, "License");
            assertEquals(s.main.getString(R.string.message_license_info_body), latestAlert());
            menu(s, "Version");
            assertEquals("DR Control ver.1.0 build1", latestAlert());
        }
    }

    @Test
    public void job10_firmwareUpdateSendsBothImages() throws Exception {
        File files = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir();
        byte[] system = FirmwareImages.system(300, 1, 4096);
        byte[] wifi = FirmwareImages.wifi(200, 1, 2048);
        java.nio.file.Files.write(new File(files, "dr-44wl_system.bin").toPath(), system);
        java.nio.file.Files.write(new File(files, "dr-44wl_wifi.bin").toPath(), wifi);
        try (Session s = Session.start("DR-44WL_T10", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "System", "Firmware Update");
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            assertTrue(Host.idleUntil(() -> latestAlert().equals(s.main.getString(R.string.firmup_message_update_data_complete)), 10000));
            assertTrue(Arrays.equals(system, java.nio.file.Files.readAllBytes(new File(card, ".firmware/system.bin").toPath())));
            assertTrue(Arrays.equals(wifi, java.nio.file.Files.readAllBytes(new File(card, ".firmware/wifi.bin").toPath())));
            assertTrue(Host.idleUntil(() -> s.receivedCount(0xF0, 0x57) == 1, 3000));
        }
    }
}
