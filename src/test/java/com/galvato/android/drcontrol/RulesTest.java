package com.galvato.android.drcontrol;

import static com.galvato.android.drcontrol.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvato.android.drcontrol.stub.RecorderStandIn;
import com.galvato.android.drcontrol.view.VerticalSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File card;

    @Before
    public void setUp() throws Exception {
        // This runs before each test so that Host starts from its reset state.
        Host.reset();
        card = tmp.newFolder("card");
    }

    /**
     * The event is a single touch at (1,1) with time 0. It is dispatched straight to the view, so
     * its touch handling runs without going through a click.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void aRecorderHeldByAnotherPhoneIsListedButNotOpened() throws Exception {
        RecorderStandIn recorder = new RecorderStandIn("DR-44WL_HELD", card);
        recorder.start();
        try (Socket otherPhone = new Socket("127.0.0.1", RecorderStandIn.PORT)) {
            Thread.sleep(200);
            DisconnectedActivity launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
            ListView list = launcher.findViewById(R.id.listViewIP);
            // The recorder still appears as one row, and that row's status text is checked next.
            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("In use", ((TextView) row.findViewById(R.id.textViewIPListNA)).getText().toString());
            // This consumes the first started intent, so the next call sees only what the row
            // click starts.
            Host.nextStarted(launcher);     // the location permission request
            shadowOf(list).performItemClick(0);
            // null means the click started nothing, and mDRname stays empty because no recorder
            // was opened.
            assertNull(Host.nextStarted(launcher));
            assertEquals("", NetConnection.mDRname);
        } finally {
            recorder.stop();
        }
    }

    @Test
    public void trackKeyPairJoinsAndLinksTheInputLevels() throws Exception {
        try (Session s = Session.start("DR-44WL_R2", card)) {
            View f1 = s.main.findViewById(R.id.imageButtonTrack1);
            View f2 = s.main.findViewById(R.id.imageButtonTrack2);
            // Both keys go down before either comes up. The test relies on this overlap to make it
            // a pair press rather than two single presses.
            touch(f1, MotionEvent.ACTION_DOWN);
            touch(f2, MotionEvent.ACTION_DOWN);
            touch(f1, MotionEvent.ACTION_UP);
            touch(f2, MotionEvent.ACTION_UP);
            assertTrue(Host.idleUntil(() -> shadowOf(((ImageButton) f1).getDrawable()).getCreatedFromResId() == R.drawable.button_track1_join, 3000));
            // Byte 5 of the last 0x10 0x00 packet is expected to be 0x1A after the pair press.
            assertEquals(0x1A, s.lastReceived(0x10, 0x00)[5]);

            click(s.main.findViewById(R.id.imageButtonInput));
            Host.idleFor(600);
            VerticalSeekBar bar1 = s.main.findViewById(R.id.seekBarInputLevel1);
            VerticalSeekBar bar2 = s.main.findViewById(R.id.seekBarInputLevel2);
            int before1 = bar1.getProgress(), before2 = bar2.getProgress();
            // This is a touch at 90% of the bar's height. The assert below shows it lowers the
            // level, since diff must be negative.
            float y = bar1.getHeight() * 0.9f;
            bar1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
            bar1.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
            int diff = bar1.getProgress() - before1;
            assertTrue(diff < 0);
            // The second bar moves by exactly the same amount, which is what linking means here.
            assertEquals(before2 + diff, bar2.getProgress());
            assertTrue(Host.idleUntil(() -> {
                byte[] p = s.lastReceived(0x30, 0x0B);
                // The level packet must carry 0x41 in byte 3 and both bars' current values in
                // bytes 6 and 7.
                return p[3] == 0x41 && p[6] == bar1.getProgress() && p[7] == bar2.getProgress();
            }, 3000));
        }
    }

    @Test
    public void cancellingADownloadSendsAbortAndDropsThePartialFile() throws Exception {
        // The file is made long enough that the copy is still running when Cancel is pressed.
        Session.wav(card, "LONG.wav", 48000, 2, 30, 0.1);
        // Downloads are saved in DRControl under the public Music directory, which must be empty
        // after the cancel.
        File saveDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "DRControl");
        try (Session s = Session.start("DR-22WL_R3", card)) {
            tapRow(openBrowse(s), "LONG.wav");
            fileMenu(R.id.button_filemenu_copy);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Waiting for some progress makes the cancel land mid-transfer rather than before it
            // starts.
            assertTrue(Host.idleUntil(() -> progress.getProgress() > 0, 3000));
            click(progress.getButton(DialogInterface.BUTTON_NEGATIVE));
            // Exactly one 0x40 0x31 packet means the abort was sent once.
            assertTrue(Host.idleUntil(() -> s.receivedCount(0x40, 0x31) == 1, 3000));
            Host.idleFor(300);
            String[] left = saveDir.list();
            // list returns null when the folder was never made, which counts as no files left.
            assertEquals(0, left == null ? 0 : left.length);
        }
    }

    @Test
    public void aDownloadThatCannotBeSavedIsReportedAndAborted() throws Exception {
        Session.wav(card, "LONG.wav", 48000, 2, 30, 0.1);
        File saveDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "DRControl");
        // A directory at the progress file's path makes creating that file fail.
        assertTrue(new File(saveDir, "LONG.wav.progress").mkdirs());     // no progress file can be made
        try (Session s = Session.start("DR-22WL_R8", card)) {
            tapRow(openBrowse(s), "LONG.wav");
            fileMenu(R.id.button_filemenu_copy);
            // The progress dialog must close, the failure message must show, and one abort must
            // still reach the recorder.
            assertTrue(Host.idleUntil(() -> !showing(ProgressDialog.class), 5000));
            assertEquals(s.main.getString(R.string.download_message_failed), latestAlert());
            assertTrue(Host.idleUntil(() -> s.receivedCount(0x40, 0x31) == 1, 3000));
        }
    }

    @Test
    public void locatingTakesGpsWhenItBecomesTheBestProviderOnResume() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // At start GPS is off and only the network provider is on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        try (Session s = Session.start("DR-44WL_R9", card)) {
            // GPS is enabled while the screen is paused, so only the resume can switch the choice
            // of provider over to it.
            s.controller.pause();
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            s.controller.resume();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(35.5);
            fix.setLongitude(139.25);
            fix.setTime(System.currentTimeMillis());
            // The fix comes only from the GPS provider, so 35.5 reaching mLatitude shows that the
            // listener moved to GPS.
            shadowOf(lm).simulateLocation(fix);
            Host.idleFor(100);
            assertEquals(35.5, s.main.mLatitude, 0);
        }
    }

    @Test
    public void gpsModeWithoutPermissionAsksThroughTheLauncherUntilRefused() throws Exception {
        String[] location = { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION };
        try (Session s = Session.start("DR-22WL_R10", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "System", "EXAF Mode", "On-GPS");
            // ProgressDialog extends AlertDialog, so it is filtered out. reduce keeps the last
            // matching dialog shown.
            AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).reduce((a, b) -> b).get();
            assertEquals(s.main.getString(R.string.text_no_location_permission_in_xrimode), shadowOf(prompt).getMessage().toString());
            click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
            // The positive button starts the launcher activity, which asks for the permission.
            android.content.Intent ask = Host.nextStarted(s.main);
            assertEquals(DisconnectedActivity.class.getName(), ask.getComponent().getClassName());
            // Delivering the intent again must trigger a fresh request, seen as a different
            // last-requested object.
            Object first = shadowOf(s.launcher).getLastRequestedPermission();
            s.launcher.onNewIntent(ask);
            assertNotSame(first, shadowOf(s.launcher).getLastRequestedPermission());
            // once refused, no rationale means "never ask again"
            s.launcher.onRequestPermissionsResult(1, location, new int[] { android.content.pm.PackageManager.PERMISSION_DENIED,
                    android.content.pm.PackageManager.PERMISSION_DENIED });
            // After a refusal with no rationale to show, a new request gives the never-ask-again
            // message instead.
            s.main.showRequestLocationPermission();
            assertEquals(s.main.getString(R.string.text_no_location_permission_never_ask_again), latestAlert());
        }
    }

    @Test
    public void streamingIsRefusedOrSwitchedOffWhenItCannotRun() throws Exception {
        Session.wav(card, "SONG.wav", 44100, 2, 5, 0.3);
        try (Session s = Session.start("DR-44WL_R4", card)) {
            // refused while playing
            click(s.main.findViewById(R.id.imageButtonPlayPause));
            // This wait is not asserted; the alert checked next does the checking.
            Host.idleUntil(() -> s.main.msMechaStatus == com.galvato.android.drcontrol.command.DRMechaStatusCommand.MechaStatus.Play, 3000);
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "Streaming", "On");
            assertEquals(s.main.getString(R.string.message_stop_dr4streaming), latestAlert());
            click(s.main.findViewById(R.id.imageButtonStop));
            Host.idleUntil(() -> s.main.msMechaStatus == com.galvato.android.drcontrol.command.DRMechaStatusCommand.MechaStatus.Stop, 3000);
            // refused while the key control is on
            s.recorder.setDisplay(0x01, 1);
            Host.idleFor(300);
            menu(s, "On");
            assertEquals("Key option is effect.", latestAlert());
            s.recorder.setDisplay(0x01, 0);
            Host.idleFor(300);
            // Subtracting the start-up request leaves zero, so no refused attempt reached the
            // recorder.
            assertEquals(0, s.receivedCount(0xF0, 0x21) - 1);   // only the start-up request
            // switched off when the speed control comes on
            menu(s, "On");
            assertTrue(Host.idleUntil(() -> s.main.isStreamingOn(), 3000));
            s.recorder.setDisplay(0x00, 1);
            Host.idleFor(200);
            // Only after this second display change is streaming expected to switch off.
            s.recorder.setDisplay(0x05, 3);
            assertTrue(Host.idleUntil(() -> !s.main.isStreamingOn(), 3000));
            // Byte 5 of the last 0xF0 0x21 packet is 0, the request that turns streaming off.
            assertEquals(0, s.lastReceived(0xF0, 0x21)[5]);
        }
    }

    @Test
    public void firmwareUpdateNeedsAvailableAndNewerImages() throws Exception {
        // Firmware images for the update menu are written into the app's files folder.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        try (Session s = Session.start("DR-22WL_R5", card)) {
            click(s.main.findViewById(R.id.imageButtonMenu));
            Host.idleFor(600);
            menu(s, "System", "Firmware Update");
            assertTrue(latestAlert().startsWith(s.main.getString(R.string.firmup_message_firmware_is_not_available)));
            // images no newer than the recorder's 210/10 and 110/10
            Files.write(new File(files, "dr-22wl_system.bin").toPath(), FirmwareImages.system(210, 10, 1024));
            Files.write(new File(files, "dr-22wl_wifi.bin").toPath(), FirmwareImages.wifi(110, 10, 1024));
            menu(s, "Firmware Update");
            assertEquals(s.main.getString(R.string.firmup_message_firmware_version_is_newer), latestAlert());
            // a lower version is older whatever its build
            Files.write(new File(files, "dr-22wl_system.bin").toPath(), FirmwareImages.system(209, 11, 1024));
            menu(s, "Firmware Update");
            assertEquals(s.main.getString(R.string.firmup_message_firmware_version_is_newer), latestAlert());
            // No 0xF0 0x50 packet means no update was started in any of the three attempts.
            assertEquals(0, s.receivedCount(0xF0, 0x50));
        }
    }

    @Test
    public void recorderErrorPopupClosesWithEnterAndCautionsToast() throws Exception {
        Session.wav(card, "ONE.wav", 44100, 2, 1, 0.2);
        Session.wav(card, "TWO.wav", 44100, 2, 1, 0.2);
        try (Session s = Session.start("DR-22WL_R6", card)) {
            click(s.main.findViewById(R.id.imageButtonMark));
            // Pressing Mark with the recorder stopped is expected to give this caution toast.
            assertTrue(Host.idleUntil(() -> "Cannot set a mark now".equals(ShadowToast.getTextOfLatestToast()), 3000));

            tapRow(openBrowse(s), "ONE.wav");
            fileMenu(R.id.button_filemenu_rename);
            AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) rename.findViewById(R.id.editTextUploadDialogTitle)).setText("TWO");
            click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(Host.idleUntil(() -> latestAlert().equals("The name TWO.wav is used"), 3000));
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            click(popup.getButton(DialogInterface.BUTTON_POSITIVE));
            // Pressing OK on the recorder's popup must send a 0x10 0x00 packet whose byte 5 is
            // 0x17.
            assertTrue(Host.idleUntil(() -> s.lastReceived(0x10, 0x00) != null && s.lastReceived(0x10, 0x00)[5] == 0x17, 3000));
            // ONE.wav is still there, so the refused rename changed nothing.
            assertTrue(new File(card, "ONE.wav").exists());
        }
    }

    @Test
    public void dr44RenameAsksProjectInfoAndDeleteTakesFileOrProject() throws Exception {
        // PRJ is a folder with two tracks, unlike the lone SOLO.wav.
        Session.wav(new File(card, "PRJ"), "TR1.wav", 44100, 2, 1, 0.2);
        Session.wav(new File(card, "PRJ"), "TR2.wav", 44100, 2, 1, 0.2);
        Session.wav(card, "SOLO.wav", 44100, 2, 1, 0.2);
        try (Session s = Session.start("DR-44WL_R7", card)) {
            ListView list = openBrowse(s);
            tapRow(list, "SOLO.wav");
            fileMenu(R.id.button_filemenu_rename);
            AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            // The test waits for the positive button to become enabled before it checks the title
            // or types a name.
            assertTrue(Host.idleUntil(() -> rename.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled(), 3000));
            assertEquals(s.main.getString(R.string.rename_label_file), shadowOf(rename).getTitle().toString());
            ((EditText) rename.findViewById(R.id.editTextUploadDialogTitle)).setText("DUO");
            click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(Host.idleUntil(() -> new File(card, "DUO.wav").exists(), 3000));

            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 3, 5000));
            tapRow(list, "DUO.wav");
            fileMenu(R.id.button_filemenu_delete);
            // The first choice of the delete dialog removes only the file.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.string6list_0));
            assertTrue(Host.idleUntil(() -> !new File(card, "DUO.wav").exists(), 3000));

            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 2, 5000));
            // Row 1 is the PRJ folder.
            shadowOf(list).performItemClick(1);                 // into PRJ
            assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 3, 5000));
            tapRow(list, "TR1.wav");
            fileMenu(R.id.button_filemenu_delete);
            Dialog choice = ShadowDialog.getLatestDialog();
            // The second choice removes the whole project, so the PRJ folder itself disappears.
            click(choice.findViewById(R.id.string6list_1));
            assertTrue(Host.idleUntil(() -> !new File(card, "PRJ").exists(), 3000));
        }
    }

    @Test
    public void aRecorderThatCannotBeReachedIsReported() throws Exception {
        Host.setSsid("\"DR-44WL_NONE\"");
        // the service's worker starts once the screen has bound it, as the connection attempt
        // then reports to the screen
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(app, NetMonitorService.class);
        NetMonitorService service = Robolectric.buildService(NetMonitorService.class, intent).create().get();
        // The shadow answers bindService with this service's binder, so the activity binds to the
        // instance built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, NetMonitorService.class), service.onBind(intent));
        MainDR44Activity main = Robolectric.buildActivity(MainDR44Activity.class).setup().get();
        service.onStartCommand(intent, 0, 1);
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && latestAlert().equals("Can not initialize TCP connection"), 5000));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Host.idleFor(50);
        // Dismissing the alert must move the activity's task to the back.
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void firmwareDownloadShowsTheServersError() throws Exception {
        try (FirmwareServer server = new FirmwareServer()) {
            // The server holds only the first image name. The launcher shows the server's Not
            // Found error but keeps the image it did get.
            server.put(DisconnectedActivity.kFirmwareNames[0], FirmwareImages.system(300, 1, 2048));
            DisconnectedActivity launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
            java.util.function.BooleanSupplier errorShown = () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            assertTrue(shadowOf(launcher).clickMenuItem(R.id.action_download_firmware));
            assertTrue(Host.idleUntil(errorShown, 10000));
            assertEquals("Not Found", latestAlert());
            assertTrue(new File(launcher.getFilesDir(), DisconnectedActivity.kFirmwareNames[0]).exists());
            // The error path must also close the progress dialog.
            assertFalse(showing(ProgressDialog.class));
            // a transfer cut short is an error too
            ShadowAlertDialog.reset();
            // The second run must end in the same error alert, again with no progress dialog left
            // open.
            server.missing = 100;
            assertTrue(shadowOf(launcher).clickMenuItem(R.id.action_download_firmware));
            assertTrue(Host.idleUntil(errorShown, 10000));
            assertFalse(showing(ProgressDialog.class));
        }
    }
}
