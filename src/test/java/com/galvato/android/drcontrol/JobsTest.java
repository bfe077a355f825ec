package com.galvato.android.drcontrol;

import static com.galvato.android.drcontrol.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
    /**
     * A new temporary root for each test, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File card;

    @Before
    public void setUp() throws Exception {
        // NetConnection's static fields outlive a test, so they are reset before each one.
        Host.reset();
        card = tmp.newFolder("card");
    }

    @Test
    public void job01_launcherListsTheRecorderAndATapOpensItsScreen() throws Exception {
        // The name's prefix is the one that makes the launcher open MainDR22Activity.
        RecorderStandIn recorder = new RecorderStandIn("DR-22WL_T1", card);
        recorder.start();
        try {
            DisconnectedActivity launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
            // Both location permissions are asked at create, fine before coarse, in the order
            // requestLocationPermission lists them.
            assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    Arrays.asList(shadowOf(launcher).getLastRequestedPermission().requestedPermissions));
            ListView list = launcher.findViewById(R.id.listViewIP);
            // Discovery runs on a worker and posts rows to the UI thread, so the looper must run
            // until the single answer lands.
            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("DR-22WL_T1", ((TextView) row.findViewById(R.id.textViewIPListDR)).getText().toString());
            // Only a row reading Available can be opened, and the tap below depends on it.
            assertEquals("Available", ((TextView) row.findViewById(R.id.textViewIPListNA)).getText().toString());
            shadowOf(list).performItemClick(0);
            // Robolectric records the intent instead of starting the screen.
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
        // With these firmware numbers, the main screen shows the home_message_firmware_201 alert
        // after loading.
        recorder.setFirmware(200, 1, 100, 1);
        recorder.start();
        // Session.start with a prepared stand-in
        try (Session s = Session.attach(recorder)) {
            // Loading has finished, so no progress dialog is left showing.
            assertFalse(showing(ProgressDialog.class));
            assertEquals("TAKE1.wav", s.text(R.id.textViewMusicTitle));
            // The 48000 Hz recording shows as 48k.
            assertEquals("WAV16 / 48k", s.text(R.id.textViewFormat));
            assertEquals(s.main.getString(R.string.home_message_firmware_201),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void job03_liveStatusFollowsPlaybackAndMarks() throws Exception {
        Session.wav(card, "TONE.wav", 44100, 2, 4, 0.5);
        try (Session s = Session.start("DR-44WL_T3", card)) {
            // Play is pressed; the counter reaching one second proves that status updates keep
            // arriving.
            click(s.main.findViewById(R.id.imageButtonPlayPause));
            assertTrue(Host.idleUntil(() -> s.counter().equals("000:00:01"), 5000));
            assertEquals(MechaStatus.Play, s.main.msMechaStatus);
            assertEquals("-7dB", s.text(R.id.textViewVolume));
            click(s.main.findViewById(R.id.imageButtonMark));
            // The mark key's answer comes back as the toast text MARK 1.
            assertTrue(Host.idleUntil(() -> "MARK 1".equals(ShadowToast.getTextOfLatestToast()), 3000));
            assertEquals(R.drawable.common_icon_battery_full, shadowOf(
                    ((android.widget.ImageView) s.main.findViewById(R.id.imageViewUSBIcon)).getDrawable()).getCreatedFromResId());
            s.recorder.setDisplay(0x01, 3);    // the recorder's key control
            android.widget.ImageView key = s.main.findViewById(R.id.imageViewKey);
            // The drawable may be set later, so the wait checks both that one exists and that it
            // was created from a0_02_3.
            assertTrue(Host.idleUntil(() -> key.getDrawable() != null
                    && shadowOf(key.getDrawable()).getCreatedFromResId() == R.drawable.a0_02_3, 3000));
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
            // performLongClick returns true only when a long-click handler consumed the click.
            assertTrue(s.main.findViewById(R.id.imageButtonNext).performLongClick());
            // Waits for at least four packets of the pair (0x10, 0x00), then checks byte 5 of the
            // newest.
            assertTrue(Host.idleUntil(() -> s.receivedCount(0x10, 0x00) >= 4, 3000));
            assertEquals(0x0C, s.lastReceived(0x10, 0x00)[5]);
        }
    }

    @Test
    public void job05_dr44InputLevelsAndSettings() throws Exception {
        try (Session s = Session.start("DR-44WL_T5", card)) {
            // Opens the input panel; the idle lets it finish opening before its views are used.
            click(s.main.findViewById(R.id.imageButtonInput));
            Host.idleFor(600);
            // two sliders, one after the other: both levels reach the recorder and the panel stays open
            for (int track : new int[] { 0, 2 }) {
                com.galvato.android.drcontrol.view.VerticalSeekBar bar = s.main.findViewById(
                        track == 0 ? R.id.seekBarInputLevel1 : R.id.seekBarInputLevel3);
                // The touch arithmetic below depends on this maximum of 90.
                assertEquals(90, bar.getMax());
                // Touching two thirds down from the top leaves one third above the bottom: 90 / 3
                // = 30 with no padding, and 45 at half height. Padding shifts these values, hence
                // the 10..60 range.
                float y = bar.getHeight() * (track == 0 ? 2 / 3f : 1 / 2f);
                // DOWN then UP at the same point: DOWN sets the level and starts tracking, and UP
                // sets it again and stops.
                bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
                bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, y, 0));
                int level = bar.getProgress();
                assertTrue(level > 10 && level < 60);
                assertTrue(Host.idleUntil(() -> {
                    byte[] p = s.lastReceived(0x30, 0x0B);
                    // Byte 3 must be 0x41, and the level sits at byte 6 + track: byte 6 for the
                    // first slider, byte 8 for the third.
                    return p != null && p[3] == 0x41 && p[6 + track] == level;
                }, 3000));
                Host.idleFor(600);
                // The panel must still be open after the first level, or the second slider could
                // not be reached.
                assertTrue(bar.isShown());
            }
            // the tab button asks for the trim status, whose answer closes the panel
            click(s.main.findViewById(R.id.imageButtonInput));
            // This tap sends the pair with byte 3 set to 0x42; the answer then removes the panel's
            // views.
            assertTrue(Host.idleUntil(() -> s.lastReceived(0x30, 0x0B)[3] == 0x42, 3000));
            assertTrue(Host.idleUntil(() -> s.main.findViewById(R.id.seekBarInputLevel1) == null, 3000));
            Host.idleFor(600);
            // Back on a reopened panel also ends the trim menu
            click(s.main.findViewById(R.id.imageButtonInput));
            Host.idleFor(600);
            // Counted before Back, so one more packet of this pair proves that Back sent one.
            int trimPackets = s.receivedCount(0x30, 0x0B);
            s.main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            assertTrue(Host.idleUntil(() -> s.receivedCount(0x30, 0x0B) > trimPackets, 3000));
            Host.idleFor(600);

            click(s.main.findViewById(R.id.imageButtonMixerMenu));
            Host.idleFor(600);
            // Item 3 of the low-cut list. With the labels OFF, 40Hz, 80Hz, 120Hz, 220Hz, that is
            // 120Hz, which the button shows afterwards.
            click(s.main.findViewById(R.id.input44_lowcut2));
            chooseInDialog(3);
            assertTrue(Host.idleUntil(() -> s.lastReceived(0x30, 0x0A) != null, 3000));
            byte[] sent = s.lastReceived(0x30, 0x0A);
            // Bytes 5, 7 and 9 of the last (0x30, 0x0A) packet must be 2, 1 and 3.
            assertEquals(Arrays.asList(0x02, 0x01, 0x03), Arrays.asList((int) sent[5], (int) sent[7], (int) sent[9]));
            // A short idle so the reply can relabel the button.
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
            // Calls the listener directly with fromUser true, as a drag would, instead of sending
            // a touch.
            shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 40, true);
            assertTrue(Host.idleUntil(() -> {
                byte[] p = s.lastReceived(0x30, 0x0B);
                // With a single level there is no track offset, so the value is at byte 6.
                return p != null && p[3] == 0x41 && p[6] == 40;
            }, 3000));
            click(s.main.findViewById(R.id.buttonDR22LCF));
            // Item 2 of the same low-cut labels is 80Hz.
            chooseInDialog(2);
            assertTrue(Host.idleUntil(() -> ((TextView) s.main.findViewById(R.id.buttonDR22LCF)).getText().toString().equals("80Hz"), 3000));
            // recording (rec pause, then rec) locks the option buttons
            for (int i = 0; i < 2; i++) {
                s.main.mMonitor.sendCommand(new com.galvato.android.drcontrol.command.DRKeyCommand(
                        com.galvato.android.drcontrol.command.DRKeyCommand.Key.Record), true);
                Host.idleFor(300);
            }
            // Both option buttons are disabled once the recorder reports recording.
            assertTrue(Host.idleUntil(() -> !s.main.findViewById(R.id.buttonDR22LCF).isEnabled(), 3000));
            assertFalse(s.main.findViewById(R.id.buttonDR22Lvctrl).isEnabled());
        }
    }

    @Test
    public void job07_menuSetsAValueAndShowsTheRecordersReply() throws Exception {
        try (Session s = Session.start("DR-44WL_T7", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            // Walks the menu by row text: Rec Settings, then Format, then the WAV 16bit choice.
            menu(s, "Rec Settings", "Format", "WAV 16bit");
            // Passes only once the Format row exists again and shows the chosen value from the
            // recorder's reply.
            assertTrue(Host.idleUntil(() -> row(s, "Format") >= 0 && rowValue(s, "Format").equals("WAV 16bit"), 3000));
            byte[] sent = s.lastReceived(0x30, 0x01);
            // Byte 7 of the set-value packet carries 3 for this choice.
            assertEquals(3, sent[7]);
        }
    }

    @Test
    public void job08_fileInformationShowsFormatAndExaf() throws Exception {
        // The extra text is the file's embedded record, with lines ending in CR LF.
        Session.wav(card, "XRI.wav", 48000, 2, 1, 0.3, "T=XRI \r\nXRI VER=1.00\r\nMAKER=MAKER\r\nMODEL=DR-44WL\r\n"
                + "LATITUDE=35.12345\r\nLONGITUDE=139.54321\r\nSOURCE=1:INT MIC,2:INT MIC\r\nLOW CUT=1:80,2:80\r\n");
        try (Session s = Session.start("DR-44WL_T8", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "File Information");
            // The info arrives asynchronously, and mOthersInfo stays empty until it does.
            assertTrue(Host.idleUntil(() -> s.main.mFileinfo.mOthersInfo.length() > 0, 3000));
            assertTrue(s.main.mFileinfo.mOthersInfo, s.main.mFileinfo.mOthersInfo.contains("BWF"));
            assertTrue(s.main.mFileinfo.mOthersInfo, s.main.mFileinfo.mOthersInfo.contains("48"));
            // Track 1's entries: "1:INT MIC" becomes "SOURCE: INT MIC" and "1:80" becomes "LOW
            // CUT: 80Hz".
            assertEquals("SOURCE: INT MIC\nLOW CUT: 80Hz", s.main.mFileinfo.mTr1);
            // The message argument prints the whole text if the check fails.
            assertTrue(s.main.mFileinfo.mOthersExaf, s.main.mFileinfo.mOthersExaf.contains("LATITUDE: 35.12345"));
        }
    }

    @Test
    public void job09_dateTimeLicenseAndVersion() throws Exception {
        try (Session s = Session.start("DR-22WL_T9", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "System", "Set Date/Time");
            // Confirms the phone's current time.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            assertTrue(Host.idleUntil(() -> latestAlert().equals(s.main.getString(R.string.datetime_complete)), 3000));
            byte[] sent = s.lastReceived(0x30, 0x07);
            // The year is big-endian in bytes 6 and 7. The & 0xff masks stop a byte of 0x80 or
            // more from turning negative: bytes 0x01 and 0x80 give 256 + 128 = 384, where an
            // unmasked 0x80 would be -128.
            assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), ((sent[6] & 0xff) << 8) | (sent[7] & 0xff));
            menu(s, "License");
            // License and Version show their text in an alert, read back through latestAlert.
            assertEquals(s.main.getString(R.string.message_license_info_body), latestAlert());
            menu(s, "Version");
            assertEquals("DR Control ver.1.0 build1", latestAlert());
        }
    }

    @Test
    public void job10_firmwareUpdateSendsBothImages() throws Exception {
        File files = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir();
        // Images with valid headers, whose exact bytes must arrive on the card unchanged.
        byte[] system = FirmwareImages.system(300, 1, 4096);
        byte[] wifi = FirmwareImages.wifi(200, 1, 2048);
        // The update reads the images from the app's files folder, the same folder the launcher
        // downloads into.
        java.nio.file.Files.write(new File(files, "dr-44wl_system.bin").toPath(), system);
        java.nio.file.Files.write(new File(files, "dr-44wl_wifi.bin").toPath(), wifi);
        try (Session s = Session.start("DR-44WL_T10", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "System", "Firmware Update");
            // Confirms the update.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            assertTrue(Host.idleUntil(() -> latestAlert().equals(s.main.getString(R.string.firmup_message_update_data_complete)), 10000));
            // Each image lands in the card's .firmware folder byte for byte.
            assertTrue(Arrays.equals(system, java.nio.file.Files.readAllBytes(new File(card, ".firmware/system.bin").toPath())));
            assertTrue(Arrays.equals(wifi, java.nio.file.Files.readAllBytes(new File(card, ".firmware/wifi.bin").toPath())));
            // Exactly one packet of the pair (0xF0, 0x57) follows.
            assertTrue(Host.idleUntil(() -> s.receivedCount(0xF0, 0x57) == 1, 3000));
        }
    }

    @Test
    public void job11_browseTheRecordersCard() throws Exception {
        Session.wav(card, "A.wav", 44100, 2, 1, 0.2);
        Session.wav(card, "Z.wav", 44100, 2, 2, 0.2);
        // A subfolder with one file, so the browser shows a folder row.
        Session.wav(new File(card, "Sub"), "IN.wav", 44100, 2, 1, 0.2);
        try (Session s = Session.start("DR-44WL_T11", card)) {
            ListView list = openBrowse(s);
            // Four rows at the root, with Sub at row 1 ahead of A.wav at row 2. Inside Sub the
            // count is 2, so row 0 is a row of its own before the entries.
            assertEquals(4, list.getAdapter().getCount());
            assertTrue(browseName(list, 1).contains("Sub"));
            assertEquals("A.wav", browseName(list, 2));
            tapRow(list, browseName(list, 1));
            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 2 && browseName(list, 1).equals("IN.wav"), 5000));
            assertEquals("/Sub", ((TextView) s.main.findViewById(R.id.textViewBrowsePath)).getText().toString());
            // Row 0 inside Sub leads back to the root, where the four rows return.
            shadowOf(list).performItemClick(0);
            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 4, 5000));
            tapRow(list, "Z.wav");
            // Select loads the tapped file into the main screen.
            fileMenu(R.id.button_filemenu_select);
            assertTrue(Host.idleUntil(() -> s.text(R.id.textViewMusicTitle).equals("Z.wav"), 5000));
            // The remain time carries a "/ " prefix, as secToSlashString gives: 2 s reads "/
            // 000:00:02".
            assertEquals("000:00:02", s.text(R.id.textViewRemainTime).replace("/ ", ""));
        }
    }

    @Test
    public void job12_copyARecordingToThePhone() throws Exception {
        File source = Session.wav(card, "TAKE.wav", 44100, 2, 1.5, 0.4);
        File saveDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "DRControl");
        saveDir.mkdirs();
        // A one-byte file already named TAKE.wav, so the copy must be saved under another name.
        java.nio.file.Files.write(new File(saveDir, "TAKE.wav").toPath(), new byte[] { 1 });
        try (Session s = Session.start("DR-44WL_T12", card)) {
            ListView list = openBrowse(s);
            tapRow(list, "TAKE.wav");
            fileMenu(R.id.button_filemenu_copy);
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(
                    d -> d instanceof ProgressDialog && ((ProgressDialog) d).getMax() == source.length()));
            assertTrue(Host.idleUntil(() -> !showing(ProgressDialog.class), 10000));
            // Every file except the placeholder: there must be exactly one, the copy, with the
            // source's bytes.
            File[] saved = saveDir.listFiles((d, n) -> !n.equals("TAKE.wav"));
            assertEquals(1, saved.length);
            assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(source.toPath()), java.nio.file.Files.readAllBytes(saved[0].toPath())));
        }
    }

    @Test
    public void job13_phoneFilesInTheBrowseTab() throws Exception {
        Session.wav(card, "ON_RECORDER.wav", 44100, 2, 1, 0.2);
        File saveDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "DRControl");
        File local = Session.wav(saveDir, "LOCAL.wav", 44100, 2, 1, 0.2);
        try (Session s = Session.start("DR-22WL_T13", card)) {
            openBrowse(s);
            // Switches to the phone's tab, which lists the save folder.
            click(s.main.findViewById(R.id.image_view_tab_button_android));
            ListView phone = s.main.findViewById(R.id.listViewBrowseAndroid);
            assertTrue(Host.idleUntil(() -> phone.getAdapter().getCount() == 1, 3000));
            tapRow(phone, "LOCAL.wav");
            fileMenu(R.id.button_filemenu_rename);
            android.app.AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            ((android.widget.EditText) rename.findViewById(R.id.editTextUploadDialogTitle)).setText("RENAMED");
            click(rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            // Checked with no idle in between, so the rename takes effect on disk and in the list
            // at once.
            assertFalse(local.exists());
            assertTrue(new File(saveDir, "RENAMED.wav").exists());
            assertEquals("RENAMED.wav", browseName(phone, 0));
            tapRow(phone, "RENAMED.wav");
            fileMenu(R.id.button_filemenu_delete);
            // Confirms the delete; the file and its row go at once.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            assertFalse(new File(saveDir, "RENAMED.wav").exists());
            assertEquals(0, phone.getAdapter().getCount());
        }
    }

    @Test
    public void job14_streamingWritesTheRecordersAudio() throws Exception {
        Session.wav(card, "SONG.wav", 44100, 2, 4, 0.5);
        java.util.concurrent.atomic.AtomicInteger written = new java.util.concurrent.atomic.AtomicInteger();
        // Counts the bytes the app writes to any AudioTrack.
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
        try (Session s = Session.start("DR-44WL_T14", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            // Turns streaming on through the menu; the main screen then reports it through
            // isStreamingOn.
            menu(s, "Streaming", "On");
            assertTrue(Host.idleUntil(() -> s.main.isStreamingOn(), 3000));
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            TextView indicator = s.main.findViewById(R.id.textViewStreaming);
            // Checked after the menu is closed with the same button.
            assertTrue(indicator.isShown());
            assertEquals("STREAMING", indicator.getText().toString());
            click(s.main.findViewById(R.id.imageButtonPlayPause));
            assertTrue(Host.idleUntil(() -> written.get() > 0, 8000));
            // A progress dialog with the buffering message was shown at some point, and it closes
            // once audio flows.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                    && shadowOf((ProgressDialog) d).getMessage().toString().equals(s.main.getString(R.string.dialog_message_progress_buffering))));
            assertTrue(Host.idleUntil(() -> !showing(ProgressDialog.class), 3000));
        }
    }

    @Test
    public void job15_gpsLocationGoesToTheRecorderWhileRecording() throws Exception {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Granted before the screen starts, so the GPS choice can use location at once.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both providers enabled, so either may be asked for updates.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        try (Session s = Session.start("DR-22WL_T15", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            // Setting EXAF Mode to On-GPS shows the GPS icon, animated, and the XRI icon.
            menu(s, "System", "EXAF Mode", "On-GPS");
            assertTrue(Host.idleUntil(() -> s.main.findViewById(R.id.imageViewGPS).getVisibility() == View.VISIBLE, 3000));
            assertEquals(View.VISIBLE, s.main.findViewById(R.id.imageViewXRI).getVisibility());
            assertNotNull(s.main.findViewById(R.id.imageViewGPS).getAnimation());
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            click(s.main.findViewById(R.id.imageButtonRec1));
            // Recording starts packets of the pair (0xF0, 0x35) before any fix exists.
            assertTrue(Host.idleUntil(() -> s.lastReceived(0xF0, 0x35) != null, 3000));
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(35.5);
            fix.setLongitude(139.25);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            // 30 ASCII characters from byte 14: the latitude right-aligned in 10 with five
            // decimals, a space, the longitude in 9, then 10 spaces.
            assertTrue(Host.idleUntil(() -> new String(s.lastReceived(0xF0, 0x35), 14, 30, java.nio.charset.StandardCharsets.US_ASCII)
                    .equals("  35.50000 139.25000          "), 3000));
            click(s.main.findViewById(R.id.imageViewXRI));
            // The XRI icon's alert shows the same latitude.
            assertTrue(latestAlert().contains("Latitude: 35.50000"));
        }
    }

    @Test
    public void job16_localFilesScreenSharesAFile() throws Exception {
        File saveDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "DRControl");
        Session.wav(saveDir, "KEEP.wav", 44100, 2, 1, 0.2);
        DisconnectedActivity launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
        // The launcher's files item opens UploadActivity.
        assertTrue(shadowOf(launcher).clickMenuItem(R.id.action_files));
        Intent next = Host.nextStarted(launcher);
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, next).setup().get();
        ListView list = upload.findViewById(R.id.listViewUpload);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        android.content.pm.ResolveInfo chooserApp = new android.content.pm.ResolveInfo();
        chooserApp.activityInfo = new android.content.pm.ActivityInfo();
        chooserApp.activityInfo.packageName = "android";
        chooserApp.activityInfo.name = "ChooserActivity";
        chooserApp.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        // Registers a resolvable chooser, so sharing starts an activity instead of finding none.
        shadowOf(upload.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooserApp);
        fileMenu(R.id.button_filemenu_share);
        Intent chooser = Host.nextStarted(upload);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is offered by name through the app's FileProvider, under the share path.
        assertEquals("content://com.galvato.android.drcontrol.fileprovider/share/KEEP.wav",
                String.valueOf((Object) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // where the share folder cannot be made, the user is told and nothing is shared
        File share = new File(android.os.Environment.getExternalStorageDirectory(), "share");
        for (File f : share.listFiles()) {
            assertTrue(f.delete());
        }
        // Puts a plain file where the share folder was, so the folder cannot be created again.
        assertTrue(share.delete() && share.createNewFile());
        // Empties the queue of started intents, so only the second share's result is checked.
        while (Host.nextStarted(upload) != null) {
            // the earlier permission request
        }
        shadowOf(list).performItemClick(0);
        fileMenu(R.id.button_filemenu_share);
        // The user is told by toast, and no chooser starts.
        assertEquals("can not copy the file to share.", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted(upload));
    }

    @Test
    public void job17_launcherDownloadsTheFirmwareImages() throws Exception {
        try (FirmwareServer server = new FirmwareServer()) {
            for (String name : DisconnectedActivity.kFirmwareNames) {
                // Each name gets an image of 3000 + name length bytes, so every file differs in
                // size and a mix-up shows.
                server.put(name, FirmwareImages.system(300, 1, 3000 + name.length()));
            }
            DisconnectedActivity launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
            assertTrue(shadowOf(launcher).clickMenuItem(R.id.action_download_firmware));
            File files = launcher.getFilesDir();
            // Done when all four names exist, since a file appears under its final name only after
            // it completes.
            assertTrue(Host.idleUntil(() -> Arrays.stream(DisconnectedActivity.kFirmwareNames).allMatch(n -> new File(files, n).exists()), 10000));
            for (String name : DisconnectedActivity.kFirmwareNames) {
                assertTrue(Arrays.equals(server.get(name), java.nio.file.Files.readAllBytes(new File(files, name).toPath())));
                // No partial file with the .progress suffix remains.
                assertFalse(new File(files, name + ".progress").exists());
            }
        }
    }

    @Test
    public void job18_lostConnectionReturnsToTheLauncher() throws Exception {
        try (Session s = Session.start("DR-44WL_T18", card)) {
            s.recorder.stop();
            Host.idleFor(300);
            // Stop is pressed up to three times, each time waiting one second for the toast, until
            // it appears.
            for (int i = 0; i < 3 && !"DR Closed TCP Connection.".equals(ShadowToast.getTextOfLatestToast()); i++) {
                click(s.main.findViewById(R.id.imageButtonStop));
                Host.idleUntil(() -> "DR Closed TCP Connection.".equals(ShadowToast.getTextOfLatestToast()), 1000);
            }
            assertEquals("DR Closed TCP Connection.", ShadowToast.getTextOfLatestToast());
            // After the toast, the app returns to the launcher.
            assertEquals(DisconnectedActivity.class.getName(), Host.nextStarted(s.main).getComponent().getClassName());
        }
    }
}
