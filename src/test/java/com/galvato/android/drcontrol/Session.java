/*
 * Drives one app session for tests against a RecorderStandIn. `start` or `attach` brings the
 * recorder up, then `connect` opens the launcher, taps its first listed row, builds the screen
 * class named by the tap's intent, and waits until the recorder has received the system-info
 * query. `connect` fills the public fields in that order, so any field past a failed step stays
 * null. `attach` then calls `close`, which destroys the service only when it exists and always
 * stops the recorder. The packet lookups read the recorder's log, and the static `wav` helpers
 * write test audio.
 */
package com.galvato.android.drcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvato.android.drcontrol.stub.RecorderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * The app started as a user starts it, against the recorder stand-in: the launcher lists the
 * stand-in, its row is tapped and the main screen connects.
 */
public final class Session implements AutoCloseable {
    public final RecorderStandIn recorder;
    public DisconnectedActivity launcher;
    public NetMonitorService service;
    public ActivityController<? extends DRControlBaseActivity> controller;
    public DRControlBaseActivity main;

    private Session(RecorderStandIn recorder) {
        this.recorder = recorder;
    }

    /**
     * Starts the new recorder's sockets before the app looks for one. From then on `attach` owns
     * it and stops it through `close` if connecting fails.
     */
    public static Session start(String name, File folder) throws Exception {
        RecorderStandIn recorder = new RecorderStandIn(name, folder);
        recorder.start();
        return attach(recorder);
    }

    /** Starts the app against a stand-in that is already running. */
    public static Session attach(RecorderStandIn recorder) throws Exception {
        Session s = new Session(recorder);
        // AssertionError is caught too, so a failed wait still stops the recorder and service
        // before the error reaches the test.
        try {
            s.connect();
        } catch (Exception | AssertionError e) {
            s.close();
            throw e;
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    private void connect() throws Exception {
        Host.reset();
        launcher = Robolectric.buildActivity(DisconnectedActivity.class).setup().get();
        ListView list = launcher.findViewById(R.id.listViewIP);
        // The second argument of `idleUntil` is the limit of the wait. Row 0 is tapped afterwards,
        // so when several recorders are listed the first is the one used.
        if (!Host.idleUntil(() -> list.getAdapter().getCount() > 0, 5000)) {
            throw new AssertionError("the launcher lists no recorder");
        }
        shadowOf(list).performItemClick(0);
        Intent next = Host.nextStarted(launcher);
        if (next == null) {
            throw new AssertionError("the tap opened no screen");
        }
        service = Host.startService();
        // The screen class comes from the intent's component name, so this code opens whichever
        // DRControlBaseActivity subclass the launcher chose. The cast is unchecked, hence the
        // suppression above.
        Class<? extends DRControlBaseActivity> screen =
                (Class<? extends DRControlBaseActivity>) Class.forName(next.getComponent().getClassName());
        controller = Robolectric.buildActivity(screen, next).setup();
        main = controller.get();
        // The initialising dialog closes on the system-info reply, the last of the start-up queries.
        if (!Host.idleUntil(() -> receivedCount(0xF0, 0x00) > 0, 10000)) {
            throw new AssertionError("the app never asked for the system info");
        }
        // At this point the query has only been received. The extra idle gives the app time to
        // handle the reply before `connect` returns.
        Host.idleFor(500);
    }

    /** How many packets of this type and data0 the recorder received. */
    public int receivedCount(int type, int data0) {
        int n = 0;
        for (byte[] p : recorder.received()) {
            // Byte 2 is the type and byte 4 is data0, as RecorderStandIn.packet lays them out.
            // Both are masked to 0..255, so an argument such as 0xF0 matches even though the
            // stored byte is negative.
            if ((p[2] & 0xff) == type && (p[4] & 0xff) == data0) {
                n++;
            }
        }
        return n;
    }

    public byte[] lastReceived(int type, int data0) {
        // Scans every received packet in arrival order and keeps the latest match, so the result
        // is null when nothing matched.
        byte[] last = null;
        for (byte[] p : recorder.received()) {
            if ((p[2] & 0xff) == type && (p[4] & 0xff) == data0) {
                last = p;
            }
        }
        return last;
    }

    public String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    public String counter() {
        // Joins the three counter views with colons; for example, texts "00", "01" and "05" give
        // "00:01:05".
        return text(R.id.textViewPlayTimeH) + ":" + text(R.id.textViewPlayTimeM) + ":" + text(R.id.textViewPlayTimeS);
    }

    @Override
    public void close() {
        // The service is null when `connect` failed before starting it, so it is destroyed only if
        // it exists. The recorder is always stopped, then the host idles for 50.
        if (service != null) {
            service.onDestroy();
        }
        recorder.stop();
        Host.idleFor(50);
    }

    /** Writes a 16-bit PCM WAV file of a sine tone at the given level (0..1). */
    public static File wav(File dir, String name, int rate, int channels, double seconds, double level) throws Exception {
        // With exaf null no bext chunk is written, giving a plain 44-byte header.
        return wav(dir, name, rate, channels, seconds, level, null);
    }

    /** The same with a bext chunk holding the EXAF text at offset 602, as the recorder writes it. */
    public static File wav(File dir, String name, int rate, int channels, double seconds, double level, String exaf) throws Exception {
        // The fraction is cut off. For example, 48000 × 0.1 gives 4800 frames, and with 2 channels
        // that makes 19200 data bytes.
        int frames = (int) (rate * seconds);
        ByteBuffer data = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            // A 440 Hz sine scaled by level × 32767, with the same value written to every channel;
            // level 0.2 peaks near 6553.
            short v = (short) Math.round(Math.sin(2 * Math.PI * 440 * i / rate) * level * 32767);
            for (int ch = 0; ch < channels; ch++) {
                data.putShort(v);
            }
        }
        // The 44-byte header is the 36-byte RIFF and fmt part followed by the 8-byte data chunk
        // head. The byte rate is rate × channels × 2 and the block align is channels × 2.
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data.capacity()).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(data.capacity());
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        // Only the first 36 bytes go out here, so an optional bext chunk can sit between fmt and
        // the data chunk head that is written after it.
        all.write(b.array(), 0, 36);
        if (exaf != null) {
            // The chunk is an 8-byte head plus an 858-byte zero-filled body. Only 256 bytes remain
            // from offset 602, so a longer EXAF text makes the put throw.
            ByteBuffer bext = ByteBuffer.allocate(8 + 858).order(ByteOrder.LITTLE_ENDIAN);
            bext.put("bext".getBytes()).putInt(858).position(8 + 602);
            bext.put(exaf.getBytes("US-ASCII"));
            all.write(bext.array());
        }
        all.write(b.array(), 36, 8);
        all.write(data.array());
        byte[] bytes = all.toByteArray();
        // Rewrites the RIFF size as the full length minus 8, because the value written above
        // counts no bext chunk. Without bext the two agree: 44 + 19200 − 8 = 19236 = 36 + 19200.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(4, bytes.length - 8);
        Files.write(f.toPath(), bytes);
        return f;
    }
}
