/*
 * A stand-in for the recorder (DR-44WL or DR-22WL), which cannot be had here. It is not the
 * recorder: it plays one on this machine alone, written from what the app sends and parses
 * (../shared/protocol.md). TCP 127.0.0.1:8010 carries the app's connection, UDP 8010 answers the
 * launcher's discovery. Everything it reports comes from its state and from the folder it serves
 * as the recorder's card. It prints one line for each packet it receives and sends.
 */
package com.galvato.android.drcontrol.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecorderStandIn {
    public static final int PORT = 8010;
    static final int KEY = 0x10, STATUS = 0x20, MENU = 0x30, FILE = 0x40, BULK = 0xF0;
    static final int ST_SET = 0x21, ST_ANSWER = 0x22;
    // Mecha states
    static final int STOP = 0x10, PLAY = 0x11, PAUSE = 0x12, PLAY_FF = 0x13, PLAY_REW = 0x14,
            REC = 0x81, REC_PAUSE = 0x82;
    static final int METER_MAX = 32;
    static final int TICK_MSEC = 100;
    static final int STREAM_FRAMES = 256;
    static final int CHUNK = 16384;

    private final String mName;
    private final boolean m44;
    private final File mRoot;
    private File mDir;
    private int mSysVersion = 210, mSysBuild = 10, mWifiVersion = 110, mWifiBuild = 10;

    private ServerSocket mServer;
    private DatagramSocket mDiscovery;
    private volatile Socket mClient;
    private OutputStream mOut;
    private volatile boolean mRunning;
    private final List<byte[]> mReceived = new CopyOnWriteArrayList<>();

    // transport
    private int mMecha = STOP;
    private int mMechaBeforeSearch = PLAY;
    private Wav mCurrent;
    private double mPosition;           // seconds into the current file, or recorded seconds
    private int mLastCounter = -1;
    private final TreeMap<String, List<Double>> mMarks = new TreeMap<>();
    private boolean mStreaming;
    private long mStreamFrame;
    // settings: key (data0 << 8 | data1) -> value
    private final TreeMap<Integer, Integer> mMenu = new TreeMap<>();
    private final int[][] mInput = new int[4][5];   // per channel: Link, Delay, LCF, Level, MTR
    private final int[] mTrim = { 60, 60, 60, 60 };
    private static final int TRIM_MAX = 90;
    private final int[] mDisplay = new int[16];
    private final int[] mDisplaySent = new int[16];
    private int mJoin;                  // 01 F1+F2, 02 F3+F4
    private final int[] mTrackLed = new int[4];
    private boolean mErrorShown;
    private String mError = "";
    // firmware: bytes still expected of a raw image, and where it goes
    private int mRawLeft;
    private String mRawName;
    private ByteArrayOutputStream mRaw;
    private volatile int mTransferId;

    public RecorderStandIn(String name, File folder) {
        mName = name;
        m44 = name.startsWith("DR-44WL");
        mRoot = folder.getAbsoluteFile();
        mDir = mRoot;
        mDisplay[0x03] = 1;     // speaker
        mDisplay[0x05] = 3;     // battery full
        mDisplay[0x07] = m44 ? 0 : 5;   // scene MANUAL on the DR-22
        // settings not put here are 0: 44.1kHz, mark skip All, EXAF Off and so on
        mMenu.put(0x0100, 2);   // WAV 24bit
        mMenu.put(0x0108, 1);   // STEREO
        mMenu.put(0x0603, 50);  // reverb level
        // like a recorder at power-on, the first file of the card is the current one
        for (File f : list()) {
            if (f.isFile() && mCurrent == null) {
                mCurrent = open(f);
            }
        }
    }

    public void setFirmware(int sysVersion, int sysBuild, int wifiVersion, int wifiBuild) {
        mSysVersion = sysVersion;
        mSysBuild = sysBuild;
        mWifiVersion = wifiVersion;
        mWifiBuild = wifiBuild;
    }

    /** Every packet the app sent, as received (header and payload). */
    public List<byte[]> received() {
        return mReceived;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: RecorderStandIn <DR-44WL...|DR-22WL...> <folder>");
            System.exit(2);
        }
        new RecorderStandIn(args[0], new File(args[1])).start();
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        mRunning = true;
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        mDiscovery = new DatagramSocket(null);
        mDiscovery.setReuseAddress(true);
        mDiscovery.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        thread("stand-in accept", this::acceptLoop);
        thread("stand-in discovery", this::discoveryLoop);
        thread("stand-in tick", this::tickLoop);
        log("== " + mName + " serving " + mRoot);
    }

    public void stop() {
        mRunning = false;
        closeQuietly(mServer);
        closeQuietly(mClient);
        if (mDiscovery != null) {
            mDiscovery.close();
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    private static void log(String line) {
        System.out.println("[recorder] " + line);
    }

    private static String hex(byte[] p, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(n, p.length); i++) {
            sb.append(String.format("%02x ", p[i] & 0xff));
        }
        if (p.length > n) {
            sb.append("+").append(p.length - n);
        }
        return sb.toString().trim();
    }

    // ---------------------------------------------------------------- discovery

    private void discoveryLoop() {
        byte[] buf = new byte[64];
        while (mRunning) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                mDiscovery.receive(in);
                if (in.getLength() >= 2 && buf[0] == 'D' && buf[1] == 'R') {
                    String line = mName + "\t127.0.0.1\t" + (mClient != null && !mClient.isClosed() ? "X" : "O");
                    byte[] out = line.getBytes(StandardCharsets.US_ASCII);
                    mDiscovery.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    log("discovery from " + in.getSocketAddress() + ": " + line.replace('\t', ' '));
                }
            } catch (IOException e) {
                if (mRunning) {
                    log("discovery: " + e);
                }
            }
        }
    }

    // ---------------------------------------------------------------- connection

    private void acceptLoop() {
        while (mRunning) {
            try {
                Socket s = mServer.accept();
                synchronized (this) {
                    closeQuietly(mClient);
                    mClient = s;
                    mOut = s.getOutputStream();
                }
                log("== app connected");
                thread("stand-in reader", () -> readLoop(s));
            } catch (IOException e) {
                if (mRunning) {
                    log("accept: " + e);
                }
            }
        }
    }

    private void readLoop(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] head = new byte[14];
            while (mRunning) {
                if (mRawLeft > 0 && !readRaw(in)) {
                    continue;
                }
                if (in.readNBytes(head, 0, 14) < 14) {
                    break;
                }
                int len = 0;
                if ((head[2] & 0xff) == BULK && (head[4] == 0x35 || head[4] == 0x36)) {
                    len = word(head, 12);
                }
                byte[] p = Arrays.copyOf(head, 14 + len);
                if (len > 0 && in.readNBytes(p, 14, len) < len) {
                    break;
                }
                receive(p);
            }
        } catch (IOException e) {
            log("reader: " + e);
        } finally {
            synchronized (this) {
                if (mClient == s) {
                    mClient = null;
                    mStreaming = false;
                }
            }
            closeQuietly(s);
            log("== app disconnected");
        }
    }

    private void receive(byte[] p) {
        mReceived.add(p);
        log("<- " + hex(p, 14));
        synchronized (this) {
            handle(p);
        }
    }

    /** Reads a firmware image; false when a packet came first (it is then handled). */
    private boolean readRaw(InputStream in) throws IOException {
        if (mRaw.size() == 0) {
            // The app may still send one queued command before the image: a DR header with a
            // known type is a packet, not the image.
            byte[] head = in.readNBytes(14);
            int type = head.length == 14 ? head[2] & 0xff : 0;
            if (head.length == 14 && head[0] == 'D' && head[1] == 'R'
                    && (type == KEY || type == STATUS || type == MENU || type == FILE || type == BULK)) {
                receive(head);
                return false;
            }
            mRaw.write(head, 0, Math.min(head.length, mRawLeft));
            mRawLeft -= Math.min(head.length, mRawLeft);
        }
        byte[] rest = in.readNBytes(mRawLeft);
        mRaw.write(rest, 0, rest.length);
        mRawLeft -= rest.length;
        if (mRawLeft > 0) {
            throw new IOException("connection closed inside the firmware image");
        }
        File dir = new File(mRoot, ".firmware");
        dir.mkdirs();
        Files.write(new File(dir, mRawName).toPath(), mRaw.toByteArray());
        log("<- firmware image " + mRawName + ", " + mRaw.size() + " bytes");
        synchronized (this) {
            send(packet(BULK, ST_SET, mRawName.startsWith("system") ? 0x53 : 0x54));
        }
        return true;
    }

    private synchronized void send(byte[] p) {
        if (mOut == null) {
            return;
        }
        try {
            mOut.write(p);
            mOut.flush();
            log("-> " + hex(p, 14));
        } catch (IOException e) {
            log("send: " + e);
            mOut = null;
        }
    }

    /** A 14-byte packet: header, type, status and the data bytes from data0 on. */
    public static byte[] packet(int type, int st, int... data) {
        byte[] p = new byte[14];
        p[0] = 'D';
        p[1] = 'R';
        p[2] = (byte) type;
        p[3] = (byte) st;
        for (int i = 0; i < data.length; i++) {
            p[4 + i] = (byte) data[i];
        }
        return p;
    }

    static byte[] withPayload(byte[] head, byte[] payload) {
        byte[] p = Arrays.copyOf(head, 14 + payload.length);
        p[12] = (byte) (payload.length >> 8);
        p[13] = (byte) payload.length;
        System.arraycopy(payload, 0, p, 14, payload.length);
        return p;
    }

    static int word(byte[] p, int offset) {
        return ((p[offset] & 0xff) << 8) | (p[offset + 1] & 0xff);
    }

    static int dword(byte[] p, int offset) {
        return (word(p, offset) << 16) | word(p, offset + 2);
    }

    static void putDword(byte[] p, int offset, int v) {
        p[offset] = (byte) (v >> 24);
        p[offset + 1] = (byte) (v >> 16);
        p[offset + 2] = (byte) (v >> 8);
        p[offset + 3] = (byte) v;
    }

    static int checksum(byte[] data, int from, int len) {
        int sum = 0;
        for (int i = from; i < from + len; i++) {
            sum = (sum + (data[i] & 0xff)) & 0xffff;
        }
        return ~sum & 0xffff;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(byte[] p) {
        int d0 = p[4] & 0xff;
        switch (p[2] & 0xff) {
            case KEY:
                key(p[5] & 0xff, dword(p, 6));
                break;
            case STATUS:
                status(d0, p[5] & 0xff);
                break;
            case MENU:
                menu(p);
                break;
            case FILE:
                file(d0, word(p, 6), p[8] & 0xff, p);
                break;
            case BULK:
                bulk(d0, p);
                break;
            default:
                break;
        }
    }

    private void status(int kind, int d1) {
        switch (kind) {
            case 0x00:
                sendMecha();
                break;
            case 0x11:
                sendCounter(true);
                break;
            case 0x20:
                if (d1 < 16) {
                    sendDisplay(d1);
                }
                break;
            case 0x21:
                sendFKey();
                break;
            case 0x24:
                sendBusy(false);
                break;
            default:
                break;
        }
    }

    private void sendMecha() {
        send(packet(STATUS, ST_ANSWER, 0x00, mMecha));
    }

    private int totalSeconds() {
        if (isRecording()) {
            return (int) mPosition;
        }
        return mCurrent == null ? 0 : (int) Math.ceil(mCurrent.seconds());
    }

    private void sendCounter(boolean always) {
        int elapsed = (int) mPosition;
        if (!always && elapsed == mLastCounter) {
            return;
        }
        mLastCounter = elapsed;
        byte[] p = packet(STATUS, ST_ANSWER, 0x11);
        putDword(p, 6, elapsed);
        putDword(p, 10, totalSeconds());
        send(p);
    }

    private int displayValue(int type) {
        switch (type) {
            case 0x02: return menuValue(0x0600) != 0 ? 1 : 0;           // reverb on
            case 0x08: return menuValue(0x0205) != 0 ? 1 : 0;           // auto punch
            case 0x09: return mInput[0][2] != 0 ? 1 : 0;                // low cut
            case 0x0A: return mInput[0][3] == 1 ? 1 : 0;                // limiter
            case 0x0B: return menuValue(0x0202) != 0 ? 1 : 0;           // peak mark
            case 0x0C: return menuValue(0x0102) != 0 ? 1 : 0;           // pre rec
            case 0x0D: return menuValue(0x0104) != 0 ? 1 : 0;           // dual rec
            case 0x0E: return menuValue(0x0201) != 0 ? 1 : 0;           // auto rec
            default: return mDisplay[type];
        }
    }

    private void sendDisplay(int type) {
        mDisplaySent[type] = displayValue(type);
        send(packet(STATUS, ST_ANSWER, 0x20, type, mDisplaySent[type]));
    }

    private void pushChangedDisplays() {
        for (int t = 0; t < 16; t++) {
            if (displayValue(t) != mDisplaySent[t]) {
                sendDisplay(t);
            }
        }
    }

    /** A change made on the recorder itself (its speed, key or IO loop switch, say). */
    public synchronized void setDisplay(int type, int value) {
        mDisplay[type] = value;
        sendDisplay(type);
    }

    private void sendFKey() {
        int bits = mJoin;
        if (!m44 && menuValue(0x0108) == 0) {
            bits |= 0x20;
        }
        if (isRecording()) {
            bits |= 0x40;
        }
        if (menuValue(0x0000) == 1) {
            bits |= 0x80;
        }
        send(packet(STATUS, ST_ANSWER, 0x21, bits, mTrackLed[0], mTrackLed[1], mTrackLed[2], mTrackLed[3]));
    }

    private void sendMeter(int[] levels, int peakDb) {
        byte[] p = packet(STATUS, ST_ANSWER, 0x12, 0,
                levels[0], levels[1], m44 ? levels[0] : 0, m44 ? levels[1] : 0, levels[0], levels[1], peakDb, METER_MAX);
        send(p);
    }

    private void sendMark(int type, int index) {
        send(packet(STATUS, ST_ANSWER, 0x23, type, index));
    }

    private void sendBusy(boolean busy) {
        send(packet(STATUS, ST_ANSWER, 0x24, 0, 0, 0, busy ? 1 : 0));
    }

    private void sendTitle() {
        byte[] text = (mCurrent == null ? "" : mCurrent.file.getName()).getBytes(StandardCharsets.UTF_16LE);
        send(withPayload(packet(BULK, ST_ANSWER, 0x32, 0, 0, 1), text));
    }

    private void caution(String text) {
        send(withPayload(packet(BULK, ST_ANSWER, 0x33, 0, 0, 1), text.getBytes(StandardCharsets.UTF_16LE)));
    }

    private void error(String text) {
        mErrorShown = true;
        mError = text;
        sendError();
    }

    private void sendError() {
        byte[] head = packet(BULK, ST_ANSWER, 0x34, mErrorShown ? 1 : 0, 0, 1);
        send(mErrorShown ? withPayload(head, mError.getBytes(StandardCharsets.UTF_16LE)) : head);
    }

    // ---------------------------------------------------------------- menus

    private int menuValue(int key) {
        Integer v = mMenu.get(key);
        return v == null ? 0 : v;
    }

    private void menu(byte[] p) {
        int d0 = p[4] & 0xff, d1 = p[5] & 0xff;
        boolean set = (p[3] & 0x01) != 0;
        switch (d0) {
            case 0x07:      // date and time
                Calendar c = Calendar.getInstance();
                // The date and time are only parsed, logged and acknowledged; nothing here keeps a
                // clock, whereas a real recorder sets its own clock from this command.
                c.set(word(p, 6), (p[8] & 0xff) - 1, p[9], p[10], p[11], p[12]);
                log("date/time set to " + String.format("%tF %<tT", c));
                send(packet(MENU, ST_SET, 0x07));
                return;
            case 0x0A:
                input(p, set);
                return;
            case 0x0B:
                if (set) {      // applied without an answer: the app reads the trim status as the end of trimming
                    for (int i = 0; i < 4; i++) {
                        mTrim[i] = Math.min(TRIM_MAX, p[6 + i] & 0xff);
                    }
                    return;
                }
                send(packet(MENU, ST_ANSWER, 0x0B, 0, mTrim[0], mTrim[1], mTrim[2], mTrim[3],
                        TRIM_MAX, TRIM_MAX, TRIM_MAX, TRIM_MAX));
                return;
            default:
                break;
        }
        int key = (d0 << 8) | (d0 == 0x00 ? 0 : d1);
        if (set) {
            mMenu.put(key, word(p, 6));
            if (d0 == 0x00) {
                sendFKey();
            }
        }
        int v = menuValue(key);
        send(packet(MENU, set ? ST_SET : ST_ANSWER, d0, d1, v >> 8, v & 0xff));
        if (set) {
            pushChangedDisplays();
        }
    }

    private void input(byte[] p, boolean set) {
        int item = p[5] & 0xff;
        if (!set) {
            // all channels: Link, Delay, LCF, Level, MTR words per 10-byte block
            byte[] data = new byte[40];
            for (int ch = 0; ch < 4; ch++) {
                for (int i = 0; i < 5; i++) {
                    data[ch * 10 + i * 2] = (byte) (mInput[ch][i] >> 8);
                    data[ch * 10 + i * 2 + 1] = (byte) mInput[ch][i];
                }
            }
            send(withPayload(packet(BULK, ST_ANSWER, 0x31), data));
            return;
        }
        int code = p[7] & 0xff;
        int[] channels = code == 0x40 ? new int[] { 0, 1 } : code == 0x42 ? new int[] { 2, 3 }
                : code == 0x80 ? new int[] { 0, 1, 2, 3 } : code < 4 ? new int[] { code } : new int[0];
        for (int ch : channels) {
            mInput[ch][item] = word(p, 8);
            send(packet(MENU, ST_SET, 0x0A, item, 0, ch, mInput[ch][item] >> 8, mInput[ch][item]));
        }
        pushChangedDisplays();
    }

    // ---------------------------------------------------------------- keys and transport

    private boolean isRecording() {
        return mMecha == REC || mMecha == REC_PAUSE;
    }

    private void setMecha(int mecha) {
        mMecha = mecha;
        sendMecha();
        sendCounter(true);
    }

    private void key(int key, int value) {
        switch (key) {
            case 0x08:      // stop
                if (isRecording()) {
                    finishRecording();
                }
                mPosition = 0;
                setMecha(STOP);
                break;
            case 0x09:      // play / pause
                if (mMecha == REC_PAUSE) {
                    setMecha(REC);
                } else if (mMecha == PLAY) {
                    setMecha(PAUSE);
                } else if (mMecha == STOP || mMecha == PAUSE) {
                    if (mCurrent == null) {
                        caution("No file");
                        return;
                    }
                    if (mPosition >= mCurrent.seconds()) {
                        mPosition = 0;
                    }
                    mStreamFrame = mCurrent.frameAt(mPosition);
                    setMecha(PLAY);
                }
                break;
            case 0x0B:      // record
                if (mMecha == STOP || mMecha == PAUSE) {
                    mPosition = 0;
                    setMecha(REC_PAUSE);
                    sendFKey();
                } else if (mMecha == REC_PAUSE) {
                    setMecha(REC);
                } else if (mMecha == REC) {
                    setMecha(REC_PAUSE);
                } else {
                    caution("Stop first");
                }
                break;
            case 0x0C:
            case 0x0D:      // search
                if (mMecha == PLAY || mMecha == PAUSE) {
                    mMechaBeforeSearch = mMecha;
                    setMecha(key == 0x0C ? PLAY_FF : PLAY_REW);
                }
                break;
            case 0x12:
            case 0x13:      // search off
                if (mMecha == PLAY_FF || mMecha == PLAY_REW) {
                    if (mCurrent != null) {
                        mStreamFrame = mCurrent.frameAt(mPosition);
                    }
                    setMecha(mMechaBeforeSearch);
                }
                break;
            case 0x0E:
                skip(1);
                break;
            case 0x0F:
                if (mPosition > 1 || mCurrent == null) {
                    mPosition = 0;
                    sendCounter(true);
                } else {
                    skip(-1);
                }
                break;
            case 0x10:
            case 0x11:      // mark skip
                markSkip(key == 0x10);
                break;
            case 0x14:      // seek, in seconds
                if (mCurrent != null && !isRecording()) {
                    mPosition = Math.max(0, Math.min(value, mCurrent.seconds()));
                    mStreamFrame = mCurrent.frameAt(mPosition);
                    sendCounter(true);
                }
                break;
            case 0x17:      // enter closes the error popup
                if (mErrorShown) {
                    mErrorShown = false;
                    sendError();
                }
                break;
            case 0x18:      // mark
                if (mMecha == PLAY || mMecha == REC || mMecha == PAUSE) {
                    List<Double> marks = marks();
                    marks.add(mPosition);
                    Collections.sort(marks);
                    sendMark(0, marks.indexOf(mPosition) + 1);
                } else {
                    caution("Cannot set a mark now");
                }
                break;
            case 0x1A:
            case 0x1B:
                if (m44) {
                    mJoin ^= key == 0x1A ? 0x01 : 0x02;
                    sendFKey();
                }
                break;
            case 0x1C:
            case 0x1D:
            case 0x1E:
            case 0x1F:
                if (m44) {
                    mTrackLed[key - 0x1C] = mTrackLed[key - 0x1C] == 0 ? 1 : 0;
                    sendFKey();
                }
                break;
            default:
                break;
        }
    }

    private List<Double> marks() {
        String k = isRecording() || mCurrent == null ? "" : mCurrent.file.getPath();
        return mMarks.computeIfAbsent(k, x -> new ArrayList<>());
    }

    private void markSkip(boolean forward) {
        List<Double> marks = marks();
        for (int i = 0; i < marks.size(); i++) {
            int j = forward ? i : marks.size() - 1 - i;
            double m = marks.get(j);
            if (forward ? m > mPosition + 0.01 : m < mPosition - 0.5) {
                mPosition = m;
                sendMark(0, j + 1);
                sendCounter(true);
                return;
            }
        }
    }

    private void skip(int direction) {
        List<File> files = new ArrayList<>();
        for (File f : list()) {
            if (f.isFile()) {
                files.add(f);
            }
        }
        int at = mCurrent == null ? -1 : files.indexOf(mCurrent.file);
        int to = at + direction;
        if (to < 0 || to >= files.size()) {
            return;
        }
        select(files.get(to));
        if (mMecha == PLAY) {
            mStreamFrame = mCurrent.frameAt(0);
        }
    }

    /** The WAV file, or null when it cannot be read. */
    private static Wav open(File f) {
        try {
            return new Wav(f);
        } catch (IOException e) {
            return null;
        }
    }

    private void select(File f) {
        mCurrent = open(f);
        mPosition = 0;
        sendTitle();
        sendCounter(true);
    }

    private void finishRecording() {
        int rate = new int[] { 44100, 48000, 96000 }[Math.min(2, menuValue(0x0101))];
        int format = menuValue(0x0100);
        int bits = format == 0 || format == 2 ? 24 : 16;
        int channels = !m44 && menuValue(0x0108) == 0 ? 1 : 2;
        int frames = (int) (mPosition * rate);
        File f;
        int n = 1;
        do {
            f = new File(mDir, String.format("REC_%04d.wav", n++));
        } while (f.exists());
        try {
            // The recording is written as all-zero samples, sized from the time the counter
            // reached, so it plays back as silence, unlike a real recorder, which stores what its
            // inputs picked up; at the default settings (44100 Hz, 24 bits, two channels) and a
            // position of 3.0 seconds, this is 132300 frames, or 793800 bytes of data.
            Wav.write(f, rate, bits, channels, new byte[frames * channels * bits / 8]);
            log("recorded " + f.getName() + ", " + frames + " frames");
            List<Double> marks = mMarks.remove("");
            if (marks != null) {
                mMarks.put(f.getPath(), marks);
            }
            select(f);
        } catch (IOException e) {
            error("Cannot write the recording");
        }
        sendFKey();
        sendRenewal();
    }

    private void tickLoop() {
        while (mRunning) {
            try {
                Thread.sleep(TICK_MSEC);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                tick(TICK_MSEC / 1000.0);
            }
        }
    }

    private void tick(double seconds) {
        if (mClient == null) {
            return;
        }
        switch (mMecha) {
            case REC:
                mPosition += seconds;
                sendCounter(false);
                // While recording, the meters always report silence (both levels 0, peak -128),
                // unlike a real recorder, whose meters follow its inputs.
                sendMeter(new int[] { 0, 0 }, -128);
                break;
            case PLAY:
            case PLAY_FF:
            case PLAY_REW:
                double speed = mMecha == PLAY ? 1 : mMecha == PLAY_FF ? 4 : -4;
                mPosition = Math.max(0, mPosition + seconds * speed);
                if (mPosition >= mCurrent.seconds()) {
                    mPosition = mCurrent.seconds();
                    stream();
                    mPosition = 0;
                    setMecha(STOP);
                    sendMeter(new int[] { 0, 0 }, -128);
                    return;
                }
                sendCounter(false);
                meter();
                if (mMecha == PLAY) {
                    stream();
                }
                break;
            default:
                break;
        }
    }

    /** Meters from the samples of the current file around the play position. */
    private void meter() {
        double[] peak = mCurrent.peak(mCurrent.frameAt(mPosition), mCurrent.rate / 10);
        int[] levels = new int[2];
        double max = 0;
        for (int ch = 0; ch < 2; ch++) {
            double p = peak[Math.min(ch, peak.length - 1)];
            max = Math.max(max, p);
            double db = p > 0 ? 20 * Math.log10(p) : -100;
            levels[ch] = (int) Math.max(0, Math.min(METER_MAX, Math.round(METER_MAX * (db + 48) / 48)));
        }
        int peakDb = max > 0 ? (int) Math.max(-127, Math.floor(20 * Math.log10(max))) : -128;
        sendMeter(levels, peakDb);
    }

    /** While streaming, sends the audio up to the play position as 16-bit stereo packets. */
    private void stream() {
        if (!mStreaming || mCurrent == null) {
            return;
        }
        int step = mCurrent.rate > 48000 ? 2 : 1;   // 96 kHz goes out at 48 kHz
        int rate = mCurrent.rate / step;
        long to = mCurrent.frameAt(mPosition);
        while (mStreamFrame < to) {
            int frames = (int) Math.min(STREAM_FRAMES * step, to - mStreamFrame);
            byte[] pcm = mCurrent.pcm16Stereo(mStreamFrame, frames, step);
            byte[] head = packet(BULK, ST_ANSWER, 0x20, rate == 48000 ? 1 : 0, 0x10);
            putDword(head, 8, (int) (mStreamFrame / step));
            send(withPayload(head, pcm));
            mStreamFrame += frames;
        }
    }

    // ---------------------------------------------------------------- files

    private List<File> list() {
        File[] files = mDir.listFiles(f -> !f.getName().startsWith("."));
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** Entry index i (1-based, as listed) of the current folder, or null. */
    private File entry(int index) {
        List<File> list = list();
        int i = (index & 0x7FFF) - 1;
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    private String path() {
        String rel = mRoot.toURI().relativize(mDir.toURI()).getPath();
        return "/" + (rel.endsWith("/") ? rel.substring(0, rel.length() - 1) : rel);
    }

    private void sendRenewal() {
        send(packet(FILE, ST_SET, 0x12));
    }

    private void file(int kind, int index, int data4, byte[] p) {
        switch (kind) {
            case 0x10:
                browse();
                break;
            case 0x14:
                send(withPayload(packet(FILE, ST_ANSWER, 0x14), path().getBytes(StandardCharsets.UTF_16LE)));
                break;
            case 0x20:      // move into a folder, or up with 0x8000
                if (index == 0x8000) {
                    if (!mDir.equals(mRoot)) {
                        mDir = mDir.getParentFile();
                    }
                } else {
                    File f = entry(index);
                    if (f != null && f.isDirectory()) {
                        mDir = f;
                    }
                }
                send(packet(FILE, ST_SET, 0x20));
                sendRenewal();
                break;
            case 0x21: {    // open
                File f = entry(index);
                if (f == null) {
                    error("File not found");
                } else if (f.isDirectory()) {
                    mDir = f;
                } else {
                    if (isRecording()) {
                        caution("Stop first");
                        return;
                    }
                    if (mMecha != STOP) {
                        mMecha = STOP;
                        sendMecha();
                    }
                    select(f);
                }
                sendRenewal();
                break;
            }
            case 0x22:
                detail();
                break;
            case 0x25:
                exaf(p[7] & 0xff);
                break;
            case 0x26:
                projectInfo(index);
                break;
            case 0x30:
                transfer(index);
                break;
            case 0x31:
                mTransferId++;
                log("transfer aborted");
                break;
            case 0x40:
                delete(index, data4);
                break;
            default:
                break;
        }
    }

    private void browse() {
        List<File> list = list();
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        int sent = 0;
        for (int i = 0; i < list.size(); i++) {
            File f = list.get(i);
            byte[] name = f.getName().getBytes(StandardCharsets.UTF_16LE);
            ByteBuffer e = ByteBuffer.allocate(12 + name.length).order(ByteOrder.BIG_ENDIAN);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(f.lastModified());
            e.putShort((short) ((f.isDirectory() ? 0x8000 : 0) | (i + 1)));
            e.putShort((short) (((c.get(Calendar.YEAR) - 1980) << 9) | ((c.get(Calendar.MONTH) + 1) << 5) | c.get(Calendar.DAY_OF_MONTH)));
            e.putShort((short) ((c.get(Calendar.HOUR_OF_DAY) << 11) | (c.get(Calendar.MINUTE) << 5) | (c.get(Calendar.SECOND) / 2)));
            e.putInt(f.isDirectory() ? 0 : (int) f.length());
            e.put(name);
            e.put((byte) 0).put((byte) 0x0D);
            if (entries.size() + e.capacity() > 8000) {
                sendBrowse(list.size(), entries.toByteArray());
                entries.reset();
            }
            entries.write(e.array(), 0, e.capacity());
            sent++;
        }
        if (entries.size() > 0 || sent == 0) {
            sendBrowse(list.size(), entries.toByteArray());
        }
    }

    private void sendBrowse(int count, byte[] payload) {
        send(withPayload(packet(FILE, ST_ANSWER, 0x10, 0, 0, 0, count >> 8, count), payload));
    }

    private void detail() {
        byte[] data = new byte[16];
        if (mCurrent != null) {
            putDword(data, 0, mCurrent.bext != null ? 3 : 2);
            putDword(data, 4, mCurrent.rate);
            putDword(data, 8, mCurrent.bits);
            putDword(data, 12, (int) mCurrent.seconds());
        }
        send(withPayload(packet(FILE, ST_ANSWER, 0x23), data));
    }

    /** EXAF block tr: the file's EXAF lines, kept whole, spread over four blocks of up to 256 bytes. */
    private void exaf(int track) {
        byte[] block = new byte[0];
        if (mCurrent != null && mCurrent.exaf != null) {
            List<StringBuilder> blocks = new ArrayList<>();
            StringBuilder b = new StringBuilder();
            for (String line : mCurrent.exaf.split("\r?\n")) {
                if (b.length() + line.length() + 2 > 256 && b.length() > 0) {
                    blocks.add(b);
                    b = new StringBuilder();
                }
                b.append(line).append("\r\n");
            }
            blocks.add(b);
            if (track < blocks.size() && track < 4) {
                block = blocks.get(track).toString().getBytes(StandardCharsets.US_ASCII);
            }
        }
        send(withPayload(packet(FILE, ST_ANSWER, 0x25, 0, 0, track), block));
    }

    /** A project is a folder: a folder entry lists its files, a file entry is a project of one. */
    private void projectInfo(int index) {
        File f = entry(index);
        if (f == null) {
            error("File not found");
            return;
        }
        List<String> names = new ArrayList<>();
        String project;
        if (f.isDirectory()) {
            project = f.getName();
            File[] files = f.listFiles(File::isFile);
            for (File x : files == null ? new File[0] : files) {
                names.add(x.getName());
            }
            Collections.sort(names);
        } else {
            String n = f.getName();
            project = n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
            names.add(n);
        }
        int count = Math.max(1, Math.min(4, names.size()));
        StringBuilder text = new StringBuilder(project);
        for (String n : names.subList(0, Math.min(4, names.size()))) {
            text.append('\r').append(n);
        }
        send(withPayload(packet(FILE, ST_ANSWER, 0x26, 0, 0, 0, count, 0), text.toString().getBytes(StandardCharsets.UTF_16LE)));
    }

    private void transfer(int index) {
        File f = entry(index);
        if (f == null || !f.isFile()) {
            error("File not found");
            return;
        }
        send(packet(FILE, ST_SET, 0x30));
        final int id = ++mTransferId;
        thread("stand-in transfer", () -> {
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                long left = in.length();
                byte[] buf = new byte[CHUNK];
                do {
                    int n = (int) Math.min(CHUNK, left);
                    in.readFully(buf, 0, n);
                    synchronized (this) {
                        if (id != mTransferId) {
                            return;
                        }
                        byte[] head = packet(FILE, ST_ANSWER, 0x32);
                        int sum = checksum(buf, 0, n);
                        head[10] = (byte) (sum >> 8);
                        head[11] = (byte) sum;
                        send(withPayload(head, Arrays.copyOf(buf, n)));
                    }
                    left -= n;
                    Thread.sleep(5);
                } while (left > 0);
                log("transfer of " + f.getName() + " complete");
            } catch (IOException | InterruptedException e) {
                log("transfer: " + e);
            }
        });
    }

    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }

    private void delete(int index, int type) {
        File f = entry(index);
        if (f == null) {
            error("File not found");
            return;
        }
        sendBusy(true);
        File target = f;
        if (type == 1 && f.isFile()) {
            target = mDir;      // the project that holds the file
        }
        if (target.equals(mRoot) || !deleteTree(target)) {
            sendBusy(false);
            error("Cannot delete " + target.getName());
            return;
        }
        if (target.equals(mDir)) {
            mDir = mDir.getParentFile();
        }
        if (mCurrent != null && !mCurrent.file.exists()) {
            mCurrent = null;
            mPosition = 0;
            sendTitle();
            sendCounter(true);
        }
        sendBusy(false);
        sendRenewal();
    }

    private void rename(int index, String name) {
        File f = entry(index);
        if (f == null) {
            error("File not found");
            return;
        }
        String old = f.getName();
        if (f.isFile() && !name.contains(".") && old.contains(".")) {
            name += old.substring(old.lastIndexOf('.'));
        }
        File to = new File(f.getParentFile(), name);
        if (name.isEmpty() || to.exists()) {
            error("The name " + name + " is used");
            return;
        }
        sendBusy(true);
        boolean current = mCurrent != null && mCurrent.file.equals(f);
        if (!f.renameTo(to)) {
            sendBusy(false);
            error("Cannot rename " + old);
            return;
        }
        if (current) {
            select(to);
        }
        sendBusy(false);
        sendRenewal();
    }

    // ---------------------------------------------------------------- bulk

    private void bulk(int kind, byte[] p) {
        switch (kind) {
            case 0x00: {    // system info
                byte[] data = new byte[24];
                byte[] model = String.format("%-16s", m44 ? "DR-44WL" : "DR-22WL").getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(model, 0, data, 0, 16);
                ByteBuffer.wrap(data, 16, 8).putShort((short) mSysVersion).putShort((short) mSysBuild)
                        .putShort((short) mWifiVersion).putShort((short) mWifiBuild);
                send(withPayload(packet(BULK, ST_ANSWER, 0x00, p[5]), data));
                break;
            }
            case 0x21:      // streaming on/off
                mStreaming = p[5] == 1 && !isRecording();
                if (mStreaming && mCurrent != null) {
                    mStreamFrame = mCurrent.frameAt(mPosition);
                }
                send(packet(BULK, ST_SET, 0x21, mStreaming ? 1 : 0));
                break;
            case 0x32:
                sendTitle();
                break;
            case 0x34:
                sendError();
                break;
            case 0x35:
                log("GPS " + new String(p, 14, p.length - 14, StandardCharsets.US_ASCII));
                send(packet(BULK, ST_SET, 0x35));
                break;
            case 0x36:
                rename(word(p, 6), new String(p, 14, p.length - 14, StandardCharsets.UTF_16LE));
                break;
            case 0x50:
            case 0x51:
                mRawLeft = dword(p, 10);
                mRawName = kind == 0x50 ? "system.bin" : "wifi.bin";
                mRaw = new ByteArrayOutputStream();
                send(packet(BULK, ST_SET, kind));
                break;
            case 0x57:
                // The trigger is only logged and acknowledged: images saved under .firmware by
                // readRaw are never applied, and the versions reported in the system info keep the
                // values from setFirmware, unlike a real update, which installs the new firmware.
                log("firmware update triggered");
                send(packet(BULK, ST_SET, 0x57));
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- WAV files

    /** A PCM WAV file: its format, its data and, in a bext chunk, its EXAF text. */
    static final class Wav {
        final File file;
        int channels = 2, rate = 44100, bits = 16;
        long dataOffset, dataLength;
        byte[] bext;
        String exaf;

        Wav(File f) throws IOException {
            file = f;
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                byte[] id = new byte[4];
                in.seek(12);
                while (in.getFilePointer() + 8 <= in.length()) {
                    in.readFully(id);
                    long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    long start = in.getFilePointer();
                    String name = new String(id, StandardCharsets.US_ASCII);
                    if (name.equals("fmt ")) {
                        in.skipBytes(2);
                        channels = Short.reverseBytes(in.readShort());
                        rate = Integer.reverseBytes(in.readInt());
                        in.skipBytes(6);
                        bits = Short.reverseBytes(in.readShort());
                    } else if (name.equals("bext")) {
                        bext = new byte[(int) size];
                        in.readFully(bext);
                        if (size >= 608 && new String(bext, 602, 6, StandardCharsets.US_ASCII).equals("T=XRI ")) {
                            int end = 602;
                            while (end < bext.length && bext[end] != 0) {
                                end++;
                            }
                            exaf = new String(bext, 602, end - 602, StandardCharsets.US_ASCII);
                        }
                    } else if (name.equals("data")) {
                        dataOffset = start;
                        dataLength = Math.min(size, in.length() - start);
                    }
                    in.seek(start + size + (size & 1));
                }
            }
        }

        int frameBytes() {
            return Math.max(1, channels * bits / 8);
        }

        double seconds() {
            return (double) dataLength / frameBytes() / rate;
        }

        long frameAt(double seconds) {
            return Math.min((long) (seconds * rate), dataLength / frameBytes());
        }

        private byte[] read(long frame, int frames) {
            long from = dataOffset + frame * frameBytes();
            int n = (int) Math.max(0, Math.min((long) frames * frameBytes(), dataOffset + dataLength - from));
            byte[] b = new byte[n];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(from);
                in.readFully(b);
            } catch (IOException e) {
                return new byte[0];
            }
            return b;
        }

        /** Sample ch of frame i as -1..1. */
        private double sample(byte[] b, int i, int ch) {
            int at = i * frameBytes() + ch * bits / 8;
            if (bits == 24) {
                return ((b[at + 2] << 16) | ((b[at + 1] & 0xff) << 8) | (b[at] & 0xff)) / 8388608.0;
            }
            if (bits == 8) {
                return ((b[at] & 0xff) - 128) / 128.0;
            }
            return (short) ((b[at + 1] << 8) | (b[at] & 0xff)) / 32768.0;
        }

        double[] peak(long frame, int frames) {
            byte[] b = read(frame, frames);
            double[] peak = new double[channels];
            for (int i = 0; i < b.length / frameBytes(); i++) {
                for (int ch = 0; ch < channels; ch++) {
                    peak[ch] = Math.max(peak[ch], Math.abs(sample(b, i, ch)));
                }
            }
            return peak;
        }

        /** Frames from frame on, every step-th one, as interleaved 16-bit little-endian stereo. */
        byte[] pcm16Stereo(long frame, int frames, int step) {
            byte[] b = read(frame, frames);
            int n = b.length / frameBytes();
            ByteBuffer out = ByteBuffer.allocate((n + step - 1) / step * 4).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < n; i += step) {
                for (int ch = 0; ch < 2; ch++) {
                    out.putShort((short) Math.round(sample(b, i, Math.min(ch, channels - 1)) * 32767));
                }
            }
            return out.array();
        }

        /** Writes a PCM WAV file of the given samples. */
        static void write(File f, int rate, int bits, int channels, byte[] data) throws IOException {
            ByteBuffer b = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data.length)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) channels).putInt(rate)
                    .putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
            Files.write(f.toPath(), b.array());
        }
    }
}
