/*
 * Tests NetConnection over loopback, with a ServerSocket standing in for the recorder. setUp binds
 * the server on NetConnection.kPort and points NetConnection.mAddress at 127.0.0.1. It then starts
 * the connection on its own thread, accepts its socket, and starts a reader thread that cuts
 * everything the connection writes into 14-byte blocks. The callbacks drain received commands into
 * mReceived and record UI events in mEvents. All three lists are copy-on-write because other
 * threads fill them while the test thread reads them. Each test writes raw bytes into mPeer and
 * polls the lists with waitFor.
 */
package com.galvato.android.drcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvato.android.drcontrol.command.DRBrowseFileCommand;
import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand;
import com.galvato.android.drcontrol.status.DRToUIStatus;
import com.galvato.android.drcontrol.stub.RecorderStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** NetConnection against a bare socket: framing of what it reads, and the retry rules. */
@RunWith(RobolectricTestRunner.class)
public class NetConnectionTest {
    private ServerSocket mServer;
    private Socket mPeer;
    private NetConnection mConnection;
    private final List<DRCommand> mReceived = new CopyOnWriteArrayList<>();
    private final List<DRToUIStatus.EventToUI> mEvents = new CopyOnWriteArrayList<>();
    /**
     * Each entry is one whole 14-byte block written by the connection, in the order it was sent.
     */
    private final List<byte[]> mSent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = new ServerSocket();
        // Reuse lets the next test's setUp bind the same fixed port right after tearDown has
        // closed it.
        mServer.setReuseAddress(true);
        mServer.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), NetConnection.kPort));
        // This is set before the connection thread starts, so the accept below gets the
        // connection's socket.
        NetConnection.mAddress = "127.0.0.1";
        mConnection = new NetConnection(new NetConnection.NetCallbacks() {
            @Override
            public void notifyReceiveCommand() {
                // This loops until the queue is empty, so one notification that covers several
                // commands still records each of them.
                while (mConnection.hasReceiveCommand()) {
                    mReceived.add(mConnection.getLatestCommand());
                }
            }
            @Override
            public void notifySendAllCommand() {
            }
            @Override
            public void notifyToUI(DRToUIStatus.EventToUI msg) {
                mEvents.add(msg);
            }
        });
        new Thread(mConnection).start();
        // accept blocks until the connection thread has connected, so no test runs before the link
        // exists.
        mPeer = mServer.accept();
        Thread reader = new Thread(() -> {
            try {
                InputStream in = mPeer.getInputStream();
                byte[] packet = new byte[14];
                // readNBytes returns fewer than 14 only at end of stream, which ends the loop and
                // drops a trailing partial block. The clone is needed because packet is reused on
                // every pass.
                while (in.readNBytes(packet, 0, 14) == 14) {
                    mSent.add(packet.clone());
                }
            } catch (Exception e) {
                // closed
            }
        });
        reader.start();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the peer socket as well ends the reader thread, either through end of stream or
        // an exception.
        mConnection.closeConnect();
        mPeer.close();
        mServer.close();
    }

    /**
     * This polls every 20 ms until the condition holds or msec has passed, then checks once more.
     * A condition that turns true right at the deadline is therefore still reported as true.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition, long msec) throws InterruptedException {
        long deadline = System.currentTimeMillis() + msec;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void aBlockWithOneWrongHeaderByteIsNoPacket() throws Exception {
        OutputStream out = mPeer.getOutputStream();
        // 'D','X', a File browse block announcing 32512 payload bytes: taken as a packet, it would
        // swallow what follows.
        byte[] bad = RecorderStandIn.packet(0x40, 0x21, 0x10, 0, 0, 0, 0, 0, 0, 0, 0x7F, 0x00);
        // Only byte 1 is changed, so the block differs from a valid header in exactly one byte.
        bad[1] = 'X';
        // The test waits past kConnectedWaitMsec so that the bad block reaches a read loop that is
        // already running.
        Thread.sleep(NetConnection.kConnectedWaitMsec + 300);    // the read loop runs
        out.write(bad);
        out.flush();
        // The pause keeps the bad block apart from the valid one that follows.
        Thread.sleep(300);
        out.write(RecorderStandIn.packet(0x20, 0x21, 0x00, 0x10));
        out.flush();
        assertTrue(waitFor(() -> !mReceived.isEmpty(), 3000));
        // If the first command received is the mecha status, the bad block was dropped rather than
        // taken as a header that swallows the next packet.
        assertTrue(mReceived.get(0) instanceof DRMechaStatusCommand);
    }

    @Test
    public void anUnansweredQueryIsSentElevenTimesThenGivenUpWithOneTimeout() throws Exception {
        mConnection.mMechaStatusRefer = DRMechaStatusCommand.MechaStatus.Stop;
        mConnection.requestSend(new DRBrowseFileCommand());
        // The 25 s bound leaves room for every resend. The 1.5 s that follows shows that no
        // further send and no second event come.
        assertTrue(waitFor(() -> !mEvents.isEmpty(), 25000));
        Thread.sleep(1500);
        assertEquals(List.of(DRToUIStatus.EventToUI.CommandRetryTimeout), mEvents);
        // Eleven blocks means the first send plus ten resends, with nothing sent after the
        // timeout.
        assertEquals(11, mSent.size());
    }

    @Test
    public void anAnsweredQueryIsNotSentAgainButANotReadyAnswerKeepsItQueued() throws Exception {
        mConnection.mMechaStatusRefer = DRMechaStatusCommand.MechaStatus.Stop;
        mConnection.requestSend(new com.galvato.android.drcontrol.command.DRBrowsePathCommand());
        assertTrue(waitFor(() -> mSent.size() == 1, 3000));
        byte[] notReady = RecorderStandIn.packet(0x40, 0x21, 0x14);
        // Setting byte 3 to 0xA2 turns the answer into the not-ready reply, which is expected to
        // make the query go out a second time.
        notReady[3] = (byte) 0xA2;
        mPeer.getOutputStream().write(notReady);
        assertTrue(waitFor(() -> mSent.size() == 2, 3000));
        mPeer.getOutputStream().write(RecorderStandIn.packet(0x40, 0x21, 0x14));
        // No third block after 2.5 s shows that the plain answer ended the resending.
        Thread.sleep(2500);
        assertEquals(2, mSent.size());
    }
}
