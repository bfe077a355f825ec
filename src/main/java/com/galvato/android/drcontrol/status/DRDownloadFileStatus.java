package com.galvato.android.drcontrol.status;

import android.util.Log;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.command.DRTransferDataFileCommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a downloaded file chunk by chunk into a sibling file ending in ".progress". It is renamed
 * to the target only once the expected size is reached.
 */
public class DRDownloadFileStatus extends DRStatus {

    public static final String kProgressExp = ".progress";
    
    private OutputStream mStream;
    
    private File mTarget;
    private File mProgressFile;
    
    private int  mFileLength;
    private int  mNowLength;
    private boolean mFailed;
    
    @Override
    public StatusType getType() {
        return StatusType.FileDownload;
    }
    
    @Override
    public void set(DRCommand command) {
        if (command instanceof DRTransferDataFileCommand) {
            DRTransferDataFileCommand fc = (DRTransferDataFileCommand)command;
            // A bad checksum is only logged, and the chunk is still written.
            if (!fc.isChecksumValid()) {
                Log.d("File download", "Invalid checksum");
            }
            
            // A chunk arriving with no open stream is dropped without notifying. That happens
            // before initNewFile, after completion, or after cancel. After a failed open or write
            // it notifies, so the UI can report the failure.
            if (mStream != null) { 
                try {
                    mStream.write(fc.getData());
                    mNowLength += fc.getData().length;
                    // Completion is by byte count. With size 1000 and 512-byte chunks, the second
                    // chunk brings the count to 1024, then the stream closes and the rename
                    // happens.
                    if(mNowLength >= mFileLength) {
                        mStream.flush();
                        mStream.close();
                        mStream = null;
                        mProgressFile.renameTo(mTarget);
                    }
                    
                    setChanged();
                    notifyObservers();
                    
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        mStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    mStream = null;
                    mProgressFile.delete();
                    mFailed = true;
                    setChanged();
                    notifyObservers();
                }
            } else if (mFailed) {
                setChanged();
                notifyObservers();
            }
        }
    }
    
    /**
     * Starts a new download. An unfinished earlier one is cancelled first. It opens the progress
     * file for writing from the start and resets the byte count to zero.
     */
    public void initNewFile(File target, int size) {
        cancel();
        mFailed = false;
        mTarget = target;
        mProgressFile = new File(mTarget.getPath() + kProgressExp);
        try {
            mStream = new FileOutputStream(mProgressFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mFailed = true;
        }
        mFileLength = size;
        mNowLength = 0;
    }

    public int getNowLength() {
        return mNowLength;
    }
    
    /**
     * True when the progress file could not be opened or written; the download is then over.
     */
    public boolean isFailed() {
        return mFailed;
    }

    public File getTarget() {
        return mTarget;
    }
    
    /**
     * Closes and deletes the partial progress file and leaves the target untouched. Does nothing
     * when no download is open.
     */
    public void cancel() {
        if (mStream != null) {
            try {
                mStream.flush();
                mStream.close();
                mStream = null;
                mProgressFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
