/*
 * Keeps a TCP link to a device at mAddress on port 8010 and exchanges framed commands with it on
 * one worker thread. run() connects when needed and then hands control to monitorNetwork(), which
 * loops with 10 ms sleeps between passes. Each pass reads the available bytes and reassembles them
 * into parsed commands for mReceiveQueue. It also writes one queued command, resends unanswered
 * commands from a retry list, and streams a firmware file when one is requested. Other threads
 * only enqueue with requestSend, poll with getLatestCommand and set flags, and results come back
 * through NetCallbacks on the worker thread.
 */
package com.galvato.android.drcontrol;

import android.util.Log;

import com.galvato.android.drcontrol.command.DRBrowseFileCommand;
import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRKeyCommand;
import com.galvato.android.drcontrol.command.DRMechaStatusCommand;
import com.galvato.android.drcontrol.status.DRBrowseFileStatus;
import com.galvato.android.drcontrol.status.DRToUIStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ネットワーク上でDR CommandのTCP送受信をするクラス
 */
public class NetConnection implements Runnable {

    private Socket mSocket = new Socket();
	/**
	 * Count of monitorNetwork passes, never reset; it is the clock for retries, because each sent
	 * command records it in mRetryTimer.
	 */
	int	mTimer = 0;
    /**
     * Cleared by stopTask, and so also by closeConnect; run() leaves its loop once this is false.
     */
    private AtomicBoolean mRunning = new AtomicBoolean();
    /**
     * Set by requestFirmwareUpload and cleared by sendFirmware after the upload ends, whether it
     * succeeded or failed.
     */
    private AtomicBoolean mRequestFirmware;

    private NetCallbacks mCallback;

    /*
     * 接続状態をチェックする周期
     */
    public static final int kConnectedWaitMsec = 500;
    /*
     * 再接続を試みる周期
     */
    public static final int kReconnectWaitMsec = 1000;
    /*
     * コマンドスレッドの周期
     */
    public static final int kCommandPollingWaitMsec = 10;
    
    /**
     * Pause after each written command before the next pass.
     */
    public static final int kSendCommandWaitMsec = 1;

    public static final String kDefaultAddress = "192.168.1.1";
    public static String mAddress = kDefaultAddress; // 初期アドレス。 必要に応じてアドレス受け取りを実装。
    public static final int kPort = 8010;
    public static String mDiscoveryAddress = "255.255.255.255"; // 機器探索の送信先

    public static String mDRname = "";
    public static String mMaeno = "";

    /*
     * 読み込みバッファ。 Monitor Threadで利用
     */
    public final static int kMaxReceiveBuffer = 64*1024;
    /*
     * 書き込みバッファ。 Monitor Threadで利用
     */
    public static final int kMaxSendBuffer = 2*1024;
    
    /**
     * Assigned from outside; sendCommand uses it to choose which commands enter the retry list,
     * and monitorNetwork switches on it, so it must be non-null whenever that list has entries.
     */
    public DRMechaStatusCommand.MechaStatus mMechaStatusRefer;

    private InputStream mInStream;
    private OutputStream mOutStream;

    private byte[] mReceiveBuffer = new byte[kMaxReceiveBuffer];
    /**
     * Holds the frame being assembled, header first and then data, possibly across several reads;
     * mRemainLength counts its valid bytes.
     */
    private byte[] mRemainBuffer = new byte[kMaxReceiveBuffer];

    private int mRemainLength; // 残りデータ長
    private LinkedBlockingQueue<DRCommand> mReceiveQueue
            = new LinkedBlockingQueue<DRCommand>(); // 受信したコマンドがフレームごとにキューイングされる
    private LinkedBlockingQueue<DRCommand> mSendQueue
            = new LinkedBlockingQueue<DRCommand>(); // 送信したいコマンドがキューイングされる
    /**
     * Commands sent while paused or stopped that still wait for a matching response; only
     * worker-thread methods read or change it.
     */
    private ArrayList<DRCommand> mRetryQueue                                // 未処理の送信コマンドがキューイングされる
            = new ArrayList<>();
    private File mSendFile;

    /**
     * Called on the worker thread: notifyReceiveCommand once per parsed command,
     * notifySendAllCommand after a send empties the queue, and notifyToUI on connect failure,
     * closed connection or retry timeout.
     */
    public interface NetCallbacks {
        void notifyReceiveCommand(); // 受信したコマンドがある
        void notifySendAllCommand(); // 保留状態のコマンドがない
        void notifyToUI(DRToUIStatus.EventToUI msg);
    }

    /**
     * The callback must be non-null, since every path calls it without a check.
     */
    NetConnection(NetCallbacks callback) { // コンストラクタ
        mCallback = callback;
        mRemainLength = 0;
        mRequestFirmware = new AtomicBoolean(false);
    }

    /**
     * 未接続ならsocketを接続する
     */
    public void requestConnect(){
        try{
            if (!mSocket.isConnected()) {
                // connect without a timeout blocks the worker thread until the attempt succeeds or
                // fails; a failure goes through closeConnect, which also stops the run loop.
                mSocket.connect(new InetSocketAddress(mAddress, kPort));
                mInStream = mSocket.getInputStream();
                mOutStream = mSocket.getOutputStream();
            }
        } catch(IOException e){
            Log.d("Request connection", "Error", e);                    // ログ出力
            closeConnect();                                             // コネクション解除
            mCallback.notifyToUI(DRToUIStatus.EventToUI.CannotInitTCP);
        }
    }
    public void requestSend(DRCommand command){
        // The queue is unbounded, so offer always succeeds; the worker thread writes entries in
        // FIFO order, one per pass.
        mSendQueue.offer(command);
    }

    public boolean isConnected(){
        return mSocket.isConnected();
    }
    public void closeConnect(){
        try {
            // Clearing the running flag before closing keeps run() from looping again and lets
            // monitorNetwork tell this shutdown apart from a network failure.
            stopTask();
            mSocket.close();
        } catch (IOException ex1) {
            Log.d("Socket Close Error", "IOException.");
        }
    }

    public boolean hasReceiveCommand(){
        return !mReceiveQueue.isEmpty();
    }

	public boolean hasSendCommand(){
		return !mSendQueue.isEmpty();
	}

    public DRCommand getLatestCommand(){
        // Removes and returns the oldest received command, or null when none is waiting.
        return mReceiveQueue.poll();
    }

    @Override
    public void run() { // Thread Task
        // Each pass connects if needed, waits 500 ms, runs the network loop until it returns, then
        // waits 1 s.
        mRunning.set(true);
        while(mRunning.get()) {
            if (!mSocket.isConnected()) {
                Log.d("NetConnection", "Request connect.");
                requestConnect();
            }
            // 接続されていなければ再接続を試みる
            try {
                // 接続状態を監視
                Thread.sleep(kConnectedWaitMsec);

                // Returns only when the socket reports it is not connected or a read or write
                // throws.
                monitorNetwork();            // ネットワークの読み書き

                Thread.sleep(kReconnectWaitMsec); // 接続されていなければ再接続を試みる

            } catch (InterruptedException e){
                // An interrupt does not end the loop; only stopTask does.
                Log.d("Net Connection", "Interrupted Exception.");
            }
        }
    }
    public void stopTask(){
        mRunning.set(false);
    }
    public void requestFirmwareUpload(File file) {
        // The file is stored before the atomic flag is set, so the worker thread that reads the
        // flag as true also sees this file.
        mSendFile = file;
        mRequestFirmware.set(true);
    }
    /**
     * ネットワーク上の読み書きの主となる処理
     */
    private void monitorNetwork() {
        try {
            while (mSocket.isConnected()) {
            	mTimer++;
                // available() does not block, so the loop can keep sending while nothing arrives;
                // a burst larger than the buffer is read in 64 KB slices over several passes.
                int availableBytes = mInStream.available();   // 読める大きさを調べる
                if (availableBytes != 0) {                    // 読み込みデータ
                    if (availableBytes <= kMaxReceiveBuffer) {
                        mInStream.read(mReceiveBuffer, 0, availableBytes);
                        makeCommandFromReceived(availableBytes);
                    } else {
                        mInStream.read(mReceiveBuffer, 0, kMaxReceiveBuffer);
                        makeCommandFromReceived(kMaxReceiveBuffer);
                    }
                }
                // Only one command is written per pass, and retries are considered only when no
                // new command is waiting.
                if (!mSendQueue.isEmpty()) {
                    sendCommand(); // 送信コマンドがあれば送る
                    Thread.sleep(kSendCommandWaitMsec);
                } else if(mRetryQueue.size()>0){
                    // キューに未処理コマンドが残っているので再送
                    switch (mMechaStatusRefer) {
                        // While the device records, all pending retries are dropped instead of
                        // resent.
                        case Rec:
                        case RecPause:
                        case RecPauseCountDown:
                        case RecPauseCountDown_5sec:
                        case RecPauseCountDown_10sec:
                        case RecPauseWithTimer:
                            Log.d("mRetryQueue", "clear");
                            mRetryQueue.clear();
                            break;
                        default:
                            DRCommand retryComp = mRetryQueue.get(0);
                            // Only the oldest entry is checked, and it fires once more than 88
                            // passes have passed since it was sent; for example, a command sent at
                            // mTimer 100 is requeued when mTimer reaches 189.
                            if (retryComp.mRetryTimer + 88 < mTimer) {
                                retryComp.mRetryTimes++;
                                mRetryQueue.remove(0);
                                // The count stays on the command object across resends, so the
                                // expiry that raises mRetryTimes to 11 drops the command and
                                // reports a timeout instead of requeueing it.
                                if (retryComp.mRetryTimes>10){//10回以上はもどらない。ずっと戻ってないしね
                                    mCallback.notifyToUI(DRToUIStatus.EventToUI.CommandRetryTimeout);
                                }else{
                                    if (retryComp instanceof  DRBrowseFileCommand) {
                                        DRBrowseFileStatus.f_newList=true;//強制リロード
                                        DRBrowseFileStatus.f_forcedFileListRefresh = true;//選択も非選択に
                                    }
                                    // Goes to the back of the send queue; sendCommand then stamps
                                    // a new mRetryTimer and adds it to the retry list again if the
                                    // device is still paused or stopped.
                                    mSendQueue.offer(retryComp);
                                }
                                String name = retryComp.getClass().getSimpleName();
                                Log.v("retry:", name + " times:" + String.valueOf(retryComp.mRetryTimes));
                            }
                            break;
                    }

                }
                if (mRequestFirmware.get()){
                    // The upload runs on this thread, so receiving and sending wait until the
                    // whole file is written.
                    sendFirmware();
                }
                Thread.sleep(kCommandPollingWaitMsec);
            }
        } catch(IOException ex3){
            Log.d("Monitor Error", "IO Exception.");
            if (mRunning.get()) {                   // not when closeConnect ended the loop
                closeConnect();
                mCallback.notifyToUI(DRToUIStatus.EventToUI.ConnectionClosed);
            }
        } catch (InterruptedException e){
            Log.d("Monitor Error", "Interrupted Exception.");
        }
    }
    /**
     * Called for every parsed response: walks the retry list from newest to oldest and removes the
     * newest entry this response answers, so it is not resent. An entry must share bytes 0 and 1
     * with the response, then match by the class in byte 2.
     */
    private void removeSxsCommand(DRCommand comp){
        //レスポンスのきたキューはリトライ不要
        int counts = mRetryQueue.size();
        byte[] tag = comp.getPacket();
        for (int i = counts - 1; i >= 0; i--) {
            byte[] q = mRetryQueue.get(i).getPacket();
            if ((tag[0] == q[0]) && (tag[1] == q[1])) {
                // A response of class 0xF0 with byte 4 equal to 0x31 also removes a queued 0x30
                // command whose bytes 4 and 5 are 0x0A and 0x80; this path does not return, so the
                // scan goes on.
                if ((q[2] == 0x30) && (q[4] == 10) && (q[5] == -128)
                        && (tag[2] == -16) && (tag[4] == 49)) {
                        //ZOOM TC応答が帰ってきたときF4(現在値)キューは消去
                        mRetryQueue.remove(i);
                    } else {
                    if (tag[2] == q[2]) {               //レスポンスtagと同分類キュー
                        boolean matched = false;
                        switch (tag[2]) {//  コマンドkind 0x30
                            case 0x30:        //	Metadata		i[0x50:0x24-0x26,0x58:0x00-0x22]
                                // Class 0x30 matches on bytes 4 and 5, and also on bytes 6 and 7
                                // when byte 4 is 0x0A or 0x0C.
                                matched = (tag[4] == q[4]) && (tag[5] == q[5]) &&
                                        (((tag[4] != 0x0a) && (tag[4] != 0x0c)) || ((tag[6] == q[6]) && (tag[7] == q[7])));
                                break;
                            case -16://				i[0xf0:0x00]
                                //  コマンドkind 0xf0
                                matched = (tag[4] == q[4]) && (tag[4] == 0x00);
                                break;
                            case 0x40://                                            /cmd_class            /flag
                                // Class 0x40: a 0x23 response answers a queued 0x22 request;
                                // otherwise byte 4 must be equal, and for 0x25 byte 7 as well.
                                matched = ((tag[4] == 0x23) && (q[4] == 0x22))
                                        || ((tag[4] == q[4])
                                        && ((tag[4] != 0x25) || (tag[7] == q[7])));
                                //                                            cassetteはQ25
                                //                                            それ以外はflagまで完全一致をチェック
                                //     i[0x40:0x22] ... i[0x40:0x23]
                                break;
                        }
                        if (matched) {
                            int s = tag[3] & 0xff;//	Status
                            // Byte 3 of the response holds a status; with 0xA2 the entry stays
                            // queued, so it will be resent, and the scan goes on to older entries.
                            if ((tag[3] != (byte) 0xA2) && (s != 0xA2)) {
                                mRetryQueue.remove(i);
                                return;
                            }else{
                                //アーカイブ後やけに３経由で頭出ししたときに表示されているので
                                Log.d("netconnection","detect not ready");
                            }
                        }
                    }
                }


            }
        }
    }
    /**
     * 受信したbyte[]からコマンドを作る。
     */
    private int makeCommandFromReceived(int size){
        // Reassembles frames made of a fixed-length header and a data part whose length
        // getDataLength reads from the header, carrying an incomplete frame in mRemainBuffer
        // between calls. Each complete frame is parsed, cleared from the retry list, queued and
        // announced, and then the rest of the chunk is scanned for the next frame.
        ByteBuffer buf = ByteBuffer.wrap(mReceiveBuffer, 0, size);
        int doneByte = 0;               //読み込み完了byte
        while(buf.hasRemaining()) { //読み込む
            int readableSize = buf.remaining(); // バッファの中にある読み込むことが出来るデータの大きさ
            //readable size は,mRemainLength込独自処理
            if(readableSize + mRemainLength < DRCommand.kCommandLength){
                // デバッグ用
                Log.d("Command recv", "Too short recv packet");
                // Not enough bytes for a header yet: keep all of them and wait for the next read.
                buf.get(mRemainBuffer, mRemainLength, readableSize);
                mRemainLength += readableSize;

                return 0; // readBuffer内にコマンドに必要な大きさのデータがなければ、readBufferに残っているデータと次に受け取るデータを結合
            }
            // TODO: リングバッファに変更すべきか
            // コマンド解析
            int headerUnder = 0;
            if (mRemainLength <= DRCommand.kCommandLength) {
                // Top up the header; once the carried bytes already cover it, headerUnder stays 0
                // and the header is already in place.
                headerUnder = DRCommand.kCommandLength-mRemainLength;
                buf.get(mRemainBuffer, mRemainLength, headerUnder);
            } // とりあえず有効長が14になるまで余分に読み込む
            int dataLength = DRCommand.getDataLength(mRemainBuffer); // データ部のサイズを得る

            doneByte += DRCommand.kCommandLength; //ヘッダ分は読み込んだ文
            doneByte += dataLength;

            // A frame that does not start with 'D','R', or whose length cannot fit, discards the
            // rest of this chunk and any carried bytes, so the next read is taken as the start of
            // a frame.
            if((mRemainBuffer[0] != 'D' || mRemainBuffer[1] != 'R') // "DR"文字列のチェック
                    || dataLength < 0 || dataLength > kMaxReceiveBuffer - DRCommand.kCommandLength){ // データ長がバッファに収まるかのチェック
                ((Buffer) buf).position(buf.limit()); // 読みきった...ことにする

                Log.d("Buffer Clear", bytesToString(mRemainBuffer, DRCommand.kCommandLength));
                mRemainLength = 0; // 念のため0に戻す
                return 0;
            }else{
                //readableSizeのなかにデータは入ってある。separate.

                if (dataLength!=0 && dataLength>(mRemainLength + readableSize - DRCommand.kCommandLength)){
                    if (mRemainLength<DRCommand.kCommandLength) {
                        buf.get(mRemainBuffer, DRCommand.kCommandLength, readableSize-headerUnder);
                    }else{
                        buf.get(mRemainBuffer, mRemainLength, readableSize);
                    }
                    mRemainLength+=readableSize;
                    continue;
                }
                if (dataLength > 0) {
                    if (headerUnder==0) {
                        // Finishing a carried frame takes only the missing data bytes: in the
                        // example above a 40-byte chunk gives 30-(25-14)=19 bytes at offset 25,
                        // completing a 44-byte frame and leaving 21 bytes for the next.
                        buf.get(mRemainBuffer, mRemainLength, dataLength - (mRemainLength-DRCommand.kCommandLength));
                    }else {
                        // The header was just completed from this chunk, so the whole data part
                        // follows it at the header length.
                        buf.get(mRemainBuffer, mRemainLength + headerUnder, dataLength);
                    }
                } // RemainBufferがヘッダを取り込んでいないときのはじかれ込み分を考慮した

            }


            // A frame that parse rejects with null is still consumed: it is only logged, and the
            // buffer is reset.
            DRCommand comp = DRCommand.parse(mRemainBuffer); // コマンドを生成する
            String name = (comp!=null)?comp.getClass().getSimpleName():"";
            Log.v("Command recv",bytesToString(mRemainBuffer,DRCommand.kCommandLength)+name);
            if (comp!=null){
                removeSxsCommand(comp);
                mReceiveQueue.offer(comp); // コマンドをキューにつなげる
                mCallback.notifyReceiveCommand();
            }

            mRemainLength = 0; // 読み込み残しは全部読んだのでリセットする
        }
        return doneByte;
    }
    /**
     * コマンドを送信キューから取り出して送る
     */
    private void sendCommand() {
        try {
            // The caller checks first that the queue is not empty, and only this thread removes
            // entries.
            DRCommand command = mSendQueue.poll();
            String name = (command!=null)?command.getClass().getSimpleName():"";
            Log.v("Command Send", bytesToString(command.getPacket())+name);
            // Stamps the pass counter so monitorNetwork can time the response.
            command.mRetryTimer = mTimer;
            // Commands enter the retry list only while the device is paused or stopped, and key
            // commands never do; byte 2 selects the class, as in responses.
            if ((mMechaStatusRefer==DRMechaStatusCommand.MechaStatus.Pause) ||
                    (mMechaStatusRefer==DRMechaStatusCommand.MechaStatus.Stop)) {
                if (!(command instanceof DRKeyCommand)){
                    byte[] packet = command.getPacket();
                    switch (packet[2]) {
                        case (byte) 0x30://Metacommand
                            switch (packet[3]){//kind
                                case 0x42:
                                    if (!(packet[4] == 0x03 && packet[5] == 0x04)) {//フリータグ生成はリトライ不要
                                        mRetryQueue.add(command);
                                    }
                                    break;
                            }
                            break;
                        case -16://X_Command,0xf0=-16
                            switch (packet[4]) {//X_class
                                case 0:
                                    mRetryQueue.add(command);
                                    break;
                            }
                            break;
                        case 0x40://DataCommand
                            switch (packet[4]) {//kind
                                case 0x10:
                                case 0x14:
                                case 0x22:
                                case 0x24:
                                case 0x25:
                                case 0x26:
                                    mRetryQueue.add(command);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            }
            //データ付きのときもあるから

            if (command.mDataSend==null) {
                mOutStream.write(command.getPacket()); // ここで実際に書き込み
            }else{
                // The header and its attached data go out in a single write.
                byte[] head = command.getPacket();
                ByteBuffer bf = ByteBuffer.allocate(head.length+command.mDataSend.length);
                bf.put(head);
                bf.put(command.mDataSend);
                mOutStream.write(bf.array());
            }
            mOutStream.flush();        // バッファに溜まった文を送る

            // Fires each time a send leaves the queue empty, so it can fire once per command when
            // commands arrive one at a time.
            if (mSendQueue.isEmpty())
                mCallback.notifySendAllCommand(); // 送りたいコマンドが無くなったよ

        } catch (IOException ex2) {
            Log.d("Command Send Error", "IOException.");
            // A write failure closes the connection, which also stops the run loop.
            closeConnect();
            mCallback.notifyToUI(DRToUIStatus.EventToUI.ConnectionClosed);
        }
    }
    /**
     * Copies the file as it is to the socket in 2 KB chunks, with no DR header. The request flag
     * is cleared on success and on every failure, so the upload is not repeated on the next pass.
     */
    private void sendFirmware() {
        FileInputStream fi;
        try {
            fi = new FileInputStream(mSendFile);
        } catch (FileNotFoundException e) {
            Log.d("Stream Send Error", e.getMessage());
            mRequestFirmware.set(false);
            return;
        }
        try {
            byte[] buf = new byte[kMaxSendBuffer];
            int len;
            while((len = fi.read(buf)) != -1) {
                mOutStream.write(buf, 0, len);
            }
            mOutStream.flush();
            mRequestFirmware.set(false);

        } catch (IOException e) {
            Log.d("Stream Send Error", e.getMessage());
            mRequestFirmware.set(false);
        } finally {
            try {
                fi.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String bytesToString(byte[] data){
        return  bytesToString(data, data.length);
    }
    /**
     * Formats up to fix bytes as two-digit lowercase hex, each followed by a space; fix is clamped
     * to the array length.
     */
    private String bytesToString(byte[] data, int fix){
        if(data.length < fix)
            fix = data.length;
        StringBuilder stb = new StringBuilder();
        for(int i = 0; i < fix; ++i){
            // Masking with 0xff prints negative bytes as 80 to ff rather than as sign-extended
            // values.
            stb.append(String.format("%02x ",data[i]&0xff));
        }
        return stb.toString();
    }

}
