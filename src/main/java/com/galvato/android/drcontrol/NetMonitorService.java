/*
 * Runs the network link to a recorder as a bound IntentService and relays what comes back to a
 * single activity Handler. onHandleIntent creates a NetConnection and runs it on the service's
 * worker thread. The connection calls back into notifyReceiveCommand, which sends streaming audio
 * to a StreamingDataSource read by a StreamingPlayer and stores all other replies in a
 * DeviceStatus. DeviceStatus notifies this service as an Observer, and update forwards each change
 * as an EVENT_RECEIVE_STATUS message, while player callbacks become STREAMING_* messages.
 * Activities bind through LocalBinder, call registerHandler to receive messages, and use the
 * request methods to queue commands.
 */
package com.galvato.android.drcontrol;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.galvato.android.drcontrol.command.DRBrowsePathCommand;
import com.galvato.android.drcontrol.command.DRBrowseRenewalFileCommand;
import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRCounterStatusCommand;
import com.galvato.android.drcontrol.command.DRDisplayStatusCommand;
import com.galvato.android.drcontrol.command.DRErrorPopupBulkCommand;
import com.galvato.android.drcontrol.command.DRExafFileCommand;
import com.galvato.android.drcontrol.command.DRFKeyStatusCommand;
import com.galvato.android.drcontrol.command.DRFileDetailRequestCommand;
import com.galvato.android.drcontrol.command.DRIOTrimMenuCommand;
import com.galvato.android.drcontrol.command.DRInputMenuCommand;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand;
import com.galvato.android.drcontrol.command.DRModeMenuCommand;
import com.galvato.android.drcontrol.command.DRRecAutoSettingMenuCommand;
import com.galvato.android.drcontrol.command.DRRecSettingMenuCommand;
import com.galvato.android.drcontrol.command.DRReverbMenuCommand;
import com.galvato.android.drcontrol.command.DRStreamingDataBulkCommand;
import com.galvato.android.drcontrol.command.DRStreamingRequestBulkCommand;
import com.galvato.android.drcontrol.command.DRSystemBulkCommand;
import com.galvato.android.drcontrol.command.DRSystemMenuCommand;
import com.galvato.android.drcontrol.command.DRTitleBulkCommand;
import com.galvato.android.drcontrol.command.DRTransferAbortFileCommand;
import com.galvato.android.drcontrol.command.DRTransferRequestFileCommand;
import com.galvato.android.drcontrol.command.DRWifiMenuCommand;
import com.galvato.android.drcontrol.download.DRFileInfo;
import com.galvato.android.drcontrol.status.DRBrowseFileStatus;
import com.galvato.android.drcontrol.status.DRDownloadFileStatus;
import com.galvato.android.drcontrol.status.DRToUIStatus;
import com.galvato.android.drcontrol.streaming.StreamingDataSource;
import com.galvato.android.drcontrol.streaming.StreamingPlayer;

import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetMonitorService extends IntentService implements NetConnection.NetCallbacks, Observer {

    /**
     * Time in milliseconds that cancelFileDownload blocks its caller after queueing the transfer
     * abort.
     */
    public static final int kCancelCommandSendWait = 20;    // milli sec

    /**
     * Message.what codes sent to the registered Handler: EVENT_RECEIVE_STATUS carries the changed
     * Observable in obj, STREAMING_COUNTER_RENEWAL carries the player's elapsed time in arg1, and
     * the other streaming codes carry 0.
     */
    public static final int EVENT_INITIALIZE_COMPLETE = 1;
    public static final int EVENT_RECEIVE_STATUS = 2;
    public static final int STREAMING_BUFFER_EMPTY = 3;
    public static final int STREAMING_PLAY_RESTART = 4;
    public static final int STREAMING_PLAY_COMPLETE = 5;
    public static final int STREAMING_COUNTER_RENEWAL = 6;

    /**
     * Handed to every binding client; its getService returns this instance, so activities call
     * methods on the service directly instead of sending intents.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Null until onHandleIntent runs and null again after onDestroy; methods that use it without a
     * check, such as setMechaStatus and requestFirmwareUpload, need a running connection.
     */
    private NetConnection mConnection;
    private DeviceStatus mStatus = new DeviceStatus();

    /**
     * The only client Handler, or null when no activity is registered. Readers copy it to a local
     * first, so a releaseHandler on another thread between the null check and sendMessage cannot
     * cause a NullPointerException.
     */
    private Handler mHandler;
    /**
     * Set to true by requestAllStatus; nothing in this class sets it back to false.
     */
    private AtomicBoolean mRequestAllStatus;
    /**
     * Filled by notifyReceiveCommand with streaming data replies and read by mStreamingPlayer,
     * which is built around this same instance.
     */
    private StreamingDataSource mDataSource;
    private StreamingPlayer mStreamingPlayer;

    public class LocalBinder extends Binder {
        NetMonitorService getService() {
            return NetMonitorService.this;
        }
    }

    public NetMonitorService() {
        super("NetMonitorService");
        // Registers before any connection exists, so the very first status reply already reaches
        // update.
        mStatus.registerObserver(this);
        mRequestAllStatus = new AtomicBoolean(false);
        mDataSource = new StreamingDataSource();
        // Each player event is forwarded to the activity as a message; the elapsed time travels in
        // arg1, and the other events send 0.
        mStreamingPlayer = new StreamingPlayer(mDataSource, new StreamingPlayer.OnPlayerStatusCallback() {
            @Override
            public void onBufferEmpty() {
                sendMessageToActivity(STREAMING_BUFFER_EMPTY, 0);
            }
            @Override
            public void onResume() {
                sendMessageToActivity(STREAMING_PLAY_RESTART, 0);
            }
            @Override
            public void onComplete() {
                sendMessageToActivity(STREAMING_PLAY_COMPLETE, 0);
            }
            @Override
            public void onTimeRenewal(int elapsedtime) {
                sendMessageToActivity(STREAMING_COUNTER_RENEWAL, elapsedtime);
            }
        });
    }

    public void setMechaStatus(DRMechaStatusCommand.MechaStatus status) {
        // Writes straight into a field of the connection, so it throws if called before
        // onHandleIntent has created mConnection.
        mConnection.mMechaStatusRefer = status;
    }

    /**
     * Drains the receive queue until it is empty or the connection is cleared by onDestroy.
     * Streaming audio data goes to the player's data source; every other bulk, status, menu or file
     * reply updates DeviceStatus.
     */
    @Override
    public void notifyReceiveCommand() {
        DRCommand receiveCommand;
        // mConnection is checked on every pass because onDestroy sets it to null, which ends the
        // drain even if commands are still queued.
        while (mConnection != null && mConnection.hasReceiveCommand()) {
            receiveCommand = mConnection.getLatestCommand();
            switch (receiveCommand.getType()) {
                case Menu:
                case Status:
                    mStatus.setStatus(receiveCommand);
                    break;
                case Bulk:
                    // Streaming audio is given only to the data source, so it triggers no
                    // DeviceStatus change and no Observer message.
                    if (receiveCommand instanceof DRStreamingDataBulkCommand) {
                        mDataSource.add((DRStreamingDataBulkCommand)receiveCommand);
                    } else {
                        mStatus.setStatus(receiveCommand);
                    }
                    break;
                case File:
                    mStatus.setStatus(receiveCommand);
                    // After a renewal reply is stored, the path listing is requested again with
                    // checkable true, so it is queued even while another send is pending. The UI
                    // is then told to clear its browse list.
                    if (receiveCommand instanceof DRBrowseRenewalFileCommand) {
                        sendCommand(new DRBrowsePathCommand(), true);
                        notifyToUI(DRToUIStatus.EventToUI.ClearBrowseList);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Required by NetCallbacks and left empty, so this callback has no effect.
     */
    @Override
    public void notifySendAllCommand() {
    }

    @Override
    public void notifyToUI(DRToUIStatus.EventToUI event) {
        // mStatus is null after onDestroy, so UI events that the connection raises late are
        // dropped.
        if (mStatus != null) {
            mStatus.setToUI(event);
        }
    }

    public void registerHandler(Handler handler) {
        // The requests are queued before the handler is stored, so an update that arrives before
        // the assignment is not forwarded. With no connection yet, requestAllStatus does nothing
        // and only the handler is set.
        requestAllStatus();
        mHandler = handler;
    }

    public void releaseHandler() {
        // From here on, update and sendMessageToActivity silently discard events until
        // registerHandler is called again.
        mHandler = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Creates the connection on IntentService's worker thread and calls run there directly,
        // not on a thread of its own.
        mConnection = new NetConnection(this);
        mConnection.run();
    }

    @Override
    public void onDestroy() {
        // The connection is closed first and the field is cleared afterwards. notifyReceiveCommand
        // and sendCommand test the field, so once it is null they stop using the connection.
        mConnection.closeConnect();
        mConnection = null;
        mStatus.releaseObserver(this);
        mStatus = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void sendCommand(DRCommand command) {
        sendCommand(command, false);
    }

    /**
     * With checkable false, a command is dropped while another send is still pending, so repeated
     * requests made during a wait do not pile up. With checkable true, the command is always
     * queued.
     */
    public void sendCommand(DRCommand command, boolean checkable) {
        if (mConnection != null) {
            if (!mConnection.hasSendCommand() || checkable) {
                mConnection.requestSend(command);
            }
        } else {
            Log.d("Monitor Service", "Send key request without Connection.");
        }
    }

    public void requestFirmwareUpload(File file) {
        mConnection.requestFirmwareUpload(file);
    }

    /**
     * Does nothing if DeviceStatus holds no DRBrowseFileStatus.
     */
    public void clearFileList() {
        DRBrowseFileStatus status = (DRBrowseFileStatus)mStatus.getTargetStatus(DRBrowseFileStatus.class);
        if (status != null) {
            status.clearFileList();
        }
    }

    /**
     * Creates the target directory if needed and picks a free file name. It then prepares
     * DRDownloadFileStatus with that file and its size and queues the transfer request by file
     * index. Returns an empty string, or a note giving the new name when the original name was
     * already taken.
     */
    public String requestFileDownload(DRFileInfo info, File path) {
        if (!path.exists()) {
            path.mkdirs();
        }

        File topHandle = getUniqueFileNameHandle(info, path);

        String msg = "";
        if (!topHandle.getName().equals(info.getName())) {
            msg = "\n(save as:\n " + topHandle.getName() + ")";
        }
        DRDownloadFileStatus status = (DRDownloadFileStatus)mStatus.getTargetStatus(DRDownloadFileStatus.class);
        // Initialised before the request is queued, so the target file and expected size are set
        // by the time replies arrive.
        status.initNewFile(topHandle, (int) info.getSize());
        // Sent with checkable false, so the request is dropped if another command is still waiting
        // to be sent.
        sendCommand(new DRTransferRequestFileCommand(info.getIndex()));
        return msg;
    }

    private File getUniqueFileNameHandle(DRFileInfo info, File path) {
        // Only the last path component of the device-side name is kept, so the file always lands
        // directly in path.
        String name = new File(info.getName()).getName();
        File handle = new File(path, name);

        int i = 1;
        // Each attempt is rebuilt from the original name, so suffixes do not stack: if REC.WAV
        // exists, REC_01.WAV is tried, then REC_02.WAV. A name with no dot, such as TAKE, becomes
        // TAKE_01. The number has at least two digits, so the hundredth try is REC_100.WAV.
        while (handle.exists()) {
            String base = name;
            int extIndex = base.lastIndexOf('.');
            String ext;
            if (extIndex == -1) {
                ext = "";
            } else {
                ext = base.substring(extIndex);
                base = base.substring(0, extIndex);
            }
            String saveName = base + String.format("_%1$02d", i) + ext;
            Log.d("filename: ", saveName);
            handle = new File(path, saveName);
            i++;
        }
        return handle;
    }

    /**
     * Marks the download status cancelled before queueing the abort, then blocks the caller for
     * kCancelCommandSendWait ms; an interrupt during the wait is only printed.
     */
    public void cancelFileDownload() {
        DRDownloadFileStatus status = (DRDownloadFileStatus)mStatus.getTargetStatus(DRDownloadFileStatus.class);
        status.cancel();
        sendCommand(new DRTransferAbortFileCommand());
        try {
            Thread.sleep(kCancelCommandSendWait);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void enableStreamingPlay() {
        mStreamingPlayer.enabled();
    }

    public void disableStreamingPlay() {
        mStreamingPlayer.disabled();
    }

    public void requestStreamingDataFlushing() {
        mStreamingPlayer.requestFlush();
    }

    public void requestStopStreaming() {
        mStreamingPlayer.requestStop();
    }

    public boolean getStreamingStatus() {
        return mStreamingPlayer.getStatus();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each DeviceStatus change becomes an EVENT_RECEIVE_STATUS message with the changed
        // Observable in obj; the data argument is not passed on.
        Handler handler = mHandler;
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = EVENT_RECEIVE_STATUS;
            msg.obj = observable;
            handler.sendMessage(msg);
        }
    }

    /**
     * Synchronized, so concurrent callers build and post their messages one at a time; events are
     * discarded when no handler is registered.
     */
    public synchronized void sendMessageToActivity(int event, int arg) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = event;
        msg.arg1 = arg;
        handler.sendMessage(msg);
    }

    public boolean isStreamingBufferEmpty() {
        return mStreamingPlayer.isBufferEmpty();
    }

    /**
     * Blocks the calling thread for 250 ms; an interrupt ends the wait early and is only logged.
     */
    public void sleep() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException ex) {
            Log.d("Net Connection", "Interrupted Exception.");
        }
    }

    /**
     * Queues the full set of status, menu, bulk and file queries in this fixed order. It calls
     * requestSend directly, so it skips the pending-send check in sendCommand and every request is
     * queued even while others wait. Does nothing without a connection.
     */
    public void requestAllStatus() {
        if (mConnection != null) {
            mRequestAllStatus.compareAndSet(false, true);
            mConnection.requestSend(new DRWifiMenuCommand(DRWifiMenuCommand.WifiType.AppFeature, 0x05));
            mConnection.requestSend(new DRSystemMenuCommand(DRSystemMenuCommand.SystemType.MarkSkipMode));
            mConnection.requestSend(new DRSystemMenuCommand(DRSystemMenuCommand.SystemType.ExafMode));
            mConnection.requestSend(new DRModeMenuCommand());
            mConnection.requestSend(new DRMechaStatusCommand());
            mConnection.requestSend(new DRFKeyStatusCommand());
            mConnection.requestSend(new DRCounterStatusCommand());
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.Battery));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.Key));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.Speaker));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.Reverb));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.Speed));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.Phantom));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.IOLoop));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.Scene));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.AutoPunch));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.AutoRec));
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.PreRec));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.FileFormat));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.SampleRate));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.PreRec));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.SelfTimer));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.DualRecMode));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.DualRecLevelFormat));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.MSDecode));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.MSSource));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.RecType));
            mConnection.requestSend(new DRRecSettingMenuCommand(DRRecSettingMenuCommand.RecSettingType.DR22DualRecFormat));
            mConnection.requestSend(new DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType.TrackIncrement));
            mConnection.requestSend(new DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoRec));
            mConnection.requestSend(new DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoPunch));
            mConnection.requestSend(new DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType.PeakMark));
            mConnection.requestSend(new DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoMarkMode));
            mConnection.requestSend(new DRRecAutoSettingMenuCommand(DRRecAutoSettingMenuCommand.RecAutoSettingType.AutoMarkLevelTime));
            mConnection.requestSend(new DRIOTrimMenuCommand());
            mConnection.requestSend(new DRInputMenuCommand(DRInputMenuCommand.InputMenuType.AllReturnRequest));
            mConnection.requestSend(new DRTitleBulkCommand());
            mConnection.requestSend(new DRErrorPopupBulkCommand());
            mConnection.requestSend(new DRDisplayStatusCommand(DRDisplayStatusCommand.DisplayType.Mic));
            mConnection.requestSend(new DRBrowsePathCommand());
            mConnection.requestSend(new DRExafFileCommand(3));
            mConnection.requestSend(new DRExafFileCommand(2));
            mConnection.requestSend(new DRExafFileCommand(1));
            mConnection.requestSend(new DRExafFileCommand(0));
            mConnection.requestSend(new DRFileDetailRequestCommand());
            mConnection.requestSend(new DRReverbMenuCommand(DRReverbMenuCommand.ReverbMenuType.Effect));
            mConnection.requestSend(new DRReverbMenuCommand(DRReverbMenuCommand.ReverbMenuType.Preset));
            mConnection.requestSend(new DRReverbMenuCommand(DRReverbMenuCommand.ReverbMenuType.Source));
            mConnection.requestSend(new DRReverbMenuCommand(DRReverbMenuCommand.ReverbMenuType.Level));
            mConnection.requestSend(new DRStreamingRequestBulkCommand(false));
            mConnection.requestSend(new DRSystemBulkCommand());
        }
    }
}
